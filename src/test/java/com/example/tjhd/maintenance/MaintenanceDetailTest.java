/*
 * Exercises the maintenance work order detail screen. One test accepts an order and then closes
 * it, another exports a finished order to an xlsx workbook, and a third opens the screen with only
 * a code extra. Each action is checked in two places: in the screen's texts and in the
 * maintenance_orders row that status() reads from the server. Buttons are found by their label
 * under the button bar. pauseBetweenTaps is called before a second quick tap, because taps in
 * quick succession are ignored.
 */
package com.example.tjhd.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.maintenance.dialog.maintenanceShutDownDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import stubserver.StubServer;

public class MaintenanceDetailTest extends MaintenanceTestBase {

    /**
     * Reads the order's status straight from the server table, so the check does not depend on
     * what the screen happens to render.
     */
    private String status(String code) {
        return server.find("maintenance_orders", "code", code).get("status").getAsString();
    }

    @Test
    public void acceptThenCloseTheOrder() throws Exception {
        login();
        maintenanceMattersDetailActivity act = openDetail("WX202612010001");
        View root = act.getWindow().getDecorView();
        View buttons = act.findViewById(R.id.fragment_page1_button);
        waitForText(root, "派单信息");
        // The accept section exists only once an order has been accepted.
        assertNull(findText(root, "接单信息"));

        click(waitForText(buttons, "接单"));
        // The accept request counts as done when its result dialog offers 知道了, and only then is
        // the server status read.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了") != null);
        assertEquals("待上门", status("WX202612010001"));
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了"));
        waitForText(root, "接单信息");
        assertNotNull(findText(buttons, "上门"));

        // The 更多 tap comes within a second of the 接单 tap, so it would be ignored without this
        // pause.
        pauseBetweenTaps();
        click(findText(buttons, "更多"));
        Dialog more = ShadowDialog.getLatestDialog();
        // The 关闭 label sits inside a clickable row, so the click goes to its nearest ancestor that
        // has a listener.
        click(clickableParent(waitForText(more.getWindow().getDecorView(), "关闭")));
        maintenanceShutDownDialog dialog = (maintenanceShutDownDialog) ShadowDialog.getLatestDialog();
        // Submitting with an empty reason must be refused with a toast and leave the dialog open.
        // The second submit then carries the typed reason.
        click(dialog.findViewById(R.id.maintenance_shut_down_dialog_submit));
        assertEquals("请输入关闭原因", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.maintenance_shut_down_dialog_edit)).setText("店内已自行修好");
        click(dialog.findViewById(R.id.maintenance_shut_down_dialog_submit));
        waitForText(root, "关闭信息");
        assertEquals("已关闭", status("WX202612010001"));
        assertNotNull(findText(root, "关闭原因：店内已自行修好"));
        // A closed order offers 导出工单 and no longer shows 更多.
        assertNotNull(findText(buttons, "导出工单"));
        assertNull(findText(buttons, "更多"));
    }

    @Test
    public void exportSavesTheWorkOrderWorkbook() throws Exception {
        // The export writes to external storage, so both storage permissions are granted before
        // the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login();
        maintenanceMattersDetailActivity act = openDetail("WX202612030003");
        // The expected path is built in advance so the workbook can be opened from disk after the
        // export finishes.
        File file = new File(Util.getInnerSDCardPath() + "【维修工单】成都春熙路店装修维修事项单02612030003（吊顶脱落维修）.xlsx");
        click(waitForText(act.findViewById(R.id.fragment_page1_button), "导出工单"));
        // String.valueOf turns a missing toast into the text "null", so the wait keeps polling
        // instead of throwing.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已导出到"));
        // An xlsx file is a zip archive. The first worksheet's XML is read as UTF-8 and must
        // contain both the order code and a repair item.
        try (ZipFile zip = new ZipFile(file)) {
            String sheet = new String(StubServer.readAll(zip.getInputStream(zip.getEntry("xl/worksheets/sheet1.xml"))), StandardCharsets.UTF_8);
            assertTrue(sheet.contains("WX202612030003") && sheet.contains("更换吊顶板"));
        }
    }

    @Test
    public void aDetailOpenedWithOnlyTheCodeLoadsTheOrder() throws Exception {
        login();
        // Unlike openDetail, only the code extra is set. The screen must still load the order and
        // offer 接单.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), maintenanceMattersDetailActivity.class)
                .putExtra("code", "WX202612010001");
        maintenanceMattersDetailActivity act = Robolectric.buildActivity(maintenanceMattersDetailActivity.class, intent).setup().get();
        View root = act.getWindow().getDecorView();
        waitForText(root, "派单信息");
        assertNotNull(findText(act.findViewById(R.id.fragment_page1_button), "接单"));
    }
}
