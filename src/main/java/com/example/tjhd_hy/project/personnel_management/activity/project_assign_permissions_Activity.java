package com.example.tjhd_hy.project.personnel_management.activity;

import com.example.base.BaseActivity;

/** Assigns duties and rights to the chosen people (only started here). */
public class project_assign_permissions_Activity extends BaseActivity {
}
