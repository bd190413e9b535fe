/*
 * Robolectric tests for the contract picker, opened with a global id, a source, an empty contract
 * id and a project-manager flag. The picker lists companies with a count, expands a tapped company
 * into its contracts, and on confirm finishes with the chosen contract's id, name and JSON. The
 * second test shows that the flag and the search box narrow what is listed.
 */
package com.example.tjhd.project_details.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.ConstructionTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SelectContractActivityTest extends ConstructionTestBase {

    /**
     * setup() runs the activity through create, start and resume, so the list request is already
     * sent when this returns.
     */
    private SelectContractActivity openPicker(String source, boolean isProjectCm) {
        Intent intent = new Intent();
        intent.putExtra("global_id", "g101");
        intent.putExtra("source", source);
        intent.putExtra("contract_id", "");
        intent.putExtra("isProjectCm", isProjectCm);
        return Robolectric.buildActivity(SelectContractActivity.class, intent).setup().get();
    }

    @Test
    public void invoiceContractIsPickedFromItsCompany() throws Exception {
        login();
        SelectContractActivity act = openPicker("上传发票", false);
        RecyclerView list = act.findViewById(R.id.activity_select_contract_recycler);
        waitUntil(() -> texts(list).contains("华建装饰工程有限公司"));
        // The count field shows the number of companies listed, two for this source.
        assertEquals("2", ((android.widget.TextView) act.findViewById(R.id.activity_select_contract_number)).getText().toString());
        assertFalse(texts(list).contains("家具采购合同"));

        // Confirming with nothing chosen shows a toast and does not finish.
        click(act.findViewById(R.id.activity_select_contract_button));
        assertEquals("请选择合同", ShadowToast.getTextOfLatestToast());

        // Tapping a company row expands its contracts into the same list.
        clickRow(list, "华建装饰工程有限公司");
        waitUntil(() -> texts(list).contains("水电补充协议"));
        // The list shows the amount with two decimals, ¥32000.50, while the returned JSON below
        // keeps 32000.5.
        assertTrue(texts(list).contains("¥32000.50"));
        clickRow(list, "水电补充协议");
        click(act.findViewById(R.id.activity_select_contract_button));

        // Confirm finishes at once with RESULT_OK, so the result intent can be read right away.
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Intent result = shadowOf(act).getResultIntent();
        assertEquals("k2", result.getStringExtra("contract_id"));
        assertEquals("水电补充协议", result.getStringExtra("contract_name"));
        assertEquals("32000.5", new JSONObject(result.getStringExtra("jsonObject")).getString("amount"));
    }

    @Test
    public void searchAndProjectManagerFilterNarrowTheList() throws Exception {
        login();
        // With the project-manager flag set, only one company is counted.
        SelectContractActivity act = openPicker("上传发票", true);
        RecyclerView list = act.findViewById(R.id.activity_select_contract_recycler);
        waitUntil(() -> "1".contentEquals(((android.widget.TextView) act.findViewById(R.id.activity_select_contract_number)).getText()));
        click(act.findViewById(R.id.activity_select_contract_expand));
        waitUntil(() -> texts(list).contains("水电补充协议"));
        // Under this filter the expanded company does not list the construction contract.
        assertFalse(texts(list).contains("装修施工合同"));

        ((EditText) act.findViewById(R.id.activity_select_contract_search)).setText("没有这个");
        waitUntil(() -> act.findViewById(R.id.activity_select_contract_noData_linear).isShown());
    }
}
