/*
 * setContent stores the two texts and also writes them to the views once they exist. onCreate
 * replays the stored texts, so setContent may be called before or after the dialog is shown.
 */
package com.example.tjhd.project_details.construction_process.progress.date_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.tjhd.R;

/** The upload progress: what is being sent and how far ("（2/5）"). */
public class progress_upload_dialog extends Dialog {

    private TextView mTitle;
    private TextView mProgress;
    private String title = "";
    private String progress = "";

    public progress_upload_dialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_upload_dialog);
        mTitle = findViewById(R.id.progress_upload_dialog_title);
        mProgress = findViewById(R.id.progress_upload_dialog_progress);
        setContent(title, progress);
    }

    public void setContent(String title, String progress) {
        this.title = title;
        this.progress = progress;
        // Before onCreate the views are null, so the values are only kept and applied then;
        // mProgress is set together with mTitle, so one check covers both.
        if (mTitle != null) {
            mTitle.setText(title);
            mProgress.setText(progress);
        }
    }
}
