package com.example.tjhd.project_details.construction_process.progress.manual;

import com.example.base.BaseActivity;

/** The labour totals screen, only started here (extras mproject_id, Type). */
public class Manual_for_detailsActivity extends BaseActivity {
}
