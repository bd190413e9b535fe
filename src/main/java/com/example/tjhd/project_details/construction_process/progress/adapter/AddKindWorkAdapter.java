/*
 * The adapter keeps the list given to upDataList and changes the type of its kindWork entries on
 * taps, so the caller reads the choices back from those same objects. Binding picks the label and
 * the background from the type, and type 2 appends a locked suffix to the name.
 */
package com.example.tjhd.project_details.construction_process.progress.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;

/** Work kinds in a grid; a tap toggles a kind between 0 (not chosen) and 1 (chosen); 2 is locked. */
public class AddKindWorkAdapter extends RecyclerView.Adapter<AddKindWorkAdapter.ViewHolder> {

    private ArrayList<kindWork> mDatas = new ArrayList<>();

    public void upDataList(ArrayList<kindWork> list) {
        // The caller's list itself is kept, not a copy; null becomes an empty list.
        mDatas = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_add_kind_work, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        kindWork item = mDatas.get(position);
        holder.mName.setText(item.getType() == 2 ? item.getName() + "（已锁定）" : item.getName());
        // Any type other than 1 or 2 gets the not-chosen background.
        holder.mName.setBackgroundResource(item.getType() == 1 ? R.drawable.adapter_add_kind_work_yes
                : item.getType() == 2 ? R.drawable.adapter_add_kind_work_locked : R.drawable.adapter_add_kind_work_no);
        holder.itemView.setOnClickListener(v -> {
            // The click reads the item's current type, which the outer class can write because
            // kindWork is nested; locked items ignore taps.
            if (item.type != 2) {
                item.type = item.type == 1 ? 0 : 1;
                // getAdapterPosition gives the holder's current position, which may differ from
                // the position it was bound at.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;

        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.adapter_add_kind_work_name);
        }
    }

    public static class kindWork {
        private final String name;
        /**
         * 0 means not chosen, 1 chosen and 2 locked; only the adapter's click handler changes it
         * after construction.
         */
        private int type;

        public kindWork(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
