/*
 * Opens the unit chooser and the change order details screen against the seeded server data and
 * checks what they show. The unit list marks the unit passed in, narrows to the searched text, and
 * returns the tapped row as JSON with result code 2. The details screen must show the computed
 * taxed amounts, the flow nodes and the expandable history. It must also still work when the
 * schedule days or the history creator are removed from the server's record.
 */
package com.example.tjhd.change_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A very tall window lets the RecyclerView lay out all its rows at once, so their texts can be
 * found without scrolling.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class ChangeOrderTest extends TodoTestBase {

    @Test
    public void chooseConstructionReturnsTheTappedUnit() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Choose_construction_Activity.class);
        intent.putExtra("mConstruction_unit_id", "u2");
        intent.putExtra("mglobal_id", "g101");
        Choose_construction_Activity act = Robolectric.buildActivity(Choose_construction_Activity.class, intent).setup().get();
        ListView list = act.findViewById(R.id.activity_choose_construction_list);
        // Three rows are shown; only the row at index 1, the preselected u2, shows the check
        // image.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.adapter_choose_construction_item_image).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.adapter_choose_construction_item_image).getVisibility());

        // Once the search control is tapped, the typed text narrows the list to a single row,
        // which is checked below to be u3.
        click(act.findViewById(R.id.activity_choose_construction_so));
        ((EditText) act.findViewById(R.id.activity_choose_construction_edit)).setText("机电");
        waitUntil(() -> list.getChildCount() == 1);
        click(list.getChildAt(0));
        assertTrue(act.isFinishing());
        // The caller reads back result code 2 and the chosen row as JSON text under "json".
        assertEquals(2, shadowOf(act).getResultCode());
        JSONObject row = new JSONObject(shadowOf(act).getResultIntent().getStringExtra("json"));
        assertEquals("u3", row.getString("id"));
        assertEquals("华建机电安装分公司", row.getString("name"));
    }

    private ChangeDetailsActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeDetailsActivity.class);
        intent.putExtra("code", code);
        ChangeDetailsActivity act = Robolectric.buildActivity(ChangeDetailsActivity.class, intent).setup().get();
        RecyclerView recycler = act.findViewById(R.id.activity_change_details_recycler);
        // Returns only once the recycler has more than three children, which these tests use as
        // the sign that the details reply has been bound.
        waitUntil(() -> recycler.getChildCount() > 3);
        return act;
    }

    @Test
    public void changeDetailsShowsTheOrderItsFlowAndHistory() throws Exception {
        login();
        ChangeDetailsActivity act = open("BG-101-01");
        View root = act.findViewById(R.id.activity_change_details_recycler);
        List<String> texts = texts(root);
        // 10 × 100 + 20 × 50 = 2000 brand, 10 × 75 + 20 × 50 = 1750 labour, taxed at 9% and 6%.
        assertTrue(texts.toString(), texts.contains("品牌方金额（含税）：2180.00元"));
        assertTrue(texts.toString(), texts.contains("劳务金额（含税）：1855.00元"));
        assertTrue(texts.toString(), texts.contains("延期3天"));
        assertTrue(texts.toString(), texts.contains("待核价"));
        // The subtotal block is one TextView with newline-separated lines, so the whole string
        // must match exactly.
        assertTrue(texts.toString(), texts.contains("劳务税率 ：6%\n劳务小计（含税) ：1855.00元\n品牌方税率 ：9%\n品牌方小计（含税) ：2180.00元"));
        assertTrue(texts.toString(), texts.contains("洽商发起"));
        assertTrue(texts.toString(), texts.contains("（已通过）"));
        assertTrue(texts.toString(), texts.contains("价格审核"));
        assertTrue(texts.toString(), texts.contains("李四调整了张三的变更（洽商）"));

        // The click goes to the parent of the expand label, which holds the click handler; the
        // history rows then load, and the test waits for one of their item texts.
        click((View) find(root, "展开详情").getParent());
        waitUntil(() -> texts(root).contains("单层石膏板吊顶"));
        List<String> history = texts(root);
        assertTrue(history.toString(), history.contains("李四 调整后  2026-12-01 15:20"));
        // The history entry's schedule impact and both amounts are likewise joined by newlines in
        // a single TextView.
        assertTrue(history.toString(), history.contains("工期影响：延期3天  吊顶加工周期增加\n劳务金额（含税）：795.00元\n品牌方金额（含税）：1090.00元"));
        assertTrue(history.toString(), history.contains("单层石膏板吊顶"));
    }

    @Test
    public void aWithdrawnOrderWithoutScheduleImpactStillOpens() throws Exception {
        login();
        // This order is a withdrawn one: it must show the invalid notice and the withdraw node,
        // with no started marker and no change detail section.
        ChangeDetailsActivity act = open("BG-102-01");
        List<String> texts = texts(act.findViewById(R.id.activity_change_details_recycler));
        assertTrue(texts.toString(), texts.contains("该变更单已失效"));
        assertTrue(texts.toString(), texts.contains("洽商撤回"));
        assertFalse(texts.contains("（已发起）"));
        assertFalse(texts.contains("变更明细"));
        // The brand lead of g102 sees no person on the flow nodes.
        assertNotNull(find(act.findViewById(R.id.activity_change_details_recycler), "洽商发起"));
        assertFalse(texts.contains("(生产) 李四"));
    }

    @Test
    public void nullScheduleDaysAndAHistoryWithoutCreatorStillOpenAndExpand() throws Exception {
        login();
        // The record is changed where the server keeps it, so the details request made below
        // receives these edits.
        JsonObject order = server.find("change_orders", "code", "BG-101-01");
        // With days set to JSON null, no delay text may appear; the status must still render.
        order.getAsJsonObject("change_affect").getAsJsonObject("after").add("days", JsonNull.INSTANCE);
        order.getAsJsonArray("history").get(0).getAsJsonObject().remove("created_user");
        ChangeDetailsActivity act = open("BG-101-01");
        View root = act.findViewById(R.id.activity_change_details_recycler);
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("待核价"));
        assertFalse(texts.toString(), texts.contains("延期3天"));

        click((View) find(root, "展开详情").getParent());
        waitUntil(() -> texts(root).contains("单层石膏板吊顶"));
        List<String> history = texts(root);
        assertTrue(history.toString(), history.contains("收起详情"));
        // With created_user gone, the name slot is empty, so the sentence reads without the
        // creator's name, unlike the full one checked in the first details test.
        assertTrue(history.toString(), history.contains("李四调整了的变更（洽商）"));
    }
}
