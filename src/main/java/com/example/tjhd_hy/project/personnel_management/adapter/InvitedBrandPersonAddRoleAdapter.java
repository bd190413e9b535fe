/*
 * Shows a list of JSON role items, each with a check image, and keeps a set of chosen items keyed
 * by their "name" value. upDataList replaces the rows and marks rows whose name is in the
 * pre-selected keys, once per setPreSelectedKeys call. Row clicks then toggle that name, redraw
 * the row and report it to the listener as a JSON string. New data never clears the selection,
 * which getSelectedIds and getSelectedCount read in insertion order. Call setPreSelectedKeys
 * before upDataList, since keys set afterwards are only applied at the next upDataList.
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
import java.util.Collection;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class InvitedBrandPersonAddRoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    public interface OnItemClickListener {
        void onItemClick(int position, String itemJson);
    }

    private OnItemClickListener mListener;
    private Context mContext;
    private ArrayList<JSONObject> items;
    /**
     * Selected items keyed by name, in the order they were first added; rows sharing a name share
     * one entry and one check state.
     */
    private final LinkedHashMap<String, JSONObject> selectedMap = new LinkedHashMap<>();
    private Collection<String> preSelectedKeys;
    /**
     * Limits pre-selection to once per setPreSelectedKeys call, so a later list refresh does not
     * re-select rows the user has deselected.
     */
    private boolean preSelectedApplied = false;

    public InvitedBrandPersonAddRoleAdapter(Context context) {
        this.mContext = context;
    }

    public void setPreSelectedKeys(Collection<String> keys) {
        this.preSelectedKeys = keys;
        this.preSelectedApplied = false;
    }

    public void upDataList(ArrayList<JSONObject> data) {
        // The caller's list is kept as given, not copied; null becomes an empty list so
        // getItemCount and binding need no null checks.
        this.items = (data == null) ? new ArrayList<>() : data;
        applyPreSelectedKeys();
        notifyDataSetChanged();
    }

    private void applyPreSelectedKeys() {
        // Returns without setting the flag when keys or items are empty, so an empty first load
        // still lets a later non-empty load apply the keys.
        if (preSelectedApplied || preSelectedKeys == null || preSelectedKeys.isEmpty() || items == null || items.isEmpty()) {
            return;
        }
        // Example: keys {"A","C"} and item names A, B, C put A and then C into selectedMap, so
        // getSelectedIds gives [A, C].
        for (JSONObject item : items) {
            String key = Utils_Json.getStrValDeleteNull(item, "name");
            if (preSelectedKeys.contains(key)) {
                selectedMap.put(key, item);
            }
        }
        preSelectedApplied = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new ItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_invited_brand_person_add_role, parent, false));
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
                // mView is hidden on the first row only.
                itemViewHolder.mView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

                final JSONObject data = items.get(position);
                final String key = Utils_Json.getStrValDeleteNull(data, "name");

                itemViewHolder.mTvName.setText(key);
                if (selectedMap.containsKey(key)) {
                    itemViewHolder.mImage.setImageResource(R.drawable.activity_create_enterprise_xz);
                } else {
                    itemViewHolder.mImage.setImageResource(R.drawable.adapter_add_inspection_results_title_noxz);
                }

                // The click toggles the key captured at bind time and then redraws only this row
                // before notifying the listener.
                holder.itemView.setOnClickListener(v -> {
                    if (selectedMap.containsKey(key)) {
                        selectedMap.remove(key);
                    } else {
                        selectedMap.put(key, data);
                    }
                    notifyItemChanged(position);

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

    public int getSelectedCount() {
        return selectedMap.size();
    }

    /**
     * Returns a new list on each call, so callers can change it without touching the selection.
     */
    public ArrayList<String> getSelectedIds() {
        return new ArrayList<>(selectedMap.keySet());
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
        View mView;
        ImageView mImage;
        TextView mTvName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mView = itemView.findViewById(R.id.adapter_invited_brand_person_add_role_view);
            mImage = itemView.findViewById(R.id.adapter_invited_brand_person_add_role_image);
            mTvName = itemView.findViewById(R.id.adapter_invited_brand_person_add_role_name);
        }
    }
}
