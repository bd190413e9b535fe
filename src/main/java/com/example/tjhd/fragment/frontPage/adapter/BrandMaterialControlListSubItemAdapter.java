/*
 * Lays out a horizontal progress strip of step cells (data type 1) and connecting lines (data type
 * 2) that together fill a given total width. upDataList counts the steps, works out how much width
 * they take and how much is left for the lines, then refreshes. onCreateViewHolder sizes each new
 * holder from those numbers. onBindViewHolder colours each step and line by its state and forwards
 * clicks to the listener with the entry's state, name and kind. upDataList must run before views
 * are created, because widths are taken from its results.
 */
package com.example.tjhd.fragment.frontPage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.material_control_new.data.ListSubItemData;

import java.util.ArrayList;

public class BrandMaterialControlListSubItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes match ListSubItemData.getType(), which getItemViewType passes through
     * unchanged: 1 inflates a step cell and 2 a connecting line.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LINE = 2;
    private Context mContext;
    private ArrayList<ListSubItemData> mData;
    private OnItemClickListener mListener;
    /**
     * subItemWidth is the fixed width of one step cell, margins included; totalWidth is the width
     * the whole strip must fill and is supplied with each new list.
     */
    private int subItemWidth, totalWidth;
    /**
     * Derived in upDataList: itemNumber counts type 1 entries, itemWidth is the space all steps
     * take together, and lineNumber counts every other entry.
     */
    private int itemWidth = 0, itemNumber = 0, lineNumber = 0;

    public BrandMaterialControlListSubItemAdapter(Context context, int subItemWidth) {
        this.mContext = context;
        this.subItemWidth = subItemWidth;
    }

    //数据绑定
    public void upDataList(ArrayList<ListSubItemData> mList, int totalWidth) {
        // A null list is treated as empty. Counting must finish before widths are derived: with
        // subItemWidth 100 and 3 steps plus 2 lines, itemNumber is 3, itemWidth 300 and lineNumber
        // 2.
        if (mList == null) mList = new ArrayList<>();
        itemNumber = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getType() == 1) {
                itemNumber += 1;
            }
        }
        itemWidth = subItemWidth * itemNumber;
        lineNumber = mList.size() - itemNumber;
        mData = mList;
        this.totalWidth = totalWidth;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_material_control_list_sub_item, parent, false);
            Vh_ITEM vhItem = new Vh_ITEM(inflate);
            // Width is set only when a holder is created and binding does not resize it, so the
            // values from upDataList must be in place before views are created.
            vhItem.itemView.getLayoutParams().width = subItemWidth; //每个Item具体的宽度，包括外边距
            return vhItem;
        } else if (viewType == TYPE_LINE) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_material_control_list_sub_item_line, parent, false);
            Vh_LINE_ITEM vhItem = new Vh_LINE_ITEM(inflate);
            // Lines share the width the steps leave over: with totalWidth 500 and the numbers
            // above, each line gets (500 - 300) / 2 = 100, and integer division drops any
            // remainder.
            vhItem.itemView.getLayoutParams().width = (totalWidth - itemWidth) / lineNumber; //每条线的具体宽度，包括外边距

            return vhItem;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ListSubItemData listSubItemData = mData.get(position);
        String name = listSubItemData.getName();
        int state = listSubItemData.getState();

        // The first position hides its left connector and the last position hides its right one,
        // so the strip shows no stub before the first step or after the last.
        if (holder instanceof Vh_ITEM) {
            String color_left = "#D5D5D5", color_right = "#D5D5D5";
            int imageId = R.drawable.brand_material_navigation_icon_yes;
            // State 1 shows the not-reached icon with both connector halves grey. State 2 shows
            // the in-progress icon with only the left half blue. Any other state keeps the done
            // icon and colours both halves blue. The name is grey only for state 1.
            if (state == 1) {
                imageId = R.drawable.brand_material_navigation_icon_no;
            } else if (state == 2) {
                imageId = R.drawable.brand_material_navigation_icon_ing;
                color_left = "#3271F4";
            } else {
                color_left = "#3271F4";
                color_right = "#3271F4";
            }

            ((Vh_ITEM) holder).mNameTv.setText(name);
            ((Vh_ITEM) holder).mNameTv.setTextColor(Color.parseColor(state == 1 ? "#666666" : "#1D80FC"));
            ((Vh_ITEM) holder).mImage.setImageResource(imageId);


            //起点和终点
            if (position == 0) {
                ((Vh_ITEM) holder).mViewLeft.setVisibility(View.INVISIBLE);
                ((Vh_ITEM) holder).mViewRight.setVisibility(View.VISIBLE);
            } else if (position == mData.size() - 1) {
                ((Vh_ITEM) holder).mViewLeft.setVisibility(View.VISIBLE);
                ((Vh_ITEM) holder).mViewRight.setVisibility(View.INVISIBLE);
            } else {
                ((Vh_ITEM) holder).mViewLeft.setVisibility(View.VISIBLE);
                ((Vh_ITEM) holder).mViewRight.setVisibility(View.VISIBLE);
            }
            ((Vh_ITEM) holder).mViewLeft.setBackgroundColor(Color.parseColor(color_left));
            ((Vh_ITEM) holder).mViewRight.setBackgroundColor(Color.parseColor(color_right));

            // Steps report "item" and lines report "line" along with their state and name, so one
            // listener handles both kinds. A line is blue only for state 3 and grey otherwise.
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(state, name, "item"));

        } else if (holder instanceof Vh_LINE_ITEM) {
            ((Vh_LINE_ITEM) holder).mViewLine.setBackgroundColor(state == 3 ? Color.parseColor("#3271F4") : Color.parseColor("#D5D5D5"));
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(state, name, "line"));
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class Vh_ITEM extends RecyclerView.ViewHolder {

        TextView mNameTv;
        ImageView mImage;
        View mViewLeft, mViewRight;

        public Vh_ITEM(@NonNull View item) {
            super(item);
            mViewLeft = item.findViewById(R.id.adapter_material_control_list_sub_item_viewLeft);
            mViewRight = item.findViewById(R.id.adapter_material_control_list_sub_item_viewRight);
            mImage = item.findViewById(R.id.adapter_material_control_list_sub_item_image);
            mNameTv = item.findViewById(R.id.adapter_material_control_list_sub_item_text);
            // The name text is fixed at 11sp here, whatever size the layout gives it.
            mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
    }

    public class Vh_LINE_ITEM extends RecyclerView.ViewHolder {

        View mViewLine;

        public Vh_LINE_ITEM(@NonNull View item) {
            super(item);
            mViewLine = item.findViewById(R.id.adapter_material_control_list_sub_item_line_view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    //Item的监听事件
    public interface OnItemClickListener {
        void onItemClick(int state, String name, String type);
    }

    //设置Activity或者Fragment的监听
    public void setOnItemClickListener(OnItemClickListener mListener) {
        // Must be set before any row is clicked, because the click lambdas call it directly.
        this.mListener = mListener;
    }

}
