/*
 * Draws one horizontal progress strip from a list of ListSubItemData entries, where type 1 is a
 * step node and type 2 is a connecting line. upDataList counts the nodes and stores the widths
 * that onCreateViewHolder uses to size each cell. Each node gets the fixed subItemWidth, and the
 * width left over from totalWidth is split evenly among the line cells. Binding colours nodes and
 * lines by each entry's state. Taps go to the registered OnItemClickListener with the state, the
 * name and "item" or "line".
 */
package com.example.tjhd.project_details.material_control_new.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.material_control_new.data.ListSubItemData;

import java.util.ArrayList;

/**
 * 二级列表
 */
public class MaterialControlListSubItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns ListSubItemData.getType() unchanged, so these values double as the
     * RecyclerView view types.
     */
    private final static int TYPE_ITEM = 1;//流程点
    private final static int TYPE_LINE = 2;//流程点连接线

    private Context mContext;
    private ArrayList<ListSubItemData> mData;
    private OnItemClickListener mListener;
    /**
     * Combined width of all step nodes, equal to subItemWidth times itemNumber, recomputed on
     * every upDataList call.
     */
    private int itemWidth = 0;
    private int itemNumber = 0;
    /**
     * Count of entries whose type is not TYPE_ITEM, used as the divisor when sharing the leftover
     * width among line cells.
     */
    private int lineNumber = 0;
    private int subItemWidth;
    private int totalWidth;

    /**
     * A null list is replaced by an empty one. Example: with subItemWidth 100, three nodes and two
     * lines, and totalWidth 500, itemWidth is 300 and lineNumber is 2, so each line cell becomes
     * (500 - 300) / 2 = 100.
     */
    public void upDataList(ArrayList<ListSubItemData> mData, int totalWidth) {
        if(mData == null)mData = new ArrayList<>();
        itemNumber = 0;
        for (int i = 0; i < mData.size(); i++){
            if(mData.get(i).getType() == TYPE_ITEM){
                itemNumber++;
            }
        }
        itemWidth = subItemWidth * itemNumber;
        lineNumber = mData.size() - itemNumber;
        this.mData = mData;
        this.totalWidth = totalWidth;
        // Widths are applied only when holders are created in onCreateViewHolder, so binding alone
        // does not resize a cell.
        notifyDataSetChanged();
    }

    /**
     * subItemWidth is fixed for this adapter's lifetime and is written straight into layout
     * params, so it is in pixels, as totalWidth must be.
     */
    public MaterialControlListSubItemAdapter(Context con, int subItemWidth) {
        this.mContext = con;
        this.subItemWidth = subItemWidth;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    /**
     * 二级列表流程点holder
     */
    public class Vh_ITEM extends RecyclerView.ViewHolder {
        TextView mNameTv;
        ImageView mImage;
        View mViewRight;
        View mViewLeft;


        public Vh_ITEM(View itemView) {
            super(itemView);
            mViewLeft = itemView.findViewById(R.id.adapter_material_control_list_sub_item_viewLeft);
            mViewRight = itemView.findViewById(R.id.adapter_material_control_list_sub_item_viewRight);
            mImage = (ImageView) itemView.findViewById(R.id.adapter_material_control_list_sub_item_image);
            mNameTv = (TextView) itemView.findViewById(R.id.adapter_material_control_list_sub_item_text);
            // Sets the node text to 11sp in code, which takes precedence over whatever size the
            // layout declares.
            mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);//文字大小11sp
        }
    }

    /**
     * 二级列表连接线holder
     */
    public class Vh_LINE_ITEM extends RecyclerView.ViewHolder {
        View mViewLine;

        public Vh_LINE_ITEM(View itemView) {
            super(itemView);
            mViewLine = itemView.findViewById(R.id.adapter_material_control_list_sub_item_line_view);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_material_control_list_sub_item, viewGroup, false);
            Vh_ITEM vh_item = new Vh_ITEM(itemView);
            vh_item.itemView.getLayoutParams().width = subItemWidth;
            holder = vh_item;
        } else if (viewType == TYPE_LINE) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_material_control_list_sub_item_line, viewGroup, false);
            Vh_LINE_ITEM vh_line_item = new Vh_LINE_ITEM(itemView);
            // Integer division drops any remainder, e.g. (500 - 300) / 3 gives 66 each, leaving 2
            // pixels unused. A line cell is created only when the data holds a line entry, so
            // lineNumber is at least 1 here.
            vh_line_item.itemView.getLayoutParams().width = (totalWidth - itemWidth) / lineNumber;
            holder = vh_line_item;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        final ListSubItemData listSubItemData = mData.get(i);
        final String name = listSubItemData.getName();
        final int state = listSubItemData.getState();

        // State 1 (not done) shows grey text and grey stubs. State 2 (in progress) turns the left
        // stub blue and bolds the text. Any other state counts as done and turns both stubs blue.
        if (viewHolder instanceof Vh_ITEM) {//绑定流程点
            String leftColor = "#CCCCCC";
            String rightColor = "#CCCCCC";

            int image = R.drawable.adapter_navigation_clgk_list_item_no;
            if (state == 1) {//当前流程点未完成
                image = R.drawable.adapter_navigation_clgk_list_item_no;
            } else if (state == 2) {//当前流程点正在进行
                image = R.drawable.adapter_navigation_clgk_list_item_ing;
                leftColor = "#409DFE";
            } else {//当前流程点已完成
                image = R.drawable.adapter_navigation_clgk_list_item_yes;
                leftColor = "#409DFE";
                rightColor = "#409DFE";
            }
            ((Vh_ITEM) viewHolder).mNameTv.setText(name);
            ((Vh_ITEM) viewHolder).mNameTv.setTextColor(Color.parseColor(state == 1 ? "#999999" : "#409DFE"));
            Typeface bold = Typeface.create(Typeface.DEFAULT, state == 2 ? Typeface.BOLD : Typeface.NORMAL);
            ((Vh_ITEM) viewHolder).mNameTv.setTypeface(bold);
            ((Vh_ITEM) viewHolder).mImage.setImageResource(image);
            //控制头尾的分割线的显示隐藏
            if (i == 0) {
                ((Vh_ITEM) viewHolder).mViewLeft.setVisibility(View.INVISIBLE);
                ((Vh_ITEM) viewHolder).mViewRight.setVisibility(View.VISIBLE);
            } else if (i == mData.size() - 1) {
                ((Vh_ITEM) viewHolder).mViewLeft.setVisibility(View.VISIBLE);
                ((Vh_ITEM) viewHolder).mViewRight.setVisibility(View.INVISIBLE);
            } else {
                ((Vh_ITEM) viewHolder).mViewLeft.setVisibility(View.VISIBLE);
                ((Vh_ITEM) viewHolder).mViewRight.setVisibility(View.VISIBLE);
            }
            ((Vh_ITEM) viewHolder).mViewLeft.setBackgroundColor(Color.parseColor(leftColor));
            ((Vh_ITEM) viewHolder).mViewRight.setBackgroundColor(Color.parseColor(rightColor));

            // Clicks call mListener directly, so setOnItemClickListener must be called before the
            // strip can be tapped.
            viewHolder.itemView.setOnClickListener(v -> {
                mListener.onItemClick(state, name, "item");
            });
        } else if (viewHolder instanceof Vh_LINE_ITEM) {//绑定流程线
            ((Vh_LINE_ITEM) viewHolder).mViewLine.setBackgroundColor(state == 3 ? Color.parseColor("#409DFE") : Color.parseColor("#CCCCCC"));
            viewHolder.itemView.setOnClickListener(v -> {
                mListener.onItemClick(state, name, "line");
            });
        }

    }


    @Override
    public int getItemCount() {
        // Returns 0 until upDataList has supplied a list.
        return mData == null ? 0 : mData.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    //内部接口
    public interface OnItemClickListener {
        /**
         * type is "item" for a step node and "line" for a connector, as passed from
         * onBindViewHolder.
         */
        void onItemClick(int state, String name, String type);
    }


}
