/*
 * Edits a single search string for whoever launched the screen. The content extra makes a round
 * trip, so the caller gets back the edited text, or the text it sent if nothing was changed.
 */
package com.example.tjhd.fragment.project;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.example.base.BaseActivity;
import com.example.tjhd.R;

/** Search input: starts with `content` and `hint`; 搜索 returns the typed text as `content`. */
public class ProjectSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_search);
        EditText edit = findViewById(R.id.activity_project_search_edit);
        // A missing extra gives null, which leaves the hint or the text empty.
        edit.setHint(getIntent().getStringExtra("hint"));
        edit.setText(getIntent().getStringExtra("content"));
        finishAct(findViewById(R.id.activity_project_search_finish));
        findViewById(R.id.activity_project_search_button).setOnClickListener(v -> {
            // The result is set before finish so that it reaches the caller's result callback.
            setResult(RESULT_OK, new Intent().putExtra("content", getTvText(edit)));
            finish();
        });
    }
}
