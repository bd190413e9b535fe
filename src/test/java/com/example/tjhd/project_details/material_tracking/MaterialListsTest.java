package com.example.tjhd.project_details.material_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.change_order.TodoTestBase;
import com.example.tjhd.project_details.material_control_new.MaterialNewDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The tall, fixed-width screen lets all flow items and the three order rows be laid out, so their
 * children can be read by index.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class MaterialListsTest extends TodoTestBase {

    @Test
    public void materialDetailsShowTheStageFlow() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialNewDetailsActivity.class);
        intent.putExtra("code", "CL101-01");
        MaterialNewDetailsActivity act = Robolectric.buildActivity(MaterialNewDetailsActivity.class, intent).setup().get();
        RecyclerView flow = act.findViewById(R.id.activity_material_new_details_recycler);
        // The flow has nine laid-out children, and these carry the five stage names checked below.
        waitUntil(() -> flow.getChildCount() == 9);
        assertEquals("门头灯箱", ((TextView) act.findViewById(R.id.activity_material_new_details_title)).getText().toString());
        assertEquals(Arrays.asList("下单", "生产", "发货", "到场", "验收"), texts(flow));
        // The colors are compared as ARGB ints read from the line views of children 3 and 5.
        assertEquals(0xFF409DFE, line(flow, 3));
        assertEquals(0xFFCCCCCC, line(flow, 5));
        // Tapping child 4 toasts the shipping stage's name together with its state.
        click(flow.getChildAt(4));
        assertEquals("发货：进行中", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the line view's background color; the cast needs that background to be a
     * ColorDrawable.
     */
    private static int line(RecyclerView flow, int i) {
        return ((ColorDrawable) flow.getChildAt(i).findViewById(R.id.adapter_material_control_list_sub_item_line_view).getBackground()).getColor();
    }

    /** The custom orders of project g101, once its three orders are listed. */
    private static CustMineActivity openCustomOrders() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustMineActivity.class);
        intent.putExtra("global_id", "g101");
        intent.putExtra("types", "1");
        CustMineActivity act = Robolectric.buildActivity(CustMineActivity.class, intent).setup().get();
        RecyclerView list = act.findViewById(R.id.activity_cust_mine_recycler);
        // Returns only after all three order rows are laid out, so callers can use getChildAt(0)
        // to getChildAt(2).
        waitUntil(() -> list.getChildCount() == 3);
        return act;
    }

    @Test
    public void customOrdersOpenAnOrderAndCancelReloads() throws Exception {
        login();
        CustMineActivity act = openCustomOrders();
        RecyclerView list = act.findViewById(R.id.activity_cust_mine_recycler);
        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("待确认", "定制前台", "X2", "供货周期 15天")));
        assertTrue(texts(list.getChildAt(2)).containsAll(Arrays.asList("已完成", "订单总金额", "23000.00")));

        click(list.getChildAt(1));
        // Tapping a row starts the order details for a result, with the order number and global id
        // as extras.
        Intent order = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(CustOrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("DZ20261202", order.getStringExtra("ordersn"));
        assertEquals("g101", order.getStringExtra("global_id"));

        // Cancelling is called directly; the list reloads with three rows and the first order now
        // shows as cancelled.
        act.CancleOrder("1", "DZ20261201");
        waitUntil(() -> list.getChildCount() == 3 && texts(list.getChildAt(0)).contains("已取消"));
        // The server refuses to cancel the third order, and its message is shown as a toast.
        act.CancleOrder("1", "DZ20261203");
        waitUntil(() -> "订单当前状态不可取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOrderAwaitingPaymentWithoutAPaymentAmountShowsItsTotal() throws Exception {
        login();
        // Changes the server's row before the list loads, setting workflow 5 and an empty payment
        // amount.
        JsonObject order = server.find("cust_orders", "ordersn", "DZ20261202");
        order.addProperty("todo_workflow", 5);
        order.addProperty("todo_payment_amount", "");
        CustMineActivity act = openCustomOrders();
        RecyclerView list = act.findViewById(R.id.activity_cust_mine_recycler);
        // With no payment amount, the row shows the order total under the total-amount label.
        assertTrue(texts(list.getChildAt(1)).containsAll(Arrays.asList("生产中", "订单总金额", "12800.00")));
    }
}
