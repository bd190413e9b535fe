package com.example.tjhd.project_details.completion_acceptance;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class CompletionAcceptanceDetailsActivity extends BaseActivity {
}
