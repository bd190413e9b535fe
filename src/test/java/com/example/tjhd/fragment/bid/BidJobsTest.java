/*
 * Runs each bid job through the real screens, starting from the main activity's bid tab or from a
 * screen opened directly with its extras. The helpers find views by the start of their visible
 * text, scroll rows into binding, tap dialogs and pass a finished screen's result back to its
 * parent. Assertions read both the UI and the records on the stub server. Tests that replace a
 * server action restore the defaults with BidActions.register in a finally block, because the
 * server is shared with later tests.
 */
package com.example.tjhd.fragment.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.example.tjhd.TestBase;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.bid.TendersParticiActivity;
import com.example.tjhd.fragment.bid.socke.WebSocketManager;
import com.example.tjhd.fragment.project.ProjectSearchActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import stubserver.BidActions;
import stubserver.StubServer;


/** The bid jobs, each from the main activity's bid tab, against the stand-in. */
public class BidJobsTest extends TestBase {

    /**
     * Set by openBidTab; list() and tapRow read it, so they may only run after that call.
     */
    private MainActivity main;

    private RecyclerView list() {
        return main.findViewById(R.id.main_fragment_bid_list_recyclerview);
    }

    /** Signs in, opens the bid tab (投标中) and waits for its rows. */
    private void openBidTab() throws Exception {
        // Static app state outlives a test: no to-do was opened in this one.
        MyApplication.isEnterpriseBacklog = 0;
        login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(text(main.findViewById(R.id.activity_main_tabs), "投标"));
        // The null check covers the bid fragment's view not yet existing right after the tab
        // click.
        waitUntil(() -> list() != null && list().getAdapter().getItemCount() == 3);
    }

