/*
 * Opens the completion acceptance list for project g101 and checks the shown texts of each of its
 * four rows, then taps them. The acceptance row starts AcceptanceRectificationDetailsActivity with
 * its code and type, the opening-confirmation row starts nothing, and the rectification row opens
 * RectificationItemDetailActivity with its code.
 */
package com.example.tjhd.project_details.completion_acceptance_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.change_order.TodoTestBase;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The tall screen keeps all four rows laid out as children.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class CompletionAcceptanceListTest extends TodoTestBase {

    @Test
    public void acceptancesAndRectificationsOpenTheirRecords() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompletionAcceptanceListActivity.class);
        intent.putExtra("global_id", "g101");
        intent.putExtra("project_id", "101");
        CompletionAcceptanceListActivity act = Robolectric.buildActivity(CompletionAcceptanceListActivity.class, intent).setup().get();
        RecyclerView list = act.findViewById(R.id.activity_completion_acceptance_list_recycler);
        waitUntil(() -> list.getChildCount() == 4);
        // Rows hold, in order, the acceptance, the opening confirmation and two rectifications.
        assertEquals(Arrays.asList("竣工验收", "验收合格", "竣工验收单未上传", "申请人：张三", "验收人：李四，王五", "竣工日期：2026.12.08"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("确认开业", "开业日期：2026-12-20", "确认人：李四"), texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("卫生间地漏周边返修", "整改中", "整改人：(施工) 李四", "剩余2天"), texts(list.getChildAt(2)));
        // The rectification in progress shows the SMS control; the fourth row hides its
        // remaining-days block.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.adapter_completion_acceptance_list_item_zg_sms).getVisibility());
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.adapter_completion_acceptance_list_item_zg_day_linear).getVisibility());

        click(list.getChildAt(0));
        Intent acceptance = shadowOf(act).getNextStartedActivity();
        assertEquals(AcceptanceRectificationDetailsActivity.class.getName(), acceptance.getComponent().getClassName());
        assertEquals("YS-101-01", acceptance.getStringExtra("code"));
        assertEquals("竣工验收", acceptance.getStringExtra("type"));
        click(list.getChildAt(1));
        // No next started activity means tapping the opening-confirmation row opened no screen.
        assertNull(shadowOf(act).getNextStartedActivity());
        click(list.getChildAt(2));
        RectificationItemDetailActivity rectification = next(act, RectificationItemDetailActivity.class);
        assertEquals("ZG-101-01", rectification.getIntent().getStringExtra("code"));
    }
}
