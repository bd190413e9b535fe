/*
 * Binds a list of penalty records, each a JSONObject, into RecyclerView rows. The caller hands the
 * list in through upDataList, and the adapter reads fields by key, showing or hiding each text
 * line per record. A tap on a row goes to the listener set with setOnItemClickListener, and a tap
 * on the icon opens penalizeDialog. sourceType is fixed at construction and chooses both the
 * freeze-days wording and the dialog argument. upDataList has to run before the RecyclerView asks
 * for the count, because items has no list until then.
 */
package com.example.tjhd.project_details.project_fund_management.penalize.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.project_fund_management.penalize.penalizeDialog;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

public class penalizeListAdapter extends RecyclerView.Adapter<penalizeListAdapter.ViewHolder> {

    private Activity act;
    private ArrayList<JSONObject> items;
    /**
     * Compared only with "项目处罚"; any other value, including a different spelling, takes the
     * non-project wording and dialog argument "2".
     */
    private String sourceType;

    public penalizeListAdapter(Activity act, String sourceType) {
        this.act = act;
        this.sourceType = sourceType;
    }

    /**
     * Null becomes an empty list so getItemCount and onBindViewHolder always have a list to read.
     * A non-null list is kept by reference, so the caller's later changes appear only after
     * another notify.
     */
    public void upDataList(ArrayList<JSONObject> data) {
        if (data == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = data;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_penalize_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the last row shows mView; with 3 items only position 2 does. Hiding it on every
        // other row also clears it from recycled rows.
        holder.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);

        JSONObject object = items.get(position);
        String itemId = Utils_Json.getStrVal(object, "id");
        String punishName = Utils_Json.getStrVal(object, "punish_name");
        String level = Utils_Json.getStrVal(object, "level");
        String pointsPenalty = Utils_Json.getStrVal(object, "points_penalty");
        String depositDeduction = Utils_Json.getStrVal(object, "deposit_deduction");
        String freezeDays = Utils_Json.getStrVal(object, "freeze_days");
        String isBlacklisted = Utils_Json.getStrVal(object, "is_blacklisted");
        String date = Utils_Json.getStrVal(object, "date");

        // An item_id of "0" marks a record with no linked penalty item, so the title and amount
        // come from name and amount instead of punish_name and monetary_fine.
        if (Utils_Json.getStrVal(object, "item_id").equals("0")) {
            //没有处罚事项
            String name = Utils_Json.getStrVal(object, "name");
            String price = Utils_Json.getStrVal(object, "amount");
            holder.mTvName.setText(name);
            holder.mTvPrice.setVisibility(View.VISIBLE);
            holder.mTvPrice.setText("处罚金额：-" + Util.keepDecimal(price) + "元");
        } else {
            holder.mTvName.setText(punishName);
            String monetaryFine = Utils_Json.getStrVal(object, "monetary_fine");
            // monetary_fine may hold a number, Chinese text or neither. A number gets a minus sign
            // and 元, text is shown as it is, and anything else hides the amount line.
            if (Util.isNumericDigit(monetaryFine)) {
                //金额
                holder.mTvPrice.setVisibility(View.VISIBLE);
                holder.mTvPrice.setText("处罚金额：-" + Util.keepDecimal(monetaryFine) + "元");
            } else if (Util.isChinese(monetaryFine)) {
                //中文
                holder.mTvPrice.setVisibility(View.VISIBLE);
                holder.mTvPrice.setText("处罚金额：" + monetaryFine);
            } else {
                //未设置处罚金额
                holder.mTvPrice.setVisibility(View.GONE);
            }
        }

        // Each branch sets an image, so a recycled row never keeps the icon of the record it
        // showed before.
        switch (level) {
            case "1":
                holder.mImageIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_pt);
                break;
            case "2":
                holder.mImageIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_hx);
                break;
            case "3":
                holder.mImageIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_h);
                break;
            default:
                // The layout's own icon, as on a row that was never recycled.
                holder.mImageIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_pt);
                break;
        }

        // Points are printed as received, without keepDecimal; a value of 0 or below hides the
        // line.
        if (Util.convertDouble(pointsPenalty) > 0) {
            holder.mTvDivide.setVisibility(View.VISIBLE);
            holder.mTvDivide.setText("处罚积分：-" + pointsPenalty + "分");
        } else {
            holder.mTvDivide.setVisibility(View.GONE);
        }

        if (Util.convertDouble(depositDeduction) > 0) {
            holder.mTvDepositDeduction.setVisibility(View.VISIBLE);
            holder.mTvDepositDeduction.setText("扣保证金：-" + Util.keepDecimal(depositDeduction) + "元");
        } else {
            holder.mTvDepositDeduction.setVisibility(View.GONE);
        }

        // The same day count reads as a bidding freeze for project penalties and as an
        // order-taking freeze otherwise.
        if (Util.convertDouble(freezeDays) > 0) {
            holder.mTvFreezeDays.setVisibility(View.VISIBLE);
            if (sourceType.equals("项目处罚")) {
                holder.mTvFreezeDays.setText("冻结投标：" + freezeDays + "天");
            } else {
                holder.mTvFreezeDays.setText("冻结接单：" + freezeDays + "天");
            }
        } else {
            holder.mTvFreezeDays.setVisibility(View.GONE);
        }

        // Only the exact string "1" shows the blacklist line.
        if (isBlacklisted.equals("1")) {
            holder.mTvCooperate.setVisibility(View.VISIBLE);
            holder.mTvCooperate.setText("合作状态：黑名单");
        } else {
            holder.mTvCooperate.setVisibility(View.GONE);
        }

        holder.mTvDate.setText("违规日期：" + date);

        // itemId is captured per bind, and mListener is read at click time, so the listener may be
        // set after the rows are bound.
        holder.itemView.setOnClickListener(view -> {
            mListener.onItemClick(itemId);
        });

        holder.mImageIcon.setOnClickListener(view -> {
            // The dialog type follows sourceType: "1" for project penalties, "2" for the rest.
            penalizeDialog.show(act, sourceType.equals("项目处罚") ? "1" : "2");
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up every child view once per inflated row so binds don't repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvDivide, mTvPrice, mTvDepositDeduction, mTvFreezeDays, mTvCooperate, mTvDate;
        ImageView mImageIcon;
        View mView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_penalize_list_item_name);
            mImageIcon = itemView.findViewById(R.id.adapter_penalize_list_item_image);
            mTvDivide = itemView.findViewById(R.id.adapter_penalize_list_item_divide);
            mTvPrice = itemView.findViewById(R.id.adapter_penalize_list_item_price);
            mTvDepositDeduction = itemView.findViewById(R.id.adapter_penalize_list_item_deposit_deduction);
            mTvFreezeDays = itemView.findViewById(R.id.adapter_penalize_list_item_freeze_days);
            mTvCooperate = itemView.findViewById(R.id.adapter_penalize_list_item_cooperate);
            mTvDate = itemView.findViewById(R.id.adapter_penalize_list_item_date);
            mView = itemView.findViewById(R.id.adapter_penalize_list_item_view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String id);
    }

    private penalizeListAdapter.OnItemClickListener mListener;

    public void setOnItemClickListener(penalizeListAdapter.OnItemClickListener listener) {
        mListener = listener;
    }
}
