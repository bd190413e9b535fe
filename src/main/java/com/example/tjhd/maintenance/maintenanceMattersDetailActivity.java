package com.example.tjhd.maintenance;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class maintenanceMattersDetailActivity extends BaseActivity {
}
