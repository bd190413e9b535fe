package com.example.tjhd.project_details.procurement;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class Commodity_list_Activity extends BaseActivity {
}
