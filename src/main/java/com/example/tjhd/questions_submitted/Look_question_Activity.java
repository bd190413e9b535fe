package com.example.tjhd.questions_submitted;

import com.example.base.BaseActivity;

/** A screen of the app that this part of the source only starts. */
public class Look_question_Activity extends BaseActivity {
}
