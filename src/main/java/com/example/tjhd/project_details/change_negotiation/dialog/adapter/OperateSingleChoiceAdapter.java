/*
 * Lists option labels as text rows and reports the tapped label to a listener. 删除 and 关闭 are
 * always red, the label equal to selected_name is blue, and all others are dark grey. Only the
 * last row shows its divider view.
 */
package com.example.tjhd.project_details.change_negotiation.dialog.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;

public class OperateSingleChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> items;
    private String selected_name;

    /**
     * selected_name must be non-null, because binding calls equals on it; a null item list becomes
     * empty.
     */
    public void upDataList(ArrayList<String> items, String selected_name) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        this.selected_name = selected_name;
        notifyDataSetChanged();
    }

    private static final int TYPE_ITEM = 0;//内容type

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个 item 布局对象
        if (viewType == TYPE_ITEM) {
            // With a null parent, the item root's layout_ attributes from XML are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_operate_single_select_item, null, false);
            return new ItemViewHolder(view);
        } else {
            return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {//内容布局
            final String name = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.mTvName.setText(name);
            String color;
            // Destructive labels stay red even when selected; for example, a selected "删除" is
            // still red, not blue.
            if (name.equals("删除") || name.equals("关闭")) {
                color = "#E42121";
            } else {
                if (selected_name.equals(name)) {
                    color = "#4A9BFA";
                } else {
                    color = "#222222";
                }
            }
            itemViewHolder.mTvName.setTextColor(Color.parseColor(color));
            // With 3 items, only position 2 shows the divider.
            itemViewHolder.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label is looked up at tap time using the position captured when the row
                    // was bound; the listener must already be set.
                    mListener.onItemClick(items.get(position));
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    //内容布局
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        View mView;

        public ItemViewHolder(View v) {
            super(v);
            mView = (View) v.findViewById(R.id.adapter_operate_single_select_item_view);
            mTvName = (TextView) v.findViewById(R.id.adapter_operate_single_select_item_name);
        }
    }
}
