package com.example.tjhd.project_details.process_acceptance;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class processAcceptanceDetailsActivity extends BaseActivity {
}
