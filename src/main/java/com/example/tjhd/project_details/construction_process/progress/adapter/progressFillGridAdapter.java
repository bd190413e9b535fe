/*
 * Shows attached files as a grid of thumbnails with one extra "add" cell after the last file.
 * `update` supplies the file list and a separate list of image paths, then refreshes the grid.
 * `getView` picks each thumbnail from the file's type and from whether its tag marks it as remote
 * ("http") or local. Each file cell's delete button removes that file and every matching path,
 * then refreshes. The shape flag and selected position are only stored and returned here.
 */
package com.example.tjhd.project_details.construction_process.progress.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.multiple_projects.constructor.wj_progress_fill_constructor;

import java.io.File;
import java.util.ArrayList;

public class progressFillGridAdapter extends BaseAdapter{
	/**
	 * -1 means nothing is selected; `getView` never reads this value.
	 */
	private int selectedPosition = -1;// 选中的位置
	private RequestOptions mOptions;//加载参数配置
	private LayoutInflater inflater;
	private boolean shape;
	private ArrayList<wj_progress_fill_constructor> mFile_arr;
	private ArrayList<String> mImagePaths_mFile_arr;
	private Activity act;


	public progressFillGridAdapter(Activity act){
		// Thumbnail options for file cells; the add cell uses `Util.get_RequestOptions()` instead.
		mOptions = new RequestOptions()
				.centerCrop()
				.dontAnimate()//去过渡动画效果
				.format(DecodeFormat.PREFER_RGB_565)//降低bitmap内存占用
				.placeholder(R.mipmap.icon_image_default)
				.error(R.drawable.icon_image_error);
		this.act = act;
		inflater=LayoutInflater.from(act);
	}

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	/**
	 * Must be called before the grid first asks for its count, because `getCount` and `getView`
	 * read `mFile_arr` directly. The lists are kept by reference, so the delete handler changes
	 * the caller's lists.
	 */
	public void update(ArrayList<wj_progress_fill_constructor> mFile_arr,ArrayList<String> mImagePaths_mFile_arr) {
		this.mFile_arr = mFile_arr;
		this.mImagePaths_mFile_arr = mImagePaths_mFile_arr;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = mFile_arr.size() + 1;
		// Files plus one add cell, except at exactly 1000 files: 1001 becomes 1000, so positions 0
		// to 999 are all files and the add cell is not requested.
		return count == 1001 ? 1000 : count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_published_grida_three, parent, false);
			holder=new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_published_grida_three_image);
			holder.mVideo_bofang = (ImageView) convertView.findViewById(R.id.item_published_grida_three_video_bofang);
			holder.delete = (ImageView) convertView.findViewById(R.id.item_published_grida_three_image_delete);
			holder.tvname = (TextView) convertView.findViewById(R.id.item_published_grida_three_image_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// Recycled views keep the visibility of their previous item, so the overlays are hidden
		// first and turned on again only where needed.
		holder.mVideo_bofang.setVisibility(View.GONE);
		holder.delete.setVisibility(View.GONE);
		holder.tvname.setVisibility(View.GONE);

		// The position just past the last file is the add cell.
		if (position == mFile_arr.size()) {
			//添加按钮
			Glide.with(act).load(R.drawable.icon_addpic_unfocused)
					.apply(Util.get_RequestOptions()).into(holder.image);
			holder.delete.setVisibility(View.GONE);
			holder.mVideo_bofang.setVisibility(View.GONE);
			if (position == 1000) {
				holder.image.setVisibility(View.GONE);
			}
		}else {
			holder.delete.setVisibility(View.VISIBLE);
			holder.tvname.setVisibility(View.VISIBLE);

			if (Util.Image(mFile_arr.get(position).getUrl())){
				holder.tvname.setVisibility(View.INVISIBLE);
				if (mFile_arr.get(position).getTag().equals("http")){
					Glide.with(act).load(mFile_arr.get(position).getUrl()
							+ "?x-oss-process=image/resize,m_fixed,h_100,w_100")
							.apply(mOptions).into(holder.image);
				}else {
					Glide.with(act).load("file://" + mFile_arr.get(position).getUrl())
							.apply(mOptions).into(holder.image);
				}
			}else if (Util.Dwg(mFile_arr.get(position).getUrl())){
				Glide.with(act).load(R.drawable.fragment_data_list_item_dwg)
						.apply(mOptions).into(holder.image);
			}else if (Util.Excel(mFile_arr.get(position).getUrl())){
				Glide.with(act).load(R.drawable.fragment_data_list_item_excel)
						.apply(mOptions).into(holder.image);
			}else if (Util.MP4(mFile_arr.get(position).getUrl())){
				// A remote video loads an OSS snapshot: a 100x100 JPG of the frame at 1000 ms. A
				// local video loads from its file Uri. Either way the play overlay is shown.
				if (mFile_arr.get(position).getTag().equals("http")){
					String url = mFile_arr.get(position).getUrl()
							+ "?x-oss-process=video/snapshot,t_1000,f_jpg,w_100,h_100,m_fast";
					Glide.with(act).load(url).apply(mOptions).into(holder.image);
				}else {
					Glide.with(act).load(Uri.fromFile(new File(mFile_arr.get(position).getUrl())))
							.apply(mOptions).into(holder.image);
				}
				holder.mVideo_bofang.setVisibility(View.VISIBLE);
			}else if (Util.Ppt(mFile_arr.get(position).getUrl())){
				Glide.with(act).load(R.drawable.fragment_data_list_item_ppt)
						.apply(mOptions).into(holder.image);
			}else if (Util.Txt(mFile_arr.get(position).getUrl())){
				Glide.with(act).load(R.drawable.fragment_data_list_item_txt)
						.apply(mOptions).into(holder.image);
			}else {
				Glide.with(act).load(R.drawable.fragment_data_list_item_wz)
						.apply(mOptions).into(holder.image);
			}
			holder.tvname.setText(mFile_arr.get(position).getName());
		}

		// The listener is set again on every bind so it captures this cell's current position.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes every path equal to this file's URL. The `i--` makes the next element,
				// now shifted into index i, get checked too. Example: paths [a, a, b] with URL a:
				// remove index 0 and go back to -1; index 0 is a again, so remove it; then check
				// b.
				for (int i = 0; i < mImagePaths_mFile_arr.size(); i++) {
					if (mFile_arr.get(position).getUrl().equals(mImagePaths_mFile_arr.get(i))){
						mImagePaths_mFile_arr.remove(i--);
					}
				}
				mFile_arr.remove(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Stored as the view's tag so a recycled view skips the four `findViewById` lookups.
	 */
	public class ViewHolder{
		public ImageView image;
		public ImageView mVideo_bofang;
		public ImageView delete;
		public TextView tvname;
	}
}
