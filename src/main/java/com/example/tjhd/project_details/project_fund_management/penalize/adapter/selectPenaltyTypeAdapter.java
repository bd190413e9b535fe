/*
 * Shows penalty standard objects. Each bind reads name, description, level and id, picks the icon
 * from level, and shows the check mark when the id equals the selectId given with the list. A tap
 * hands the bound JSONObject to the listener. The adapter never changes selectId itself, so moving
 * the mark takes another upDataList call.
 */
package com.example.tjhd.project_details.project_fund_management.penalize.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONObject;

import java.util.ArrayList;

/** Penalty standards: level icon, name and content; the current one is marked. A tap passes the row. */
public class selectPenaltyTypeAdapter extends RecyclerView.Adapter<selectPenaltyTypeAdapter.ViewHolder> {

    private final Activity act;
    private ArrayList<JSONObject> items = new ArrayList<>();
    private String selectId = "";
    private OnItemClickListener mListener;

    public selectPenaltyTypeAdapter(Activity act) {
        this.act = act;
    }

    public void upDataList(ArrayList<JSONObject> items, String selectId) {
        this.items = items == null ? new ArrayList<>() : items;
        // Null inputs are replaced, so binding never calls a method on null.
        this.selectId = selectId == null ? "" : selectId;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject object);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_select_penalty_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject item = items.get(position);
        holder.mName.setText(Utils_Json.getStrVal(item, "name"));
        holder.mContent.setText(Utils_Json.getStrVal(item, "description"));
        // Levels 2 and 3 have their own icons. Any other value, a missing one included, gets the
        // default icon.
        switch (Utils_Json.getStrVal(item, "level")) {
            case "2":
                holder.mIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_hx);
                break;
            case "3":
                holder.mIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_h);
                break;
            default:
                holder.mIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_pt);
        }
        // Visibility is set either way on every bind, so a recycled row does not keep an old mark.
        holder.mCheck.setVisibility(Utils_Json.getStrVal(item, "id").equals(selectId) ? View.VISIBLE : View.GONE);
        // The lambda captures the object bound at this position, so the listener receives that
        // exact row.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName, mContent;
        final ImageView mIcon, mCheck;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_select_penalty_type_item_name);
            mContent = view.findViewById(R.id.adapter_select_penalty_type_item_content);
            mIcon = view.findViewById(R.id.adapter_select_penalty_type_item_icon);
            mCheck = view.findViewById(R.id.adapter_select_penalty_type_item_check);
        }
    }
}
