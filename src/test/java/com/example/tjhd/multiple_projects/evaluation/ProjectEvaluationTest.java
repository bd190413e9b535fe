/*
 * Drives the partner evaluation screens end to end against the stub server. openList logs in and
 * starts the list for a partner type and project, rows forces a full layout so every adapter
 * position has a view, and the text helpers read TextViews by id. Each test seeds or overrides
 * server data, waits for the list or details screen to load, then checks what rows and headers
 * show. Evaluations are written straight into the server's partner_evaluations table by evaluate
 * rather than through the add screen. Results of started screens are then handed back by hand, and
 * the test waits for the screens to show the new data.
 */
package com.example.tjhd.multiple_projects.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.TestBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.EvaluationsPersonnelActions;

public class ProjectEvaluationTest extends TestBase {

    /**
     * Logs in first so the session exists before setup() drives the activity through create, start
     * and resume; the extras carry the partner type, the project's global id and "RW" auth.
     */
    private project_evaluation_list_Activity openList(String type, String globalId) throws Exception {
        login();
        Intent intent = new Intent().putExtra("type", type).putExtra("global_id", globalId).putExtra("auth", "RW");
        return Robolectric.buildActivity(project_evaluation_list_Activity.class, intent).setup().get();
    }

    private static List<View> rows(RecyclerView recycler) {
        // Measures and lays out at a fixed 1000 by 6000 pixels so the RecyclerView binds a holder
        // for each position; findViewHolderForAdapterPosition only finds laid-out positions, so
        // all rows must fit in that height.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 6000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            rows.add(recycler.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * The id must name a TextView under the view, or the cast fails; the Activity overload below
     * does the same lookup from the window.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    private static void runFor(BooleanSupplier condition) {
        // Bounded at 500 rounds: each advances the main looper's clock by 10 ms and runs due work,
        // then sleeps 5 ms of real time so work on other threads can finish and post back; a
        // condition still false after about 5 s of looper time fails the assertion below.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** An evaluation as the add screen would store it. */
    private static void evaluate(String globalId, String partnerEid, String uid, String rw, String zl, String fw, String rwLabel) {
        // Adds the row directly to the stub server's table, so the next load for that project and
        // partner sees it; the empty zl_label and content match the hidden quality tag and content
        // view the first test expects.
        JsonObject e = new JsonObject();
        e.addProperty("global_id", globalId);
        e.addProperty("partner_eid", partnerEid);
        e.addProperty("uid", uid);
        e.addProperty("duty", "品牌方负责人");
        e.addProperty("rw_score", rw);
        e.addProperty("zl_score", zl);
        e.addProperty("fw_score", fw);
        e.addProperty("rw_label", rwLabel);
        e.addProperty("zl_label", "");
        e.addProperty("fw_label", "");
        e.addProperty("content", "");
        e.add("file", new JsonArray());
        server.table("partner_evaluations").add(e);
    }

    @Test
    public void evaluatePartnerAndReload() throws Exception {
        // Project g103 lists two construction partners here: the first already scored, the second
        // not yet evaluated.
        project_evaluation_list_Activity list = openList("施工方", "g103");
        RecyclerView recycler = list.findViewById(R.id.activity_project_evaluation_list_recycler);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 2);
        assertEquals("施工方列表", text(list, R.id.activity_project_evaluation_list_title));
        View scored = rows(recycler).get(0);
        assertTrue(text(scored, R.id.adapter_project_evaluation_list_name).startsWith("蜀美建设有限公司   "));
        // 4.3 fits the mean of the three scores shown below, (4.5 + 5 + 3.5) / 3 = 4.33, to one
        // decimal.
        assertEquals("4.3分", text(scored, R.id.adapter_project_evaluation_list_score_number));
        assertEquals("进度: 4.5    质量: 5    服务: 3.5", text(scored, R.id.adapter_project_evaluation_list_content));
        View open = rows(recycler).get(1);
        // An unevaluated row shows the hint and hides the score header.
        assertEquals(View.VISIBLE, open.findViewById(R.id.adapter_project_evaluation_list_hint).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.adapter_project_evaluation_list_score_head_linear).getVisibility());

        click(open);
        // peek leaves the request in place, so the same intent can be handed back to the list with
        // a result at the end of the test.
        Intent detailsIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        project_evaluation_list_details_Activity details = next(list, project_evaluation_list_details_Activity.class);
        assertEquals("eid1", detailsIntent.getStringExtra("partner_eid"));
        waitUntil(() -> details.findViewById(R.id.activity_project_evaluation_list_details_relative).getVisibility() == View.VISIBLE);
        assertEquals("查看施工方评价", text(details, R.id.activity_project_evaluation_list_details_title));
        assertEquals("机电分包", text(details, R.id.activity_project_evaluation_list_details_type));
        assertEquals(View.VISIBLE, details.findViewById(R.id.activity_project_evaluation_list_details_content_hint).getVisibility());

        click(details.findViewById(R.id.activity_project_evaluation_list_details_button));
        Intent add = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Add_project_evaluation_Activity.class.getName(), add.getComponent().getClassName());
        assertEquals("华建装饰工程有限公司", add.getStringExtra("name"));
        assertEquals("3", add.getStringExtra("mall_group"));
        // Writes the evaluation the add screen would save for user 1001, then reports RESULT_OK so
        // the details screen loads it.
        evaluate("g103", "eid1", "1001", "5", "4", "5", "沟通及时,响应快");
        shadowOf(details).receiveResult(add, Activity.RESULT_OK, null);

