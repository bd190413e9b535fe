/*
 * Shows the records of one adjustment of a change order, each either a change line (type 1) or the
 * schedule impact, read from the JSON object named by the record's key. A record keyed "after"
 * takes the updater, createdAt and the after amounts; any other key takes the creator, beforeTime
 * and the before amounts. upDataList has to run before rows are bound, since the users, counts and
 * amounts stay unset until then. A header with who made that side and when appears only on a
 * side's first record.
 */
package com.example.tjhd.change_order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.change_order.constructor.historical_record;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One adjustment of a change order, expanded: the items and the schedule impact after the
 * adjustment, then before it, each side headed by who made it and when, with its amounts.
 */
public class ChangeDetailsHistoryAdapter extends RecyclerView.Adapter<ChangeDetailsHistoryAdapter.ViewHolder> {
    private final Context context;
    private final String createdAt;
    private final ArrayList<String> duty;
    private final String beforeTime;
    private final String cost_type;
    private ArrayList<historical_record> items = new ArrayList<>();
    /**
     * For a record that is not type 1, its side's header shows only when the matching count,
     * record_no after and record_no_1 before, is 0.
     */
    private int record_no, record_no_1;
    private String created_user, updated_user, brand_after, labor_after, brand_before, labor_before, no_after, no_before;

    public ChangeDetailsHistoryAdapter(Context context, String createdAt, ArrayList<String> duty, String beforeTime, String cost_type, String rate, String rate2) {
        this.context = context;
        this.createdAt = createdAt;
        this.duty = duty;
        this.beforeTime = beforeTime;
        this.cost_type = cost_type;
    }

    public void upDataList(ArrayList<historical_record> items, int record_no, int record_no_1, String created_user, String updated_user,
                           String brand_after, String labor_after, String brand_before, String labor_before, String no_after, String no_before) {
        this.items = items;
        this.record_no = record_no;
        this.record_no_1 = record_no_1;
        this.created_user = created_user;
        this.updated_user = updated_user;
        this.brand_after = brand_after;
        this.labor_after = labor_after;
        this.brand_before = brand_before;
        this.labor_before = labor_before;
        this.no_after = no_after;
        this.no_before = no_before;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_change_details_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        historical_record record = items.get(position);
        boolean after = record.getKey().equals("after");
        // JSON that cannot be parsed, or has no object under the key, leaves side null.
        JSONObject side = null;
        try {
            side = new JSONObject(record.getJson()).getJSONObject(record.getKey());
        } catch (JSONException e) {
        }
        // A type 1 record heads its side only when its number is "1"; a type 2 "after" record with
        // record_no 0 also shows the header.
        boolean first = record.getType() == 1 ? record.getNo().equals("1") : (after ? record_no : record_no_1) == 0;
        holder.mHead.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.mHead.setText(after ? updated_user + " 调整后  " + createdAt : created_user + " 调整前  " + beforeTime);
        if (record.getType() == 1) {
            holder.mTitle.setText("变更明细" + record.getNo());
            holder.mContent.setText(Utils_Json.getStrVal(side, "content"));
        } else {
            // The minus sign is dropped and the direction comes from status: 2 earlier, 3 delayed,
            // anything else normal. For example days "-3" with status "2" gives "工期影响：提前3天", and
            // empty days gives 0.
            String days = Utils_Json.getStrVal(side, "days").replace("-", "");
            String status = Utils_Json.getStrVal(side, "status");
            String impact = status.equals("2") ? "提前" : status.equals("3") ? "延期" : "正常";
            String text = "工期影响：" + impact + (days.isEmpty() ? "0" : days) + "天  " + Utils_Json.getStrVal(side, "content");
            // Each amount and the line count are taken from the same side as the record.
            String money = money(after ? brand_after : brand_before, after ? labor_after : labor_before, after ? no_after : no_before);
            holder.mTitle.setText("工期影响");
            // With no amount text the content is the impact line alone.
            holder.mContent.setText(money.isEmpty() ? text : text + "\n" + money);
        }
    }

    /** The amounts of one side as the duty may see them; none without cost lines. */
    private String money(String brand, String labor, String lines) {
        // A side with "0" cost lines shows no amount.
        if (lines.equals("0")) {
            return "";
        }
        // The checks run in this order: brand-owner duty sees one brand amount even when cost_type
        // is "0", then cost_type "0" gives the labelled brand amount, then production manager the
        // labour amount, and any other duty both. With duty ["生产经理"] and cost_type "0" the result
        // is the brand amount.
        if (duty.contains("品牌方负责人")) {
            return "金额（含税）：" + brand + "元";
        }
        if (cost_type.equals("0")) {
            return "品牌方金额（含税）：" + brand + "元";
        }
        if (duty.contains("生产经理")) {
            return "金额（含税）：" + labor + "元";
        }
        return "劳务金额（含税）：" + labor + "元\n品牌方金额（含税）：" + brand + "元";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mHead, mTitle, mContent;

        ViewHolder(View view) {
            super(view);
            mHead = view.findViewById(R.id.adapter_change_details_history_item_head);
            mTitle = view.findViewById(R.id.adapter_change_details_history_item_title);
            mContent = view.findViewById(R.id.adapter_change_details_history_item_content);
        }
    }
}
