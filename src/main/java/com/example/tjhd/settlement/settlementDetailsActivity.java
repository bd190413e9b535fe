package com.example.tjhd.settlement;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class settlementDetailsActivity extends BaseActivity {
}
