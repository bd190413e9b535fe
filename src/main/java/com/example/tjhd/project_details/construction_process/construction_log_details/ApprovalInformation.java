/*
 * Turns one approval-flow JSON object into display rows for a TextFileAdapter. It reads the
 * remark, files and created_at fields, and the creator's nickname and phone. It parses files as a
 * JSON array of url/name pairs and passes the finished rows to the adapter in one call.
 */
package com.example.tjhd.project_details.construction_process.construction_log_details;

import com.example.tjhd.R;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalInformation {
    /**
     * The rows always come in this order: result, remark, optional attachments, time, approver.
     * The result row is fixed to the red text "退回" whatever the input holds.
     */
    public void upDataList(JSONObject last_sp_flow, TextFileAdapter mAdapter) {
        JSONObject creator = null;//创建人信息
        try {
            // If "creator" is missing or not an object, creator stays null and is passed to
            // Utils_Json.getStrVal as it is.
            creator = last_sp_flow.getJSONObject("creator");
        } catch (JSONException e) { }
        String remark = Utils_Json.getStrVal(last_sp_flow,"remark"); //备注
        String files = Utils_Json.getStrVal(last_sp_flow,"files"); //附件
        String created_at = Utils_Json.getStrVal(last_sp_flow,"created_at"); //创建时间
        String nickname = Utils_Json.getStrVal(creator,"nickname");
        String phone = Utils_Json.getStrVal(creator,"phone");
        ArrayList<String> url_list = new ArrayList<>();
        ArrayList<String> name_list = new ArrayList<>();
        // A JSON error ends the parsing, and any url or name added before it stays in its list.
        try {
            // Both an empty string and the literal text "null" count as having no attachments.
            if (!files.isEmpty()&&!files.equals("null")){
                JSONArray jsonArray = new JSONArray(files);
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    url_list.add(object.getString("url"));
                    name_list.add(object.getString("name"));
                }
            }
        } catch (JSONException e) {  }

        ArrayList<TextFileData> mDatas = new ArrayList<>();
        mDatas.add(new TextFileData(9,"审批结果：","退回", R.color.cE42121));
        mDatas.add(new TextFileData(9,"意见：",remark));
        // The attachment row is only added when at least one url was read.
        if (!url_list.isEmpty()) mDatas.add(new TextFileData(10,"图频文件：",url_list,name_list));
        mDatas.add(new TextFileData(9,"审批时间：", DateUtils.DeleteSeconds(created_at)));
        mDatas.add(new TextFileData(9,"审批人：",nickname+"-"+phone));
        mAdapter.upDataList(mDatas);
    }
}
