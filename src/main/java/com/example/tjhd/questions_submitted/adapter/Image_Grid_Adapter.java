/*
 * Shows the caller's chosen files in a grid, followed by one fixed add tile at the end. upDataList
 * keeps the caller's file list and path list by reference. A delete tap therefore removes the
 * entry from both lists the caller holds, then redraws the grid. Image files load through Glide.
 * Any other file shows a default icon with its name under it.
 */
package com.example.tjhd.questions_submitted.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.questions_submitted.constructor.file_bean;

import java.util.ArrayList;

/**
 * The chosen files of a form, then one add tile. A file's delete mark drops it from the files
 * and from the picker's paths (both are the caller's lists).
 */
public class Image_Grid_Adapter extends BaseAdapter {

    private final Activity act;
    /**
     * The caller's list itself, not a copy, so edits made here and by the caller are seen by both.
     */
    private ArrayList<file_bean> mFiles = new ArrayList<>();
    private ArrayList<String> mPaths = new ArrayList<>();

    public Image_Grid_Adapter(Activity act) {
        this.act = act;
    }

    public void upDataList(ArrayList<file_bean> files, ArrayList<String> paths) {
        // Null lists become empty ones, so getCount still yields the single add tile.
        mFiles = files == null ? new ArrayList<>() : files;
        mPaths = paths == null ? new ArrayList<>() : paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra slot holds the add tile. With 3 files the grid has 4 cells, and position 3 is
        // the tile.
        return mFiles.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile position has no file, so it returns null.
        return position < mFiles.size() ? mFiles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(act).inflate(R.layout.adapter_image_grid_item, parent, false);
        ImageView image = view.findViewById(R.id.adapter_image_grid_item_image);
        ImageView delete = view.findViewById(R.id.adapter_image_grid_item_delete);
        TextView name = view.findViewById(R.id.adapter_image_grid_item_name);
        if (position == mFiles.size()) {
            // A recycled cell may still have a Glide load running for a file image. Clearing it
            // stops that load from later replacing the add icon.
            Glide.with(act).clear(image);
            image.setImageResource(R.drawable.icon_addpic_unfocused);
            delete.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            return view;
        }
        file_bean file = mFiles.get(position);
        if (Util.Image(file.getUrl())) {
            Glide.with(act).load(file.getUrl()).apply(Util.get_RequestOptions()).into(image);
            name.setVisibility(View.GONE);
        } else {
            // Same reason as for the add tile: a recycled cell's earlier image load must not
            // overwrite the default icon.
            Glide.with(act).clear(image);
            image.setImageResource(R.mipmap.icon_image_default);
            name.setVisibility(View.VISIBLE);
            name.setText(file.getName());
        }
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(v -> {
            // The path is removed by its string value. The two lists stay in step only if the path
            // list holds the same string as the file's URL, and only the first equal path is
            // dropped.
            mPaths.remove(file.getUrl());
            // Removes this exact file object, so another file with the same URL stays.
            mFiles.remove(file);
            notifyDataSetChanged();
        });
        return view;
    }
}
