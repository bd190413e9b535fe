/*
 * Tests the home's project search. The search bar opens the project list, which opens a search
 * panel at once, and a keyword plus region and state tags filter the list. The panel's history and
 * tag selections come back when it is reopened. Each search types a keyword, presses search and
 * hands the panel's result back to the list. Closing the first panel also closes the list.
 */
package com.example.tjhd.fragment.frontPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;

import java.time.Duration;

public class ProjectListTest extends FrontPageTestBase {

    /**
     * Set by openList and used by reopenSearch and search, so openList must run first in each
     * test.
     */
    private FrontPageProjectListActivity list;

    /** Opens the project list from the home's search bar; it opens the search panel at once. */
    private ListSearchActivity openList(MainActivity main) {
        click(main.findViewById(R.id.main_fragment_front_page_so));
        list = next(main, FrontPageProjectListActivity.class);
        return next(list, ListSearchActivity.class);
    }

    private ListSearchActivity reopenSearch() {
        click(list.findViewById(R.id.search_layout));
        return next(list, ListSearchActivity.class);
    }

    /**
     * Tags are read as TagFlowLayout children by position, so indices follow the order the tags
     * are laid out.
     */
    private static View tag(Activity act, int flowId, int position) {
        return ((TagFlowLayout) act.findViewById(flowId)).getChildAt(position);
    }

    private static int tags(Activity act, int flowId) {
        return ((TagFlowLayout) act.findViewById(flowId)).getChildCount();
    }

    private void search(ListSearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.activity_list_search_edit)).setText(keyword);
        click(search.findViewById(R.id.activity_list_search_search));
        // Robolectric doesn't deliver activity results itself, so the list refilters only once the
        // panel's result is handed back here.
        returnResult(list, search);
    }

    @Test
    public void keywordAndTagsFilterTheListAndATapOpensTheDetails() throws Exception {
        ListSearchActivity search = openList(openHome());
        click(tag(search, R.id.activity_list_search_tag_flowlayout_a, 0)); // 华东
        click(tag(search, R.id.activity_list_search_tag_flowlayout_b, 1)); // 延期
        search(search, "杭州");
        // The keyword 杭州 with 华东 and 延期 leaves one project, and the list's bar echoes the keyword
        // and both chosen tags.
        waitUntil(() -> rows(list, R.id.activity_front_page_project_list_recycler) == 1);
        assertEquals("杭州", text(list, R.id.search_layout_content));
        assertEquals(2, tags(list, R.id.search_layout_tagFlowLayout));
        assertEquals("延期", text(tag(list, R.id.search_layout_tagFlowLayout, 1), R.id.adapter_search_item_content));

        // The panel opens again with the keyword in the history; a wider search finds more.
        search = reopenSearch();
        assertEquals("杭州", text(tag(search, R.id.activity_list_search_history_tag_flowlayout, 0), R.id.contract_search_item_history_item_content));
        // Reset clears the chosen tags, so the broad keyword 店 matches all four projects and the
        // selected-tags bar is hidden.
        click(search.findViewById(R.id.activity_list_search_reset));
        search(search, "店");
        waitUntil(() -> rows(list, R.id.activity_front_page_project_list_recycler) == 4);
        assertEquals(View.GONE, list.findViewById(R.id.search_layout_selected).getVisibility());

        // Row 3 is the 广州 project, and its tap passes the global id, project id and name.
        click(row(list, R.id.activity_front_page_project_list_recycler, 3));
        Intent details = started(list);
        assertEquals(BrandProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("g104", details.getStringExtra("global_id"));
        assertEquals("104", details.getStringExtra("project_id"));
        assertEquals("广州天河店装修", details.getStringExtra("project_name"));
    }

    @Test
    public void closingTheFirstPanelClosesTheListAndThePanelKeepsItsHistory() throws Exception {
        MainActivity main = openHome();
        // Closing the first panel, opened with the list, goes back to the home at once.
        ListSearchActivity first = openList(main);
        click(first.findViewById(R.id.activity_list_search_view));
        // Idling the main looper for a second lets the close finish, after which both the panel
        // and the list must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(first.isFinishing());
        assertTrue(list.isFinishing());

        ListSearchActivity search = openList(main);
        // Nothing found shows the empty view; the same keyword again moves to the front once.
        search(search, "北京");
        waitUntil(() -> list.findViewById(R.id.activity_front_page_project_list_recycler_noData).getVisibility() == View.VISIBLE);
        search(reopenSearch(), "上海");
        search(reopenSearch(), "北京");
        search = reopenSearch();
        assertEquals(2, tags(search, R.id.activity_list_search_history_tag_flowlayout));
        assertEquals("北京", text(tag(search, R.id.activity_list_search_history_tag_flowlayout, 0), R.id.contract_search_item_history_item_content));
        // A history entry fills the box; its cross deletes just that entry.
        click(tag(search, R.id.activity_list_search_history_tag_flowlayout, 1).findViewById(R.id.contract_search_item_history_item_content));
        assertEquals("上海", ((EditText) search.findViewById(R.id.activity_list_search_edit)).getText().toString());
        // The cross on the first entry, 北京, removes only that one.
        click(tag(search, R.id.activity_list_search_history_tag_flowlayout, 0).findViewById(R.id.contract_search_item_history_item_delete));
        assertEquals(1, tags(search, R.id.activity_list_search_history_tag_flowlayout));
        // Selected tags come back marked when the panel opens again.
        click(tag(search, R.id.activity_list_search_tag_flowlayout_a, 4)); // 华中
        search(search, "");
        search = reopenSearch();
        assertEquals(0xFF3271F4, ((android.widget.TextView) tag(search, R.id.activity_list_search_tag_flowlayout_a, 4)
                .findViewById(R.id.contract_search_item_flow_a_tv)).getCurrentTextColor());
        assertEquals(0xFF666666, ((android.widget.TextView) tag(search, R.id.activity_list_search_tag_flowlayout_a, 0)
                .findViewById(R.id.contract_search_item_flow_a_tv)).getCurrentTextColor());

    }
}
