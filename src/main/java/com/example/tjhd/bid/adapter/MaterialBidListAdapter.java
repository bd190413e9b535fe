package com.example.tjhd.bid.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.fragment.bid.GenerateBid;
import com.example.tjhd.fragment.bid.dialog.GenerateRemarkDialog;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One row per JSONObject in a material bid list. The first row also shows the header.
 */
public class MaterialBidListAdapter extends RecyclerView.Adapter<MaterialBidListAdapter.ViewHolder> {

    private ArrayList<JSONObject> mData;
    private Activity activity;


    public MaterialBidListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null list becomes an empty one, so the count is 0. The given list is kept by reference,
     * not copied.
     */
    public void upDataList(ArrayList<JSONObject> list) {
        mData = list == null ? new ArrayList<JSONObject>() : list;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_material_bid_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Set on every bind because holders are recycled; otherwise a reused first-row holder
        // would keep the header visible.
        holder.mLinear.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        JSONObject jsonObject = mData.get(position);

        String category_name = Utils_Json.getStrVal(jsonObject, "category_name");
        String symbol = Utils_Json.getStrVal(jsonObject, "symbol");
        String name = Utils_Json.getStrVal(jsonObject, "name");
        String character = Utils_Json.getStrVal(jsonObject, "character");
        // Rows whose category_name is "部" are bold headings. They show only name and symbol, clear
        // quantity and remark, and ignore taps.
        if (category_name.equals("部")) {
            holder.mTvName.setText(name);
            holder.mTvQuantity.setText("");
            holder.mTvRemark.setText("");

            holder.mTvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.mTvNumber.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            // The typeface is reset here because a recycled holder may still be bold from a
            // heading row.
            holder.mTvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.mTvNumber.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            String quantity = Utils_Json.getStrVal(jsonObject, "quantity");
            String unit = Utils_Json.getStrVal(jsonObject, "unit");
            String remark = Utils_Json.getStrVal(jsonObject, "remark");

            GenerateBid.setTextWithTailImagesWithPadding(holder.mTvName,name, R.drawable.adapter_check_in_records_two_g);
            // Quantity passes through keepDecimal, then two spaces and the unit follow.
            holder.mTvQuantity.setText(Util.keepDecimal(quantity) + "  " + unit);
            holder.mTvRemark.setText(remark);
        }

        holder.mTvNumber.setText(symbol);

        // The listener is replaced on each bind so it captures this row's category_name and
        // character.
        holder.mTvName.setOnClickListener(view -> {
            if (category_name.equals("部"))return;
            GenerateRemarkDialog dialog = new GenerateRemarkDialog(activity,character);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Util.setDialogWindow(activity,dialog,0.85);
        });


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvNumber;
        TextView mTvName;
        TextView mTvQuantity;
        TextView mTvRemark;
        LinearLayout mLinear;

        public ViewHolder(View v) {
            super(v);
            mLinear = v.findViewById(R.id.adapter_material_bid_list_item_linear);
            mTvNumber = v.findViewById(R.id.adapter_material_bid_list_item_number);
            mTvName = v.findViewById(R.id.adapter_material_bid_list_item_name);
            mTvQuantity = v.findViewById(R.id.adapter_material_bid_list_item_quantity);
            mTvRemark = v.findViewById(R.id.adapter_material_bid_list_item_remark);
        }
    }

}
