/*
 * Drives the quality acceptance screen from the home page and walks one completion node from
 * pending to passed. The details list's fifth row opens the screen, which should list three rows:
 * index 0 and 1 are process nodes and index 2 is the completion node. Confirming goes through a
 * dialog, then the receipt upload screen, then back to a reloaded list. The server's
 * fp_completion_acceptances table is the shared state, read after the dialog to prove a cancel
 * sends nothing. Order matters here: the cancel path must run before the confirm path, because
 * confirming changes what the node shows and what a tap on it opens.
 */
package com.example.tjhd.fragment.frontPage;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.example.tjhd.R;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.ReceiptSubmitActivity;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class QualityAcceptanceTest extends FrontPageTestBase {

    /**
     * Every row lookup in the test goes through this one RecyclerView id.
     */
    private static final int LIST = R.id.activity_brand_quality_acceptance_recycler;

    @Test
    public void confirmingACompletionAcceptanceAsksFirstThenOpensTheReceiptUpload() throws Exception {
        // Position 0 picks the first project on the home list, and row 4 of its details list is
        // expected to open the quality acceptance screen.
        BrandProjectDetailsActivity details = openDetails(openHome(), 0);
        click(row(details, R.id.activity_brand_project_details_recycler, 4));
        BrandQualityAcceptanceActivity acceptance = next(details, BrandQualityAcceptanceActivity.class);
        // The asserts below index into the list, so they must wait until all three rows are bound.
        waitUntil(() -> rows(acceptance, LIST) == 3);
        assertEquals("质量验收", text(acceptance, R.id.activity_brand_quality_acceptance_title));
        View process = row(acceptance, LIST, 1);
        assertEquals("吊顶工程验收", text(process, R.id.adapter_brand_quality_acceptance_list_item_name));
        assertEquals("请在3日内核实", text(process, R.id.adapter_brand_quality_acceptance_list_item_hint_tv));
        assertEquals("申请人：王五", text(process, R.id.adapter_brand_quality_acceptance_list_item_applicant));
        View completion = row(acceptance, LIST, 2);
        assertEquals("待验收", text(completion, R.id.adapter_completion_acceptance_list_item_brand_type));
        assertEquals("待品牌方负责人验收", text(completion, R.id.adapter_completion_acceptance_list_item_brand_day));

        // "考虑一下" leaves the node as it is.
        click(completion);
        // The click just showed the confirmation, so the latest dialog is that one; its message is
        // searched under the dialog's content view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定竣工验收合格？", text(dialog.findViewById(android.R.id.content), R.id.hint_dialog_content));
        // button2 is the "考虑一下" choice. The node's server status must still read "1" afterwards,
        // which shows the cancel sent no update.
        click(dialog.findViewById(R.id.hint_dialog_button2));
        assertEquals("1", server.find("fp_completion_acceptances", "code", "JG101").get("status").getAsString());

        click(row(acceptance, LIST, 2));
        // button1 confirms, and the next screen must be the receipt upload. It receives the node's
        // code and a tag naming the completion acceptance upload.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.hint_dialog_button1));
        ReceiptSubmitActivity receipt = next(acceptance, ReceiptSubmitActivity.class);
        assertEquals("JG101", receipt.getIntent().getStringExtra("code"));
        assertEquals("竣工验收_上传验收单", receipt.getIntent().getStringExtra("tag"));

        // Back from the upload, the node reads as passed today, its form still to upload.
        receipt.finish();
        // The wait below only succeeds if the acceptance screen reloads its list once the finished
        // upload's result comes back.
        returnResult(acceptance, receipt);
        waitUntil(() -> text(row(acceptance, LIST, 2), R.id.adapter_completion_acceptance_list_item_brand_type).equals("验收合格"));
        // The row view is fetched again after the reload, since the old reference may no longer be
        // the view bound to position 2.
        completion = row(acceptance, LIST, 2);
        // The expected date is today's ISO date with each dash replaced by a dot, so
        // year-month-day reads as year.month.day.
        assertEquals("竣工日期：" + LocalDate.now().toString().replace('-', '.'), text(completion, R.id.adapter_completion_acceptance_list_item_brand_date));
        assertEquals("竣工验收单未上传", text(completion, R.id.adapter_completion_acceptance_list_item_brand_day));
        assertEquals("验收人：张三", text(completion, R.id.adapter_completion_acceptance_list_item_brand_check));

        // A passed node opens its details; a process node opens the process acceptance.
        click(completion);
        // Only the started intent is checked here; the details screens are never built.
        Intent opened = started(acceptance);
        assertEquals(AcceptanceRectificationDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // duty is passed as a JSON array string that holds a single role.
        assertEquals("[\"品牌方负责人\"]", opened.getStringExtra("duty"));
        click(row(acceptance, LIST, 0));
        opened = started(acceptance);
        assertEquals(processAcceptanceDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m1011", opened.getStringExtra("main_id"));
    }
}
