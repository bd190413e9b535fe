/*
 * Covers the maintenance tab of the main activity: the default repair list, the emergency filter,
 * the settle tab, opening a settled order, and a load-more that fails once and then succeeds. The
 * server's maintenance_orders table feeds the list. The second test grows that table by twenty
 * copies so that a second page exists. It also swaps the emergency list handler for one that fails
 * a single time.
 */
package com.example.tjhd.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.MaintenanceActions;
import stubserver.StubServer;

public class MaintenanceListTest extends MaintenanceTestBase {

    @Test
    public void theMaintenanceTabListsOrdersAndOpensOne() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(findText(main.findViewById(R.id.activity_main_tabs), "维修"));
        View list = main.findViewById(R.id.main_fragment_maintenance_list_recycler);
        // The default view lists repair orders, including a returned one and a rating. It must not
        // contain the emergency fault.
        waitForText(list, "卫生间漏水");
        assertNotNull(findText(list, "吊顶脱落"));
        assertNotNull(findText(list, "已退回"));
        assertNotNull(findText(list, "4.5"));
        assertNull(findText(list, "电路跳闸"));

        click(main.findViewById(R.id.main_fragment_maintenance_list_type_emergency));
        waitForText(list, "电路跳闸");
        assertNotNull(findText(list, "超时未接单自动关闭"));
        assertNull(findText(list, "卫生间漏水"));

        // The repair type is picked again before the settle tab, so the settled order shown is a
        // repair order.
        click(main.findViewById(R.id.main_fragment_maintenance_list_type_repair));
        click(main.findViewById(R.id.main_fragment_maintenance_list_tab_settle));
        waitForText(list, "已结算");
        assertNotNull(findText(list, "1200.00元"));

        // Rows are opened through their clickable ancestor, since the status label itself has no
        // listener.
        click(clickableParent(findText(list, "已结算")));
        maintenanceMattersDetailActivity detail = next(main, maintenanceMattersDetailActivity.class);
        assertEquals("WX202612030003", detail.getIntent().getStringExtra("code"));
        // jump_name carries the tab the order was opened from.
        assertEquals("结算", detail.getIntent().getStringExtra("jump_name"));
        waitForText(detail.getWindow().getDecorView(), "评价信息");
    }

    @Test
    public void aFailedLoadMoreIsRetriedFromTheSamePage() throws Exception {
        // Copies of the first order are added, 20 of them, with distinct codes. The first page
        // holds 20 rows, and 25 is the count once the next page loads as well.
        JsonObject first = server.table("maintenance_orders").get(0).getAsJsonObject();
        for (int i = 0; i < 20; i++) {
            JsonObject copy = first.deepCopy();
            // %02d pads the index to two digits, so i = 3 gives WX202612100003.
            copy.addProperty("code", String.format("WX2026121000%02d", i));
            server.table("maintenance_orders").add(copy);
        }
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(findText(main.findViewById(R.id.activity_main_tabs), "维修"));
        RecyclerView list = main.findViewById(R.id.main_fragment_maintenance_list_recycler);
        SmartRefreshLayout refresh = main.findViewById(R.id.main_fragment_maintenance_list_smartRefresh);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        try {
            // The handler re-registers the normal actions before throwing, so only the first
            // load-more request fails. The finally block registers them again in case the handler
            // is never called.
            server.on("V3Tj.MaintenanceEmergency.GetList", req -> {
                MaintenanceActions.register(server);
                throw new StubServer.Fail("服务繁忙");
            });
            refresh.autoLoadMore();
            // settle inside the wait lets queued work run. Refresh state None shows the failed
            // load-more has finished rather than hanging.
            waitUntil(() -> {
                settle();
                return "服务繁忙".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) && refresh.getState() == RefreshState.None;
            });
        } finally {
            MaintenanceActions.register(server);
        }
        // The count ends at 25 only if the retry fetches the same page that failed. A skipped page
        // would not add the missing rows.
        refresh.autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() > 20);
        assertEquals(25, list.getAdapter().getItemCount());
    }
}
