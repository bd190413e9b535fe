package com.example.tjhd.project_details;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only names; the to-do routing reads its evaluation right. */
public class ProjectWorkTableActivity extends BaseActivity {
    /** The project evaluation right of the open project; empty when none is known. */
    public static String projectEvaluationAuth = "";
}
