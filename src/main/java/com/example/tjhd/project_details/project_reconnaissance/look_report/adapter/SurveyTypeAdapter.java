/*
 * Draws one tab per survey page, taking each title from the page's JSON string and highlighting
 * the page at mIndex. In edit mode (state 0) it also marks pages whose fill flag is false.
 * updataList replaces pages and flags and redraws, but upEdi and setrefresh only store new values,
 * so the caller must notify the adapter afterwards for them to show. A tap reports the tab's
 * current position to the listener.
 */
package com.example.tjhd.project_details.project_reconnaissance.look_report.adapter;

import android.app.Activity;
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

/**
 * The survey's page tabs: each page's title, the page shown, and in edit mode a mark on pages
 * with a required item still empty.
 */
public class SurveyTypeAdapter extends RecyclerView.Adapter<SurveyTypeAdapter.ViewHolder> {

    private final Activity mActivity;
    /**
     * Position of the highlighted tab; if it lies outside the list, no tab is highlighted.
     */
    private int mIndex;
    private int mState;
    private ArrayList<String> mItems = new ArrayList<>();
    /**
     * One flag per page, read as true when the page's required items are filled; a page with no
     * flag counts as filled.
     */
    private ArrayList<Boolean> mFill = new ArrayList<>();
    private OnItemClickListener mListener;

    public SurveyTypeAdapter(Activity activity, int index, int state) {
        mActivity = activity;
        mIndex = index;
        mState = state;
    }

    public void updataList(ArrayList<String> items, ArrayList<Boolean> fill) {
        mItems = items == null ? new ArrayList<>() : items;
        mFill = fill == null ? new ArrayList<>() : fill;
        notifyDataSetChanged();
    }

    public void upEdi(int state) {
        mState = state;
    }

    public void setrefresh(int index, ArrayList<Boolean> fill) {
        mIndex = index;
        mFill = fill;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_survey_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String title;
        try {
            // Each item is a page's JSON text; a string that does not parse gives an empty title
            // instead of failing the bind.
            title = Utils_Json.getStrVal(new JSONObject(mItems.get(position)), "title");
        } catch (JSONException e) {
            title = "";
        }
        holder.name.setText(title);
        boolean selected = position == mIndex;
        holder.name.setTextColor(mActivity.getResources().getColor(selected ? R.color.c409dfe : R.color.c999999));
        holder.line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // Example: with three pages and flags [true, false], page 1 shows the mark in edit mode,
        // and page 2, which has no flag, does not.
        boolean filled = position >= mFill.size() || mFill.get(position);
        holder.mark.setVisibility(mState == 0 && !filled ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // getAdapterPosition is read at tap time, so the position stays correct after
                // inserts or moves that did not rebind this row.
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View line;
        final TextView mark;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_survey_type_name);
            line = view.findViewById(R.id.item_survey_type_line);
            mark = view.findViewById(R.id.item_survey_type_mark);
        }
    }
}
