package com.example.tjhd.project_details.project_fund_management.buckle_warranty_money;

import com.example.base.BaseActivity;

/** 新建扣款 (a deduction form); only started here. */
public class NewBuckleWarrantyMoneyActivity extends BaseActivity {
}
