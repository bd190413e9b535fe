/*
 * Exercises penalties from the list screen in four cases: a standard penalty picked by search, a
 * custom one typed in, a maintenance-order penalty, and a submit whose picture upload cannot reach
 * the server. Every form goes through fillAndSubmit, which waits for the form's units and fills
 * the shared fields. It then shows that a voucher is required, attaches a picture and a date, and
 * submits. The detail screen that opens and the stored record are then checked.
 */
package com.example.tjhd.project_details.project_fund_management.penalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.progress.date_dialog.progress_upload_dialog;
import com.example.tjhd.project_details.project_fund_management.FundTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PenalizeTest extends FundTestBase {

    /**
     * Waits until the adapter has at least one row, so the list's request has answered.
     */
    private penalizeListActivity openList(String... extras) throws Exception {
        login();
        penalizeListActivity list = Robolectric.buildActivity(penalizeListActivity.class,
                intent(penalizeListActivity.class, extras)).setup().get();
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.activity_penalize_list_recycler)).getAdapter().getItemCount() > 0);
        return list;
    }

    private static void fillAndSubmit(newPenalizeActivity form) throws Exception {
        // The units the form offers arrive with its own request: wait for them before opening the choice.
        java.lang.reflect.Field units = newPenalizeActivity.class.getDeclaredField("unitSingleChoice");
        units.setAccessible(true);
        waitUntil(() -> {
            try {
                // Counts as ready only while the form is still open and its unit list is
                // non-empty.
                return !form.isFinishing() && !((java.util.List<?>) units.get(form)).isEmpty();
            } catch (IllegalAccessException e) {
                // A reflection failure ends the test rather than counting as "not loaded".
                throw new RuntimeException(e);
            }
        });
        click(form.findViewById(R.id.activity_new_penalize_unit_linear));
        tapDialog("蜀美建设有限公司");
        ((EditText) form.findViewById(R.id.activity_new_penalize_linear_content)).setText("材料堆放占用消防通道");
        // Clears the fast-click time so this submit is not dropped as a repeat tap.
        afterASecond();
        click(form.findViewById(R.id.activity_new_penalize_submit));
        // The unit and content are filled, so the missing voucher is what stops this first submit.
        assertEquals("请上传违规凭证", ShadowToast.getTextOfLatestToast());
        pickPicture(form, (GridView) form.findViewById(R.id.activity_new_penalize_linear_gridview), "选择图频");
        click(form.findViewById(R.id.activity_new_penalize_linear_date_linear));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 11 is the twelfth month, which the detail later shows as 12.
        date.updateDate(2026, 11, 10);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Cleared again because the voucher-check submit was moments ago and would make this one a
        // fast click.
        afterASecond();
        click(form.findViewById(R.id.activity_new_penalize_submit));
    }

    @Test
    public void standardPenaltyIsChosenSubmittedAndShown() throws Exception {
        penalizeListActivity list = openList("sourceType", "项目处罚", "global_id", "g101");
        assertTrue(screen(list).contains("未按规定佩戴安全帽") && screen(list).contains("夜间施工"));

        click(list.findViewById(R.id.activity_penalize_list_standard));
        selectPenaltyTypeActivity standards = next(list, selectPenaltyTypeActivity.class);
        waitUntil(() -> screen(standards).contains("重大安全事故"));
        // Opens the search box; typing then filters the standards by their text.
        click(standards.findViewById(R.id.activity_select_penalty_type_so));
        ((EditText) standards.findViewById(R.id.activity_select_penalty_type_edit)).setText("变更");
        // "变更" keeps only the standards whose text holds it.
        assertTrue(!screen(standards).contains("重大安全事故") && screen(standards).contains("擅自变更施工方案"));
        tap(standards, "擅自变更施工方案");

        newPenalizeActivity form = next(standards, newPenalizeActivity.class);
        String rules = screen(form);
        // A standard's amount and freeze period come filled in with the choice.
        assertTrue(rules, rules.contains("按标准处罚") && rules.contains("-5000.00元") && rules.contains("冻结投标：|30天"));
        fillAndSubmit(form);

        penalizeDetailsActivity detail = next(form, penalizeDetailsActivity.class);
        waitUntil(() -> screen(detail).contains("材料堆放占用消防通道"));
        String shown = screen(detail);
        assertTrue(shown, shown.contains("上海徐汇店装修") && shown.contains("蜀美建设有限公司") && shown.contains("2026.12.10")
                && shown.contains("扣保证金：-2000.00元") && shown.contains("proof.jpg"));
        // Submitting a chosen standard closes the standards screen too.
        assertTrue(standards.isFinishing());
        JsonObject saved = server.find("fund_punishes", "id", detail.getIntent().getStringExtra("id"));
        // The stored item_id is the standard that was tapped.
        assertEquals("p2", saved.get("item_id").getAsString());
        assertTrue(saved.get("files").getAsString().contains(server.baseUrl() + "files/"));
    }

    @Test
    public void customAndMaintenancePenaltiesKeepTheirOwnRules() throws Exception {
        penalizeListActivity list = openList("sourceType", "项目处罚", "global_id", "g101");
        click(list.findViewById(R.id.activity_penalize_list_customize));
        newPenalizeActivity form = next(list, newPenalizeActivity.class);
        // The title is the first shown text, so splitting the joined screen on '|' gives it at
        // index 0.
        assertEquals("自定义处罚", screen(form).split("\\|")[0]);
        click(form.findViewById(R.id.activity_new_penalize_submit));
        // A custom penalty needs its own item name, and the empty form stops there.
        assertEquals("请输入处罚项", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.activity_new_penalize_edit_item)).setText("乱扔垃圾");
        ((EditText) form.findViewById(R.id.activity_new_penalize_edit_content)).setText("施工垃圾未清运");
        ((EditText) form.findViewById(R.id.activity_new_penalize_edit_amount)).setText("300.5");
        fillAndSubmit(form);
        penalizeDetailsActivity detail = next(form, penalizeDetailsActivity.class);
        waitUntil(() -> screen(detail).contains("乱扔垃圾"));
        // The typed 300.5 is shown with two decimals and a minus sign, as -300.50.
        assertTrue(screen(detail).contains("处罚金额：-300.50元"));

        penalizeListActivity orders = openList("sourceType", "维修处罚", "code", "WX20261201001");
        // A maintenance list hides custom penalties, so only standards can be used.
        assertEquals(android.view.View.GONE, orders.findViewById(R.id.activity_penalize_list_customize).getVisibility());
        click(orders.findViewById(R.id.activity_penalize_list_standard));
        selectPenaltyTypeActivity standards = next(orders, selectPenaltyTypeActivity.class);
        waitUntil(() -> screen(standards).contains("维修质量不合格"));
        tap(standards, "维修质量不合格");
        newPenalizeActivity repair = next(standards, newPenalizeActivity.class);
        assertTrue(screen(repair).contains("冻结接单：|7天"));
        fillAndSubmit(repair);
        penalizeDetailsActivity repaired = next(repair, penalizeDetailsActivity.class);
        waitUntil(() -> screen(repaired).contains("冻结接单：7天"));
        // A maintenance penalty's detail has no project-name label.
        assertTrue(!screen(repaired).contains("项目名称"));
    }

    @Test
    public void aFailedVoucherUploadFreesTheForm() throws Exception {
        penalizeListActivity list = openList("sourceType", "项目处罚", "global_id", "g101");
        click(list.findViewById(R.id.activity_penalize_list_customize));
        newPenalizeActivity form = next(list, newPenalizeActivity.class);
        ((EditText) form.findViewById(R.id.activity_new_penalize_edit_item)).setText("乱扔垃圾");
        ((EditText) form.findViewById(R.id.activity_new_penalize_edit_content)).setText("施工垃圾未清运");
        ((EditText) form.findViewById(R.id.activity_new_penalize_edit_amount)).setText("300");
        // The port is kept so the server can come back on the same one.
        int port = server.port();
        server.stop();
        try {
            // With the server down, the picture upload after the final submit fails.
            fillAndSubmit(form);
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof progress_upload_dialog);
            // The progress dialog must close once the upload has failed.
            waitUntil(() -> !progress.isShowing());
        } finally {
            // Restarts in finally, so a failing assertion still leaves the server up for the rest
            // of the run.
            server.start(port);
        }
        // The form stays open after the failed upload.
        assertTrue(!form.isFinishing());
    }
}