        RecyclerView evaluations = details.findViewById(R.id.activity_project_evaluation_list_details_recycler);
        waitUntil(() -> evaluations.getAdapter().getItemCount() == 1);
        // With this one evaluation the score reads 4.7, matching (5 + 4 + 5) / 3 = 4.67 rounded;
        // once evaluated, the evaluate button is gone.
        assertEquals("4.7分", text(details, R.id.activity_project_evaluation_list_details_score_number));
        assertEquals(View.GONE, details.findViewById(R.id.activity_project_evaluation_list_details_button).getVisibility());
        View mine = rows(evaluations).get(0);
        // The test expects score 5 to read 非常满意 and 4 to read 满意, and the comma-separated rw_label
        // to give two tag views.
        assertEquals("我的评价", text(mine, R.id.adapter_project_evaluation_details_item_title));
        assertEquals("非常满意", text(mine, R.id.adapter_project_evaluation_details_item_jd_content));
        assertEquals("满意", text(mine, R.id.adapter_project_evaluation_details_item_zl_content));
        assertEquals(2, ((ViewGroup) mine.findViewById(R.id.adapter_project_evaluation_details_item_jd_tag)).getChildCount());
        assertEquals(View.GONE, mine.findViewById(R.id.adapter_project_evaluation_details_item_zl_tag).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.adapter_project_evaluation_details_item_content_view).getVisibility());

        // Even a cancelled result from details makes the list reload: the second row loses its
        // hint and shows the new score.
        shadowOf(list).receiveResult(detailsIntent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> rows(recycler).get(1).findViewById(R.id.adapter_project_evaluation_list_hint).getVisibility() == View.GONE);
        assertEquals("4.7分", text(rows(recycler).get(1), R.id.adapter_project_evaluation_list_score_number));
    }

    @Test
    public void acceptanceCheckAndMaterialSupplierLabels() throws Exception {
        // Project g101 is not yet accepted, so the construction list stays empty and shows the
        // no-data message instead.
        project_evaluation_list_Activity notAccepted = openList("施工方", "g101");
        View noData = notAccepted.findViewById(R.id.activity_project_evaluation_list_noData_linear);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("请先完工验收合格", text(notAccepted, R.id.test_text_content));
        assertEquals(0, ((RecyclerView) notAccepted.findViewById(R.id.activity_project_evaluation_list_recycler)).getAdapter().getItemCount());

        // A pull while the server cannot be reached ends instead of spinning on.
        SmartRefreshLayout refresh = notAccepted.findViewById(R.id.activity_project_evaluation_list_smartRefresh);
        // Keeps the port so the server can come back on the same address after the stop.
        int port = server.port();
        server.stop();
        try {
            assertTrue(refresh.autoRefresh());
            assertEquals(RefreshState.PullDownToRefresh, refresh.getState());
            // runFor moves the looper clock on while the failed request ends; the refresh state
            // must return to None.
            runFor(() -> refresh.getState() == RefreshState.None);
        } finally {
            // Restarted in finally so the rest of this test, and later tests, reach the server
            // even if an assertion above fails.
            server.start(port);
        }

        // Gives supplier eid3 on g103 an evaluation with no labels, so the supplier list has one
        // scored row.
        evaluate("g103", "eid3", "1001", "3", "4", "2", "");
        project_evaluation_list_Activity suppliers = openList("供应商", "g103");
        RecyclerView recycler = suppliers.findViewById(R.id.activity_project_evaluation_list_recycler);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 1);
        assertEquals("供应商列表", text(suppliers, R.id.activity_project_evaluation_list_title));
        View row = rows(recycler).get(0);
        assertEquals("宏达建材有限公司", text(row, R.id.adapter_project_evaluation_list_name));
        // Supplier rows head the first score 时效 where construction rows use 进度.
        assertEquals("时效: 3    质量: 4    服务: 2", text(row, R.id.adapter_project_evaluation_list_content));

        click(row);
        project_evaluation_list_details_Activity details = next(suppliers, project_evaluation_list_details_Activity.class);
        RecyclerView evaluations = details.findViewById(R.id.activity_project_evaluation_list_details_recycler);
        waitUntil(() -> evaluations.getAdapter().getItemCount() == 1);
        // The supplier details title uses 材料商, and the item's first heading is 时效 as in the list.
        assertEquals("查看材料商评价", text(details, R.id.activity_project_evaluation_list_details_title));
        assertEquals("宏达建材有限公司", text(details, R.id.activity_project_evaluation_list_details_name));
        assertEquals("时效", text(rows(evaluations).get(0), R.id.adapter_project_evaluation_details_item_jd_head));
    }

    @Test
    public void aPartnerThatCannotBeEvaluatedAndHasNoScoreShowsTheHint() throws Exception {
        // deepCopy keeps the edits below off the stored partner; both flags are set as the string
        // "false".
        JsonObject partner = server.find("project_partners", "partner_eid", "eid1").deepCopy();
        partner.addProperty("can_evalute", "false");
        partner.addProperty("ever_done", "false");
        // Both the list and detail endpoints answer with this one partner, so neither screen sees
        // other data.
        server.on("V3En.Evaluate.Items", req -> {
            JsonArray list = new JsonArray();
            list.add(partner);
            return list;
        });
        server.on("V3En.Evaluate.Detail", req -> partner);
        try {
            project_evaluation_list_Activity list = openList("施工方", "g103");
            RecyclerView recycler = list.findViewById(R.id.activity_project_evaluation_list_recycler);
            waitUntil(() -> recycler.getAdapter().getItemCount() == 1);
            View row = rows(recycler).get(0);
            // A partner that cannot be evaluated and has no score still shows the hint rather than
            // a score.
            assertEquals(View.VISIBLE, row.findViewById(R.id.adapter_project_evaluation_list_hint).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.adapter_project_evaluation_list_score_head_linear).getVisibility());

            click(row);
            project_evaluation_list_details_Activity details = next(list, project_evaluation_list_details_Activity.class);
            waitUntil(() -> details.findViewById(R.id.activity_project_evaluation_list_details_relative).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, details.findViewById(R.id.activity_project_evaluation_list_details_content_hint).getVisibility());
            // The details screen hides its score block for such a partner while still showing the
            // content hint.
            assertEquals(View.GONE, details.findViewById(R.id.activity_project_evaluation_list_details_score_float_linear).getVisibility());
        } finally {
            // Re-registers EvaluationsPersonnelActions on the server after the two overrides,
            // whether or not the assertions pass.
            EvaluationsPersonnelActions.register(server);
        }
    }
}
