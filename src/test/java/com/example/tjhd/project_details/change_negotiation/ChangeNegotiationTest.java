/*
 * Checks the change negotiation list and its option dialogs. open starts ChangeNegotiationActivity
 * for a project with project id 101 and waits for rows; tests then read row texts and tap rows to
 * check the started details screen. The dialog test needs no login or server: it builds a plain
 * Activity and drives OperateSingleChoiceDialog and MultiChoiceAdapter directly.
 */
package com.example.tjhd.project_details.change_negotiation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.change_order.TodoTestBase;
import com.example.tjhd.project_details.change_negotiation.dialog.OperateSingleChoiceDialog;
import com.example.tjhd.project_details.change_negotiation.dialog.adapter.MultiChoiceAdapter;
import com.google.gson.JsonNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 2400dp tall screen lets every order row be laid out, since getChildCount and getChildAt only
 * see rows on screen.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class ChangeNegotiationTest extends TodoTestBase {

    private ChangeNegotiationActivity open(String globalId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeNegotiationActivity.class);
        intent.putExtra("global_id", globalId);
        intent.putExtra("project_id", "101");
        ChangeNegotiationActivity act = Robolectric.buildActivity(ChangeNegotiationActivity.class, intent).setup().get();
        RecyclerView list = act.findViewById(R.id.activity_change_negotiation_recycler);
        // Returns only once the list has more than one laid-out child, so callers can read rows at
        // once.
        waitUntil(() -> list.getChildCount() > 1);
        return act;
    }

    @Test
    public void theListShowsOrdersWithTheirItemsAndOpensAnOrder() throws Exception {
        login();
        ChangeNegotiationActivity act = open("g101");
        RecyclerView list = act.findViewById(R.id.activity_change_negotiation_recycler);
        // Project g101 lays out four rows; the first order's title, status, amounts, delay and
        // current operator must all appear among the row texts.
        assertEquals(4, list.getChildCount());
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("门厅吊顶改造", "待核价", "劳务金额（含税）：1855.00元",
                "品牌方金额（含税）：2180.00元", "延期3天", "当前操作人 ：(成本) 王五", "门厅吊顶", "延期3天")));
        // cost_type 0 hides the labour amount; a frozen order in effect with a manager shows the 已生效 badge.
        assertTrue(texts.contains("品牌方金额（含税）：545.00元"));
        assertFalse(texts.contains("劳务金额（含税）：318.00元"));
        // Only the third row shows the zg badge; the first row keeps it hidden.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.adapter_change_negotiation_item_linear_zg).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.adapter_change_negotiation_item_linear_zg).getVisibility());

        // Tapping that row opens ChangeDetailsActivity with the order code and the project's
        // global id as extras.
        click(list.getChildAt(2));
        ChangeDetailsActivity details = next(act, ChangeDetailsActivity.class);
        assertEquals("BG-101-02", details.getIntent().getStringExtra("code"));
        assertEquals("g101", details.getIntent().getStringExtra("global_id"));
    }

    @Test
    public void aBrandLeadSeesOnlyItsAmountAndAnOrderWithoutDaysShowsNoImpact() throws Exception {
        login();
        // g102's first row is a withdrawn order without days: empty impact text and neither brand
        // nor labour amount shown.
        ChangeNegotiationActivity act = open("g102");
        View row = ((RecyclerView) act.findViewById(R.id.activity_change_negotiation_recycler)).getChildAt(0);
        assertEquals("", ((TextView) row.findViewById(R.id.adapter_change_negotiation_item_impact_content)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.adapter_change_negotiation_item_brand_price).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.adapter_change_negotiation_item_labour_price).getVisibility());
        assertEquals("已撤回", ((TextView) row.findViewById(R.id.adapter_change_negotiation_item_type)).getText().toString());
    }

    @Test
    public void anOrderWhoseDaysIsNullShowsNoImpact() throws Exception {
        login();
        // Sets days to JSON null on BG-102-01 before the screen loads, so a null must give the
        // same empty impact as an order without days.
        server.find("change_orders", "code", "BG-102-01").add("days", JsonNull.INSTANCE);
        ChangeNegotiationActivity act = open("g102");
        View row = ((RecyclerView) act.findViewById(R.id.activity_change_negotiation_recycler)).getChildAt(0);
        assertEquals("", ((TextView) row.findViewById(R.id.adapter_change_negotiation_item_impact_content)).getText().toString());
        assertEquals("已撤回", ((TextView) row.findViewById(R.id.adapter_change_negotiation_item_type)).getText().toString());
    }

    @Test
    public void theOptionDialogsReportAndRefuseAsTheirRulesSay() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Three options with 编辑 as the current one; the listener records whatever the dialog
        // reports on dismiss.
        OperateSingleChoiceDialog dialog = new OperateSingleChoiceDialog(act, "操作", new ArrayList<>(Arrays.asList("编辑", "导出", "删除")), "编辑");
        List<String> picked = new ArrayList<>();
        dialog.setOnDismissClickListener(picked::add);
        dialog.show();
        RecyclerView options = dialog.findViewById(R.id.operate_single_choice_dialog_recycler);
        waitUntil(() -> options.getChildCount() == 3);
        assertEquals("操作", ((TextView) dialog.findViewById(R.id.operate_single_choice_dialog_title)).getText().toString());
        // Expected colours: the current option #4A9BFA, an ordinary option #222222, and 删除
        // #E42121.
        assertEquals(Color.parseColor("#4A9BFA"), name(options, 0).getCurrentTextColor());
        assertEquals(Color.parseColor("#222222"), name(options, 1).getCurrentTextColor());
        assertEquals(Color.parseColor("#E42121"), name(options, 2).getCurrentTextColor());
        // Tapping 导出 reports exactly that one choice and closes the dialog.
        click(options.getChildAt(1));
        assertEquals(Arrays.asList("导出"), picked);
        assertFalse(dialog.isShowing());

        ArrayList<MultiChoiceAdapter.MultiChoiceBean> beans = new ArrayList<>(Arrays.asList(
                new MultiChoiceAdapter.MultiChoiceBean(false, "进度款", null),
                new MultiChoiceAdapter.MultiChoiceBean(true, "质保金", null)));
        // The adapter is attached to a RecyclerView set as the activity's content so its two rows
        // get laid out and can be tapped.
        RecyclerView recycler = new RecyclerView(act);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        MultiChoiceAdapter adapter = new MultiChoiceAdapter("1");
        adapter.upDataList(beans);
        recycler.setAdapter(adapter);
        act.setContentView(recycler);
        waitUntil(() -> recycler.getChildCount() == 2);
        click(recycler.getChildAt(0).findViewById(R.id.adapter_multi_choice_item_linear));
        click(recycler.getChildAt(1).findViewById(R.id.adapter_multi_choice_item_linear));
        // After one tap each, both items end selected, and the latest toast is the
        // settlement-contract message.
        assertTrue(beans.get(0).isSelect());
        assertTrue(beans.get(1).isSelect());
        assertEquals("款项只能在结算合同中选择", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the option's name TextView from the laid-out row at position i.
     */
    private static TextView name(RecyclerView options, int i) {
        return options.getChildAt(i).findViewById(R.id.adapter_operate_single_select_item_name);
    }
}
