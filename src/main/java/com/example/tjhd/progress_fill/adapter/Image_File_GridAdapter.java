/*
 * Shows one cell per url: pictures load through Glide, other files get an icon chosen from the
 * display name's type, and a name listed in the repeated names is drawn in cFF5050. Tapping a
 * picture opens the image browser over all picture cells, starting at the tapped one; tapping any
 * other file hands its url to an ACTION_VIEW intent.
 */
package com.example.tjhd.progress_fill.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.base.Util;
import com.example.tjhd.R;

import java.util.ArrayList;

/** A grid of files: image thumbnails and file-type icons with names; a tap opens the file. */
public class Image_File_GridAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The url, name and repeated-name lists are kept by reference, not copied, and null becomes an
     * empty list; the url list alone decides the count.
     */
    private final ArrayList<String> mUrls;
    private final ArrayList<String> mNames;
    private final Activity mActivity;
    private final ArrayList<String> mRepeatedNames;

    public Image_File_GridAdapter(Context context, ArrayList<String> urls, ArrayList<String> names, Activity activity) {
        this(context, urls, names, activity, new ArrayList<>());
    }

    /** repeatedNames: files to mark (for instance photos used twice). */
    public Image_File_GridAdapter(Context context, ArrayList<String> urls, ArrayList<String> names, Activity activity, ArrayList<String> repeatedNames) {
        mContext = context;
        mUrls = urls == null ? new ArrayList<>() : urls;
        mNames = names == null ? new ArrayList<>() : names;
        mActivity = activity;
        mRepeatedNames = repeatedNames == null ? new ArrayList<>() : repeatedNames;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String name(int position) {
        // Names pair with urls by position; past the end of the names list the url itself serves
        // as the name, e.g. 3 urls with 2 names show the third url as its name.
        return position < mNames.size() ? mNames.get(position) : mUrls.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.adapter_image_file_grid_item, parent, false);
        ImageView image = view.findViewById(R.id.adapter_image_file_grid_item_image);
        TextView nameTv = view.findViewById(R.id.adapter_image_file_grid_item_name);
        String url = mUrls.get(position);
        String name = name(position);
        nameTv.setText(name);
        // Exact name match against mRepeatedNames: a listed name gets cFF5050, any other c555555.
        nameTv.setTextColor(mContext.getResources().getColor(mRepeatedNames.contains(name) ? R.color.cFF5050 : R.color.c555555, null));
        // A cell counts as a picture when either its url or its name passes Util.Image, so a url
        // that fails the check still loads when the name passes.
        if (Util.Image(url) || Util.Image(name)) {
            Glide.with(mContext).load(url).apply(Util.get_RequestOptions()).into(image);
        } else {
            // Checks run in the order Excel, Ppt, Dwg, Txt; a name matching none gets the
            // fragment_data_list_item_wz icon.
            image.setImageResource(Util.Excel(name) ? R.drawable.fragment_data_list_item_excel
                    : Util.Ppt(name) ? R.drawable.fragment_data_list_item_ppt
                    : Util.Dwg(name) ? R.drawable.fragment_data_list_item_dwg
                    : Util.Txt(name) ? R.drawable.fragment_data_list_item_txt
                    : R.drawable.fragment_data_list_item_wz);
        }
        // Set on every bind, so a recycled cell opens its current position.
        view.setOnClickListener(v -> open(position));
        return view;
    }

    private void open(int position) {
        String url = mUrls.get(position);
        if (Util.Image(url) || Util.Image(name(position))) {
            // The browser gets only the picture cells, so index is the tapped cell's place among
            // them: urls [a.pdf, b.jpg, c.png] tapped at position 2 give images [b.jpg, c.png] and
            // index 1.
            ArrayList<String> images = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < mUrls.size(); i++) {
                if (Util.Image(mUrls.get(i)) || Util.Image(name(i))) {
                    if (i == position) {
                        index = images.size();
                    }
                    images.add(mUrls.get(i));
                }
            }
            Util.imageBrower(index, images, mActivity);
        } else {
            try {
                // When no app can view the url, ActivityNotFoundException is caught and a toast is
                // shown instead.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (android.content.ActivityNotFoundException e) {
                Util.showToast(mActivity, "无法打开该文件");
            }
        }
    }
}
