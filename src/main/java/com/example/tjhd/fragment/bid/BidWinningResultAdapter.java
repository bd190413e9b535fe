package com.example.tjhd.fragment.bid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.example.tjhd.R;

/**
 * The score table as columns: the first column names the units, then one column per score
 * (title, the winner's value, my unit's value), all sharing the given width.
 */
public class BidWinningResultAdapter extends RecyclerView.Adapter<BidWinningResultAdapter.ViewHolder> {
    private final Activity act;
    private ArrayList<WinningResult> items = new ArrayList<>();
    private int width;

    public BidWinningResultAdapter(Activity act) {
        this.act = act;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void upDataList(ArrayList<WinningResult> list, int width) {
        items = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            items.add(new WinningResult("", "中标单位", "我的单位"));
            items.addAll(list);
        }
        this.width = width;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_bid_winning_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WinningResult result = items.get(position);
        holder.mTitle.setText(result.getTitle());
        holder.mMiddle.setText(result.getMiddle_score());
        holder.mMy.setText(result.getMy_score());
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = width / items.size();
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle, mMiddle, mMy;

        ViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.adapter_bid_winning_result_item_title);
            mMiddle = itemView.findViewById(R.id.adapter_bid_winning_result_item_middle);
            mMy = itemView.findViewById(R.id.adapter_bid_winning_result_item_my);
        }
    }
}
