/*
 * Shows a list of months, each row holding a month label above a seven-column grid of days drawn
 * by a nested BrandBuilderDiaryDayAdapter. upDataList replaces the month list. Each bind pushes
 * that month's day list into the row's own day adapter and rewires its click, so a tapped day's
 * string goes up to the listener given through setOnItemClickListener. That listener has to be set
 * before rows are tapped, because the forwarding lambda calls it directly.
 */
package com.example.tjhd.fragment.frontPage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.builder.data.monthBean;

import java.util.ArrayList;

public class BrandBuilderDiaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private static final int TYPE_ITEM = 0;
    private ArrayList<monthBean> items;
    private OnItemClickListener mListener;

    public BrandBuilderDiaryAdapter(Context mContext) {
        this.mContext = mContext;
    }
    //更新数据
    public void upDataList(ArrayList<monthBean> list){
        // A null list is replaced by an empty one, so items is never null after an update.
        if (list==null){
            list = new ArrayList<>();
        }
        items = list;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_builder_diary_item_brand, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder){
            ItemViewHolder viewHolder = (ItemViewHolder)holder;
            //年月
            viewHolder.mTvMonth.setText(items.get(position).getMonth());  //月
            //日Adapter

            viewHolder.mAdapter.upDataList(items.get(position).getArrayList());  //数据
            // The day adapter belongs to a recycled holder, so its listener is reassigned on every
            // bind; it forwards the day's string unchanged.
            viewHolder.mAdapter.setOnItemClickListener(data -> {
                mListener.onItemClick(data);
            });

        }


    }
    //监听回调
    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getItemCount() {
        return items == null?0:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }




    /**
     * Each holder creates its day adapter once, here, and refills it on every bind instead of
     * recreating it.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mTvMonth;
        RecyclerView mRecycler;
        BrandBuilderDiaryDayAdapter mAdapter;

        public ItemViewHolder(View view){
            super(view);
            mTvMonth = (TextView) view.findViewById(R.id.adapter_builder_diary_item_brand_month);
            mRecycler = (RecyclerView) view.findViewById(R.id.adapter_builder_diary_item_brand_recycler);

            //日Recycler
            mRecycler.setLayoutManager(new GridLayoutManager(mContext,7));
            mAdapter = new BrandBuilderDiaryDayAdapter(mContext);
            // Starts the nested adapter with an empty list, so the grid is attached before any
            // month data is bound.
            mAdapter.upDataList(null);
            mRecycler.setAdapter(mAdapter);

        }
    }


    /**
     * 自定义监听回调接口
     */
    public interface OnItemClickListener{
        void onItemClick(String data);
    }
}
