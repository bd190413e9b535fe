package com.example.tjhd.fragment.mine.security_deposit;

import com.example.base.BaseActivity;

/** 申请退保证金; only started here. */
public class ApplyRefundDepositActivity extends BaseActivity {
}
