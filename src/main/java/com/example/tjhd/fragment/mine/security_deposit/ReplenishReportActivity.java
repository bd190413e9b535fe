package com.example.tjhd.fragment.mine.security_deposit;

import com.example.base.BaseActivity;

/** 补缴保证金 report; only started here. */
public class ReplenishReportActivity extends BaseActivity {
}
