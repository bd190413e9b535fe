package com.example.tjhd.maintenance;

import com.example.base.BaseActivity;

/** Opened from the work order detail; its screen is not part of this slice. */
public class completeRepairActivity extends BaseActivity {
}
