/*
 * Checks the security deposit record screen against the server's fund_records table. It covers the
 * order and signs of the records, the type filter dialog, opening a record's details, and when the
 * refund button shows, refuses or hides. open() logs in, builds the activity with a route extra
 * and waits for loaded content, so each check starts on real data. The refund test edits server
 * rows in place and calls onRefresh(null) so the screen reloads them. At the end it opens the "详情"
 * route to confirm that mode hides both the tips and the button.
 */
package com.example.tjhd.fragment.mine.security_deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.example.tjhd.R;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;
import com.example.tjhd.project_details.project_fund_management.FundTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SecurityDepositRecordActivityTest extends FundTestBase {

    /**
     * route selects the screen's mode; these tests pass either "我的" or "详情".
     */
    private SecurityDepositRecordActivity open(String route) throws Exception {
        login();
        SecurityDepositRecordActivity act = Robolectric.buildActivity(SecurityDepositRecordActivity.class,
                intent(SecurityDepositRecordActivity.class, "route", route)).setup().get();
        // Either a record code or an amount in 元 counts as loaded, so the wait ends as soon as any
        // record text is rendered.
        waitUntil(() -> screen(act).contains("BZ") || screen(act).contains("元"));
        return act;
    }

    @Test
    public void recordsAreFilteredByTypeAndOpenTheirDetail() throws Exception {
        SecurityDepositRecordActivity act = open("我的");
        String shown = screen(act);
        // Each label and its signed amount must appear together in the screen text. The indexOf
        // comparison also asserts that the refund row comes before the deduction row.
        assertTrue(shown, shown.indexOf("退保证金|-2000.00元") < shown.indexOf("扣除保证金|-5000.00元")
                && shown.contains("补缴保证金|+10000.00元") && shown.contains("缴纳保证金|+50000.00元")
                && shown.contains("最后一个项目结算确认通过6个月，可申请退保证金"));

        click(act.findViewById(R.id.activity_security_deposit_record_filter));
        // The filter dialog's text views are walked. Only CheckBoxes labelled with one of the two
        // chosen types get ticked, and all other boxes keep their state.
        for (android.widget.TextView box : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (box instanceof CheckBox && (box.getText().equals("缴纳保证金") || box.getText().equals("退保证金"))) {
                ((CheckBox) box).setChecked(true);
            }
        }
        tapDialog("确定");
        // The deduction row vanishing marks the filter as applied. After that the refund row must
        // remain and the top-up row must be gone.
        waitUntil(() -> !screen(act).contains("扣除保证金"));
        assertTrue(screen(act).contains("退保证金|-2000.00元") && !screen(act).contains("补缴保证金"));

        tap(act, "缴纳保证金");
        // Deposit records open the shared collection details screen, which is told by its type
        // extra that it shows a deposit.
        CollectMoneyDetailsActivity detail = next(act, CollectMoneyDetailsActivity.class);
        assertEquals("保证金", detail.getIntent().getStringExtra("type"));
        waitUntil(() -> screen(detail).contains("BZ20260301001"));
    }

    @Test
    public void refundIsOfferedOnlyWithABalanceAndNoPendingRefund() throws Exception {
        SecurityDepositRecordActivity act = open("我的");
        View button = act.findViewById(R.id.activity_security_deposit_record_button);
        // With the seeded records the button starts visible, and tapping it starts the refund
        // application screen.
        assertEquals(View.VISIBLE, button.getVisibility());
        click(button);
        assertEquals(ApplyRefundDepositActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // Marking bz4 as awaiting approval creates a pending refund. After the refresh the screen
        // shows the duplicate hint, and the button only toasts it and starts no activity.
        JsonObject pending = server.find("fund_records", "id", "bz4");
        pending.addProperty("status", "待审批");
        act.onRefresh(null);
        waitUntil(() -> screen(act).contains("已有退保证金申请在审批中，请勿重复申请"));
        click(button);
        assertEquals("已有退保证金申请在审批中，请勿重复申请", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(act).getNextStartedActivity());

        // With bz1 and bz2 marked withdrawn, no balance is left to refund, so the button is hidden
        // after the refresh.
        server.find("fund_records", "id", "bz1").addProperty("status", "已撤回");
        server.find("fund_records", "id", "bz2").addProperty("status", "已撤回");
        act.onRefresh(null);
        waitUntil(() -> button.getVisibility() == View.GONE);

        // A second activity opened on the "详情" route shows neither the tips nor the refund button.
        SecurityDepositRecordActivity detail = open("详情");
        assertEquals(View.GONE, detail.findViewById(R.id.activity_security_deposit_record_tips).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.activity_security_deposit_record_button).getVisibility());
    }
}
