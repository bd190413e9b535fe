package com.example.tjhd.project_details.material_tracking;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class CustOrderDetailsActivity extends BaseActivity {
}
