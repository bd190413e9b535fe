/*
 * Shows a flat list of ArchivesData rows in one layout, and each row's type sets its style: groups
 * (type 0) are bold with no indent, and documents are indented and starred when required. The
 * caller flattens the groups and their documents into the list in display order and passes it to
 * upDataList, which redraws every row.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONObject;

import java.util.ArrayList;

/** The documents a payout needs: each group (type 0), then its documents (type 1). */
public class ArchivesRequirementsItemAdapter extends RecyclerView.Adapter<ArchivesRequirementsItemAdapter.ViewHolder> {

    private final Activity act;
    private ArrayList<ArchivesData> items = new ArrayList<>();

    public ArchivesRequirementsItemAdapter(Activity act) {
        this.act = act;
    }

    /**
     * A null list becomes an empty one, so getItemCount and onBindViewHolder never meet null; the
     * list passed in is kept, not copied.
     */
    public void upDataList(ArrayList<ArchivesData> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    /**
     * One row: type 0 is a group heading and any other value is a document; jsonObject carries
     * name, is_required and remark.
     */
    public static class ArchivesData {
        final int type;
        final JSONObject jsonObject;

        public ArchivesData(int type, JSONObject jsonObject) {
            this.type = type;
            this.jsonObject = jsonObject;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_archives_requirements_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ArchivesData item = items.get(position);
        boolean group = item.type == 0;
        String name = Utils_Json.getStrVal(item.jsonObject, "name");
        // Only documents whose is_required is "1" get the "* " prefix; a group is never starred,
        // even if it carries the flag.
        holder.mName.setText(!group && Utils_Json.getStrVal(item.jsonObject, "is_required").equals("1") ? "* " + name : name);
        holder.mName.setTypeface(null, group ? Typeface.BOLD : Typeface.NORMAL);
        // Padding and typeface are set on every bind because rows are recycled: a group row reused
        // for a document must gain the 48 px left indent and lose the bold, and the reverse. Top
        // and bottom padding are kept.
        holder.itemView.setPadding(group ? 0 : 48, holder.itemView.getPaddingTop(), 0, holder.itemView.getPaddingBottom());
        String remark = Utils_Json.getStrVal(item.jsonObject, "remark");
        // An empty remark hides its view, so the row shrinks to the name alone.
        holder.mRemark.setVisibility(remark.isEmpty() ? View.GONE : View.VISIBLE);
        holder.mRemark.setText(remark);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName, mRemark;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_archives_requirements_item_name);
            mRemark = view.findViewById(R.id.adapter_archives_requirements_item_remark);
        }
    }
}