    /** The first text view under the root whose text starts with the given text. */
    private static TextView text(View root, String start) {
        // Only visible text views can match, and the check is a prefix one, so a tab labelled with
        // a count still matches its bare name.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && ((TextView) root).getText().toString().startsWith(start)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(RecyclerView rv, int position) {
        waitUntil(() -> {
            // RecyclerView binds only rows near the viewport, so the scroll is repeated on each
            // poll until the holder for the position exists.
            rv.scrollToPosition(position);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tab(Activity act, String name) {
        // The click goes to the parent of the label, not to the label text itself.
        click((View) text(act.findViewById(R.id.main_fragment_bid_list_recycler_tab), name).getParent());
    }

    /** Taps the list row with the name, as the user would. */
    private void tapRow(String name) {
        waitUntil(() -> text(list(), name) != null);
        // The click goes to the grandparent of the matched text rather than to the text view.
        click((View) text(list(), name).getParent().getParent());
    }

    private static Dialog dialog(String text) {
        // The dialog must be showing and contain the text, so this does not return an earlier
        // dialog that is still the latest one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void press(String button) {
        // Clicks the first visible view in the dialog whose text starts with the button label.
        click(text(dialog(button).getWindow().getDecorView(), button));
    }

    /** Hands the finished screen's result to the one that started it. */
    private static void back(Activity parent, Activity child) {
        // The result is read only after finishing, once the child has set its result code and
        // data.
        waitUntil(child::isFinishing);
        // Passing the child's own starting intent lets the parent's shadow match it to the request
        // that launched it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling runs the parent's result handling and any work it posts before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void type(EditText edit, String value) {
        // Focus is taken and then dropped around the edit, so any handler that reacts on focus
        // loss sees the new value.
        edit.requestFocus();
        edit.setText(value);
        edit.clearFocus();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Looks up a bid_enterprises record by id, reading the live server data that the screens have
     * just changed.
     */
    private JsonObject record(String id) {
        return server.find("bid_enterprises", "id", id);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneaky(Throwable t) throws E {
        throw (E) t;
    }

    /** A stand-in action that drops the connection instead of answering. */
    private static StubServer.Action dropped() {
        return req -> {
            // Instantiating the type as RuntimeException lets the lambda compile while still
            // throwing an IOException.
            throw BidJobsTest.<RuntimeException>sneaky(new IOException("dropped"));
        };
    }

    /** Opens the screen as the bid list would, with the given extras in pairs. */
    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as key-value pairs; an odd count would read past the end of the array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Built and set up like a normal launch, so the screen starts its loading in onCreate.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void j11ListTabsSearchStrategicAndFreeze() throws Exception {
        // Covers tab counts, load-more, search, the strategic filter and the call flow for a
        // frozen account.
        openBidTab();
        // The count in each tab label comes from the server data: 2 sign-up items and 3 in
        // bidding.
        assertNotNull(text(main.findViewById(R.id.main_fragment_bid_list_recycler_tab), "投标报名(2)"));
        assertNotNull(text(main.findViewById(R.id.main_fragment_bid_list_recycler_tab), "投标中(3)"));
        main.<com.scwang.smart.refresh.layout.SmartRefreshLayout>findViewById(R.id.main_fragment_bid_list_smartRefresh).autoLoadMore();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // After three seconds of load-more the count is still 3, so load-more adds no extra rows.
        waitUntil(() -> list().getAdapter().getItemCount() == 3);

        click(main.findViewById(R.id.main_fragment_bid_list_search));
        ProjectSearchActivity search = next(main, ProjectSearchActivity.class);
        ((EditText) search.findViewById(R.id.activity_project_search_edit)).setText("上海");
        click(search.findViewById(R.id.activity_project_search_button));
        // The search screen's result is what triggers the filtered reload, here down to 1 row.
        back(main, search);
        waitUntil(() -> list().getAdapter().getItemCount() == 1);
        click(main.findViewById(R.id.main_fragment_bid_list_search));
        search = next(main, ProjectSearchActivity.class);
        ((EditText) search.findViewById(R.id.activity_project_search_edit)).setText("");
        click(search.findViewById(R.id.activity_project_search_button));
        back(main, search);

        tab(main, "投标报名");
        waitUntil(() -> text(list(), "杭州西湖店装修") != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_fragment_bid_list_strategic).getVisibility());
        assertEquals(3, list().getAdapter().getItemCount());
        // Switching the strategic filter off drops the strategic row, taking the list from 3 rows
        // to 2.
        click(main.findViewById(R.id.main_fragment_bid_list_strategic_no));
        waitUntil(() -> text(list(), "上海徐汇店门头工程") != null);
        assertEquals(2, list().getAdapter().getItemCount());

        // Filling the freeze fields on eid1's partner record makes the next row tap show the
        // frozen-account dialog instead of opening the detail.
        server.find("bid_partners", "partner_eid", "eid1").getAsJsonObject("freeze").addProperty("remark", "账号已冻结");
        server.find("bid_partners", "partner_eid", "eid1").getAsJsonObject("freeze").addProperty("type", "冻结");
        server.find("bid_partners", "partner_eid", "eid1").getAsJsonObject("freeze").addProperty("phone", "4000000000");
        tapRow("上海徐汇店门头工程");
        // The permission is granted before the button press so the call is placed rather than
        // asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        press("呼叫专员");
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup shows the phone number from the freeze record, and tapping it starts an
        // ACTION_CALL intent with a tel: URI.
        assertEquals("呼叫  4000000000", ((TextView) popup.getContentView().findViewById(R.id.tx_chatlist_call)).getText().toString());
        click(popup.getContentView().findViewById(R.id.rela_chatlist_call));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void j12TenderDetailWithMaterialList() throws Exception {
        openBidTab();
        tapRow("杭州西湖店地面材料");
        TendersDetailsActivity detail = next(main, TendersDetailsActivity.class);
        waitUntil(() -> "瓷砖".contentEquals(((TextView) detail.findViewById(R.id.activity_tendersdetails_category)).getText()));
        assertEquals("ZB2026002", ((TextView) detail.findViewById(R.id.tx_tenders_details_code)).getText().toString());
        // Opening the detail marks record r2 as read on the server.
        assertEquals("1", record("r2").get("read").getAsString());
        // The material list is hidden until this toggle is tapped.
        click(detail.findViewById(R.id.activity_tendersdetails_expand_collapse_list));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_tendersdetails_recycler_check_list_relative).getVisibility());
        RecyclerView materials = detail.findViewById(R.id.activity_tendersdetails_recycler_check_list);
        assertEquals(5, materials.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            // Each of the 5 rows is scrolled into binding first, since only bound rows have views
            // to check.
            assertTrue(row(materials, i).findViewById(R.id.adapter_material_bid_list_item_name).isShown());
        }
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_tenders_details).getVisibility());
    }

    @Test
    public void j13DeclineNeedsAReason() throws Exception {
        openBidTab();
        tapRow("上海徐汇店装修工程");
        TendersDetailsActivity detail = next(main, TendersDetailsActivity.class);
        waitUntil(() -> detail.findViewById(R.id.lin_tenders_details).getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.but_tenders_details_no));
        TendersParticiActivity decline = next(detail, TendersParticiActivity.class);
        // Submitting with no reason shows a toast and leaves record r1 unchanged at status 0.
        click(decline.findViewById(R.id.but_partici_submit));
        assertEquals("请输入不参与原因", ShadowToast.getTextOfLatestToast());
        assertEquals("0", record("r1").get("status").getAsString());
        ((EditText) decline.findViewById(R.id.edi_partici)).setText("档期已满");
        click(decline.findViewById(R.id.but_partici_submit));
        back(detail, decline);
        // A submitted decline sets status 2 and stores the reason as the remark.
        assertEquals("2", record("r1").get("status").getAsString());
        assertEquals("档期已满", record("r1").get("remark").getAsString());
        back(main, detail);
        // Back on the list, the declined bid has left the in-bidding tab (3 rows down to 2) and
        // shows under the not-participating tab.
        waitUntil(() -> list().getAdapter().getItemCount() == 2);
        tab(main, "未参与");
        waitUntil(() -> text(list(), "上海徐汇店装修工程") != null);
    }

