/*
 * A Robolectric test for the progress report screen. It checks that the project's two report rows
 * appear in order with their actual progress, and that the share button launches a chooser. The
 * chooser wraps a text intent carrying the project name, the report title and a share link for the
 * project.
 */
package com.example.tjhd.project_details.gantt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.ConstructionTestBase;

import org.junit.Test;

public class Progress_report_ActivityTest extends ConstructionTestBase {

    @Test
    public void reportsAreListedAndShared() throws Exception {
        login();
        Progress_report_Activity act = open(Progress_report_Activity.class, "prjid", "101", "mEid", "eid1", "mproject_name", "上海徐汇店装修");
        RecyclerView list = act.findViewById(R.id.activity_progress_report_recycler);
        // Waits for both report rows to be laid out.
        waitUntil(() -> list.getChildCount() == 2);
        String shown = texts(list);
        // The water and electric task must come before the demolition task in the shown text.
        assertTrue(shown, shown.indexOf("水电改造") < shown.indexOf("拆除工程"));
        assertTrue(shown.contains("实际进度 30%"));

        click(act.findViewById(R.id.activity_progress_report_fx_image));
        // The share tap starts a chooser, so the real share intent is read from its EXTRA_INTENT.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("上海徐汇店装修") && text.contains("进度报告") && text.contains("https://share.example/report/101"));
    }
}
