package com.example.tjhd.three_point_zero.quality_acceptance;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class acceptance_content_look_Activity extends BaseActivity {
}
