/*
 * Drives the project evaluation screen against the stub server, reaching it from a home list row
 * through the project details tool list. An evaluated project shows its name, score and per-item
 * breakdown with the evaluate button hidden. A project not yet evaluated gets a button that starts
 * the form with its name and ids, and the form's OK result reloads the score from the server
 * table. The button also stays hidden when completion hasn't passed or the menu right is
 * read-only. Server tables are edited in place before the next load, so the order of edits and
 * screen opens matters.
 */
package com.example.tjhd.fragment.frontPage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.example.tjhd.multiple_projects.evaluation.Add_project_evaluation_Activity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

public class EvaluationTest extends FrontPageTestBase {

    /**
     * The evaluation screen is reached through the details screen's tool list, where position 5 is
     * the evaluation entry.
     */
    private BrandProjectEvaluationActivity openEvaluation(MainActivity main, int position) {
        BrandProjectDetailsActivity details = openDetails(main, position);
        click(row(details, R.id.activity_brand_project_details_recycler, 5));
        return next(details, BrandProjectEvaluationActivity.class);
    }

    private static int visibility(Activity act, int id) {
        return act.findViewById(id).getVisibility();
    }

    @Test
    public void aPassedProjectIsEvaluatedAndShowsItsScore() throws Exception {
        MainActivity main = openHome();
        BrandProjectEvaluationActivity evaluation = openEvaluation(main, 3);
        // The list fills asynchronously, so the test waits for exactly one evaluation row before
        // reading the header.
        waitUntil(() -> rows(evaluation, R.id.activity_brand_project_evaluation_recycler) == 1);
        assertEquals("广州天河店装修", text(evaluation, R.id.activity_brand_project_evaluation_name));
        assertEquals("4.5分", text(evaluation, R.id.activity_brand_project_evaluation_score_number));
        assertEquals("进度: 5    质量: 4    服务: 4.5", text(evaluation, R.id.activity_brand_project_evaluation_content));
        assertEquals("我的评价", text(row(evaluation, R.id.activity_brand_project_evaluation_recycler, 0),
                R.id.adapter_project_evaluation_details_item_title));
        assertEquals(View.GONE, visibility(evaluation, R.id.activity_brand_project_evaluation_button));

        // Not yet evaluated: the evaluate button opens the form; its result reloads the score.
        BrandProjectEvaluationActivity second = openEvaluation(main, 2);
        waitUntil(() -> visibility(second, R.id.activity_brand_project_evaluation_button) == View.VISIBLE);
        assertEquals("尚未评价", text(second, R.id.textview_hint));
        click(second.findViewById(R.id.activity_brand_project_evaluation_button));
        Intent form = started(second);
        assertEquals(Add_project_evaluation_Activity.class.getName(), form.getComponent().getClassName());
        assertEquals("成都春熙路店装修", form.getStringExtra("name"));
        assertEquals("g103", form.getStringExtra("global_id"));
        assertEquals("eid2", form.getStringExtra("partner_eid"));

        // Copies the g104 evaluation, re-keys it to g103 and sets a quality score of 3, so the
        // reload has a new record to show. The deep copy leaves the g104 record untouched.
        JsonObject added = server.find("fp_brand_evaluations", "global_id", "g104").deepCopy();
        added.addProperty("global_id", "g103");
        added.addProperty("zl_score", "3");
        server.table("fp_brand_evaluations").add(added);
        // Delivering RESULT_OK for the form's intent is what makes the screen fetch the evaluation
        // again.
        shadowOf(second).receiveResult(form, Activity.RESULT_OK, new Intent());
        waitUntil(() -> rows(second, R.id.activity_brand_project_evaluation_recycler) == 1);
        // With quality 3, the marks 5, 3 and 4.5 average 4.1666…, shown to one decimal as 4.2.
        assertEquals("4.2分", text(second, R.id.activity_brand_project_evaluation_score_number));
        assertEquals(View.GONE, visibility(second, R.id.activity_brand_project_evaluation_button));
    }

    @Test
    public void evaluationWaitsForAPassedCompletionAndNeedsTheRightToWrite() throws Exception {
        MainActivity main = openHome();
        BrandProjectEvaluationActivity notPassed = openEvaluation(main, 0);
        waitUntil(() -> visibility(notPassed, R.id.activity_brand_project_evaluation_recycler_noData) == View.VISIBLE);
        assertEquals("请先完工验收合格", text(notPassed, R.id.textview_hint));
        assertEquals(View.GONE, visibility(notPassed, R.id.activity_brand_project_evaluation_button));

        // Sets menu item 921 of user 1001 to the read-only right "R" in the stub data, and the
        // next screen load reads it.
        for (JsonElement item : server.find("fp_menus", "uid", "1001").getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("id").getAsString().equals("921")) {
                item.getAsJsonObject().addProperty("auth", "R");
            }
        }
        BrandProjectEvaluationActivity readOnly = openEvaluation(main, 2);
        // Waiting for the hint first makes sure the hidden button is checked after the data has
        // arrived, not before the load.
        waitUntil(() -> text(readOnly, R.id.textview_hint).equals("尚未评价"));
        waitUntil(() -> visibility(readOnly, R.id.activity_brand_project_evaluation_recycler_noData) == View.VISIBLE);
        assertEquals(View.GONE, visibility(readOnly, R.id.activity_brand_project_evaluation_button));
    }
}
