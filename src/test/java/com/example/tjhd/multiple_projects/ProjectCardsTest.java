/*
 * Checks the project cards on the main activity's 项目 tab against the server's project_cards rows.
 * It covers stage text, day counts, plan and actual progress bars, the follow star, and the
 * details screen a card opens. openCards logs in, taps the tab, waits for five cards and then lays
 * the list out very tall. That layout gives every card a bound view, which row() depends on. The
 * second test edits server rows before opening to cover a missing contract date and a deadline of
 * 0. The main field keeps the built activity so tests can read which screen it started.
 */
package com.example.tjhd.multiple_projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.example.tjhd.TestBase;
import com.example.tjhd.fragment.frontPage.BrandProjectDetailsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProjectCardsTest extends TestBase {

    /**
     * Set by openCards; the tests read the started activity from it.
     */
    private MainActivity main;

    /** Logs in, opens the main activity's 项目 tab and waits for the cards. */
    private RecyclerView openCards() throws Exception {
        login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tabs = main.findViewById(R.id.activity_main_tabs);
        // Every child of the tab bar is cast to TextView and matched by its label.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals("项目")) {
                click(tabs.getChildAt(i));
            }
        }
        RecyclerView recycler = main.findViewById(R.id.fragment_multiple_project_recycler);
        // Five cards are seeded, one for each stage checked below.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 5);
        layout(recycler);
        return recycler;
    }

    /**
     * Measures the list with an exact 8000 px height and the window's width, then lays it out, so
     * all five positions get bound holders.
     */
    private static void layout(RecyclerView recycler) {
        // Tall enough for every card; the width stays the one the window gave.
        int width = recycler.getWidth();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, width, 8000);
        waitUntil(() -> true);
    }

    private static View row(RecyclerView recycler, int position) {
        // An unbound position returns null, and assertNotNull stops the test there with a clear
        // failure.
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Scans project_concern for a row with uid 1001 and the given global id, and returns true on
     * the first match.
     */
    private boolean follows(String globalId) {
        for (JsonElement e : server.table("project_concern")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("uid").getAsString().equals("1001") && row.get("global_id").getAsString().equals(globalId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cardsShowStageProgressAndFollow() throws Exception {
        RecyclerView recycler = openCards();

        View building = row(recycler, 0);
        assertEquals("上海徐汇店装修", text(building, R.id.adapter_multiple_project_name));
        // The text gives the plan's start and end and its length, 100 days.
        assertEquals("2026.10.08至2027.01.15共100天", text(building, R.id.adapter_multiple_project_time));
        assertEquals("距完工还剩", text(building, R.id.adapter_multiple_project_top_text1));
        assertEquals("31", text(building, R.id.adapter_multiple_project_top_text_day));
        assertEquals("计划60%", text(building, R.id.adapter_multiple_project_jh_progress_tv));
        assertEquals("实际45%", text(building, R.id.adapter_multiple_project_sj_progress_tv));
        // Each bar is the track width times its percentage, truncated to int. On a 300 px track,
        // plan 60% gives 180 and actual 45% gives 135.
        int width = building.findViewById(R.id.adapter_multiple_project_progress_view).getWidth();
        assertEquals((int) (width * 0.6f), building.findViewById(R.id.adapter_multiple_project_jh_progress_view).getLayoutParams().width);
        assertEquals((int) (width * 0.45f), building.findViewById(R.id.adapter_multiple_project_sj_progress_view).getLayoutParams().width);

        View delayed = row(recycler, 1);
        assertEquals("已延期", text(delayed, R.id.adapter_multiple_project_top_text1));
        assertEquals("15", text(delayed, R.id.adapter_multiple_project_top_text_day));
        // A delayed card hides the follow star.
        assertEquals(View.GONE, delayed.findViewById(R.id.adapter_multiple_project_stars).getVisibility());

        View done = row(recycler, 2);
        assertEquals("已完工", text(done, R.id.adapter_multiple_project_top_text1));
        // The padding spaces are part of the expected text.
        assertEquals("竣工日期：        2026.06.30", text(done, R.id.adapter_multiple_project_p3_time));
        assertEquals(View.VISIBLE, done.findViewById(R.id.adapter_multiple_project_complete_image).getVisibility());

        View notStarted = row(recycler, 3);
        assertEquals("待开工", text(notStarted, R.id.adapter_multiple_project_top_text2));
        // INVISIBLE rather than GONE: a card that has not started hides its time but keeps its
        // space.
        assertEquals(View.INVISIBLE, notStarted.findViewById(R.id.adapter_multiple_project_time).getVisibility());

        View design = row(recycler, 4);
        assertEquals("设计截止时间：2026-12-30 18:00", text(design, R.id.adapter_multiple_project_sj_time));
        assertEquals("设计盖章：需要", text(design, R.id.adapter_multiple_project_sj_chapter));

        // Following is confirmed on the server, by a project_concern row appearing for g101.
        click(building.findViewById(R.id.adapter_multiple_project_stars));
        waitUntil(() -> follows("g101"));

        click(delayed);
        // Opening a card passes the project and global ids, and sets the global enterprise to the
        // card's eid.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(BrandProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("102", details.getStringExtra("project_id"));
        assertEquals("g102", details.getStringExtra("global_id"));
        assertEquals("eid1", MyApplication.mGlobalEnterprise.getEnterprise_eid());

        click(design);
        // The design card's details screen is built for real, and it must load the project name
        // from the server.
        BrandProjectDetailsActivity designDetails = next(main, BrandProjectDetailsActivity.class);
        waitUntil(() -> "武汉光谷店装修".equals(text(designDetails.getWindow().getDecorView(), R.id.activity_brand_project_details_project_name)));
    }

    @Test
    public void topBarRulesForMissingContractAndLastDay() throws Exception {
        // Edited before openCards, so the first load already sees an empty contract start for g101
        // and a deadline of "0" for g102.
        JsonObject card = server.find("project_cards", "global_id", "g101");
        card.addProperty("contract_start_date", "");
        JsonObject lastDay = server.find("project_cards", "global_id", "g102");
        lastDay.addProperty("wg_deadline", "0");
        RecyclerView recycler = openCards();

        View noContract = row(recycler, 0);
        // Without a contract, both text fields show the same notice and the countdown label is
        // hidden.
        assertEquals("未录入数字总包合同", text(noContract, R.id.adapter_multiple_project_top_text2));
        assertEquals("未录入数字总包合同", text(noContract, R.id.adapter_multiple_project_time));
        assertEquals(View.GONE, noContract.findViewById(R.id.adapter_multiple_project_top_text1).getVisibility());

        View last = row(recycler, 1);
        // A deadline of 0 still reads as 1 day left, so the last day is counted.
        assertEquals("距完工还剩", text(last, R.id.adapter_multiple_project_top_text1));
        assertEquals("1", text(last, R.id.adapter_multiple_project_top_text_day));
    }
}