    @Test
    public void j14AnnouncementAndTips() throws Exception {
        openBidTab();
        click(main.findViewById(R.id.main_fragment_bid_list_tip));
        // The tips dialog opened from the list shows the ornament section.
        assertEquals(View.VISIBLE, dialog("投标须知").findViewById(R.id.bid_tip_dialog_linear_ornament).getVisibility());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bid_tip_dialog_finish));
        tab(main, "未中标");
        waitUntil(() -> list().getAdapter().getItemCount() == 2);
        tapRow("武汉光谷店装修工程");
        BidWinningAnnouncementActivity notice = next(main, BidWinningAnnouncementActivity.class);
        RecyclerView rv = notice.findViewById(R.id.activity_bid_winning_announcement_recycler);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        View result = row(rv, 2);
        // The waits let the result row bind and fill in its scores before the other texts are
        // read.
        waitUntil(() -> text(result, "92") != null);
        assertNotNull(text(result, "83"));
        assertNotNull(text(result, "注：总分=经济指标分*40%"));
        assertNotNull(text(row(rv, 1), "蜀美建设有限公司"));
        click(result.findViewById(R.id.adapter_bid_winning_announcement_result_tip));
        Dialog tips = dialog("投标须知");
        assertEquals(View.VISIBLE, tips.findViewById(R.id.bid_tip_dialog_linear_ornament).getVisibility());
        // The same dialog opened from a result row shows the ornament section but hides the
        // material section.
        assertEquals(View.GONE, tips.findViewById(R.id.bid_tip_dialog_material).getVisibility());
        click(tips.findViewById(R.id.bid_tip_dialog_finish));
    }

    @Test
    public void j15StrategicInvitationAcceptAndAbort() throws Exception {
        // The property must be set before the bid tab opens so the socket connects to the local
        // push server.
        System.setProperty("tjhd.bid_socket_url", "ws://127.0.0.1:" + pushServer.getPort());
        try {
            openBidTab();
            tab(main, "投标报名");
            tapRow("杭州西湖店装修");
            StrategicProjectsDetailActivity invite = next(main, StrategicProjectsDetailActivity.class);
            waitUntil(() -> ((TextView) invite.findViewById(R.id.activity_strategic_projects_detail_tips)).getText().toString().contains("还有"));
            click(invite.findViewById(R.id.activity_strategic_projects_detail_button_receive));
            press("确定");
            // Accepting and confirming closes the invite screen and marks dispatch s1 as accepted.
            waitUntil(invite::isFinishing);
            assertEquals("已接单", server.find("strategic_dispatch", "id", "s1").get("status").getAsString());
            // Disconnecting before the next screen means the second screen makes its own
            // subscription.
            WebSocketManager.getInstance().disconnect();
            back(main, invite);

            tapRow("武汉光谷店装修");
            StrategicProjectsDetailActivity other = next(main, StrategicProjectsDetailActivity.class);
            // Pushing before the screen has joined the topic would reach no one, so the test waits
            // for a member and then expects exactly 1 delivery.
            waitUntil(() -> pushServer.members("STRATEGIC_PROJECT_ABORT_g202") > 0);
            JsonObject abort = new JsonObject();
            abort.addProperty("status", "abort");
            abort.addProperty("global_id", "g202");
            assertEquals(1, pushServer.push("STRATEGIC_PROJECT_ABORT_g202", abort));
            press("知道了");
            // Acknowledging the abort finishes both the detail screen and the main activity.
            assertTrue(other.isFinishing() && main.isFinishing());
        } finally {
            // Run in finally so a failed assertion does not leave a socket open for later tests.
            WebSocketManager.getInstance().disconnect();
        }
    }

    @Test
    public void j16MaterialQuote() throws Exception {
        openBidTab();
        tapRow("杭州西湖店地面材料");
        TendersDetailsActivity detail = next(main, TendersDetailsActivity.class);
        waitUntil(() -> detail.findViewById(R.id.lin_tenders_details).getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.but_tenders_details_bid));
        GenerateBidListMaterialsActivity quote = next(detail, GenerateBidListMaterialsActivity.class);
        RecyclerView tags = quote.findViewById(R.id.activity_generate_bid_list_materials_recycler_top);
        RecyclerView rows = quote.findViewById(R.id.activity_generate_bid_list_materials_recycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 5);
        // The tag row is switched before typing and switched back before the totals are read.
        click(row(tags, 1));
        type(row(rows, 1).findViewById(R.id.adapter_generate_bid_list_materials_item_edit), "30");
        type(row(rows, 2).findViewById(R.id.adapter_generate_bid_list_materials_item_edit), "12.5");
        assertEquals("3500.00", ((TextView) row(rows, 0).findViewById(R.id.adapter_generate_bid_list_materials_item_price_total)).getText().toString());
        type(row(rows, 4).findViewById(R.id.adapter_generate_bid_list_materials_item_edit), "25");
        click(row(tags, 0));
        // The pre-tax total is 5000.00, and the after-tax total starts at 5650.00, which is
        // 5000.00 × 1.13.
        assertEquals("5000.00", ((TextView) quote.findViewById(R.id.activity_generate_bid_list_materials_sqzj_bid)).getText().toString());
        assertEquals("5650.00", ((TextView) quote.findViewById(R.id.activity_generate_bid_list_materials_shzj_bid)).getText().toString());
        click(quote.findViewById(R.id.activity_generate_bid_list_materials_edit_linear));
        press("3%");
        // Picking the 3% rate gives 5000.00 × 1.03 = 5150.00, which the submit screen and record
        // r2 then carry as bid_price_tax with bid_tax 0.03.
        assertEquals("5150.00", ((TextView) quote.findViewById(R.id.activity_generate_bid_list_materials_shzj_bid)).getText().toString());
        click(quote.findViewById(R.id.activity_generate_bid_list_materials_button));
        GenerateBidListSubmitMaterialsActivity submit = next(quote, GenerateBidListSubmitMaterialsActivity.class);
        assertEquals("5150.00元", ((TextView) submit.findViewById(R.id.activity_generate_bid_list_submit_materials_tax_price)).getText().toString());
        click(submit.findViewById(R.id.activity_generate_bid_list_submit_materials_button));
        back(quote, submit);
        assertTrue(quote.isFinishing());
        JsonObject r2 = record("r2");
        assertEquals("1", r2.get("status").getAsString());
        assertEquals("5000.00", r2.get("bid_price").getAsString());
        assertEquals("0.03", r2.get("bid_tax").getAsString());
        assertEquals("5150.00", r2.get("bid_price_tax").getAsString());
        // The 25 typed into a row is saved in the material list formatted to two decimals.
        assertTrue(r2.get("material_list").getAsString().contains("{\"detail_id\":\"m21\",\"bid_price\":\"25.00\"}"));
    }

    @Test
    public void j17ProjectQuoteWithCoefficient() throws Exception {
        openBidTab();
        tapRow("上海徐汇店装修工程");
        TendersDetailsActivity detail = next(main, TendersDetailsActivity.class);
        waitUntil(() -> detail.findViewById(R.id.lin_tenders_details).getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.but_tenders_details_bid));
        GenerateBidListActivity quote = next(detail, GenerateBidListActivity.class);
        RecyclerView rows = quote.findViewById(R.id.activity_generate_bid_list_recycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        click(quote.findViewById(R.id.activity_generate_bid_list_coefficient));
        Dialog coefficient = dialog("整体系数设置");
        // The dialog shows 1.00 before the edit, and typing it too early would race with that
        // initial fill.
        waitUntil(() -> "1.00".contentEquals(((EditText) coefficient.findViewById(R.id.overall_coefficient_setting_dialog_edit)).getText()));
        type(coefficient.findViewById(R.id.overall_coefficient_setting_dialog_edit), "0.95");
        // A coefficient of 0.95 on 100000.00 quotes 95000.00, a 5.00% drop.
        assertEquals("95000.00", ((TextView) coefficient.findViewById(R.id.overall_coefficient_setting_dialog_quote_price)).getText().toString());
        assertEquals("5.00% ↓", ((TextView) coefficient.findViewById(R.id.overall_coefficient_setting_dialog_float)).getText().toString());
        click(coefficient.findViewById(R.id.overall_coefficient_setting_dialog_button));
        press("确定更改");
        waitUntil(() -> text(row(rows, 0), "95000.00/100000.00") != null);
        // With the 9% rate, the taxed total is 95000.00 × 1.09 = 103550.00.
        assertNotNull(text(row(rows, 2), "103550.00"));
        click(quote.findViewById(R.id.activity_generate_bid_list_button));
        GenerateBidListSubmitActivity submit = next(quote, GenerateBidListSubmitActivity.class);
        waitUntil(() -> "103550.00元".contentEquals(((TextView) submit.findViewById(R.id.activity_generate_bid_list_submit_tax_price)).getText()));
        assertEquals("9%", ((TextView) submit.findViewById(R.id.activity_generate_bid_list_submit_tax)).getText().toString());
        click(submit.findViewById(R.id.activity_generate_bid_list_submit_button));
        back(quote, submit);
        back(detail, quote);
        JsonObject r1 = record("r1");
        assertEquals("95000.00", r1.get("bid_price").getAsString());
        assertEquals("0.09", r1.get("bid_tax").getAsString());
        // After a successful quote the detail screen hides its action bar and shows the saved 9%
        // rate.
        waitUntil(() -> detail.findViewById(R.id.lin_tenders_details).getVisibility() == View.GONE);
        assertEquals("9%", ((TextView) detail.findViewById(R.id.tx_details_taxs)).getText().toString());
    }

    @Test
    public void aDroppedDetailRequestClosesTheLoadingDialogAndEndsTheRefresh() throws Exception {
        login();
        server.on("V3En.Bid.GetMyBidDetail", dropped());
        try {
            TendersDetailsActivity detail = open(TendersDetailsActivity.class, "bid_id", "b1", "constructionId", "eid1");
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            SmartRefreshLayout refresh = detail.findViewById(R.id.swip_tenders_details_smartRefresh);
            // autoRefresh returns true only if a refresh actually started, so the later state
            // check is meaningful.
            assertTrue(refresh.autoRefresh());
            // Each poll idles the main looper for 10 ms so the refresh can reach its None state.
            waitUntil(() -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                return refresh.getState() == RefreshState.None;
            });
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restores the default actions in place of the dropped one, because the server is
            // shared with later tests.
            BidActions.register(server);
        }
    }

    @Test
    public void submitIsDisabledWhenThePreTaxTotalFailsOrIsRefused() throws Exception {
        login();
        // Key-value pairs for open; the rate is 9 and the remark is empty.
        String[] extras = {"con_eid", "eid1", "bid_id", "b1", "id", "1", "guide_price_for_bid", "100000.00", "rate", "9", "remark", ""};
        server.on("V3En.BidPriceSchedule.GetSumList", dropped());
        try {
            GenerateBidListSubmitActivity failed = open(GenerateBidListSubmitActivity.class, extras);
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // A dropped pre-tax total request leaves submit disabled once the loading dialog
            // closes.
            assertFalse(failed.findViewById(R.id.activity_generate_bid_list_submit_button).isEnabled());

            // Replaces the dropped action so the second screen gets a refusal whose message should
            // appear as a toast.
            server.on("V3En.BidPriceSchedule.GetSumList", req -> {
                throw new StubServer.Fail("报价单不存在");
            });
            GenerateBidListSubmitActivity refused = open(GenerateBidListSubmitActivity.class, extras);
            waitUntil(() -> "报价单不存在".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(refused.findViewById(R.id.activity_generate_bid_list_submit_button).isEnabled());
        } finally {
            BidActions.register(server);
        }
    }

    @Test
    public void announcementWithoutDataShowsAMessageAndNoRows() throws Exception {
        login();
        // Returning null makes the response carry no data, which the screen reports with a toast
        // and zero rows.
        server.on("V3En.Bid.GetBidWinnerNotice", req -> null);
        try {
            BidWinningAnnouncementActivity notice = open(BidWinningAnnouncementActivity.class, "bid_id", "b4", "partner_eid", "eid1");
            RecyclerView rv = notice.findViewById(R.id.activity_bid_winning_announcement_recycler);
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("数据解析失败", ShadowToast.getTextOfLatestToast());
            assertEquals(0, rv.getAdapter().getItemCount());
        } finally {
            BidActions.register(server);
        }
    }
}
