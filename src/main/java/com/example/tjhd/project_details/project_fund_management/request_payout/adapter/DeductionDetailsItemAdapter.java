/*
 * Shows JSON money records in one row layout, and the mode string given at construction decides
 * how the four fields are filled. The mode is fixed for the adapter's life, so recycled rows never
 * mix modes. Data arrives through upDataList, which replaces the list and redraws. In 缴纳记录 mode a
 * tap is passed to the listener set with setOnItemClickListener.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Rows of money records, by mode: 扣款明细 (name, amount, time, remark), 处罚事项 (name, amount,
 * date) or 缴纳记录 (a deposit record: type name, signed amount, time, status; a tap passes its
 * type and id).
 */
public class DeductionDetailsItemAdapter extends RecyclerView.Adapter<DeductionDetailsItemAdapter.ViewHolder> {

    /**
     * Compared by exact text with "缴纳记录" and "处罚事项"; any other value, such as 扣款明细, takes the
     * default branch.
     */
    private final String mode;
    private final Activity act;
    private ArrayList<JSONObject> items = new ArrayList<>();
    /**
     * Read at tap time, so it may be set after the rows are bound; while it is null, taps do
     * nothing.
     */
    private OnItemClickListener mListener;

    public DeductionDetailsItemAdapter(String mode, Activity act) {
        this.mode = mode;
        this.act = act;
    }

    public void upDataList(ArrayList<JSONObject> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(String type, String id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_deduction_details_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject item = items.get(position);
        // keepDecimal formats the raw amount once; each branch then adds a sign and the 元 unit.
        String amount = Util.keepDecimal(Utils_Json.getStrVal(item, "amount"));
        String name;
        String time;
        String remark;
        if (mode.equals("缴纳记录")) {
            // type sets the sign below and is the first value passed on a tap; for example type
            // "3" with amount 50 shows "+", the formatted 50 and 元.
            String type = Utils_Json.getStrVal(item, "type");
            name = Utils_Json.getStrVal(item, "type_name");
            // 扣除 (1) and 退 (2) lower the deposit, 补缴 (3) and 缴纳 (4) raise it
            amount = (type.equals("1") || type.equals("2") ? "-" : "+") + amount + "元";
            time = DateUtils.DeleteSeconds(Utils_Json.getStrVal(item, "ctime"));
            // In this mode the remark slot shows the record's status.
            remark = Utils_Json.getStrVal(item, "status");
            // Only this branch attaches a click handler; rows in the other modes get none.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(type, Utils_Json.getStrVal(item, "id"));
                }
            });
        } else {
            name = Utils_Json.getStrVal(item, "name");
            // Deductions and penalties always show a minus sign, whatever the raw amount.
            amount = "-" + amount + "元";
            // 处罚事项 shows the record's date field as it is; the other non-deposit mode formats
            // ctime through DateUtils.DeleteSeconds, as the deposit mode does.
            time = mode.equals("处罚事项") ? Utils_Json.getStrVal(item, "date")
                    : DateUtils.DeleteSeconds(Utils_Json.getStrVal(item, "ctime"));
            remark = Utils_Json.getStrVal(item, "remark");
        }
        holder.mName.setText(name);
        holder.mAmount.setText(amount);
        holder.mTime.setText(time);
        // An empty remark or status hides its view.
        holder.mRemark.setVisibility(remark.isEmpty() ? View.GONE : View.VISIBLE);
        holder.mRemark.setText(remark);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName, mAmount, mTime, mRemark;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_deduction_details_item_name);
            mAmount = view.findViewById(R.id.adapter_deduction_details_item_amount);
            mTime = view.findViewById(R.id.adapter_deduction_details_item_time);
            mRemark = view.findViewById(R.id.adapter_deduction_details_item_remark);
        }
    }
}
