package com.example.tjhd.project_details.project_fund_management.security_deposit;

import com.example.base.BaseActivity;

/** 保证金 list of a project; only started here. */
public class SecurityDepositListActivity extends BaseActivity {
}
