/*
 * Binds a list of fee rows to a RecyclerView and shows only each row's name, even though itemData
 * also holds the actual, plan and determine_price values. Callers replace the whole list through
 * upDataList, which redraws every row. Only the first row shows the column heading, so the names
 * stay level with the headed column beside them.
 */
package com.example.tjhd.fragment.bid.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;

/**
 * The fixed name column of the fee summary of a project bid list; its rows line up with those of
 * GenerateBidListItemFyhzAdapter (the first one under the column headings).
 */
public class GenerateBidListAdapter extends RecyclerView.Adapter<GenerateBidListAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 before any upDataList call. The list passed in is
     * kept by reference, not copied.
     */
    private ArrayList<itemData> items = new ArrayList<>();

    @SuppressLint("NotifyDataSetChanged")
    public void upDataList(ArrayList<itemData> items) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never dereference
        // null.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_generate_bid_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The heading visibility is set on every bind, not only at position 0. Otherwise a
        // recycled holder that was once row 0 would keep its heading at a later position.
        holder.mHead.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.mName.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mHead, mName;

        ViewHolder(View itemView) {
            super(itemView);
            mHead = itemView.findViewById(R.id.adapter_generate_bid_list_item_head);
            mName = itemView.findViewById(R.id.adapter_generate_bid_list_item_name);
        }
    }

    /** One fee row: the quoted (actual), guide (plan) and awarded (determine) values. */
    public static class itemData {
        private final String name;
        private String actual;
        private final String plan;
        private final String determine_price;

        public itemData(String name, String actual, String plan, String determine_price) {
            this.name = name;
            this.actual = actual;
            this.plan = plan;
            this.determine_price = determine_price;
        }

        public String getName() {
            return name;
        }

        public String getActual() {
            return actual;
        }

        /**
         * actual is the only value that can change after construction; name, plan and
         * determine_price are final.
         */
        public void setActual(String actual) {
            this.actual = actual;
        }

        public String getPlan() {
            return plan;
        }

        public String getDetermine_price() {
            return determine_price;
        }
    }
}
