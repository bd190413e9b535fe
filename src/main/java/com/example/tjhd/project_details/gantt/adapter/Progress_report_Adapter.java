/*
 * Shows one report row for each entry of a list of JSON strings, and parses each string only when
 * its row is bound. updataList keeps the caller's list object itself, so later changes to that
 * list appear after the next notify.
 */
package com.example.tjhd.project_details.gantt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Task report rows: task name, progress, remark, reporter and time. */
public class Progress_report_Adapter extends RecyclerView.Adapter<Progress_report_Adapter.ViewHolder> {

    private final Context context;
    private ArrayList<String> mDatas = new ArrayList<>();

    public Progress_report_Adapter(Context context, Activity act) {
        this.context = context;
    }

    /** A null list shows nothing; size is the list's size. */
    public void updataList(ArrayList<String> list, int size) {
        // A null list becomes an empty one, so mDatas is never null and getItemCount needs no
        // check.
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
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_progress_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject object = null;
        try {
            // A string that does not parse leaves object null, and that null is passed on to
            // Utils_Json.getStrVal for every field.
            object = new JSONObject(mDatas.get(position));
        } catch (JSONException ignored) {
        }
        holder.mName.setText(Utils_Json.getStrVal(object, "name"));
        // Progress reads as 实际进度 followed by the value and a percent sign, e.g. "实际进度 40%". The
        // last line joins create_user and date with two spaces.
        holder.mProgress.setText("实际进度 " + Utils_Json.getStrVal(object, "real_progress") + "%");
        holder.mRemark.setText(Utils_Json.getStrVal(object, "remark"));
        holder.mUser.setText(Utils_Json.getStrVal(object, "create_user") + "  " + Utils_Json.getStrVal(object, "date"));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName, mProgress, mRemark, mUser;

        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.adapter_progress_report_name);
            mProgress = itemView.findViewById(R.id.adapter_progress_report_progress);
            mRemark = itemView.findViewById(R.id.adapter_progress_report_remark);
            mUser = itemView.findViewById(R.id.adapter_progress_report_user);
        }
    }
}
