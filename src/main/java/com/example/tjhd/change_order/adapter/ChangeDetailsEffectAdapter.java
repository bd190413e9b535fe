/*
 * Lists the cost lines of a change item: each row shows the name, the quantity followed by its
 * unit, and a price text that a tap on the row shows or hides. upDataList swaps in the lines
 * together with a list of open flags that shares their indexes. The duty list and cost_type given
 * to the constructor decide which prices the text holds.
 */
package com.example.tjhd.change_order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.change_order.constructor.HistoryCostBean;

import java.util.ArrayList;

/** The cost table of a change item; a tap on a line shows or hides its prices (the flag per line). */
public class ChangeDetailsEffectAdapter extends RecyclerView.Adapter<ChangeDetailsEffectAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<String> duty;
    private final String cost_type;
    /**
     * items and open are read by the same position, so open must be at least as long as items.
     */
    private ArrayList<HistoryCostBean> items = new ArrayList<>();
    private ArrayList<Boolean> open = new ArrayList<>();

    public ChangeDetailsEffectAdapter(Context context, ArrayList<String> duty, String cost_type) {
        this.context = context;
        this.duty = duty;
        this.cost_type = cost_type;
    }

    /**
     * Both lists are kept as given, so the taps change the caller's open list as well.
     */
    public void upDataList(ArrayList<HistoryCostBean> items, ArrayList<Boolean> open) {
        this.items = items;
        this.open = open;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_change_details_effect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HistoryCostBean bean = items.get(position);
        holder.mName.setText(bean.getName());
        holder.mQuantity.setText(bean.getQuantity() + bean.getUnit());
        String brand = "品牌方单价：" + Util.keepDecimal_moneys(bean.getPrice()) + "元";
        String labour = "劳务单价：" + Util.keepDecimal_moneys(bean.getPrice2()) + "元";
        String price;
        // Brand-owner duty or cost_type "0" shows only the brand price, production manager only
        // the labour price, any other duty both with labour first; with duty ["生产经理"] and
        // cost_type "1" only the labour line shows.
        if (duty.contains("品牌方负责人") || cost_type.equals("0")) {
            price = brand;
        } else if (duty.contains("生产经理")) {
            price = labour;
        } else {
            price = labour + "\n" + brand;
        }
        holder.mPrice.setText(price);
        holder.mPrice.setVisibility(open.get(position) ? View.VISIBLE : View.GONE);
        // The lambda keeps the position it was bound with, and notifyItemChanged rebinds this row
        // so the price follows the flipped flag.
        holder.itemView.setOnClickListener(v -> {
            open.set(position, !open.get(position));
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName, mQuantity, mPrice;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_change_details_effect_item_name);
            mQuantity = view.findViewById(R.id.adapter_change_details_effect_item_quantity);
            mPrice = view.findViewById(R.id.adapter_change_details_effect_item_price);
        }
    }
}
