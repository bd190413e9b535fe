/*
 * Robolectric tests for the problem-report list screen, opened with project, global id, list type
 * and rights extras. They cover listing, searching by keyword and status chips through
 * ListSearchActivity, paging by pull-up in pages of 30, and recovery when a load-more fails
 * because the fake server is stopped. They also check whether the create button shows. The search
 * and pullUp helpers drive the real views, then idle the main looper so that delayed work has run
 * before the checks.
 */
package com.example.tjhd.project_details.construction_process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.fragment.frontPage.ListSearchActivity;
import com.example.tjhd.project_details.ConstructionTestBase;
import com.example.tjhd.questions_submitted.Look_question_Activity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

@Config(qualifiers = "h3000dp")
public class Questions_submittedTest extends ConstructionTestBase {

    /**
     * project_id is fixed at 101. Type "98" gives the problem-report list and "99" the
     * rectification list with its own status chips; "RW" rights show the create button for g101
     * and "R" hides it.
     */
    private static Questions_submitted_Activity openList(String globalId, String type, String auth) {
        return open(Questions_submitted_Activity.class, "project_id", "101", "global_id", globalId, "type", type, "auth", auth);
    }

    private static RecyclerView list(Questions_submitted_Activity act) {
        return act.findViewById(R.id.fragment_construction_questions_recyclerView);
    }

    /**
     * Counts adapter items rather than laid-out children, so rows that are loaded but off-screen
     * are counted too.
     */
    private static int rows(Questions_submitted_Activity act) {
        return list(act).getAdapter().getItemCount();
    }

    /** Opens the search panel from the list, types the keyword, taps the status chips and searches. */
    private static void search(Questions_submitted_Activity act, String keyword, String... chips) {
        click(act.findViewById(R.id.search_layout));
        ListSearchActivity search = next(act, ListSearchActivity.class);
        ((EditText) search.findViewById(R.id.activity_list_search_edit)).setText(keyword);
        for (String chip : chips) {
            clickText(search.findViewById(R.id.activity_list_search_tag_flowlayout_a), chip);
        }
        click(search.findViewById(R.id.activity_list_search_search));
        // Idling one second lets the search screen's delayed work run before waiting for it to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(search::isFinishing);
        // Returns to the list so it receives the search result and reloads.
        Construction_of_the_log_details_ActivityTest.returnTo(act, search);
    }

    /** Drags a finger up over the view by half its height and lets go, as a pull-up at the list's end. */
    private static void pullUp(View view) {
        // The finger goes down at 80% of the height and ends at 30%, half the height higher, in
        // the middle of the width.
        float x = view.getWidth() / 2f, from = view.getHeight() * 0.8f, to = view.getHeight() * 0.3f;
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten moves 16 ms apart step evenly toward the end point; at i = 5 the finger is at 55% of
        // the height.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, x, to, 0));
        // Idling after the release lets the footer start loading and the request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void problemReportsAreListedSearchedAndOpened() throws Exception {
        login();
        Questions_submitted_Activity act = openList("g101", "98", "RW");
        assertEquals("问题提报", ((TextView) act.findViewById(R.id.activity_questions_submitted_title)).getText().toString());
        waitUntil(() -> rows(act) == 2);
        String shown = texts(list(act));
        // Rows come out in the server's order, the pending report first, each as content, status
        // and creator.
        assertTrue(shown, shown.startsWith("东侧墙面开裂|待处理|张三|") && shown.contains("材料堆放占道|已解决|"));
        assertTrue(act.findViewById(R.id.fragment_construction_questions_button).isShown());
        assertEquals("新建问题提报", ((TextView) act.findViewById(R.id.fragment_construction_questions_button)).getText().toString());

        search(act, "开裂");
        waitUntil(() -> rows(act) == 1);
        // The search bar shows the keyword that filtered the list.
        assertEquals("开裂", ((TextView) act.findViewById(R.id.search_layout_content)).getText().toString());

        clickRow(list(act), "东侧墙面开裂");
        Look_question_Activity look = next(act, Look_question_Activity.class);
        // Opening a report passes its code and the project id to the detail screen.
        assertEquals("P001", look.getIntent().getStringExtra("code"));
        assertEquals("101", look.getIntent().getStringExtra("xm_id"));
    }

