/*
 * Shows evaluation detail cards, one per record. Each card has a title and three star ratings,
 * each with a text grade and an optional row of comma-separated tags. A card may also have a
 * comment and a grid of attached files. The constructor's mType decides how titles and the first
 * rating's heading are chosen. upDataList supplies both the rows and the mall_group that the
 * heading also depends on. onBindViewHolder turns scores into grade words through Util.convertInt
 * and getType, builds tag lists for setTagFlowLayout and hands file urls and names to
 * Image_File_GridAdapter.
 */
package com.example.tjhd.multiple_projects.evaluation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.devnn.floatraingbar.library.FloatRatingBar;
import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.utils.Utils_Json;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class project_evaluation_list_details_adapter extends RecyclerView.Adapter<project_evaluation_list_details_adapter.Viewholder>{

    /**
     * Only upDataList assigns this list; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<JSONObject> mDatas;
    private Activity act;
    /**
     * Compared with one literal in onBindViewHolder. That literal selects the mode where is_self
     * must be "true" and the first heading is always 进度.
     */
    private String mType;
    /**
     * Read only outside the mType literal mode, where "12" turns the first heading into 时效. It is
     * set together with the rows, so one refresh updates both.
     */
    private String mall_group;

    public project_evaluation_list_details_adapter(Activity act, String mType) {
        this.act = act;
        this.mType = mType;
    }

    public void upDataList(ArrayList<JSONObject> mDatas, String mall_group) {
        // A null list becomes empty, giving zero cards; mall_group is stored as passed.
        this.mDatas = mDatas==null ? new ArrayList<JSONObject>() : mDatas;
        this.mall_group = mall_group;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_project_evaluation_details_item, parent, false);
        return new Viewholder(inflate);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        JSONObject jsonObject = mDatas.get(position);
        // is_self is matched against "true" in one mode and against "1" in the other, so which
        // encoding counts as the user's own evaluation depends on mType.
        String is_self = Utils_Json.getStrVal(jsonObject, "is_self");

        String rw_score = Utils_Json.getStrVal(jsonObject, "rw_score");
        String rw_label = Utils_Json.getStrVal(jsonObject, "rw_label");

        String zl_score = Utils_Json.getStrVal(jsonObject, "zl_score");
        String zl_label = Utils_Json.getStrVal(jsonObject, "zl_label");

        String fw_score = Utils_Json.getStrVal(jsonObject, "fw_score");
        String fw_label = Utils_Json.getStrVal(jsonObject, "fw_label");

        if(this.mType.equals("品牌方负责人项目评价")){
            if(is_self.equals("true")){
                holder.mTitleTv.setText("我的评价");
            }else{
                holder.mTitleTv.setText("品牌方负责人 评价");
            }
            holder.mJdHead.setText("进度");
        }else{
            // Other evaluators' cards read "<duty> 评价"; an empty duty leaves only the space and
            // 评价.
            String duty = Utils_Json.getStrVal(jsonObject, "duty");
            if(is_self.equals("1")){
                holder.mTitleTv.setText("我的评价");
            }else{
                holder.mTitleTv.setText(duty + " 评价");
            }

            // Uses the mall_group given to the latest upDataList call.
            if(this.mall_group.equals("12")){
                holder.mJdHead.setText("时效");
            }else{
                holder.mJdHead.setText("进度");
            }
        }



        // The Jd views show the rw_ fields, Zl shows zl_ and Fw shows fw_. The bar gets the exact
        // float, while the grade text comes from Util.convertInt, so a value it converts to 4
        // reads 满意.
        holder.mJdRatingBar.setRate(Float.parseFloat(rw_score));
        holder.mJdContentTv.setText(getType(Util.convertInt(rw_score)));
        // An empty label hides the tag row. Otherwise "a,b" becomes the tags a and b, and a value
        // without a comma becomes one tag. Setting visibility in both branches keeps a recycled
        // card from showing old tags.
        if(rw_label.isEmpty()){
            holder.mJdFlowLayout.setVisibility(View.GONE);
        }else{
            List<String> list = new ArrayList<>();
            if(rw_label.contains(",")){
                // Arrays.asList gives a fixed-size list backed by the split array, which is fine
                // because the tag adapter only reads it.
                list = Arrays.asList(rw_label.split(","));
            }else{
                list.add(rw_label);
            }
            holder.mJdFlowLayout.setVisibility(View.VISIBLE);
            setTagFlowLayout(holder.mJdFlowLayout, list);
        }


        // Same steps as the rw_ block, applied to the zl_ fields.
        holder.mZlRatingBar.setRate(Float.parseFloat(zl_score));
        holder.mZlContentTv.setText(getType(Util.convertInt(zl_score)));
        if(zl_label.isEmpty()){
            holder.mZlFlowLayout.setVisibility(View.GONE);
        }else{
            List<String> list = new ArrayList<>();
            if(zl_label.contains(",")){
                list = Arrays.asList(zl_label.split(","));
            }else{
                list.add(zl_label);
            }
            holder.mZlFlowLayout.setVisibility(View.VISIBLE);
            setTagFlowLayout(holder.mZlFlowLayout, list);
        }


        // Same steps again for the fw_ fields.
        holder.mFwRatingBar.setRate(Float.parseFloat(fw_score));
        holder.mFwContentTv.setText(getType(Util.convertInt(fw_score)));
        if(fw_label.isEmpty()){
            holder.mFwFlowLayout.setVisibility(View.GONE);
        }else{
            List<String> list = new ArrayList<>();
            if(fw_label.contains(",")){
                list = Arrays.asList(fw_label.split(","));
            }else{
                list.add(fw_label);
            }
            holder.mFwFlowLayout.setVisibility(View.VISIBLE);
            setTagFlowLayout(holder.mFwFlowLayout, list);
        }

        String content = Utils_Json.getStrVal(jsonObject, "content");
        // An empty comment collapses its whole container rather than only the text.
        if(content.isEmpty()){
            holder.mContentLinear.setVisibility(View.GONE);
        }else{
            holder.mContentLinear.setVisibility(View.VISIBLE);
            holder.mContentTv.setText(content);
        }

        JSONArray jsonArr = Utils_Json.getJSONArrayVal(jsonObject, "file");
        ArrayList<String> mImagesPaths = new ArrayList<>();
        ArrayList<String> mImageNames = new ArrayList<>();

        // The url is read before either list grows. An entry that is not an object, or has no url,
        // throws before anything is added and is skipped. This keeps mImagesPaths and mImageNames
        // paired by index.
        for (int i = 0; i < jsonArr.length(); i++) {
            try {
                JSONObject object = jsonArr.getJSONObject(i);
                mImagesPaths.add(object.getString("url"));
                mImageNames.add(Utils_Json.getStrVal(object, "name"));
            } catch (JSONException e) {
            }
        }
        if(mImagesPaths.isEmpty()){
            holder.mGridViewLinear.setVisibility(View.GONE);
        }else{
            holder.mGridViewLinear.setVisibility(View.VISIBLE);
            holder.mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去点击色
            // A new grid adapter is built on each bind, so a recycled card shows only this
            // record's files.
            holder.mGridView.setAdapter(new Image_File_GridAdapter(act, mImagesPaths, mImageNames, act));
        }

        // mView is hidden only when both the comment and the files are absent, e.g. content ""
        // with an empty file array.
        if(content.isEmpty() && mImagesPaths.isEmpty()){
            holder.mView.setVisibility(View.GONE);
        }else{
            holder.mView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Installs a new TagAdapter on each call. Each tag inflates add_project_evaluation_tag without
     * attaching it, so the flow layout adds it itself, and the tag string goes into the inner text
     * view.
     */
    private void setTagFlowLayout(TagFlowLayout mTagFlowLayout, List<String> list) {
        mTagFlowLayout.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                LinearLayout tvAreaLayout = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.add_project_evaluation_tag, mTagFlowLayout, false);
                TextView mTvArea = tvAreaLayout.findViewById(R.id.add_project_evaluation_tag_tv);
                mTvArea.setText(s);
                return tvAreaLayout;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Three groups of rating bar, grade text and tag layout (Jd, Zl and Fw) receive the rw_, zl_
     * and fw_ fields. mJdHead is the first group's heading, whose text depends on mType and
     * mall_group.
     */
    public class Viewholder extends RecyclerView.ViewHolder{
        TextView mTitleTv;

        FloatRatingBar mJdRatingBar;
        TextView mJdContentTv;
        TagFlowLayout mJdFlowLayout;

        FloatRatingBar mZlRatingBar;
        TextView mZlContentTv;
        TagFlowLayout mZlFlowLayout;

        FloatRatingBar mFwRatingBar;
        TextView mFwContentTv;
        TagFlowLayout mFwFlowLayout;

        View mView;
        LinearLayout mContentLinear;
        TextView mContentTv;

        LinearLayout mGridViewLinear;
        NoScrollGridView mGridView;

        TextView mJdHead;

        public Viewholder(View view) {
            super(view);
            mTitleTv = view.findViewById(R.id.adapter_project_evaluation_details_item_title);

            mJdRatingBar = view.findViewById(R.id.adapter_project_evaluation_details_item_jd_float);
            mJdContentTv = view.findViewById(R.id.adapter_project_evaluation_details_item_jd_content);
            mJdFlowLayout = view.findViewById(R.id.adapter_project_evaluation_details_item_jd_tag);

            mZlRatingBar = view.findViewById(R.id.adapter_project_evaluation_details_item_zl_float);
            mZlContentTv = view.findViewById(R.id.adapter_project_evaluation_details_item_zl_content);
            mZlFlowLayout = view.findViewById(R.id.adapter_project_evaluation_details_item_zl_tag);

            mFwRatingBar = view.findViewById(R.id.adapter_project_evaluation_details_item_fw_float);
            mFwContentTv = view.findViewById(R.id.adapter_project_evaluation_details_item_fw_content);
            mFwFlowLayout = view.findViewById(R.id.adapter_project_evaluation_details_item_fw_tag);

            mView = view.findViewById(R.id.adapter_project_evaluation_details_item_content_view);
            mContentLinear = view.findViewById(R.id.adapter_project_evaluation_details_item_content_lienar);
            mContentTv = view.findViewById(R.id.adapter_project_evaluation_details_item_content);

            mGridViewLinear = view.findViewById(R.id.adapter_project_evaluation_details_item_gridview_linear);
            mGridView = view.findViewById(R.id.adapter_project_evaluation_details_item_gridview);

            mJdHead = view.findViewById(R.id.adapter_project_evaluation_details_item_jd_head);
        }
    }

    /**
     * Maps 1 through 5 to grades from 非常差 up to 非常满意. Any other value, such as 0 or 6, returns an
     * empty string, which clears the grade text.
     */
    private String getType(int position) {
        String type = "";
        if (position == 1) {
            type = "非常差";
        } else if (position == 2) {
            type = "差";
        } else if (position == 3) {
            type = "一般";
        } else if (position == 4) {
            type = "满意";
        } else if (position == 5) {
            type = "非常满意";
        }
        return type;
    }
}
