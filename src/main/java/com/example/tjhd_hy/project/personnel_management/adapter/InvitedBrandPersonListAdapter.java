/*
 * Shows people from JSON objects as "name  phone" rows with a check image and keeps a selection
 * keyed by each object's "id" value. Row clicks toggle that id and rebind every row. selectAll,
 * clearSelection and isAllSelected act on the whole current list. The getters hand back copies of
 * the selected ids or objects in the order they were added. upDataList swaps the rows but leaves
 * the selection as it is, so ids from an earlier list stay selected and counted.
 */
package com.example.tjhd_hy.project.personnel_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class InvitedBrandPersonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    public interface OnItemClickListener {
        void onItemClick(int position, String entityJson);
    }

    private OnItemClickListener mListener;
    private Context mContext;
    private ArrayList<JSONObject> mData;
    /**
     * Keyed by id, so rows with the same id show the same check state and hold one entry, whose
     * value is the last object put for that id.
     */
    private final LinkedHashMap<String, JSONObject> selectedMap = new LinkedHashMap<>();

    public InvitedBrandPersonListAdapter(Context context) {
        this.mContext = context;
    }

    public void upDataList(ArrayList<JSONObject> data) {
        // Stores the caller's list without copying and turns null into an empty list; the
        // selection map is left unchanged here.
        this.mData = (data == null) ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new ItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_invited_brand_person_item, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // mView is hidden only on the first row.
                itemViewHolder.mView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

                final JSONObject data = mData.get(position);
                final String name = Utils_Json.getStrValDeleteNull(data, "name");
                final String phone = Utils_Json.getStrValDeleteNull(data, "phone");
                final String id = Utils_Json.getStrValDeleteNull(data, "id");

                // Name and phone share one text view, separated by two spaces.
                itemViewHolder.mTvName.setText(name + "  " + phone);
                if (selectedMap.containsKey(id)) {
                    itemViewHolder.mImage.setImageResource(R.drawable.adapter_select_contract_item_contract_yes);
                } else {
                    itemViewHolder.mImage.setImageResource(R.drawable.adapter_select_contract_item_contract_no);
                }

                holder.itemView.setOnClickListener(v -> {
                    if (selectedMap.containsKey(id)) {
                        selectedMap.remove(id);
                    } else {
                        selectedMap.put(id, data);
                    }
                    // Rows sharing this id change too, so rebind them all.
                    notifyDataSetChanged();

                    if (mListener != null) {
                        mListener.onItemClick(position, data.toString());
                    }
                });
                break;
            default:
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Adds every row's id; ids already selected keep their place in the order but take this row's
     * object. All rows are then rebound.
     */
    public void selectAll() {
        if (mData == null) return;
        for (JSONObject job : mData) {
            String id = Utils_Json.getStrValDeleteNull(job, "id");
            selectedMap.put(id, job);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedMap.clear();
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // An empty or unloaded list counts as not all selected. Selected ids that are not in the
        // list do not matter: with ids 1 and 2 in the list and {1, 2, 9} selected, this returns
        // true.
        if (mData == null || mData.isEmpty()) return false;
        for (JSONObject job : mData) {
            String id = Utils_Json.getStrValDeleteNull(job, "id");
            if (!selectedMap.containsKey(id)) return false;
        }
        return true;
    }

    public int getSelectedCount() {
        return selectedMap.size();
    }

    public ArrayList<String> getSelectedIds() {
        return new ArrayList<>(selectedMap.keySet());
    }

    /**
     * Returns a copy in insertion order, matching getSelectedIds entry for entry.
     */
    public ArrayList<JSONObject> getSelectedJsonObjects() {
        return new ArrayList<>(selectedMap.values());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ImageView mImage;
        TextView mTvName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mView = itemView.findViewById(R.id.adapter_invited_brand_person_item_view);
            mImage = itemView.findViewById(R.id.adapter_invited_brand_person_item_image);
            mTvName = itemView.findViewById(R.id.adapter_invited_brand_person_item_name);
        }
    }
}
