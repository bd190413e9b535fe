/*
 * Exercises personnel management of project 101 and the brand-invite screens reached from it. Menu
 * rights are put into MyApplication.mGetMenu by id before a screen opens and cleared after each
 * test; they decide which rows show the handover button and which invite buttons appear. Helpers
 * open the screen and wait for its four members, lay out a RecyclerView large enough to hold every
 * row, pick options in the single-choice dialog and hand a finished screen's result back to the
 * screen that started it. The tests cover search, handover, rights, adding a brand person with
 * post, closeness and roles, and a search cleared before its answer arrives.
 */
package com.example.tjhd_hy.project.personnel_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.auth.GetMenuAuth;
import com.example.tjhd.R;
import com.example.tjhd.TestBase;
import com.example.tjhd.multiple_projects.project_candidates.Project_candidates_Activity;
import com.example.tjhd.multiple_projects.project_candidates.Work_handover_Activity;
import com.example.tjhd_hy.project.personnel_management.activity.InvitedBrandPersonAddActivity;
import com.example.tjhd_hy.project.personnel_management.activity.InvitedBrandPersonAddRoleActivity;
import com.example.tjhd_hy.project.personnel_management.activity.InvitedBrandPersonListActivity;
import com.example.tjhd_hy.project.personnel_management.activity.Personnel_managementActivity;
import com.example.tjhd_hy.project.personnel_management.activity.project_assign_permissions_Activity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class PersonnelManagementTest extends TestBase {

    @After
    public void clearMenu() {
        // mGetMenu is static application state; clearing it keeps one test's rights out of the
        // next.
        MyApplication.mGetMenu.clear();
    }

    private static void menu(String id, String auth) {
        // Stores a right under its menu id with an empty second argument; the auth strings used
        // here are "RW" and "R".
        MyApplication.mGetMenu.put(id, new GetMenuAuth(id, "", auth));
    }

    /** Opens personnel management of project 101 with the extras WorkTableJump passes. */
    private Personnel_managementActivity open() throws Exception {
        login();
        Intent intent = new Intent()
                .putExtra("project_id", "101")
                .putExtra("global_id", "g101")
                .putExtra("auth", "RW")
                .putExtra("titleName", "人员管理");
        Personnel_managementActivity act = Robolectric.buildActivity(Personnel_managementActivity.class, intent).setup().get();
        RecyclerView recycler = act.findViewById(R.id.activity_personnel_management_recycler);
        // setup() returns before the member list loads; the server holds four members for this
        // project.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 4);
        return act;
    }

    /** The rows of a list, laid out tall enough to hold them all. */
    private static List<View> rows(RecyclerView recycler) {
        // Measures at an exact 1000×6000 so every position gets a bound view holder; a row left
        // off screen would have no holder and fail here.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 6000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            // Rows are returned in adapter order, so index i is adapter position i.
            rows.add(recycler.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static int buttonVisibility(Activity act, int row) {
        // Lays the list out again on each call, so the button read reflects the current adapter
        // data.
        return rows(act.findViewById(R.id.activity_personnel_management_recycler)).get(row)
                .findViewById(R.id.adapter_managementactivity_personnel_button).getVisibility();
    }

    /** Taps the option with this text in the open single-choice dialog. */
    private static void choose(String option) {
        // The latest dialog is taken to be the single-choice dialog the previous tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View row : rows(dialog.findViewById(R.id.operate_single_choice_dialog_recycler))) {
            // Every row whose name matches is clicked; the loop does not stop at the first.
            if (text(row, R.id.adapter_operate_single_select_item_name).equals(option)) {
                click(row);
            }
        }
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity from, Activity to, Intent started) {
        // The result is passed on only from a screen that has finished, through receiveResult with
        // the original request intent.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void membersSearchAndHandOver() throws Exception {
        // With 550 "RW" and 551 "R", the invite button shows and the handover button appears on
        // the second member's row.
        menu("550", "RW");
        menu("551", "R");
        Personnel_managementActivity act = open();
        List<View> rows = rows(act.findViewById(R.id.activity_personnel_management_recycler));
        assertEquals("李四", text(rows.get(1), R.id.adapter_managementactivity_personnel_name));
        assertEquals("13900000000", text(rows.get(1), R.id.adapter_managementactivity_personnel_phone));
        assertEquals("施工方", text(rows.get(1), R.id.adapter_managementactivity_personnel_tag));
        // The second member's tag layout holds two tags.
        assertEquals(2, ((ViewGroup) rows.get(1).findViewById(R.id.adapter_managementactivity_personnel_tagFlowLayout)).getChildCount());
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_personnel_management_invite_personnel).getVisibility());

        ((EditText) act.findViewById(R.id.activity_personnel_management_edit)).setText("1390");
        RecyclerView recycler = act.findViewById(R.id.activity_personnel_management_recycler);
        // The search "1390" narrows four members to one, and clearing it brings back all four.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 1);
        ((EditText) act.findViewById(R.id.activity_personnel_management_edit)).setText("");
        waitUntil(() -> recycler.getAdapter().getItemCount() == 4);

        click(rows(recycler).get(1).findViewById(R.id.adapter_managementactivity_personnel_button));
        // The request is peeked before next() consumes it, so it can be used to return the
        // handover result.
        Intent started = shadowOf(act).peekNextStartedActivityForResult().intent;
        Work_handover_Activity handover = next(act, Work_handover_Activity.class);
        assertEquals("李四", started.getStringExtra("nickname"));
        ((EditText) handover.findViewById(R.id.activity_work_handover_phone)).setText("13700000004");
        click(handover.findViewById(R.id.activity_work_handover_submit));
        waitUntil(handover::isFinishing);
        returnResult(handover, act, started);
        // The returned result makes the list reload; it still holds four members, and the fourth
        // row now shows three tags.
        waitUntil(() -> rows(recycler).size() == 4 && ((ViewGroup) rows(recycler).get(3)
                .findViewById(R.id.adapter_managementactivity_personnel_tagFlowLayout)).getChildCount() == 3);

        // 添加人员: the enterprise's people by name.
        click(act.findViewById(R.id.activity_personnel_management_invite_personnel));
        // The same list screen used for brand people opens here and loads two people.
        RecyclerView people = next(act, InvitedBrandPersonListActivity.class).findViewById(R.id.activity_invited_brand_person_list_recycler);
        waitUntil(() -> people.getAdapter().getItemCount() == 2);
        // Each row shows the name and phone separated by two spaces.
        assertEquals("郑十  13500000001", text(rows(people).get(0), R.id.adapter_invited_brand_person_item_name));
    }

    @Test
    public void handoverButtonFollowsMenuRights() throws Exception {
        menu("550", "RW");
        // With 551 "RW" and 922 "R", the handover button moves to the first row and the brand
        // invite button stays hidden.
        menu("551", "RW");
        menu("922", "R");
        Personnel_managementActivity act = open();
        // 551 RW: only the brand owner's row; 生产经理 never.
        assertEquals(View.VISIBLE, buttonVisibility(act, 0));
        assertEquals(View.GONE, buttonVisibility(act, 1));
        assertEquals(View.GONE, buttonVisibility(act, 2));
        assertEquals(View.GONE, act.findViewById(R.id.activity_personnel_management_invite_brand_personnel).getVisibility());

        // Dropping 551 to "R" moves the button from the first row to the second.
        menu("551", "R");
        Personnel_managementActivity other = open();
        assertEquals(View.GONE, buttonVisibility(other, 0));
        assertEquals(View.VISIBLE, buttonVisibility(other, 1));
        assertEquals(View.GONE, buttonVisibility(other, 2));

        // Without right 550, even the second row gets no handover button.
        MyApplication.mGetMenu.remove("550");
        Personnel_managementActivity none = open();
        assertEquals(View.GONE, buttonVisibility(none, 1));
    }

    @Test
    public void inviteBrandPeopleAndAddOne() throws Exception {
        // With right 922 "RW" the brand invite button appears.
        menu("922", "RW");
        Personnel_managementActivity act = open();
        click(act.findViewById(R.id.activity_personnel_management_invite_brand_personnel));
        InvitedBrandPersonListActivity list = next(act, InvitedBrandPersonListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.activity_invited_brand_person_list_recycler);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 2);
        // The header shows the brand's name.
        assertEquals("优品生活", text(list, R.id.activity_invited_brand_person_list_name));
        assertEquals(View.VISIBLE, list.findViewById(R.id.activity_invited_brand_person_list_add_person).getVisibility());

        ((EditText) list.findViewById(R.id.activity_invited_brand_person_list_edit)).setText("周");
        // "周" narrows the two people to one.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 1);
        assertEquals("周八  13600000002", text(rows(recycler).get(0), R.id.adapter_invited_brand_person_item_name));
        click(rows(recycler).get(0));
        // Tapping a row selects it, and the counter shows one person.
        assertEquals("已选：1人", text(list, R.id.activity_invited_brand_person_list_select_tv));

        click(list.findViewById(R.id.activity_invited_brand_person_list_add_person));
        Intent addIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        InvitedBrandPersonAddActivity add = next(list, InvitedBrandPersonAddActivity.class);
        // The add screen receives the brand id "1".
        assertEquals("1", addIntent.getStringExtra("brand_id"));
        ((EditText) add.findViewById(R.id.activity_invited_brand_person_add_name)).setText("陈新");
        ((EditText) add.findViewById(R.id.activity_contract_settlement_new_name)).setText("13611112222");
        // The counter reads 11/11 for an 11-digit phone number against a limit of 11.
        assertEquals("11/11", text(add, R.id.activity_contract_settlement_new_name_count));
        // The dictionary and the posts load one after the other under one loading dialog.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(add.findViewById(R.id.activity_invited_brand_person_add_gw));
        // The post and the closeness are each picked through the single-choice dialog.
        choose("设计部");
        click(add.findViewById(R.id.activity_invited_brand_person_add_qmd));
        choose("密切");

        click(add.findViewById(R.id.activity_invited_brand_person_add_js));
        Intent roleIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        InvitedBrandPersonAddRoleActivity role = next(add, InvitedBrandPersonAddRoleActivity.class);
        RecyclerView roles = role.findViewById(R.id.activity_invited_brand_person_add_role_recycler);
        // Three roles load; the first two are selected and come back joined by a comma.
        waitUntil(() -> roles.getAdapter().getItemCount() == 3);
        click(rows(roles).get(0));
        click(rows(roles).get(1));
        click(role.findViewById(R.id.activity_invited_brand_person_add_role_submit));
        returnResult(role, add, roleIntent);
        assertEquals("查看,审批", text(add, R.id.activity_invited_brand_person_add_js_tv));

        click(add.findViewById(R.id.activity_invited_brand_person_add_submit));
        waitUntil(add::isFinishing);
        // The new person is found on the server by phone, with duty stored as an array and role as
        // the comma-joined string.
        JsonObject created = server.find("brand_users", "phone", "13611112222");
        assertEquals("陈新", created.get("name").getAsString());
        assertEquals("设计部", created.getAsJsonArray("duty").get(0).getAsString());
        assertEquals("查看,审批", created.get("role").getAsString());
        assertEquals("密切", created.get("intimacy").getAsString());

        ((EditText) list.findViewById(R.id.activity_invited_brand_person_list_edit)).setText("");
        returnResult(add, list, addIntent);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 3);
        // Select-all takes the selection from one to all three.
        click(list.findViewById(R.id.activity_invited_brand_person_list_select));
        assertEquals("已选：3人", text(list, R.id.activity_invited_brand_person_list_select_tv));
        click(list.findViewById(R.id.activity_invited_brand_person_list_next_step));
        next(list, project_assign_permissions_Activity.class);
        // Moving on leaves all three people in the static selection list of
        // Project_candidates_Activity.
        assertEquals(3, Project_candidates_Activity.mDatas_select.size());
    }

    @Test
    public void clearingTheSearchBeforeItsAnswerKeepsTheWholeListAndCounts() throws Exception {
        // No menu rights are set for this test.
        Personnel_managementActivity act = open();
        EditText edit = act.findViewById(R.id.activity_personnel_management_edit);
        edit.setText("1390");
        // The search is cleared while its answer is still pending, so the late answer for "1390"
        // must not replace the full list.
        edit.setText("");
        RecyclerView recycler = act.findViewById(R.id.activity_personnel_management_recycler);
        // Waits until the server has no request in flight, then lets the queued answers reach the
        // screen.
        waitUntil(() -> server.inFlight.get() == 0);
        letAnswersArrive();
        assertEquals(4, recycler.getAdapter().getItemCount());
        // The static duty count still records one "项目经理", so the late search answer did not change
        // the counts.
        assertEquals(Integer.valueOf(1), Personnel_managementActivity.mMapDuty.get("项目经理"));
    }
}
