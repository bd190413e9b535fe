/*
 * Fills one list with two kinds of brand-mode acceptance rows, choosing each row's kind from the
 * type of its BrandQualityData. Kind 1 rows show a quality acceptance read from JSON: a status
 * badge, the names of the people involved, and an optional reminder bar. Kind 2 rows show a
 * completion acceptance or an opening confirmation, depending on the JSON "type" field. Status
 * codes are turned into labels before any later checks. Clicks go to one of two listener methods,
 * depending on the row kind, with the values read during binding. The Activity is used only to
 * read colour resources.
 */
package com.example.tjhd.fragment.frontPage.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.fragment.frontPage.data.BrandQualityData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//品牌模式  质量验收适配器
public class BrandQualityAcceptanceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds come straight from BrandQualityData.getType(): 1 is a quality-acceptance row and 2
     * is a completion or opening-confirmation row.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_ITEM2 = 2;
    private ArrayList<BrandQualityData> mData;
    private OnItemClickListener mListener;
    private Activity act;

    public BrandQualityAcceptanceListAdapter(Activity act) {
        this.act = act;
    }

    //数据绑定
    public void upDataList(ArrayList<BrandQualityData> mList) {
        // A null list becomes an empty one, so counting and binding work on a list after the first
        // call.
        mData = mList == null ? new ArrayList<>() : mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_brand_quality_acceptance_list_item, parent, false);
            return new mViewHolder(inflate);
        } else if (viewType == TYPE_ITEM2) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_completion_acceptance_list_item_brand, parent, false);
            return new ViewHolderItem(inflate);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof mViewHolder) {

            // Every field comes from the row's JSON object through Utils_Json. apply_user_name is
            // an array of names that getUserName joins; the other fields are single strings.
            BrandQualityData brandQualityData = mData.get(position);
            JSONObject jsonObject = brandQualityData.getJsonObject();
            String name = Utils_Json.getStrVal(jsonObject, "name"); //名称
            String status_name = Utils_Json.getStrVal(jsonObject, "status_name");//状态
            String status = Utils_Json.getStrVal(jsonObject, "status");//状态id
            String main_id = Utils_Json.getStrVal(jsonObject, "main_id"); //mainId
            String remind_info = Utils_Json.getStrVal(jsonObject, "remind_info");//提醒
            String mallGroup = Utils_Json.getStrVal(jsonObject, "mall_group");//节点
            JSONArray apply_user_name = Utils_Json.getJSONArrayVal(jsonObject, "apply_user_name");//申请人
            String last_accept_user_name = Utils_Json.getStrVal(jsonObject, "last_accept_user_name");//验收
            String last_check_user_name = Utils_Json.getStrVal(jsonObject, "last_check_user_name");//核实

            ((mViewHolder) holder).mTvName.setText(name);
            ((mViewHolder) holder).mTvType.setText(status_name);
            ((mViewHolder) holder).mTvApplicant.setText("申请人：" + getUserName(apply_user_name));
            ((mViewHolder) holder).mTvAcceptor.setText("验收人：" + last_accept_user_name);
            ((mViewHolder) holder).mTvVerify.setText("核实人：" + last_check_user_name);

            //设置颜色
            int colorPm = Color.parseColor("#FFA200");
            // Status colour: "4" is green, "5" is grey, and any other value keeps the orange
            // default.
            if (status.equals("4")) {
                colorPm = Color.parseColor("#4DE9C9");
            } else if (status.equals("5")) {
                colorPm = Color.parseColor("#999999");
            }
            ((mViewHolder) holder).mTvType.setTextColor(colorPm);

            // An empty reminder hides the hint bar. Otherwise statuses "3" and "7" get the yellow
            // background, icon and text colour, and every other status gets the green set.
            if (remind_info.isEmpty()) {
                ((mViewHolder) holder).mLinearHint.setVisibility(View.GONE);
            } else {
                ((mViewHolder) holder).mLinearHint.setVisibility(View.VISIBLE);
                ((mViewHolder) holder).mLinearHintTv.setText(remind_info);
                //根据状态设置背景
                if (status.equals("3") || status.equals("7")) {
                    ((mViewHolder) holder).mLinearHint.setBackgroundResource(R.drawable.bg_yellow);
                    ((mViewHolder) holder).mLinearHintImage.setImageResource(R.drawable.activity_visible_set_image);
                    ((mViewHolder) holder).mLinearHintTv.setTextColor(act.getResources().getColor(R.color.cFF9600));
                } else {
                    ((mViewHolder) holder).mLinearHint.setBackgroundResource(R.drawable.bg_green);
                    ((mViewHolder) holder).mLinearHintImage.setImageResource(R.drawable.activity_registered_ywc);
                    ((mViewHolder) holder).mLinearHintTv.setTextColor(act.getResources().getColor(R.color.c4DE8C8));
                }

            }

            //设置点击事件
            holder.itemView.setOnClickListener(view -> mListener.onItemGcys(position, main_id, mallGroup));


        } else if (holder instanceof ViewHolderItem) {
            // The trailing view is shown only when this row is the last position in the whole
            // list; the check runs only for kind 2 rows.
            BrandQualityData brandQualityData = mData.get(position);

            ((ViewHolderItem) holder).mView.setVisibility(position == mData.size() - 1 ? View.VISIBLE : View.GONE);


            JSONObject jsonObject = brandQualityData.getJsonObject();
            String type = Utils_Json.getStrVal(jsonObject, "type");//"2 竣工验收    3 确认开业"    ""
            String status = Utils_Json.getStrVal(jsonObject, "status");//1待验收    2整改中    3待提交    4验收合格
            String code = Utils_Json.getStrVal(jsonObject, "code");//审批单号
            String id = Utils_Json.getStrVal(jsonObject, "id"); //id
            String task = Utils_Json.getStrVal(jsonObject, "task"); //待办
            String updated_at = Utils_Json.getStrVal(jsonObject, "updated_at");//时间
            String files1 = Utils_Json.getStrVal(jsonObject, "files1");//竣工验收单  null 未上传  非null 已上传


            // Status codes 1 to 4 are replaced by their display labels, and any other code stays
            // as raw text. Later checks compare against the label, so code 4 is tested through its
            // accepted label.
            switch (status) {
                case "1":
                    status = "待验收";
                    break;
                case "2":
                    status = "整改中";
                    break;
                case "3":
                    status = "待提交";
                    break;
                case "4":
                    status = "验收合格";
                    break;
            }


            // The completion date appears only on type "2" rows whose status became the accepted
            // label; updated_at is formatted by DateUtils.changeYearsMoonDayT.
            if (type.equals("2") && status.equals("验收合格")) {
                ((ViewHolderItem) holder).mTv_date.setVisibility(View.VISIBLE);
                ((ViewHolderItem) holder).mTv_date.setText("竣工日期：" + DateUtils.changeYearsMoonDayT(updated_at));
            } else {
                ((ViewHolderItem) holder).mTv_date.setVisibility(View.GONE);
            }

            // Reminder priority: an accepted type "2" row whose files1 is the literal text "null"
            // reports that the completion form is not uploaded; failing that, a non-empty task is
            // shown; otherwise the line is hidden. Example: type "2", status "4", files1 "null"
            // and task "x" shows the upload message, not "x".
            if (type.equals("2") && status.equals("验收合格") && files1.equals("null")) {
                ((ViewHolderItem) holder).mTv_day_linear.setVisibility(View.VISIBLE);
                ((ViewHolderItem) holder).mTv_day.setText("竣工验收单未上传");
            } else if (!task.isEmpty()) {
                ((ViewHolderItem) holder).mTv_day_linear.setVisibility(View.VISIBLE);
                ((ViewHolderItem) holder).mTv_day.setText(task);
            } else {
                ((ViewHolderItem) holder).mTv_day_linear.setVisibility(View.GONE);
            }


            // The title is the completion-acceptance label for type "2", the opening-confirmation
            // label for "3", and empty for any other type.
            String name = "";
            if (type.equals("2")) name = "竣工验收";
            else if (type.equals("3")) name = "确认开业";
            ((ViewHolderItem) holder).mTv_name.setText(name);


            //申请人 验收人 等等
            if (type.equals("2")) {
                // Completion rows show applicant and acceptor names joined from the apply_user and
                // check_user arrays.
                String apply_user = getUser(jsonObject, "apply_user"); //申请人
                String check_user = getUser(jsonObject, "check_user");//验收人
                ((ViewHolderItem) holder).mTv_apply.setText("申请人：" + apply_user);
                ((ViewHolderItem) holder).mTv_check.setText("验收人：" + check_user);
            } else if (type.equals("3")) {
                // Opening rows reuse the same two text views for the start date and the confirmer.
                // Rows of any other type set neither view.
                String start_business_date = Utils_Json.getStrVal(jsonObject, "start_business_date");//开业日期
                String confirm_user = getUser(jsonObject, "confirm_user");//确认人
                ((ViewHolderItem) holder).mTv_apply.setText("开业日期：" + start_business_date);
                ((ViewHolderItem) holder).mTv_check.setText("确认人：" + confirm_user);
            }


            //状态  1待验收    2整改中    3待提交    4验收合格
            if (type.equals("3")) {
                ((ViewHolderItem) holder).mTv_type.setVisibility(View.GONE);
            } else {
                ((ViewHolderItem) holder).mTv_type.setVisibility(View.VISIBLE);
                ((ViewHolderItem) holder).mTv_type.setText(status);
                // Type "3" rows hide the status badge. Other rows show the label, in teal when it
                // is the accepted label and in amber otherwise.
                int color = Color.parseColor(status.equals("验收合格") ? "#28DDC4" : "#FCB625");
                ((ViewHolderItem) holder).mTv_type.setTextColor(color);
            }


            // status was reassigned above, so the lambda needs a copy that is effectively final.
            // As a result it passes the display label, not the raw code. code and id are copied
            // the same way.
            String finalCode = code;
            String finalId = id;
            String finalStatus = status;
            holder.itemView.setOnClickListener(view -> mListener.onItemJgys(position, finalCode, finalId, finalStatus));


        }
    }

    //申请人
    private String getUserName(JSONArray jsonArray) {
        // Joins the array's strings with a full-width comma, so ["A","B"] gives "A，B". An entry
        // that cannot be read is skipped and the loop continues.
        String name = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (name.isEmpty()) name = jsonArray.getString(i);
                else name += "，" + jsonArray.getString(i);
            } catch (JSONException e) {
            }
        }
        return name;
    }


    //竣工验收人  开业验收人/确认人
    private String getUser(JSONObject jsonObject, String arrayName) {
        // Joins names the same way as getUserName, but reads the array by key inside one try
        // block. A missing or non-array key yields "", and an unreadable element stops the loop,
        // keeping the names gathered so far.
        String name = "";
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(arrayName);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (name.isEmpty()) name = jsonArray.getString(i);
                else name += "，" + jsonArray.getString(i);
            }
        } catch (JSONException e) {
        }
        return name;
    }




    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    //质量验收
    public static class mViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvType, mTvApplicant, mTvAcceptor, mLinearHintTv, mTvVerify;
        LinearLayout mLinearHint;
        ImageView mLinearHintImage;

        public mViewHolder(@NonNull View item) {
            super(item);
            mTvName = item.findViewById(R.id.adapter_brand_quality_acceptance_list_item_name);
            mTvType = item.findViewById(R.id.adapter_brand_quality_acceptance_list_item_type);
            mTvApplicant = item.findViewById(R.id.adapter_brand_quality_acceptance_list_item_applicant);
            mTvAcceptor = item.findViewById(R.id.adapter_brand_quality_acceptance_list_item_acceptor);
            mLinearHint = item.findViewById(R.id.adapter_brand_quality_acceptance_list_item_hint);
            mLinearHintImage = item.findViewById(R.id.adapter_brand_quality_acceptance_list_item_hint_image);
            mLinearHintTv = item.findViewById(R.id.adapter_brand_quality_acceptance_list_item_hint_tv);
            mTvVerify = item.findViewById(R.id.adapter_brand_quality_acceptance_list_item_verify);
        }
    }

    //竣工验收
    public class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView mTv_name, mTv_type, mTv_day, mTv_apply, mTv_check, mTv_date;
        LinearLayout mTv_day_linear;
        View mView;

        public ViewHolderItem(@NonNull View item) {
            super(item);
            mTv_name = item.findViewById(R.id.adapter_completion_acceptance_list_item_brand_name);
            mTv_type = item.findViewById(R.id.adapter_completion_acceptance_list_item_brand_type);
            mTv_day = item.findViewById(R.id.adapter_completion_acceptance_list_item_brand_day);
            mTv_apply = item.findViewById(R.id.adapter_completion_acceptance_list_item_brand_apply);
            mTv_check = item.findViewById(R.id.adapter_completion_acceptance_list_item_brand_check);
            mTv_date = item.findViewById(R.id.adapter_completion_acceptance_list_item_brand_date);
            mTv_day_linear = item.findViewById(R.id.adapter_completion_acceptance_list_item_brand_day_linear);
            mView = item.findViewById(R.id.adapter_completion_acceptance_list_item_brand_view);
        }

    }


    /**
     * onCreateViewHolder builds a row only when this returns 1 or 2.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    //Item的监听事件
    public interface OnItemClickListener {
        /**
         * Called for quality-acceptance rows with the adapter position, main_id and mall_group.
         */
        void onItemGcys(int position, String mainId, String mallGroup);

        /**
         * Called for completion rows with the position, the approval code, the id and the status
         * display label.
         */
        void onItemJgys(int i, String code, String id, String status);
    }


    //设置Activity或者Fragment的监听
    public void setOnItemClickListener(OnItemClickListener mListener) {
        // Must be set before any row is clicked, because both click lambdas call it directly.
        this.mListener = mListener;
    }


}
