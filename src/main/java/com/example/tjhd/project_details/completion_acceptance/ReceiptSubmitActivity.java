package com.example.tjhd.project_details.completion_acceptance;

import com.example.base.BaseActivity;

/** Upload of the completion acceptance form; only started here. */
public class ReceiptSubmitActivity extends BaseActivity {
}
