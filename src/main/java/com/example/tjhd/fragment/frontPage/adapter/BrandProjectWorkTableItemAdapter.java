/*
 * Shows the brand-mode project work-table entries, all in a single kind of cell, each with its
 * name and an icon chosen by the entry's id. upDataList replaces the backing list and refreshes
 * the view. onBindViewHolder looks the id up in a shared static map and passes clicks to the
 * listener set through setOnItemClickListener, together with the whole entry.
 */
package com.example.tjhd.fragment.frontPage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.adapter.WorkTableData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//品牌模式 项目数据适配器
public class BrandProjectWorkTableItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private Context mContext;
    private ArrayList<WorkTableData.Item> items;
    private OnItemClickListener mListener;
    /**
     * Static map from entry id string to icon drawable. It is filled once when the class loads and
     * is shared by all instances. Ids must match exactly as strings, so "87" and "087" are
     * different keys.
     */
    private static final Map<String, Integer> mMapBrand = new HashMap<>(); //数据字典

    static {
        mMapBrand.put("87", R.drawable.adapter_project_work_table_item_brand_xmxx);//项目信息
        mMapBrand.put("88", R.drawable.adapter_project_work_table_item_brand_tkbg);//停开工报告 88
        mMapBrand.put("98", R.drawable.adapter_project_work_table_item_brand_wttb);//问题台帐
        mMapBrand.put("99", R.drawable.adapter_project_work_table_item_brand_xxzg);//限时整改
        mMapBrand.put("920", R.drawable.adapter_project_work_table_item_brand_zlys);//质料验收
        mMapBrand.put("697", R.drawable.adapter_project_work_table_item_brand_jgjs);//竣工结算
        mMapBrand.put("921", R.drawable.adapter_project_work_table_item_brand_xmpj);//项目评价
        mMapBrand.put("102", R.drawable.adapter_project_work_table_item_brand_zlgl);//资料管理
        mMapBrand.put("103", R.drawable.adapter_project_work_table_item_brand_qjt);//全景图
    }

    public BrandProjectWorkTableItemAdapter(Context context) {
        this.mContext = context;
    }

    //数据绑定
    public void upDataList(ArrayList<WorkTableData.Item> mList) {
        // A null list becomes an empty one, so getItemCount and binding always see a list after
        // the first call.
        items = mList == null ? new ArrayList<>() : mList;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only TYPE_ITEM, so every cell is built by this branch.
        if (viewType == TYPE_ITEM) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_project_work_table_item_brand, parent, false);
            return new ItemViewHolder(inflate);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            WorkTableData.Item item = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.mTvName.setText(item.getName());

            String id = item.getId();
            // Ids with no entry in the map, a null id included, fall back to the
            // project-information icon.
            int imagUrl = mMapBrand.get(id) == null ? R.drawable.adapter_project_work_table_item_brand_xmxx : mMapBrand.get(id);
            itemViewHolder.mImageView.setImageResource(imagUrl);

            //点击事件
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(item));
        }

    }

    //Item的监听事件
    public interface OnItemClickListener {
        void onItemClick(WorkTableData.Item item);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;
        TextView mTvName;

        public ItemViewHolder(@NonNull View item) {
            super(item);
            mImageView = item.findViewById(R.id.adapter_project_work_table_item_brand_image);
            mTvName = item.findViewById(R.id.adapter_project_work_table_item_brand_tv);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the same cell layout, whatever its data.
        return TYPE_ITEM;
    }
}
