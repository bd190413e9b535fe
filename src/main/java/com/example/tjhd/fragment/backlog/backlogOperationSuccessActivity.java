package com.example.tjhd.fragment.backlog;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class backlogOperationSuccessActivity extends BaseActivity {
}
