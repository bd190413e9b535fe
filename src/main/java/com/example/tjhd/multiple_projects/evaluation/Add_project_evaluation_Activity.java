package com.example.tjhd.multiple_projects.evaluation;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class Add_project_evaluation_Activity extends BaseActivity {
}
