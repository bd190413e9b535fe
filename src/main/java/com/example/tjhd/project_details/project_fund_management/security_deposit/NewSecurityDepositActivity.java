package com.example.tjhd.project_details.project_fund_management.security_deposit;

import com.example.base.BaseActivity;

/** 缴纳保证金 (a deposit form); only started here. */
public class NewSecurityDepositActivity extends BaseActivity {
}
