package com.example.tjhd.fragment.mine;

import com.example.base.BaseActivity;

/** The unit's profile; opened from the bid list's tip. */
public class MineInfoActivity extends BaseActivity {
}
