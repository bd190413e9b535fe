package com.example.tjhd.bid;

import com.example.base.BaseActivity;

/** The bid-winning notice; opened from the tender detail. */
public class TendersBidNoticeActivity extends BaseActivity {
}
