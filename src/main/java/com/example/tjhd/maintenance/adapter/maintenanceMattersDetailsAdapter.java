/*
 * Fills each detail section by switching on its title string and writing label-plus-value lines,
 * all read from the one detail JSON that every item carries. Because holders are recycled, every
 * bind resets the field list, the score block and the minimum height. upDataList takes the
 * sections and the height the last one must reach. closeSource counts earlier close sections to
 * choose which close record a later one shows. sub, addStep and addField are shared helpers for
 * nested objects, the time-operator-remark pattern and single text lines.
 */
package com.example.tjhd.maintenance.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.devnn.floatraingbar.library.FloatRatingBar;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.maintenance.data.maintenanceDetailsData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The sections of a work order detail, each a title and its fields read from the detail's
 * sub-object for that step; type 2 is the evaluation (stars and comment). The last section is at
 * least as tall as the given height, so that any section can be scrolled to the top.
 */
public class maintenanceMattersDetailsAdapter extends RecyclerView.Adapter<maintenanceMattersDetailsAdapter.ViewHolder> {
    private final Activity act;
    private ArrayList<maintenanceDetailsData> items = new ArrayList<>();
    private int height;

    public maintenanceMattersDetailsAdapter(Activity act) {
        this.act = act;
    }

    public void upDataList(ArrayList<maintenanceDetailsData> items, int height) {
        this.items = items == null ? new ArrayList<>() : items;
        this.height = height;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_maintenance_matters_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        maintenanceDetailsData data = items.get(position);
        String title = data.getContent();
        JSONObject object = data.getJsonObject();
        // Only the last section gets the minimum height; every other position resets it to 0 so a
        // recycled holder does not keep it. A height of 0 or less turns it off.
        holder.itemView.setMinimumHeight(position == items.size() - 1 && height > 0 ? height : 0);
        holder.mTvTitle.setText(title);
        holder.mLinearFields.removeAllViews();
        holder.mLinearScore.setVisibility(View.GONE);
        // Read once up front because both the acceptance and the evaluation sections take their
        // data from check.
        JSONObject check = sub(object, "check");
        // A title that matches no case leaves the section with its title only and no fields.
        switch (title) {
            case "单据信息":
                addField(holder, "工单编号：", Utils_Json.getStrVal(object, "code"));
                // Type 0 shows 维修; any other value, including an empty one, shows 应急.
                addField(holder, "工单类型：", Utils_Json.getStrVal(object, "type").equals("0") ? "维修" : "应急");
                addField(holder, "工单状态：", Utils_Json.getStrVal(object, "status"));
                addField(holder, "项目名称：", Utils_Json.getStrVal(object, "project_name"));
                break;
            case "报修信息":
                JSONObject created_user = sub(object, "created_user");
                addField(holder, "报修内容：", Utils_Json.getStrVal(object, "content"));
                addField(holder, "报修时间：", DateUtils.DeleteSeconds(Utils_Json.getStrVal(object, "created_at")));
                addField(holder, "报修人：", Utils_Json.getStrVal(created_user, "nickname") + "-" + Utils_Json.getStrVal(created_user, "phone"));
                addField(holder, "对接人：", Utils_Json.getStrVal(object, "contact_person") + "-" + Utils_Json.getStrVal(object, "contact_number"));
                addField(holder, "接单截止时间：", DateUtils.DeleteSeconds(Utils_Json.getStrVal(object, "expected_accept_time")));
                break;
            case "派单信息":
                JSONObject dispatch = sub(object, "dispatch");
                JSONObject ent = sub(object, "dispatch_ent_info");
                addField(holder, "派单时间：", DateUtils.DeleteSeconds(Utils_Json.getStrVal(dispatch, "created_at")));
                addField(holder, "维修工队：", "(" + Utils_Json.getStrVal(ent, "work_type") + ") " + Utils_Json.getStrVal(ent, "contact") + "-" + Utils_Json.getStrVal(ent, "contact_number"));
                addField(holder, "上门时间：", DateUtils.DeleteSeconds(Utils_Json.getStrVal(dispatch, "expected_visit_time")));
                break;
            case "接单信息":
                addStep(holder, sub(object, "accept"), "接单时间：", null);
                break;
            case "上门信息":
                addStep(holder, sub(object, "visit"), "上门时间：", null);
                break;
            case "维修信息":
                addStep(holder, sub(object, "finish"), "完成时间：", "维修方案：");
                break;
            case "验收信息":
                addStep(holder, check, "验收时间：", "验收结果：");
                break;
            case "评价信息":
                String score = Utils_Json.getStrVal(check, "score");
                // An empty or literal "null" score becomes 0, so parseFloat receives a number
                // instead of a blank string.
                if (score.isEmpty() || score.equals("null")) score = "0";
                holder.mLinearScore.setVisibility(View.VISIBLE);
                holder.mScoreFloat.setRate(Float.parseFloat(score));
                holder.mTvScore.setText(Util.keepDecimal_one(score));
                addField(holder, "评价内容：", Utils_Json.getStrVal(check, "comment"));
                break;
            case "关闭信息":
                addStep(holder, closeSource(object, position), "关闭时间：", "关闭原因：");
                break;
            case "拒单信息":
                addStep(holder, sub(object, "refuse"), "拒单时间：", "拒单原因：");
                break;
            case "退回信息":
                addStep(holder, sub(object, "return"), "退回时间：", "退回原因：");
                break;
        }
    }

