/*
 * Shows a list of tags whose selected flag drives both the view's selected state and its text
 * colour. A tap moves the selection to the tapped tag, redraws the whole list, and reports the
 * tag's name and adapter position to the listener if one is set.
 */
package com.example.tjhd.project_details.harvest_square.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;

/** A row of tags of which one is selected; a tap selects the tag and reports its name. */
public class HarvestSquareTagAdapter extends RecyclerView.Adapter<HarvestSquareTagAdapter.ViewHolder> {
    private ArrayList<SquareTagData> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public HarvestSquareTagAdapter(boolean multiple) {
    }

    @SuppressLint("NotifyDataSetChanged")
    public void upDataList(ArrayList<SquareTagData> items) {
        // Keeps the caller's list itself, so the selection flags set by taps are written into the
        // caller's objects.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String name, int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_harvest_square_tag_item, parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SquareTagData data = items.get(position);
        holder.mName.setText(data.text);
        holder.mName.setSelected(data.selected);
        // The text is c333333 when the tag is selected and c999999 otherwise.
        holder.mName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), data.selected ? R.color.c333333 : R.color.c999999));
        // The listener is set again on every bind and captures this row's data, so it always acts
        // on the tag now shown in the holder.
        holder.itemView.setOnClickListener(v -> {
            for (SquareTagData item : items) {
                // Compared by identity, not by name: only this object ends up selected, even if
                // another tag has the same name.
                item.selected = item == data;
            }
            notifyDataSetChanged();
            if (mListener != null) {
                // Reports the name rather than the shown text, and reads the position at the
                // moment of the tap.
                mListener.onItemClick(data.name, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SquareTagData {
        /**
         * name is what the listener receives; text is what the row shows.
         */
        final String name;
        final String text;
        boolean selected;

        public SquareTagData(String name, String text, String id, boolean selected, String extra) {
            this.name = name;
            this.text = text;
            this.selected = selected;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;

        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.adapter_harvest_square_tag_item_name);
        }
    }
}
