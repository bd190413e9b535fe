/*
 * Feeds a RecyclerView with two kinds of rows built from JSON records: acceptance or opening rows
 * (TYPE_ITEM) and rectification rows (TYPE_ITEM_ZG). The caller wraps each record in a Data with
 * its row type and hands the list to upDataList. getItemViewType reports that type, so
 * onCreateViewHolder inflates the matching layout and onBindViewHolder takes the matching branch
 * by holder class. Taps go to the one listener stored by setOnItemClickListener. Which callback
 * fires depends on the row kind and, for the first kind, on the record's "type" field. items is
 * only assigned in upDataList, and getItemCount reads it directly.
 */
package com.example.tjhd.project_details.completion_acceptance_new.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletionAcceptanceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only during binding, to resolve color resources through its Resources.
     */
    private Activity act;
    /**
     * Replaced as a whole by upDataList; each entry's type decides which layout and bind branch
     * its row gets.
     */
    private ArrayList<Data> items;

    /**
     * Row view types; a Data.type must equal one of these for onCreateViewHolder to build a
     * holder.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_ITEM_ZG = 2;

    public CompletionAcceptanceListAdapter(Activity act) {
        this.act = act;
    }

    /**
     * Pairs a row's view type with its raw JSON record; binding reads every displayed field by key
     * from the record.
     */
    public static class Data {
        int type;
        JSONObject jsonObject;

        public Data(int type, JSONObject jsonObject) {
            this.type = type;
            this.jsonObject = jsonObject;
        }

        public int getType() {
            return type;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }
    }

    /**
     * A null argument becomes an empty list so getItemCount returns 0; the given list reference is
     * stored as is, and notifyDataSetChanged rebinds every row.
     */
    public void upDataList(ArrayList<Data> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Holder for the TYPE_ITEM layout; mView is a trailing view shown only on the last row, and
     * mTv_day_linear wraps the note line.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView mTv_name, mTv_type, mTv_day, mTv_apply, mTv_check, mTv_date;
        LinearLayout mTv_day_linear;
        View mView;

        public ViewHolderItem(View itemView) {
            super(itemView);

            mTv_name = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_name);
            mTv_type = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_type);
            mTv_day = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_day);
            mTv_apply = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_apply);
            mTv_check = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_check);
            mTv_date = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_date);
            mTv_day_linear = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_day_linear);
            mView = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_view);
        }
    }

    /**
     * Holder for the TYPE_ITEM_ZG layout; mLinear, mDayLinear and mSmsImage are toggled per record
     * in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mNameTv, mStatusTv, mPersonTv, mDayTv;
        ImageView mSmsImage, mDayImage;
        View mView;
        LinearLayout mDayLinear, mLinear;

        public ViewHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_zg_name);
            mStatusTv = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_zg_type);
            mPersonTv = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_zg_person);
            mSmsImage = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_zg_sms);
            mDayLinear = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_zg_day_linear);
            mDayImage = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_zg_day_image);
            mDayTv = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_zg_day);
            mView = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_zg_view);
            mLinear = itemView.findViewById(R.id.adapter_completion_acceptance_list_item_zg_linear);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is whatever getItemViewType returned, i.e. the Data.type of the row being
        // created.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_completion_acceptance_list_item, parent, false);
            return new CompletionAcceptanceListAdapter.ViewHolderItem(view);
        } else if (viewType == TYPE_ITEM_ZG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_completion_acceptance_list_item_zg, parent, false);
            return new CompletionAcceptanceListAdapter.ViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored type unchanged, so row layout is decided entirely by the caller.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Branches on holder class; this matches the type because onCreateViewHolder builds
        // ViewHolderItem only for TYPE_ITEM.
        if (holder instanceof ViewHolderItem) {
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            // Only the final row shows the bottom view, e.g. with 3 items only position 2 shows
            // it.
            viewHolderItem.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);

            JSONObject jsonObject = items.get(position).getJsonObject();
            String type = Utils_Json.getStrVal(jsonObject, "type");
            String status = Utils_Json.getStrVal(jsonObject, "status");
            String code = Utils_Json.getStrVal(jsonObject, "code");
            String id = Utils_Json.getStrVal(jsonObject, "id");
            String note = Utils_Json.getStrVal(jsonObject, "task");
            String updatedAt = Utils_Json.getStrVal(jsonObject, "updated_at");
            String files = Utils_Json.getStrVal(jsonObject, "files1");
            // Status codes "1" to "4" become display labels; any other value keeps its raw text,
            // which then shows in mTv_type in the amber color.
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

            // 显示时间
            if (type.equals("2") && status.equals("验收合格")) {
                // The date line appears only for type "2" records whose status mapped from "4",
                // formatted from updated_at.
                viewHolderItem.mTv_date.setVisibility(View.VISIBLE);
                viewHolderItem.mTv_date.setText("竣工日期：" + DateUtils.changeYearsMoonDayT(updatedAt));
            } else {
                viewHolderItem.mTv_date.setVisibility(View.GONE);
            }

            // Checked in order: a passed type "2" record whose files1 reads as the literal text
            // "null" shows the missing-upload notice even if task is set; otherwise non-empty task
            // text is shown; otherwise the line is hidden.
            if (type.equals("2") && status.equals("验收合格") && files.equals("null")) {
                viewHolderItem.mTv_day_linear.setVisibility(View.VISIBLE);
                viewHolderItem.mTv_day.setText("竣工验收单未上传");
            } else if (!note.isEmpty()) {
                viewHolderItem.mTv_day_linear.setVisibility(View.VISIBLE);
                viewHolderItem.mTv_day.setText(note);
            } else {
                viewHolderItem.mTv_day_linear.setVisibility(View.GONE);
            }

            // Types other than "2" and "3" leave the title empty.
            String name = "";
            if (type.equals("2")) {
                name = "竣工验收";
            } else if (type.equals("3")) {
                name = "确认开业";
            }
            viewHolderItem.mTv_name.setText(name);

            // Type "2" shows the apply and check user lists, type "3" the opening date and
            // confirming users; each list is joined by getUser.
            if (type.equals("2")) {
                String applyUser = getUser(jsonObject, "apply_user");
                String checkUser = getUser(jsonObject, "check_user");
                viewHolderItem.mTv_apply.setText("申请人：" + applyUser);
                viewHolderItem.mTv_check.setText("验收人：" + checkUser);
            } else if (type.equals("3")) {
                String startBusinessDate = Utils_Json.getStrVal(jsonObject, "start_business_date");
                String confirmUser = getUser(jsonObject, "confirm_user");
                viewHolderItem.mTv_apply.setText("开业日期：" + startBusinessDate);
                viewHolderItem.mTv_check.setText("确认人：" + confirmUser);
            }

            // Opening rows hide the status badge; other rows show the label, teal when it is the
            // passed label and amber otherwise.
            if (type.equals("3")) {
                viewHolderItem.mTv_type.setVisibility(View.GONE);
            } else {
                viewHolderItem.mTv_type.setVisibility(View.VISIBLE);
                viewHolderItem.mTv_type.setText(status);
                viewHolderItem.mTv_type.setTextColor(Color.parseColor(status.equals("验收合格") ? "#28DDC4" : "#FCB625"));
            }

            // status was reassigned above, so a copy is needed for the click lambda to capture it.
            String finalStatus = status;
            // Type "3" rows call onOpeningClick with only the code; other rows call onItemClick
            // with the bound position, code, id and the display label rather than the raw status
            // code.
            holder.itemView.setOnClickListener(view -> {
                if (type.equals("3")) {
                    mListener.onOpeningClick(code);
                } else {
                    mListener.onItemClick(position, code, id, finalStatus);
                }
            });

        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);

            // Rectification rows read status_name directly, so no code-to-label mapping happens
            // here.
            JSONObject jsonObject = items.get(position).getJsonObject();
            String code = Utils_Json.getStrVal(jsonObject, "code");
            String content = Utils_Json.getStrVal(jsonObject, "content");
            String status = Utils_Json.getStrVal(jsonObject, "status_name");
            // Each pass over user.main overwrites person, so it ends as "(group_name) username" of
            // the last entry; a missing "user" object throws JSONException and leaves person
            // empty.
            String person = "";
            try {
                JSONObject obj = jsonObject.getJSONObject("user");
                JSONArray main = Utils_Json.getJSONArrayVal(obj, "main");
                for (int i = 0; i < main.length(); i++) {
                    JSONObject object = main.getJSONObject(i);
                    String username = Utils_Json.getStrVal(object, "username");
                    String group_name = Utils_Json.getStrVal(object, "group_name");
                    person = "(" + group_name + ") " + username;
                }
            } catch (JSONException e) {
            }
            String notice_status = Utils_Json.getStrVal(jsonObject, "notice_status");
            String tip = Utils_Json.getStrVal(jsonObject, "tip");
            String color = Utils_Json.getStrVal(jsonObject, "color");

            // linear 是否显示
            String fbjscs = Utils_Json.getStrVal(jsonObject, "fbjscs");
            // Only the exact text "true" shows mLinear; anything else, including an absent key,
            // hides it.
            if (fbjscs.equals("true")) {
                viewHolder.mLinear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLinear.setVisibility(View.GONE);
            }

            // Defaults are amber status and dark name; the completed label turns the status green,
            // and the withdrawn label greys both status and name.
            int color_status = R.color.cFFA800;
            int color_name = R.color.c1C1C1E;

            if (status.equals("已完成")) {
                color_status = R.color.c00C49D;
            } else if (status.equals("已撤回")) {
                color_status = R.color.c999999;
                color_name = R.color.c999999;
            }

            viewHolder.mNameTv.setText(content);
            viewHolder.mNameTv.setTextColor(act.getResources().getColor(color_name));
            viewHolder.mStatusTv.setText(status);
            viewHolder.mStatusTv.setTextColor(act.getResources().getColor(color_status));
            viewHolder.mPersonTv.setText("整改人：" + person);
            viewHolder.mPersonTv.setTextColor(act.getResources().getColor(color_name));
            // The SMS icon shows only when the status label is the in-rectification one and
            // notice_status is "1".
            viewHolder.mSmsImage.setVisibility((status.equals("整改中") && notice_status.equals("1")) ? View.VISIBLE : View.GONE);
            // An empty tip or the literal text "null" hides the day box, so color is ignored then.
            if (tip.isEmpty() || tip.equals("null")) {
                viewHolder.mDayLinear.setVisibility(View.GONE);
            } else {
                viewHolder.mDayLinear.setVisibility(View.VISIBLE);
                // color selects background, icon and text color together; any unlisted value,
                // including empty, falls to the grey style.
                switch (color) {
                    case "red":
                        viewHolder.mDayLinear.setBackgroundResource(R.drawable.a_red_round3);
                        viewHolder.mDayImage.setImageResource(R.drawable.adapter_navigation_item_clgk_recycler_r);
                        viewHolder.mDayTv.setTextColor(act.getResources().getColor(R.color.cFF5050));
                        break;

                    case "yellow":
                        viewHolder.mDayLinear.setBackgroundResource(R.drawable.a_yellow_round3);
                        viewHolder.mDayImage.setImageResource(R.drawable.adapter_navigation_item_clgk_recycler_y);
                        viewHolder.mDayTv.setTextColor(act.getResources().getColor(R.color.cFFA200));
                        break;

                    case "green":
                        viewHolder.mDayLinear.setBackgroundResource(R.drawable.a_green_round5);
                        viewHolder.mDayImage.setImageResource(R.drawable.activity_attendance_management_image_yes);
                        viewHolder.mDayTv.setTextColor(act.getResources().getColor(R.color.c1CCD9D));
                        break;

                    default:
                        viewHolder.mDayLinear.setBackgroundResource(R.drawable.a_grey_round5);
                        viewHolder.mDayImage.setImageResource(R.drawable.adapter_completion_acceptance_list_item_zg_h);
                        viewHolder.mDayTv.setTextColor(act.getResources().getColor(R.color.c999999));
                        break;
                }
                viewHolder.mDayTv.setText(tip);
            }

            // Rectification taps pass only the record code to onZgClick.
            holder.itemView.setOnClickListener(view -> {
                mListener.onZgClick(code);
            });
        }
    }

    /**
     * Joins every string in the array under key with a full-width comma, e.g. ["A","B","C"] gives
     * "A，B，C"; an empty array gives "", and a missing or non-array key throws JSONException, which
     * is caught, so "" is returned.
     */
    private String getUser(JSONObject obj, String key) {
        String user = "";
        try {
            JSONArray jsonArray = obj.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (user.isEmpty()) {
                    user = jsonArray.getString(i);
                } else {
                    user += "，" + jsonArray.getString(i);
                }
            }
        } catch (JSONException e) {
        }
        return user;
    }

    @Override
    public int getItemCount() {
        // Counts the list stored by upDataList, which upDataList never leaves null.
        return items.size();
    }

    /**
     * One callback per tap target: onItemClick for non-opening acceptance rows, onOpeningClick for
     * type "3" rows, onZgClick for rectification rows.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String code, String id, String status);

        void onZgClick(String code);

        void onOpeningClick(String code);
    }

    /**
     * The click lambdas read this field when tapped, not when bound, so a listener set after
     * binding still receives taps.
     */
    private CompletionAcceptanceListAdapter.OnItemClickListener mListener;

    public void setOnItemClickListener(CompletionAcceptanceListAdapter.OnItemClickListener mListener) {
        this.mListener = mListener;
    }
}
