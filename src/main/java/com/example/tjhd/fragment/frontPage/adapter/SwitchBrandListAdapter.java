/*
 * Shows a selectable list of brands, each row with a logo loaded by Glide, a name, and a check
 * mark on the currently selected brand. upDataList supplies both the rows and the id to mark, and
 * onBindViewHolder compares each row's id against it. Tapping a row hands that row's JSON object
 * to the listener set through setOnItemClickListener.
 */
package com.example.tjhd.fragment.frontPage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

public class SwitchBrandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<JSONObject> items;
    private Context mContext;
    /**
     * Id of the brand to highlight; it starts empty, is replaced on each upDataList call, and is
     * matched by exact string equality against each item's id.
     */
    private String selected_id = "";
    private static final int TYPE_ITEM = 1;
    public SwitchBrandListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces rows and selection together and redraws every row, since a new selection changes
     * the check mark and tint of up to two rows.
     */
    public void upDataList(ArrayList<JSONObject> list, String id) {
        items = list == null ? new ArrayList<>() : list;
        selected_id = id;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_switch_brand_item, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            JSONObject item = items.get(position);
            String id = Utils_Json.getStrVal(item, "id");
            String logo = Utils_Json.getStrVal(item, "logo");
            String name = Utils_Json.getStrVal(item, "name");
            String color = "#FFFFFF";
            // Both branches set visibility and color explicitly because row views are recycled.
            // Otherwise a row bound once as selected would keep its check mark and tint when
            // reused for another brand.
            if (selected_id.equals(id)) {
                ((ItemViewHolder)holder).mYesIv.setVisibility(View.VISIBLE);
                color = "#EDF5FF";
            } else {
                ((ItemViewHolder)holder).mYesIv.setVisibility(View.GONE);
                color = "#FFFFFF";
            }
            ((ItemViewHolder)holder).mLinear.setBackgroundColor(Color.parseColor(color));
            ((ItemViewHolder)holder).mNameTv.setText(name);
            // The logo value is appended to ApiManager.OSS_FILES_HOST to form the load address, so
            // each logo must be a path relative to that host.
            Glide.with(mContext).load(ApiManager.OSS_FILES_HOST + logo).into(((ItemViewHolder) holder).mImageIv);
            // The whole JSON item is passed, leaving the listener to read the id, name or other
            // fields itself.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject item);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageIv;
        TextView mNameTv;
        ImageView mYesIv;
        LinearLayout mLinear;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mImageIv = itemView.findViewById(R.id.adapter_switch_brand_item_image);
            mNameTv = itemView.findViewById(R.id.adapter_switch_brand_item_name);
            mYesIv = itemView.findViewById(R.id.adapter_switch_brand_item_yes);
            mLinear = itemView.findViewById(R.id.adapter_switch_brand_item_linear);
        }
    }
}
