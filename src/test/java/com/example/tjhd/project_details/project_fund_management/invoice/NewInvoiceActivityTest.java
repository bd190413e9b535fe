/*
 * Drives the new-invoice form from choosing a contract to a submitted or saved invoice, and
 * deletes a draft. A contract is picked on the select screen, which is started for a result, and
 * the form then shows that contract's amounts. The checks on amount, picture and remaining amount
 * are met one at a time until the form hands over to the detail or list screen. The saved server
 * record and the uploaded file are then inspected.
 */
package com.example.tjhd.project_details.project_fund_management.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.contract.SelectContractActivity;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;
import com.example.tjhd.project_details.project_fund_management.FundTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewInvoiceActivityTest extends FundTestBase {

    /**
     * Extras are key, value pairs. Nothing is awaited here, so callers wait for what they need.
     */
    private NewInvoiceActivity open(String... extras) throws Exception {
        login();
        NewInvoiceActivity act = Robolectric.buildActivity(NewInvoiceActivity.class,
                intent(NewInvoiceActivity.class, extras)).setup().get();
        return act;
    }

    private static void chooseContract(NewInvoiceActivity act) {
        click(act.findViewById(R.id.activity_new_invoice_name_linear));
        Intent[] request = new Intent[1];
        SelectContractActivity select = nextForResult(act, SelectContractActivity.class, request);
        // The select screen lists units first; a unit's contracts show only after it is tapped,
        // and each step is awaited before the next tap.
        waitUntil(() -> screen(select).contains("华建装饰工程有限公司"));
        tap(select, "华建装饰工程有限公司");
        waitUntil(() -> screen(select).contains("水电补充协议"));
        tap(select, "水电补充协议");
        click(select.findViewById(R.id.activity_select_contract_button));
        returnTo(act, request[0], select);
        // The contract's name shows once the form has handled the returned result.
        waitUntil(() -> screen(act).contains("水电补充协议"));
    }

    @Test
    public void submittedInvoiceOpensItsDetailWithTheUploadedImage() throws Exception {
        NewInvoiceActivity act = open("global_id", "g101", "project_id", "101");
        assertEquals(View.GONE, act.findViewById(R.id.activity_new_invoice_delete).getVisibility());
        chooseContract(act);
        // Nothing is invoiced on this contract yet, so the uninvoiced amount equals the contract
        // amount.
        assertTrue(screen(act).contains("合同金额(含税) ：|32000.50元") && screen(act).contains("未开票 ：|32000.50元"));

        click(act.findViewById(R.id.activity_new_invoice_submit));
        // The checks run in order: the amount first, then the picture.
        assertEquals("请输入本次发票金额", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.activity_new_invoice_edit)).setText("1000");
        click(act.findViewById(R.id.activity_new_invoice_submit));
        assertEquals("请选择发票图片", ShadowToast.getTextOfLatestToast());

        pickPicture(act, (GridView) act.findViewById(R.id.activity_new_invoice_gridview), "选择图片");
        click(act.findViewById(R.id.activity_new_invoice_submit));
        CollectMoneyDetailsActivity detail = next(act, CollectMoneyDetailsActivity.class);
        waitUntil(() -> screen(detail).contains("1000.00元"));
        // 32000.50 minus this 1000 leaves the 31000.50 shown as still uninvoiced.
        assertTrue(screen(detail).contains("商务审批") && screen(detail).contains("31000.50元"));

        JsonObject saved = server.find("fund_records", "id", detail.getIntent().getStringExtra("id")).getAsJsonObject();
        String url = saved.getAsJsonArray("attachment").get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(url, url.startsWith(server.baseUrl() + "files/"));
        // The stored file is named by the URL's last segment, and its 6 bytes are the ones
        // devicePicture wrote.
        assertEquals(6, server.files.get(url.substring(url.lastIndexOf('/') + 1)).length);
    }

    @Test
    public void draftsAreSavedCheckedAgainstTheRemainingAmountAndDeleted() throws Exception {
        NewInvoiceActivity act = open("global_id", "g101", "project_id", "101");
        chooseContract(act);
        ((EditText) act.findViewById(R.id.activity_new_invoice_edit)).setText("90000");
        click(act.findViewById(R.id.activity_new_invoice_save));
        // The limit check ends in a toast that arrives later, so it is awaited; 90000 is over the
        // 32000.50 uninvoiced.
        waitUntil(() -> "本次发票金额不能大于未开票金额".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) act.findViewById(R.id.activity_new_invoice_edit)).setText("800");
        click(act.findViewById(R.id.activity_new_invoice_save));
        next(act, InvoiceListActivity.class);
        // Saving moves to the invoice list and closes the form.
        assertTrue(act.isFinishing());

        NewInvoiceActivity draft = open("global_id", "g101", "project_id", "101", "contract_id", "k1", "id", "fp2", "status", "待提交");
        // A draft, given its id and the 待提交 status, offers delete, which the new form hides.
        assertEquals(View.VISIBLE, draft.findViewById(R.id.activity_new_invoice_delete).getVisibility());
        click(draft.findViewById(R.id.activity_new_invoice_delete));
        tapDialog("确定删除");
        waitUntil(draft::isFinishing);
        assertNull(server.find("fund_records", "id", "fp2"));
    }
}
