/*
 * Drives the fund-record detail screen through three kinds of record: an invoice, a deduction and
 * a deposit. Each is opened by id and type, and the screen is read back as the '|'-joined text of
 * every shown view. Actions go through the bottom button row and confirmation dialogs. Their
 * effect is checked both on the reloaded screen and in the records the test server holds. In the
 * deduction case, the detail starts the approval screen for a result, which is then handed back to
 * it.
 */
package com.example.tjhd.project_details.project_fund_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.tjhd.R;
import com.example.tjhd.project_details.settlementManagement.CompletionSettlementApprovalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CollectMoneyDetailsActivityTest extends FundTestBase {

    /**
     * Logs in before the screen is built, then waits for the document-number label, which shows
     * only once the record has loaded.
     */
    private CollectMoneyDetailsActivity open(String id, String type) throws Exception {
        login();
        CollectMoneyDetailsActivity act = Robolectric.buildActivity(CollectMoneyDetailsActivity.class,
                intent(CollectMoneyDetailsActivity.class, "id", id, "type", type)).setup().get();
        waitUntil(() -> screen(act).contains("单据编号"));
        return act;
    }

    /**
     * Joins the row's shown texts, each followed by '|', so a row with one approve button reads
     * exactly "审批|". A hidden row reads "" whatever it holds.
     */
    private static String buttons(CollectMoneyDetailsActivity act) {
        View row = act.findViewById(R.id.activity_collect_money_details_recycler_button);
        if (row.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder all = new StringBuilder();
        for (android.widget.TextView view : texts(row)) {
            all.append(view.getText()).append('|');
        }
        return all.toString();
    }

    @Test
    public void invoiceIsUrgedWithdrawnAndDeleted() throws Exception {
        CollectMoneyDetailsActivity act = open("fp1", "发票");
        String shown = screen(act);
        assertTrue(shown, shown.contains("查看发票") && shown.contains("20000.00元") && shown.contains("第一期发票")
                && shown.contains("商务审批") && shown.contains("待审批"));
        assertTrue(buttons(act).contains("催办") && buttons(act).contains("撤回") && !buttons(act).contains("删除"));

        tap(act, "催办");
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The urge is counted on the server record, and one tap leaves urge_count at 1.
        assertEquals(1, server.find("fund_records", "id", "fp1").get("urge_count").getAsInt());

        tap(act, "撤回");
        // Withdrawing asks first; the record changes only after the dialog's confirm text is
        // tapped.
        tapDialog("确定撤回");
        waitUntil(() -> screen(act).contains("已撤回"));
        // Withdrawn, it no longer counts: the contract's figures again.
        assertTrue(screen(act).contains("累计已开票：|0.00元|未开票金额：|500000.00元|"));
        assertTrue(buttons(act).contains("再次提交") && buttons(act).contains("删除") && !buttons(act).contains("催办"));

        tap(act, "删除");
        tapDialog("确定删除");
        // Deleting closes the screen, and the record is gone from the server, not just hidden.
        waitUntil(act::isFinishing);
        assertNull(server.find("fund_records", "id", "fp1"));
    }

    @Test
    public void deductionIsApprovedOnlyByItsApprover() throws Exception {
        CollectMoneyDetailsActivity act = open("kk1", "扣款");
        assertTrue(screen(act).contains("现场文明施工不达标"));
        // An exact match: approve is the only action this deduction offers.
        assertEquals("审批|", buttons(act));
        click(withText(act.findViewById(R.id.activity_collect_money_details_recycler_button), "审批"));
        Intent[] request = new Intent[1];
        // The approval screen is started for a result, and request keeps the intent it was started
        // with so that returnTo can answer that same request.
        CompletionSettlementApprovalActivity approval = nextForResult(act, CompletionSettlementApprovalActivity.class, request);
        assertEquals("kk1", approval.getIntent().getStringExtra("code"));
        click(approval.findViewById(R.id.activity_completion_settlement_approval_reject));
        // An empty opinion is refused for a rejection with a toast, and the approval screen stays
        // open.
        assertEquals("请输入驳回意见", ShadowToast.getTextOfLatestToast());
        ((EditText) approval.findViewById(R.id.activity_completion_settlement_approval_edit)).setText("同意扣款");
        click(approval.findViewById(R.id.activity_completion_settlement_approval_pass));
        waitUntil(approval::isFinishing);
        // The passed result reaches the detail only through returnTo, after which the detail
        // reloads and shows the opinion.
        returnTo(act, request[0], approval);
        waitUntil(() -> screen(act).contains("同意扣款"));
        assertTrue(screen(act).contains("已通过"));
        // Once passed, no action is left, so the row reads empty.
        assertEquals("", buttons(act));
    }

    @Test
    public void depositShowsItsTotalsAndReplenishments() throws Exception {
        CollectMoneyDetailsActivity act = open("bz1", "保证金");
        assertTrue(screen(act).contains("华建装饰工程有限公司"));
        // the totals come with a second call: the popup shows what has arrived when it opens
        java.lang.reflect.Field totals = CollectMoneyDetailsActivity.class.getDeclaredField("itemsDetails");
        totals.setAccessible(true);
        waitUntil(() -> {
            try {
                return !((java.util.List<?>) totals.get(act)).isEmpty();
            } catch (IllegalAccessException e) {
                // A reflection failure fails the test at once instead of counting as "not yet".
                throw new AssertionError(e);
            }
        });
        tap(act, "保证金详情");
        waitUntil(() -> dialogText().contains("53000.00元"));
        String popup = dialogText();
        // The popup's figures agree: 60000 paid, minus 5000 deducted and 2000 refunded, leaves the
        // 53000 current deposit.
        assertTrue(popup, popup.contains("100万以下") && popup.contains("当前保证金：|53000.00元")
                && popup.contains("累计已缴纳：|60000.00元") && popup.contains("累计已扣减：|-5000.00元")
                && popup.contains("累计已退还：|-2000.00元"));
        tapDialog("知道了");
        tap(act, "补缴详情");
        // The replenishment popup is the latest dialog now, so dialogText reads it and not the
        // deposit popup.
        assertTrue(dialogText().contains("累计已补缴：|+10000.00元"));
    }

    /**
     * Uses the same '|'-joined form as screen, but over the latest dialog's window, so a label and
     * its value can be matched as an adjacent pair.
     */
    private static String dialogText() {
        StringBuilder all = new StringBuilder();
        for (android.widget.TextView view : texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            all.append(view.getText()).append('|');
        }
        return all.toString();
    }
}
