package com.example.tjhd.fragment.mine.security_deposit;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class MineSecurityDepositActivity extends BaseActivity {
}
