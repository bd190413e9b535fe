package com.example.tjhd.maintenance;

import com.example.base.BaseActivity;

/** 上传发票 of a maintenance order; only started here. */
public class uploadTheInvoiceActivity extends BaseActivity {
}
