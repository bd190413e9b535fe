package com.example.tjhd.project_details.completion_acceptance_new;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class RectificationItemDetailActivity extends BaseActivity {
}
