/*
 * Checks the quality acceptance screen against task data served by the test server. A helper opens
 * Quality_acceptanceActivity for a task id and a person type given as a JSON array string, then
 * waits for the list to draw. As the confirmer of task t1, the test reads every list text, taps
 * the bottom button to start the confirm screen for the open attempt and taps a history row to
 * open its content. As the submitter of task t2, which has passed, no button shows until the
 * server record changes to trace_status 5 and a quality_eventbus post makes the screen reload.
 */
package com.example.tjhd.three_point_zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.change_order.TodoTestBase;
import com.example.tjhd.three_point_zero.quality_acceptance.Quality_acceptanceActivity;
import com.example.tjhd.three_point_zero.quality_acceptance.acceptance_content_look_Activity;
import com.example.tjhd.three_point_zero.quality_acceptance.confirm_acceptance_results_Activity;
import com.example.tjhd.three_point_zero.quality_acceptance.eventbus.quality_eventbus;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class QualityAcceptanceTest extends TodoTestBase {

    /**
     * Passes global_id g101 and trace_status "1" on every open; the state the second test checks
     * comes from the server's trace_status, as its own comment notes.
     */
    private Quality_acceptanceActivity open(String id, String personType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Quality_acceptanceActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("global_id", "g101");
        intent.putExtra("person_type", personType);
        intent.putExtra("trace_status", "1");
        Quality_acceptanceActivity act = Robolectric.buildActivity(Quality_acceptanceActivity.class, intent).setup().get();
        RecyclerView list = act.findViewById(R.id.activity_quality_acceptance_recyclerView);
        // setup() returns before the task data arrives, so a first drawn child is taken as the
        // sign that the list has loaded.
        waitUntil(() -> list.getChildCount() > 0);
        return act;
    }

    @Test
    public void theConfirmerSeesTheAttemptsAndConfirmsTheOpenOne() throws Exception {
        login();
        Quality_acceptanceActivity act = open("t1", "[\"验收确认人\"]");
        RecyclerView list = act.findViewById(R.id.activity_quality_acceptance_recyclerView);
        // Expected order: the method list, the open attempt marked as awaiting confirmation with
        // its method, then the first confirmed attempt, which failed, and the task heading with
        // its method.
        assertEquals(Arrays.asList("验收方法", "目测检查管线走向", "打压试验30分钟",
                "验收结果（待确认）", "验收方式：打压试验30分钟",
                "验收及确认结果 (第1次)", "不通过", "水电隐蔽验收  验收方式：目测检查管线走向"), texts(list));

        Button button = act.findViewById(R.id.activity_quality_acceptance_button);
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_quality_acceptance_button_linear).getVisibility());
        assertEquals("确认验收结果", button.getText().toString());
        click(button);
        Intent confirm = shadowOf(act).getNextStartedActivity();
        assertEquals(confirm_acceptance_results_Activity.class.getName(), confirm.getComponent().getClassName());
        // The button targets the open attempt "c2", while the history row below opens the first
        // attempt "c1".
        assertEquals("c2", confirm.getStringExtra("check_id"));
        assertEquals("t1", confirm.getStringExtra("id"));

        // Tapping the fourth drawn row opens a read-only view of an attempt, whose data travels as
        // JSON in the "json" extra.
        click(list.getChildAt(3));
        Intent look = shadowOf(act).getNextStartedActivity();
        assertEquals(acceptance_content_look_Activity.class.getName(), look.getComponent().getClassName());
        assertEquals("c1", new JSONObject(look.getStringExtra("json")).getString("check_id"));
    }

    @Test
    public void aPassedTaskHidesTheButtonAndAChangeReloadsWithResult10() throws Exception {
        login();
        Quality_acceptanceActivity act = open("t2", "[\"验收提交人\"]");
        View list = act.findViewById(R.id.activity_quality_acceptance_recyclerView);
        // trace_status 4 from the server: the newest confirmed attempt passed; no button for the submitter.
        assertTrue(texts(list).contains("通过"));
        assertEquals(View.GONE, act.findViewById(R.id.activity_quality_acceptance_button_linear).getVisibility());

        // Edits the record at index 1 of the server's task_quality table in place, so the next
        // load returns status 5.
        server.table("task_quality").get(1).getAsJsonObject().getAsJsonObject("task").addProperty("trace_status", "5");
        // The posted event is what starts the reload; waiting for "不通过" shows that the new data
        // has been drawn.
        EventBus.getDefault().post(new quality_eventbus());
        waitUntil(() -> texts(list).contains("不通过"));
        // The reload driven by the event leaves result code 10 set on the activity.
        assertEquals(10, shadowOf(act).getResultCode());
        Button button = act.findViewById(R.id.activity_quality_acceptance_button);
        // With status 5 the submitter gets the button again, now labelled "添加验收结果".
        assertEquals("添加验收结果", button.getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_quality_acceptance_button_linear).getVisibility());
    }
}
