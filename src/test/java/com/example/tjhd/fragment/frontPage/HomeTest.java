/*
 * Covers the home tab of the main screen. It checks the first brand's name, logo and project
 * totals split by region and state, and the project rows. It also checks that a pull to refresh
 * picks up server changes and that switching brand through the brand list reloads the home and
 * survives a fresh start. Two more cases check that a recreated activity leaves one visible tab
 * fragment and that destroying the activity while the brand request is held by the stub server
 * doesn't crash. Server data is edited in place through the shared stub, and the test that swaps a
 * handler registers the default actions again afterwards.
 */
package com.example.tjhd.fragment.frontPage;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.FrontPageActions;

public class HomeTest extends FrontPageTestBase {

    @Test
    public void homeShowsTheFirstBrandsTotalsAndProjectsAndReloadsOnPull() throws Exception {
        MainActivity main = openHome();
        assertEquals("优品生活", text(main, R.id.main_fragment_front_page_brand_name));
        // The logo loads asynchronously, so the test waits for it instead of checking at once.
        waitUntil(() -> loaded(main.findViewById(R.id.main_fragment_front_page_brand_image)));
        assertEquals("4", text(main, R.id.main_fragment_front_page_project_number));
        // The region split 2 + 1 + 1 + 0 + 0 adds up to the total of 4 above.
        assertEquals("华东 2｜华西 1｜华南 1｜华北 0｜华中 0", text(main, R.id.main_fragment_front_page_project_number_split));
        // The 2 projects under construction split into 1 normal and 1 delayed; the completed ones
        // split into 1 within and 1 out of warranty.
        assertEquals("2", text(main, R.id.main_fragment_front_page_construction_project_number));
        assertEquals("正常 1", text(main, R.id.main_fragment_front_page_construction_project_number_normal));
        assertEquals("延期 1", text(main, R.id.main_fragment_front_page_construction_project_number_extension));
        assertEquals("质保内 1", text(main, R.id.main_fragment_front_page_completed_project_number_within_warranty));
        assertEquals("质保外 1", text(main, R.id.main_fragment_front_page_completed_project_number_out_warranty));
        assertEquals(4, rows(main, R.id.main_fragment_front_page_recyclerview));
        View row = row(main, R.id.main_fragment_front_page_recyclerview, 2);
        assertEquals("成都春熙路店装修", text(row, R.id.adapter_front_page_project_item_name));
        assertEquals("开工 2026.03.01    竣工 2026.06.30    质保 2027.06.30", text(row, R.id.adapter_front_page_project_item_time));
        // Compares the status text colour as an ARGB int.
        assertEquals(0xFF06A957, ((android.widget.TextView) row.findViewById(R.id.adapter_front_page_project_item_status)).getCurrentTextColor());

        // A project finished meanwhile shows after a pull to refresh.
        JsonObject project = server.find("projects", "project_id", "102");
        // Moving project 102 to done and under warranty should drop the construction count from 2
        // to 1 and raise within-warranty from 1 to 2 after the refresh.
        project.addProperty("phase", "done");
        project.addProperty("status_name", "质保期内");
        ((SmartRefreshLayout) main.findViewById(R.id.main_fragment_front_page_smartRefresh)).autoRefresh();
        waitUntil(() -> text(main, R.id.main_fragment_front_page_construction_project_number).equals("1"));
        assertEquals("质保内 2", text(main, R.id.main_fragment_front_page_completed_project_number_within_warranty));
    }

    @Test
    public void switchingTheBrandReloadsTheHomeAndIsKept() throws Exception {
        MainActivity main = openHome();
        click(main.findViewById(R.id.main_fragment_front_page_brand));
        SwitchBrandListActivity brands = next(main, SwitchBrandListActivity.class);
        waitUntil(() -> rows(brands, R.id.activity_switch_brand_list_recycler) == 2);
        // The tick marks the current brand, the first one, and is hidden on the other.
        assertEquals(View.VISIBLE, row(brands, R.id.activity_switch_brand_list_recycler, 0).findViewById(R.id.adapter_switch_brand_item_yes).getVisibility());
        View second = row(brands, R.id.activity_switch_brand_list_recycler, 1);
        assertEquals(View.GONE, second.findViewById(R.id.adapter_switch_brand_item_yes).getVisibility());
        assertEquals("鲜果时光", text(second, R.id.adapter_switch_brand_item_name));

        click(second);
        // Tapping a brand sets the list's result, and only handing that result to the main screen
        // here makes the home reload.
        returnResult(main, brands);
        // The reload is asynchronous, so the test waits on the count; the second brand has two
        // projects, both in the last two regions.
        waitUntil(() -> text(main, R.id.main_fragment_front_page_project_number).equals("2"));
        assertEquals("鲜果时光", text(main, R.id.main_fragment_front_page_brand_name));
        assertEquals("华东 0｜华西 0｜华南 0｜华北 1｜华中 1", text(main, R.id.main_fragment_front_page_project_number_split));

        // The next start shows the chosen brand again, and the brand list marks it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> rows(again, R.id.main_fragment_front_page_recyclerview) == 2);
        assertEquals("鲜果时光", text(again, R.id.main_fragment_front_page_brand_name));
        click(again.findViewById(R.id.main_fragment_front_page_brand));
        SwitchBrandListActivity brands2 = next(again, SwitchBrandListActivity.class);
        waitUntil(() -> rows(brands2, R.id.activity_switch_brand_list_recycler) == 2);
        assertEquals(View.VISIBLE, row(brands2, R.id.activity_switch_brand_list_recycler, 1).findViewById(R.id.adapter_switch_brand_item_yes).getVisibility());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() throws Exception {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> rows(controller.get(), R.id.main_fragment_front_page_recyclerview) > 0);
        // recreate destroys and rebuilds the activity, after which exactly one fragment in the
        // main frame may be non-hidden.
        controller.recreate();
        MainActivity main = controller.get();
        waitUntil(() -> rows(main, R.id.main_fragment_front_page_recyclerview) > 0);
        int visible = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.activity_main_frame && !fragment.isHidden()) visible++;
        }
        assertEquals(1, visible);
    }

    @Test
    public void leavingBeforeTheBrandsArriveIsNoCrash() throws Exception {
        login();
        CountDownLatch left = new CountDownLatch(1);
        // Replaces the brand handler with one that blocks until the latch is released or five
        // seconds pass, so the answer arrives after the screen is gone.
        server.on("V3En.Brand.GetMyBrands", req -> {
            try {
                left.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            JsonArray brands = new JsonArray();
            brands.add(server.table("brands").get(0));
            return brands;
        });
        try {
            // Runs the lifecycle through destroy before releasing the latch, then lets the late
            // answer arrive; the test passes if nothing throws.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            left.countDown();
            letAnswersArrive();
        } finally {
            // Registers the default front-page actions again so later requests get the normal
            // brand handler instead of the blocking one.
            FrontPageActions.register(server);
        }
    }
}
