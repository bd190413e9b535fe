package com.example.tjhd.fragment.mine.school;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class MyIntegralActivity extends BaseActivity {
}
