package com.example.tjhd.fragment.backlog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONObject;

import java.util.ArrayList;

/** Rows of the to-do list: title, category and project. */
public class BacklogAdapter extends RecyclerView.Adapter<BacklogAdapter.ViewHolder> {
    private ArrayList<JSONObject> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public void upDataList(ArrayList<JSONObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_backlog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject item = items.get(position);
        holder.mTitle.setText(Utils_Json.getStrVal(item, "title"));
        holder.mCategory.setText(Utils_Json.getStrVal(item, "category"));
        holder.mProject.setText(Utils_Json.getStrVal(item, "project_name"));
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle, mCategory, mProject;

        ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.adapter_backlog_item_title);
            mCategory = view.findViewById(R.id.adapter_backlog_item_category);
            mProject = view.findViewById(R.id.adapter_backlog_item_project);
        }
    }
}
