package com.example.tjhd.project_details.project_fund_management.request_payout;

import com.example.base.BaseActivity;

/** 请款 detail; only started here. */
public class RequestPayoutListItemActivity extends BaseActivity {
}
