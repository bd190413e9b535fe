/*
 * Builds each flow-strip row in code: every holder is a bare horizontal LinearLayout whose
 * children are cleared and recreated on each bind. upDataList supplies the rows and the pixel
 * width that connector lengths are fitted to. color() maps a step's JSON to the colour of its dot,
 * label and line. Tapping a node passes its JSON and flow name to the registered listener.
 */
package com.example.tjhd.maintenance.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.maintenance.data.Page1NavigationData;
import com.example.tjhd.maintenance.data.Page1NavigationListData;
import com.example.utils.Utils_Json;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The flow strip of a work order: rows of nodes (a dot and a label) joined by lines, and between
 * rows a short vertical link. A node's colour follows its "color" once done, light grey before.
 */
public class maintenanceMattersDetailNavigationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity act;
    private final int subItemWidth;
    /**
     * Never null after upDataList, which swaps a null list for an empty one; the caller's list
     * itself is kept, not copied.
     */
    private ArrayList<Page1NavigationData> items = new ArrayList<>();
    private int width;
    private OnItemClickListener mListener;

    public maintenanceMattersDetailNavigationListAdapter(Activity act, int subItemWidth, String type) {
        this.act = act;
        this.subItemWidth = subItemWidth;
    }

    public void upDataList(ArrayList<Page1NavigationData> items, int width, String should_expand, String expand_type) {
        this.items = items == null ? new ArrayList<>() : items;
        this.width = width;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject object, String type);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The row supplies the view type, but onCreateViewHolder builds the same empty layout for
        // every type, so only onBindViewHolder tells them apart.
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(act);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // A recycled holder still holds the children of an earlier row, so they are dropped before
        // rebuilding.
        row.removeAllViews();
        Page1NavigationData data = items.get(position);
        int dot = Util.dip2px(act, 10);
        if (data.getType() == 2) {
            // The link down to the next row, under the first node's dot.
            View link = new View(act);
            link.setBackgroundColor(color(data.getJsonObject()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(act, 2), Util.dip2px(act, 14));
            // Half a column in, which puts the link's left edge at the centre of the first node
            // column.
            params.leftMargin = subItemWidth / 2;
            row.addView(link, params);
            return;
        }
        ArrayList<Page1NavigationListData> list = data.getList();
        int nodes = 0;
        for (Page1NavigationListData item : list) {
            if (item.getType() == 1) nodes++;
        }
        int connectors = list.size() - nodes;
        // Example: width 1000 px, subItemWidth 200 px, three nodes and two connectors give (1000 -
        // 600) / 2 = 200 px per line. If the nodes alone overflow the width, the lines shrink to
        // 0, and a row with no connectors skips the division.
        int lineWidth = connectors == 0 ? 0 : Math.max(0, (width - nodes * subItemWidth) / connectors);
        for (Page1NavigationListData item : list) {
            JSONObject object = item.getJsonObject();
            if (item.getType() == 2) {
                View line = new View(act);
                // A connector without JSON gets colour 0, which is fully transparent, so it keeps
                // its space but draws nothing.
                line.setBackgroundColor(object == null ? 0 : color(object));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lineWidth, Util.dip2px(act, 2));
                // Lowered by half the dot's height so the line runs level with the middle of the
                // dots.
                params.topMargin = dot / 2;
                row.addView(line, params);
                continue;
            }
            LinearLayout node = new LinearLayout(act);
            node.setOrientation(LinearLayout.VERTICAL);
            node.setGravity(Gravity.CENTER_HORIZONTAL);
            // A node without JSON still takes a full column below, leaving an empty gap that keeps
            // the other columns aligned.
            if (object != null) {
                View circle = new View(act);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(color(object));
                circle.setBackground(shape);
                node.addView(circle, new LinearLayout.LayoutParams(dot, dot));
                TextView label = new TextView(act);
                String name = Utils_Json.getStrVal(object, "name");
                label.setText(name.isEmpty() ? Utils_Json.getStrVal(object, "operation_type") : name);
                label.setTextSize(12);
                label.setGravity(Gravity.CENTER);
                label.setTextColor(color(object));
                node.addView(label);
                node.setOnClickListener(v -> {
                    if (mListener != null) mListener.onItemClick(object, item.getFlow());
                });
            }
            row.addView(node, new LinearLayout.LayoutParams(subItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Light grey cB8C3CE until a step is done. A done step maps its color field: blue to c409dfe,
     * red to cFF5050, anything else to c999999. Red applies even when not done: red with done
     * false gives cFF5050, while blue with done false stays grey.
     */
    private int color(JSONObject object) {
        int color = R.color.cB8C3CE;
        if (Utils_Json.getStrVal(object, "done").equals("true") || Utils_Json.getStrVal(object, "color").equals("red")) {
            switch (Utils_Json.getStrVal(object, "color")) {
                case "blue":
                    color = R.color.c409dfe;
                    break;
                case "red":
                    color = R.color.cFF5050;
                    break;
                default:
                    color = R.color.c999999;
            }
        }
        return act.getResources().getColor(color);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
