/*
 * Drives the to-do tab of the main screen end to end. It signs in, waits for the list and opens
 * the first to-do's detail screen, then checks the intent extras and the static MyApplication
 * fields that opening sets. Next it finishes that to-do on the server and checks that the success
 * screen opens with the right extras. Finally a pause and resume of the main activity reloads the
 * list, now one row shorter.
 */
package com.example.tjhd.fragment.backlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.change_order.TodoTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The tall screen lets every row be laid out at once, which the waits on getChildCount need, since
 * that counts only attached row views.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class BacklogListTest extends TodoTestBase {

    @Test
    public void aToDoOpensItsScreenAndADoneActionReloadsTheList() throws Exception {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(find(main.findViewById(R.id.activity_main_tabs), "待办"));
        RecyclerView list = main.findViewById(R.id.fragment_backlog_recycler);
        // Four attached rows are expected here, so the later wait for three shows that the reload
        // dropped just the removed row.
        waitUntil(() -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("变更单待核价", "变更洽商", "上海徐汇店装修"), texts(list.getChildAt(0)));

        click(list.getChildAt(0));
        ChangeDetailsActivity details = next(main, ChangeDetailsActivity.class);
        Intent intent = details.getIntent();
        assertEquals("BG-101-01", intent.getStringExtra("code"));
        assertEquals("101", intent.getStringExtra("project_id"));
        assertEquals("g101", intent.getStringExtra("global_id"));
        // The to-do carries no message, so none may be forwarded to the detail screen.
        assertFalse(intent.hasExtra("message"));
        assertEquals(1, MyApplication.isEnterpriseBacklog);
        assertEquals("g101", MyApplication.global_project_idBacklog);
        assertEquals("eid1", MyApplication.mGlobalEnterprise.getEnterprise_eid());
        assertEquals("RW", MyApplication.DataManagementAuth);
        assertEquals("上海徐汇店装修", MyApplication.getContext().getProjectName());

        // A screen finishes the to-do: the success screen opens, and back on the list it reloads.
        server.table("backlogs").remove(0);
        new BacklogJump(details).startOperationSuccess();
        Intent success = shadowOf(details).getNextStartedActivity();
        assertEquals(backlogOperationSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("g101", success.getStringExtra("global_id"));
        // With a default of true, this passes only if the extra is present and set to false.
        assertFalse(success.getBooleanExtra("isBacklogBid", true));
        assertTrue(MyApplication.backlogOperationSuccess);
        // Pausing and resuming is what triggers the reload; the success flag set above must be
        // cleared once that reload has run.
        controller.pause().resume();
        waitUntil(() -> list.getChildCount() == 3);
        assertFalse(MyApplication.backlogOperationSuccess);
        assertEquals("门头灯箱待发货", texts(list.getChildAt(0)).get(0));
    }
}
