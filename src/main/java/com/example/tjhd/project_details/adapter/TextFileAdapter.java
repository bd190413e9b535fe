/*
 * Binds TextFileData rows: each shows a label and either a text or a NoScrollGridView of files
 * backed by Image_File_GridAdapter, chosen by the item's isFiles. Colours of 0 fall back to the
 * usual ones, and a row tap goes to the listener set through setOnItemClickListener.
 */
package com.example.tjhd.project_details.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;

import java.util.ArrayList;

/** Rows of "label: text" and "label: files". */
public class TextFileAdapter extends RecyclerView.Adapter<TextFileAdapter.ViewHolder> {

    private final Activity mActivity;
    private ArrayList<TextFileData> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public TextFileAdapter(Activity activity) {
        mActivity = activity;
    }

    public void upDataList(ArrayList<TextFileData> list) {
        // The given list is kept, not copied; null shows no rows.
        items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(TextFileData item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.adapter_text_file_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TextFileData item = items.get(position);
        holder.mTitle.setText(item.getTitle());
        // A titleColor of 0 means the c999999 default; any other value is used as a colour
        // resource.
        holder.mTitle.setTextColor(ContextCompat.getColor(mActivity, item.getTitleColor() != 0 ? item.getTitleColor() : R.color.c999999));
        if (item.isFiles()) {
            // Both views get a visibility on every bind, because a holder can be recycled between
            // text rows and file rows.
            holder.mText.setVisibility(View.GONE);
            holder.mGrid.setVisibility(View.VISIBLE);
            // A new grid adapter is built on each bind, with the activity as both the context and
            // the activity used to open files.
            holder.mGrid.setAdapter(new Image_File_GridAdapter(mActivity, item.getUrls(), item.getNames(), mActivity));
        } else {
            holder.mGrid.setVisibility(View.GONE);
            holder.mText.setVisibility(View.VISIBLE);
            holder.mText.setText(item.getText());
            // A text colour of 0 falls back to c222222.
            holder.mText.setTextColor(ContextCompat.getColor(mActivity, item.getColor() != 0 ? item.getColor() : R.color.c222222));
        }
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, so a listener set after binding still gets the taps.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final TextView mText;
        final NoScrollGridView mGrid;

        ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.adapter_text_file_item_title);
            mText = view.findViewById(R.id.adapter_text_file_item_text);
            mGrid = view.findViewById(R.id.adapter_text_file_item_grid);
        }
    }
}
