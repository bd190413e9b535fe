package com.example.tjhd.fragment.bid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.fragment.project.TabItemData;

import java.util.ArrayList;

/** The status tabs of the bid list: title and count; a tap selects the tab and reports it. */
public class BidListTabAdapter extends RecyclerView.Adapter<BidListTabAdapter.ViewHolder> {
    private final Context mContext;
    private ArrayList<TabItemData> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public BidListTabAdapter(Context context) {
        mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void upDataList(ArrayList<TabItemData> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TabItemData data);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_bid_list_tab_item, parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TabItemData data = items.get(position);
        String value = data.getValue();
        holder.mName.setText(value == null || value.isEmpty() || value.equals("0") ? data.getContent() : data.getContent() + "(" + value + ")");
        holder.mName.setTextColor(ContextCompat.getColor(mContext, data.isSelected() ? R.color.c333333 : R.color.c999999));
        holder.mLine.setVisibility(data.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            for (TabItemData item : items) {
                item.setSelected(item == data);
            }
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onItemClick(holder.getAdapterPosition(), data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        View mLine;

        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.adapter_bid_list_tab_item_name);
            mLine = itemView.findViewById(R.id.adapter_bid_list_tab_item_line);
        }
    }
}
