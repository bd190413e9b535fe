package com.example.tjhd.project_details.project_fund_management.collect_money;

import com.example.base.BaseActivity;

/** 新建收款 (resubmitting a receipt); only started here. */
public class NewCollectMoneyActivity extends BaseActivity {
}