    /** Adds 35 open reports of g101, so that the list has 37 rows, two pages of 30. */
    private static void addReports() {
        for (int i = 10; i < 45; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("code", "Q" + i);
            item.addProperty("global_id", "g101");
            item.addProperty("type", "1");
            item.addProperty("status", "1");
            item.addProperty("content", "巡检问题" + i);
            item.addProperty("create_user", "张三");
            // The day is i / 2 with integer division, so i = 10 and i = 11 both get day 5, with no
            // zero padding.
            item.addProperty("created_at", "2026-11-" + i / 2 + " 08:00:00");
            server.table("problem_bills").add(item);
        }
    }

    @Test
    public void searchAfterLoadingMoreStartsAgainAtPageOne() throws Exception {
        login();
        addReports();
        Questions_submitted_Activity act = openList("g101", "98", "RW");
        // The first page stops at 30 of the 37 reports.
        waitUntil(() -> rows(act) == 30);
        SmartRefreshLayout refresh = act.findViewById(R.id.fragment_construction_questions_smartRefresh);
        pullUp(refresh);
        // The second page adds the remaining 7.
        waitUntil(() -> rows(act) == 37);
        // The footer that the user pulls shows under the list.
        assertTrue(refresh.getRefreshFooter().getView().isShown());

        search(act, "开裂");
        // A single row means the search asked for page one again, not the page after the ones
        // already loaded.
        waitUntil(() -> rows(act) == 1);
        // The extra idle gives any late load-more time to append rows, so the exact text check
        // below would catch it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("东侧墙面开裂|待处理|张三|2026-12-15 10:20:00|", texts(list(act)));
    }

    @Test
    public void aLoadMoreCutOffByTheNetworkEndsAndTheNextLoadsTheSamePage() throws Exception {
        login();
        addReports();
        Questions_submitted_Activity act = openList("g101", "98", "RW");
        waitUntil(() -> rows(act) == 30);
        SmartRefreshLayout refresh = act.findViewById(R.id.fragment_construction_questions_smartRefresh);
        // The port is kept so the server can restart where the app already sends its requests.
        int port = server.port();
        server.stop();
        try {
            pullUp(refresh);
            // Polls every 100 ms until the footer goes back to None, which shows the failed load
            // has ended rather than hanging.
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return refresh.getState() == RefreshState.None;
            });
            // The failed load added nothing.
            assertEquals(30, rows(act));
        } finally {
            server.start(port);
        }
        // With the server back, the next pull-up gets the 7 remaining rows, so the failed attempt
        // did not move on the page counter.
        pullUp(refresh);
        waitUntil(() -> rows(act) == 37);
    }

    @Test
    public void rectificationFiltersByStatusAndCreationFollowsRights() throws Exception {
        login();
        Questions_submitted_Activity act = openList("g101", "99", "R");
        waitUntil(() -> rows(act) == 2);
        // Read-only rights hide the create button.
        assertFalse(act.findViewById(R.id.fragment_construction_questions_button).isShown());
        // An empty keyword with one status chip filters by status only.
        search(act, "", "待销项");
        waitUntil(() -> rows(act) == 1);
        assertTrue(texts(list(act)).startsWith("吊顶接缝不平|待销项|"));
        // The search bar shows the chosen chip after a status label.
        assertEquals("状态：|待销项|", texts(act.findViewById(R.id.search_layout_tagFlowLayout)));

        // Project g103 hides the create button even with RW rights and shows the tip row instead.
        Questions_submitted_Activity done = openList("g103", "98", "RW");
        waitUntil(() -> rows(done) == 1);
        assertFalse(done.findViewById(R.id.fragment_construction_questions_button).isShown());
        assertTrue(done.findViewById(R.id.fragment_construction_questions_TipsLinear).isShown());
    }
}
