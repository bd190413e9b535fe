/*
 * The title comes from the type extra: "99" gives one title, and any other value, including a
 * missing extra, gives the other. The list fragment is then placed into the frame.
 */
package com.example.tjhd.project_details.construction_process;

import android.os.Bundle;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.fragment.Questions_submitted_fragment;

/**
 * Holds the 问题提报 ("98") / 销项整改 ("99") list; the fragment reads the extras project_id,
 * global_id, type and auth from this screen's intent.
 */
public class Questions_submitted_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_submitted);
        finishAct(findViewById(R.id.activity_questions_submitted_finish));
        ((TextView) findViewById(R.id.activity_questions_submitted_title))
                .setText("99".equals(getIntent().getStringExtra("type")) ? "销项整改" : "问题提报");
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding it again would stack a second copy.
        // commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_questions_submitted_frame, new Questions_submitted_fragment()).commitNow();
        }
    }
}