    /** Up to three 关闭信息 sections come in the order close, cswjd, cswsm, one per sub-object that exists. */
    private JSONObject closeSource(JSONObject object, int position) {
        // index counts the close sections before this one, so the first close section gets 0, the
        // second 1, and so on.
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (items.get(i).getContent().equals("关闭信息")) index++;
        }
        for (String key : new String[]{"close", "cswjd", "cswsm"}) {
            JSONObject source = sub(object, key);
            String created_at = Utils_Json.getStrVal(source, "created_at");
            // Only sub-objects with a real created_at count, and the post-decrement matches the
            // index-th present one. Example: a second close section starts with index 1. close is
            // present, so 1 == 0 fails and index becomes 0. cswjd is missing, so it is skipped
            // with no decrement. cswsm is present and 0 == 0, so the section shows cswsm.
            if (!created_at.isEmpty() && !created_at.equals("null") && index-- == 0) return source;
        }
        // When fewer sub-objects are present than there are close sections, the extra sections get
        // a null step.
        return null;
    }

    private static JSONObject sub(JSONObject object, String key) {
        // optJSONObject gives null when the key is missing or is not an object, so a missing step
        // reaches the field helpers as null instead of throwing here.
        return object == null ? null : object.optJSONObject(key);
    }

    /**
     * Time comes first, then the operator, then the remark line only when a remark label is given;
     * accept and visit pass none.
     */
    private void addStep(ViewHolder holder, JSONObject step, String timeLabel, String remarkLabel) {
        addField(holder, timeLabel, DateUtils.DeleteSeconds(Utils_Json.getStrVal(step, "created_at")));
        addField(holder, "操作人：", Utils_Json.getStrVal(step, "user"));
        if (remarkLabel != null) addField(holder, remarkLabel, Utils_Json.getStrVal(step, "remark"));
    }

    private void addField(ViewHolder holder, String label, String value) {
        TextView tv = new TextView(act);
        // Label and value are simply joined, so an empty value leaves the bare label.
        tv.setText(label + value);
        tv.setTextSize(14);
        tv.setTextColor(act.getResources().getColor(R.color.c666666));
        tv.setPadding(0, Util.dip2px(act, 4), 0, Util.dip2px(act, 4));
        holder.mLinearFields.addView(tv);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views found once per inflated item, so binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle, mTvScore;
        LinearLayout mLinearFields, mLinearScore;
        FloatRatingBar mScoreFloat;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.adapter_maintenance_matters_details_title);
            mLinearFields = itemView.findViewById(R.id.adapter_maintenance_matters_details_fields);
            mLinearScore = itemView.findViewById(R.id.adapter_maintenance_matters_details_score_linear);
            mScoreFloat = itemView.findViewById(R.id.adapter_maintenance_matters_details_score_float);
            mTvScore = itemView.findViewById(R.id.adapter_maintenance_matters_details_score);
        }
    }
}
