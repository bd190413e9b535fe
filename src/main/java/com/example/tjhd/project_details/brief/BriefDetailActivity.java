package com.example.tjhd.project_details.brief;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class BriefDetailActivity extends BaseActivity {
}
