/*
 * Binds information_data rows to a label, a value and an optional location line under them.
 */
package com.example.tjhd.project_details.information;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;

/** Label / value rows of the project information; the address row shows its location below. */
public class project_information_adapter extends RecyclerView.Adapter<project_information_adapter.ViewHolder> {

    private final Activity act;
    private ArrayList<information_data> mDatas = new ArrayList<>();

    public project_information_adapter(Activity act) {
        this.act = act;
    }

    public void updataList(ArrayList<information_data> list) {
        // A null list becomes an empty one, so getItemCount can use mDatas directly.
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
        // Rows are inflated with the activity's own inflater, so they use the activity's theme.
        return new ViewHolder(act.getLayoutInflater().inflate(R.layout.adapter_project_information, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        information_data data = mDatas.get(position);
        holder.mTitle.setText(data.getTitle());
        holder.mValue.setText(data.getValue());
        String location = data.getLocation();
        // The location shows only when it is non-null, non-empty and not the literal text "null";
        // for example, a location of "null" hides the line.
        boolean hasLocation = location != null && !location.isEmpty() && !location.equals("null");
        holder.mLocation.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        // Clearing the text as well as hiding the view leaves no earlier row's location in a
        // recycled holder.
        holder.mLocation.setText(hasLocation ? location : "");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle, mValue, mLocation;

        ViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.adapter_project_information_title);
            mValue = itemView.findViewById(R.id.adapter_project_information_value);
            mLocation = itemView.findViewById(R.id.adapter_project_information_location);
        }
    }
}
