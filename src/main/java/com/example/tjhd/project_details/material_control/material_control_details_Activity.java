package com.example.tjhd.project_details.material_control;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class material_control_details_Activity extends BaseActivity {
}
