package com.example.tjhd.project_details.quality_acceptance.activity;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class Quality_acceptance_details_Activity extends BaseActivity {
}
