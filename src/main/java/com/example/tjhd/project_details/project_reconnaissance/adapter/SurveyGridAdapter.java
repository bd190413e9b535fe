/*
 * Backs a grid of report attachments: one tile per file bean, followed by one extra "add" tile.
 * getView picks each tile's display path, either from the parallel mImagePaths list or from the
 * bean's URL. It then chooses a thumbnail by whether that path starts with "http" and by the Util
 * file-type checks. Image thumbnails go into the shared Util.mReportMap cache, and a view tag
 * holding the expected path stops late loads from landing on recycled tiles. A delete tap notifies
 * the listener, prunes both lists and refreshes. Static helpers grab a video frame and look up
 * files saved under FILE_PATH.
 */
package com.example.tjhd.project_details.project_reconnaissance.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.progress_fill_Activity;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.fwxc_data_classes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 项目侦查
 */
public class SurveyGridAdapter extends BaseAdapter {
    /**
     * Tiles are drawn from this list in order, and the delete handler removes entries from it in
     * place.
     */
    List<fwxc_data_classes.FileBean> mFile_arr;
    private Context mContext;
    private Activity mActivity;
    private LayoutInflater inflater;
    private OnDeletItemClickListener mListener;
    /**
     * Only stored and returned by isShape/setShape; getView never reads it.
     */
    private boolean shape;
    /**
     * Shared by the file-type icons and video thumbnails: it center-crops, skips the fade, and
     * decodes to RGB_565 to halve memory per pixel. It shows the default image while loading and
     * the error image on failure.
     */
    private RequestOptions mOptions = new RequestOptions()
            .centerCrop()
            .dontAnimate()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.mipmap.icon_image_default)
            .error(R.drawable.icon_image_error)
            .skipMemoryCache(false);

    /**
     * 当前第几张
     */
    private int selectedPosition = -1;
    /**
     * Display paths kept index-aligned with mFile_arr; getView uses them only while both lists
     * have the same size.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    /**
     * A value of 1 hides every delete button; any other value shows them on file tiles.
     */
    private int state;
    /**
     * Directory searched by getBitmapFromLocal, computed once when the class loads.
     */
    public static final String FILE_PATH = Util.getInnerSDCardPath() + "/ExampleCo/";

    /**
     * When true, the add tile's image is hidden as soon as at least one file exists; nothing in
     * this class changes it.
     */
    private boolean piece = false;

    /**
     * @param mFile_arr   数据
     * @param mContext    上下文
     * @param mActivity   所在的Activity
     * @param mImagePaths 图片路径
     * @param state       状态，为1时不显示删除按钮
     */
    public SurveyGridAdapter(List<fwxc_data_classes.FileBean> mFile_arr, Context mContext, Activity mActivity,
                             ArrayList<String> mImagePaths, int state) {
        inflater = LayoutInflater.from(mContext);
        this.mFile_arr = mFile_arr;
        this.mContext = mContext;
        this.mActivity = mActivity;
        // Both lists are kept by reference, so removals made by the delete handler also change the
        // caller's lists.
        this.mImagePaths = mImagePaths;
        this.state = state;

    }

    /**
     * @param mListener 删除功能
     */
    public void setOnItemClickListener(OnDeletItemClickListener mListener) {
        this.mListener = mListener;
    }

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    /**
     * Redraws every tile from the current contents of both lists.
     */
    public void update() {
        notifyDataSetChanged();
    }

    /**
     * @return 返回数据大小
     */
    @Override
    public int getCount() {
        // One extra slot is for the add tile, so 3 files give 4 tiles. Exactly 1000 files would
        // give 1001, which is clamped to 1000, so positions 0 to 999 are all files and no add tile
        // appears.
        int count = mFile_arr.size() + 1;
        if(count == 1001) count = 1000;
        return count;
    }

    /**
     * @param currentPosition 设置当前选中图片
     */
    public void setSelectedPosition(int currentPosition) {
        // Only stored here; getView does not read it when drawing.
        this.selectedPosition = currentPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static boolean isNetworkPath(String url) {
        // Null or empty input returns false before Uri.parse is reached.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Inflate and look up child views only for new rows; recycled rows reuse the holder stored
        // in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida_three,
                    parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_published_grida_three_image);
            holder.mVideo_bofang = (ImageView) convertView
                    .findViewById(R.id.item_published_grida_three_video_bofang);
            holder.delete = (ImageView) convertView
                    .findViewById(R.id.item_published_grida_three_image_delete);
            holder.tvname = (TextView) convertView
                    .findViewById(R.id.item_published_grida_three_image_name);
            holder.mProgressBar = (ProgressBar)convertView
                    .findViewById(R.id.item_published_grida_three_progress);
            holder.mTextViewHint = (TextView)convertView
                    .findViewById(R.id.item_published_grida_three_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clearing the expected-path tag means a pending image callback from this view's previous
        // item no longer matches. It therefore cannot paint over an add tile or a non-image tile.
        holder.image.setTag(R.id.item_published_grida_three_image, null);
        holder.mVideo_bofang.setVisibility(View.GONE);
        holder.tvname.setVisibility(View.GONE);
        // The position just past the last file is the add tile.
        if (position == mFile_arr.size()) {
            Glide.with(mContext)
                    .load(R.drawable.icon_addpic_unfocused)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .format(DecodeFormat.PREFER_RGB_565)
                            .placeholder(R.drawable.icon_addpic_unfocused))
                    .into(holder.image);
            holder.delete.setVisibility(View.GONE);
            holder.mVideo_bofang.setVisibility(View.GONE);
            // A recycled file tile must not keep its failure hint or progress bar here.
            holder.mTextViewHint.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            // Hides the add icon when piece is set or at position 1000, but only if at least one
            // file exists.
            if ((position == 1000 || piece) && mFile_arr.size() >= 1) {
                holder.image.setVisibility(View.GONE);
            }
        } else {
            // A bean whose URL equals this marker text shows the failure hint on its tile.
            if(mFile_arr.get(position).getUrl().equals("上传失败")){
                holder.mTextViewHint.setVisibility(View.VISIBLE);
            }else{
                holder.mTextViewHint.setVisibility(View.GONE);
            }
            String mPath;
            // For example, with 3 beans and 3 paths, tile 2 shows mImagePaths[2]; with 3 beans and
            // 2 paths, every tile shows its bean's URL.
            if (mImagePaths.size() == mFile_arr.size()) {
                mPath = mImagePaths.get(position);
            } else {
                mPath = mFile_arr.get(position).getUrl();
            }
            if (state == 1) {
                holder.delete.setVisibility(View.GONE);
            } else {
                holder.delete.setVisibility(View.VISIBLE);
            }

            // The four-character prefix sends both http and https paths down the remote branch.
            if (mPath.substring(0, 4).equals("http")) {
                holder.mProgressBar.setVisibility(View.GONE);
                if (Util.Image(mPath)) {//补充不同的文件类型图标
                    // An earlier load into this recycled tile must not draw over this item.
                    Glide.with(mContext).clear(holder.image);
                    // Records which path this tile now expects, so the async callback below can
                    // check it before drawing.
                    holder.image.setTag(R.id.item_published_grida_three_image, mPath);
                    // A drawable cached by an earlier load skips the network request entirely.
                    if (Util.mReportMap.get(mPath) != null) {
                        holder.image.setImageDrawable(Util.mReportMap.get(mPath));
                    } else {
                        String finalMPath1 = mPath;
                        ViewHolder finalHolder = holder;
                        Glide.with(mContext)
                                .load(mPath)
                                .apply(new RequestOptions()
                                        .dontAnimate()
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .placeholder(R.mipmap.icon_image_default))
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        // Draws only if the tile is still bound to this path, but
                                        // caches the drawable either way so later bindings hit the
                                        // cache.
                                        if (finalMPath1.equals(finalHolder.image.getTag(R.id.item_published_grida_three_image))) {
                                            finalHolder.image.setImageDrawable(resource);
                                        }
                                        Util.mReportMap.put(finalMPath1, resource);
                                    }
                                });
                    }
                } else if (Util.Dwg(mPath)) {
                    Glide.with(mContext).load(R.drawable.fragment_data_list_item_dwg).apply(mOptions).into(holder.image);
                } else if (Util.Excel(mPath)) {
                    Glide.with(mContext).load(R.drawable.fragment_data_list_item_excel).apply(mOptions).into(holder.image);
                } else if (Util.MP4(mPath)){
                    // Builds the thumbnail from the bean's URL rather than mPath, appending a
                    // snapshot-processing query so the server returns a still frame.
                    String videoUrl = mFile_arr.get(position).getUrl() + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_100,h_100,m_fast";
                    Glide.with(mContext)
                            .load(videoUrl)
                            .apply(mOptions)
                            .into(holder.image);
                    holder.mVideo_bofang.setVisibility(View.VISIBLE);
                } else if (Util.Ppt(mPath)) {
                    Glide.with(mContext).load(R.drawable.fragment_data_list_item_ppt).apply(mOptions).into(holder.image);

                } else if (Util.Txt(mPath)) {
                    Glide.with(mContext).load(R.drawable.fragment_data_list_item_txt).apply(mOptions).into(holder.image);

                } else {
                    Glide.with(mContext).load(R.drawable.fragment_data_list_item_wz).apply(mOptions).into(holder.image);
                }
            } else {
                // The bar follows the bean's own URL, not the displayed local path. A local
                // preview whose bean already holds an http(s) URL shows no bar.
                if (isNetworkPath(mFile_arr.get(position).getUrl())) {
                    holder.mProgressBar.setVisibility(View.GONE);
                } else {
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                }
                if (Util.Image(mPath)) {
                    Glide.with(mContext).clear(holder.image);
                    holder.image.setTag(R.id.item_published_grida_three_image, mPath);
                    if (Util.mReportMap.get(mPath) != null) {
                        holder.image.setImageDrawable(Util.mReportMap.get(mPath));
                    }else{
                        String finalMPath = mPath;
                        ViewHolder finalHolder = holder;
                        Glide.with(mContext)
                                .load("file://" + mPath)
                                .apply(new RequestOptions()
                                        .dontAnimate()
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .placeholder(R.drawable.icon_addpic_unfocused))
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        if (finalMPath.equals(finalHolder.image.getTag(R.id.item_published_grida_three_image))) {
                                            finalHolder.image.setImageDrawable(resource);
                                        }
                                        Util.mReportMap.put(finalMPath, resource);
                                    }
                                });
                    }
                } else if (Util.Dwg(mPath)) {
                    Glide.with(mContext).load(R.drawable.fragment_data_list_item_dwg).apply(mOptions).into(holder.image);
                } else if (Util.Excel(mPath)) {
                    Glide.with(mContext).load(R.drawable.fragment_data_list_item_excel).apply(mOptions).into(holder.image);

                } else if (Util.MP4(mPath)) {
                    // Glide decodes a frame from the local video file to use as its thumbnail.
                    Glide.with(mContext)
                            .load(Uri.fromFile(new File(mPath)))
                            .apply(mOptions)
                            .into(holder.image);
                    holder.mVideo_bofang.setVisibility(View.VISIBLE);
                } else if (Util.Ppt(mPath)) {
                    Glide.with(mContext).load(R.drawable.fragment_data_list_item_ppt).apply(mOptions).into(holder.image);

                } else if (Util.Txt(mPath)) {
                    Glide.with(mContext).load(R.drawable.fragment_data_list_item_txt).apply(mOptions).into(holder.image);

                } else {
                    Glide.with(mContext).load(R.drawable.fragment_data_list_item_wz).apply(mOptions).into(holder.image);

                }
            }

        }
        // Effectively-final copy so the click listener can read this row's progress bar.
        ViewHolder finalHolder1 = holder;
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean is;
                // Tells the listener whether the tile was showing its progress bar at the moment
                // of deletion.
                if (finalHolder1.mProgressBar.getVisibility() == View.VISIBLE) {
                    is = true;
                } else {
                    is = false;
                }
                // mListener must be set before any delete tap. It receives the bean while the bean
                // is still in the list, because removal happens only afterwards.
                mListener.onDeleItemClick(position, is, mFile_arr.get(position));
                // Removes every display path equal to the bean's URL, and i-- rechecks the shifted
                // slot. For example, [a, b, a] with URL a becomes [b].
                for (int i = 0; i < mImagePaths.size(); i++) {
                    if (mFile_arr.get(position).getUrl().equals(mImagePaths.get(i))) {
                        mImagePaths.remove(i);
                        i--;
                    }
                }
                mFile_arr.remove(position);
                // Redraws the grid so later tiles shift down into the freed position.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches one tile's child views in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView image;
        public ImageView mVideo_bofang;
        public ImageView delete;
        public TextView tvname;
        public TextView mTextViewHint;

        private ProgressBar mProgressBar;

    }

    @Override
    public Object getItem(int arg0) {
        // Items are read directly from mFile_arr, so no item object is exposed here.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /***
     * 删除监听器
     */
    public interface OnDeletItemClickListener {
        /**
         * p is the tapped position, is reports whether the progress bar was visible, and mDelete
         * is the bean about to be removed.
         */
        void onDeleItemClick(int p, boolean is, fwxc_data_classes.FileBean mDelete);
    }


    /**
     * 视频缩略图，取第一帧并保存到本地
     */
    public static Bitmap getNetVideoBitmap(String imgName, String videoUrl) {
        Bitmap bitmap = null;
        // The retriever opens the URL with an empty header map. Called without a time,
        // getFrameAtTime lets the retriever pick the frame itself.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据url获取缩略图
            retriever.setDataSource(videoUrl, new HashMap());
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();

        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught here; any other exception propagates after
            // the finally block runs.
            e.printStackTrace();
        } finally {
            // release() throws IOException since API 29.
            try {
                // The finally block releases the retriever on both success and failure.
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        // Runs even when extraction failed and bitmap is null, then returns the same bitmap to the
        // caller.
        progress_fill_Activity.saveBitmapToLocal(imgName, bitmap);
        return bitmap;
    }

    /**
     * @param fileName 文件名
     * @return 本地存在时返回该文件，否则返回null
     */
    public static File getBitmapFromLocal(String fileName) {
        // Returns the File only if it already exists under FILE_PATH; a missing file or any
        // exception yields null.
        try {
            File f = new File(FILE_PATH, fileName);
            if (f.exists()) {
                return f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
