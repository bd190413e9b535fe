package com.example.tjhd.questions_submitted;

import com.example.base.BaseActivity;

/** The new problem report screen, only started here (extras project_id, title, global_id, code). */
public class Add_question_Activity extends BaseActivity {
}
