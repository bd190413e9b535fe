/*
 * Exercises the brand project details screen: progress figures, the gantt web view URL, the
 * materials and construction-log tabs, and the tool list with where each tool leads. It also
 * checks how the progress overview changes with the project's state. One test walks in from the
 * home list. The others open the details activity directly with a global id and project id after
 * signing in and setting the current enterprise. The gantt host comes from a system property that
 * a test may set and that is cleared after each test.
 */
package com.example.tjhd.fragment.frontPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.project_details.material_control_new.MaterialNewDetailsActivity;
import com.example.tjhd.project_details.construction_process.Questions_submitted_Activity;
import com.example.tjhd.project_details.information.project_information_Activity;
import com.example.tjhd.project_details.project_reconnaissance.SurveyManagementActivity;
import com.example.tjhd_hy.project.personnel_management.activity.Personnel_managementActivity;
import com.example.tokenutils.Token_Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ProjectDetailsTest extends FrontPageTestBase {

    /**
     * System properties are JVM-wide, so clearing the gantt host keeps a value set in one test
     * from reaching the next.
     */
    @After
    public void clearGanttHost() {
        System.clearProperty("tjhd.gantt_url");
    }

    /**
     * Reads the URL last passed to the web view through Robolectric's shadow, without rendering
     * any page.
     */
    private static String ganttUrl(BrandProjectDetailsActivity details) {
        return shadowOf((android.webkit.WebView) details.findViewById(R.id.activity_brand_project_details_web_view)).getLastLoadedUrl();
    }

    @Test
    public void detailsShowProgressGanttMaterialsCalendarAndTools() throws Exception {
        // The gantt URL is built on the host in this property, which is why the expected URLs
        // below start with it.
        System.setProperty("tjhd.gantt_url", "http://127.0.0.1:9/gantt/");
        MainActivity main = openHome();
        BrandProjectDetailsActivity details = openDetails(main, 0);
        assertEquals("上海徐汇店装修", text(details, R.id.activity_brand_project_details_project_name));
        assertEquals("计划进度60.00%", text(details, R.id.activity_brand_project_details_planned_progress));
        assertEquals("实际进度55.50%", text(details, R.id.activity_brand_project_details_actual_progress));
        // 60.00% planned minus 55.50% actual gives the 4.50% delay.
        assertEquals("延迟 4.50%", text(details, R.id.activity_brand_project_details_delay_progress));
        assertEquals("合同工期：2026.10.08至2026.12.20", text(details, R.id.activity_brand_project_details_contract_period));
        assertEquals("已下单：2", text(details, R.id.activity_brand_project_details_module_2_order_placed));
        assertEquals("已到验：1", text(details, R.id.activity_brand_project_details_module_2_inspected));
        assertEquals("停工：2天", text(details, R.id.activity_brand_project_details_module_3_stop_days));

        // Gantt: all tasks first, key tasks on the second tab, on the configured host.
        String token = Token_Utils.get_access_token(details);
        // The URL carries the project id, the access token, the enterprise eid and a final tab
        // index, 0 for all tasks.
        assertEquals("http://127.0.0.1:9/gantt/#/ganttApp/101/" + token + "/eid1/AiNavigation/0", ganttUrl(details));
        // The second child tab reloads the gantt with index 1, the key tasks.
        click(details.findViewById(R.id.activity_brand_project_details_child_module_2));
        assertEquals("http://127.0.0.1:9/gantt/#/ganttApp/101/" + token + "/eid1/AiNavigation/1", ganttUrl(details));

        // Materials: all, then the brand's own purchases; a row opens its details.
        click(details.findViewById(R.id.activity_brand_project_details_module_2));
        waitUntil(() -> rows(details, R.id.activity_brand_project_details_recycler_view) == 4);
        click(details.findViewById(R.id.activity_brand_project_details_child_module_2));
        waitUntil(() -> rows(details, R.id.activity_brand_project_details_recycler_view) == 2);
        View material = row(details, R.id.activity_brand_project_details_recycler_view, 0);
        assertEquals("门头灯箱", text(material, R.id.adapter_material_control_list_item_brand_name));
        // The tap goes to the row's frame view, not to the row itself.
        click(material.findViewById(R.id.adapter_material_control_list_item_brand_frame));
        MaterialNewDetailsActivity flow = next(details, MaterialNewDetailsActivity.class);
        waitUntil(() -> text(flow, R.id.activity_material_new_details_title).equals("门头灯箱"));

        // Construction log: one calendar a month, weeks starting on Sunday; a day opens its log.
        click(details.findViewById(R.id.activity_brand_project_details_module_3));
        waitUntil(() -> rows(details, R.id.activity_brand_project_details_recycler_view) == 3);
        View october = row(details, R.id.activity_brand_project_details_recycler_view, 0);
        assertEquals("2026年10月", text(october, R.id.adapter_builder_diary_item_brand_month));
        RecyclerView days = october.findViewById(R.id.adapter_builder_diary_item_brand_recycler);
        // The day grid must be as wide as the list that holds the month row.
        assertEquals(((View) october.getParent()).getWidth(), days.getWidth()); // the month spans the list
        // With weeks starting on Sunday, four blank cells (Sunday to Wednesday) come before the
        // 8th, followed by the 24 days from the 8th to the 31st.
        assertEquals(4 + 24, days.getAdapter().getItemCount()); // 8 Oct 2026 is a Thursday
        assertEquals(View.VISIBLE, days.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.adapter_builder_diary_item_day_brand_tv).getVisibility());
        View eighth = days.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("8", text(eighth, R.id.adapter_builder_diary_item_day_tv));
        // The 12th sits at position 8: after the four lead cells, the 8th through the 12th take
        // positions 4 to 8.
        View twelfth = days.findViewHolderForAdapterPosition(8).itemView;
        assertEquals("延迟", text(twelfth, R.id.adapter_builder_diary_item_day_realType));
        click(twelfth);
        // Tapping a day starts the log details with the date as yyyy-MM-dd and the project id.
        Intent opened = started(details);
        assertEquals(Construction_of_the_log_details_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2026-10-12", opened.getStringExtra("date"));
        assertEquals("101", opened.getStringExtra("project_id"));

        // Tools: what the menu allows (a banned entry is left out); an entry opens its screen.
        assertEquals(9, rows(details, R.id.activity_brand_project_details_recycler));
        View quality = row(details, R.id.activity_brand_project_details_recycler, 4);
        assertEquals("质量验收", text(quality, R.id.adapter_project_work_table_item_brand_tv));
        click(quality);
        opened = started(details);
        assertEquals(BrandQualityAcceptanceActivity.class.getName(), opened.getComponent().getClassName());
        // The tool passes its own title and the project's global id.
        assertEquals("质量验收", opened.getStringExtra("titleName"));
        assertEquals("g101", opened.getStringExtra("global_id"));

        // Back on the home, the project's enterprise is no longer the current one.
        details.finish();
        returnResult(main, details);
        assertNull(MyApplication.mGlobalEnterprise);
    }

    /**
     * Signs in, sets the current enterprise to e1/eid1 and starts the details with the ids it
     * reads. A non-empty project name marks the load as done.
     */
    private BrandProjectDetailsActivity open(String projectId) throws Exception {
        login();
        MyApplication.setEnterpriseId("e1", "eid1");
        Intent intent = new Intent().putExtra("global_id", "g" + projectId).putExtra("project_id", projectId);
        BrandProjectDetailsActivity details = Robolectric.buildActivity(BrandProjectDetailsActivity.class, intent).setup().get();
        waitUntil(() -> !text(details, R.id.activity_brand_project_details_project_name).isEmpty());
        return details;
    }

    @Test
    public void progressOverviewFollowsTheProjectsState() throws Exception {
        // Started without a digital main contract, behind plan.
        BrandProjectDetailsActivity details = open("102");
        assertEquals(View.VISIBLE, details.findViewById(R.id.activity_brand_project_details_progress_overview_contract_period).getVisibility());
        assertEquals("项目未录入数字总包合同", text(details, R.id.activity_brand_project_details_progress_overview_contract_period_tv));
        assertEquals("延迟 20.00%", text(details, R.id.activity_brand_project_details_delay_progress));
        assertEquals("2026.12.15", text(details, R.id.activity_brand_project_details_module_1_end_time));

        // Finished five days after the contract's end.
        details = open("103");
        assertEquals("超期", text(details, R.id.activity_brand_project_details_remaining_number_head));
        assertEquals("5", text(details, R.id.activity_brand_project_details_remaining_number));
        assertEquals("超期完成", text(details, R.id.activity_brand_project_details_delay_progress));
        assertEquals("项目已于 2026.06.30 完工", text(details, R.id.activity_brand_project_details_remaining_progress));

        // Not started and no published plan: no progress and no gantt.
        details = open("201");
        assertEquals(View.GONE, details.findViewById(R.id.activity_brand_project_details_progress_overview).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.activity_brand_project_details_progress_overview_no_generated).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.activity_brand_project_details_no_data_progress).getVisibility());
        assertEquals("项目未发布进度～", text(details, R.id.no_data_layout_tv));
        assertEquals("2027.01.05", text(details, R.id.activity_brand_project_details_module_1_start_time));
    }

    @Test
    public void toolsOpenTheirScreensWithTheProjectAndTheMenusRights() throws Exception {
        // The tools are checked by list position: 0 project information, 1 survey, 3 submitted
        // questions and 6 personnel. Each one receives the ids under its own extra names.
        BrandProjectDetailsActivity details = openDetails(openHome(), 0);
        click(row(details, R.id.activity_brand_project_details_recycler, 0));
        Intent opened = started(details);
        assertEquals(project_information_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g101", opened.getStringExtra("global_project_id"));
        click(row(details, R.id.activity_brand_project_details_recycler, 1));
        opened = started(details);
        assertEquals(SurveyManagementActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("xm_id"));
        // The survey screen gets the menu's right for its entry, here "RW".
        assertEquals("RW", opened.getStringExtra("auth"));
        click(row(details, R.id.activity_brand_project_details_recycler, 3));
        opened = started(details);
        assertEquals(Questions_submitted_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("99", opened.getStringExtra("type"));
        assertEquals("101", opened.getStringExtra("project_id"));

        // Personnel reads the brand's right to invite from the project's menu.
        click(row(details, R.id.activity_brand_project_details_recycler, 6));
        Personnel_managementActivity personnel = next(details, Personnel_managementActivity.class);
        assertEquals(View.VISIBLE, personnel.findViewById(R.id.activity_personnel_management_invite_brand_personnel).getVisibility());
        assertEquals("人员管理", text(personnel, R.id.activity_personnel_management_title_tv));
        // The menu's handover rights show the brand owner's 工作交接.
        waitUntil(() -> rows(personnel, R.id.activity_personnel_management_recycler) == 4);
        assertEquals(View.VISIBLE, row(personnel, R.id.activity_personnel_management_recycler, 0)
                .findViewById(R.id.adapter_managementactivity_personnel_button).getVisibility());
    }
}
