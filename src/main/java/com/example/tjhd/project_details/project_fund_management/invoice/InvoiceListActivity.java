package com.example.tjhd.project_details.project_fund_management.invoice;

import com.example.base.BaseActivity;

/** 发票 list; only started here. */
public class InvoiceListActivity extends BaseActivity {
}
