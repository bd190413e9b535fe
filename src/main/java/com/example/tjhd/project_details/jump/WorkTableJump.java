/*
 * Maps a tool-menu item's id to the screen it opens. It fills that screen's extras from the ids
 * passed at construction and from the item's name and auth.
 */
package com.example.tjhd.project_details.jump;

import android.app.Activity;
import android.content.Intent;

import com.example.tjhd.fragment.frontPage.BrandProjectEvaluationActivity;
import com.example.tjhd.fragment.frontPage.BrandQualityAcceptanceActivity;
import com.example.tjhd.project_details.adapter.WorkTableData;
import com.example.tjhd.project_details.construction_process.Questions_submitted_Activity;
import com.example.tjhd.project_details.information.project_information_Activity;
import com.example.tjhd.project_details.project_reconnaissance.SurveyManagementActivity;
import com.example.tjhd_hy.project.personnel_management.activity.Personnel_managementActivity;

/** Opens the screen of a project's tool-menu entry (by menu id) with the project's extras. */
public class WorkTableJump {
    private final String project_id;
    private final String global_id;
    private String stage;
    private final Activity act;

    /**
     * project_name, address, contract_id, duty (the roles as a JSON array string) and type ("3":
     * the brand owner's project details) are not needed by the screens mapped so far.
     */
    public WorkTableJump(String project_id, String project_name, String address, String global_id, String contract_id,
                         String stage, String duty, Activity act, String type) {
        this.project_id = project_id;
        this.global_id = global_id;
        this.stage = stage;
        this.act = act;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void ActivityJump(WorkTableData.Item item) {
        Intent intent;
        // The extras differ per screen: the survey screen takes the project id as xm_id, the
        // information screen needs only the global id, and the evaluation screen gets no title.
        switch (item.getId()) {
            case "87": // 项目信息
                intent = new Intent(act, project_information_Activity.class);
                intent.putExtra("global_project_id", global_id);
                intent.putExtra("titleName", item.getName());
                break;
            case "88": // 踏勘管理
                intent = new Intent(act, SurveyManagementActivity.class);
                intent.putExtra("titleName", item.getName());
                intent.putExtra("auth", item.getAuth());
                intent.putExtra("xm_id", project_id);
                break;
            case "98": // 问题提报
            // 98 and 99 open the same screen, which receives the menu id under type.
            case "99": // 销项整改
                intent = new Intent(act, Questions_submitted_Activity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("global_id", global_id);
                intent.putExtra("type", item.getId());
                intent.putExtra("auth", item.getAuth());
                break;
            case "920": // 质量验收
                intent = new Intent(act, BrandQualityAcceptanceActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("global_id", global_id);
                intent.putExtra("titleName", item.getName());
                break;
            case "921": // 项目评价
                intent = new Intent(act, BrandProjectEvaluationActivity.class);
                intent.putExtra("global_id", global_id);
                intent.putExtra("auth", item.getAuth());
                break;
            case "922": // 人员管理
                intent = new Intent(act, Personnel_managementActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("global_id", global_id);
                intent.putExtra("auth", item.getAuth());
                intent.putExtra("titleName", item.getName());
                break;
            default:
                // An unknown id leaves intent unset, so the method returns here and startActivity
                // is never reached.
                return;
        }
        act.startActivity(intent);
    }
}
