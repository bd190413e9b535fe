/*
 * Binds a list of project JSON objects to front-page rows, each showing a name, a line of
 * milestone dates and a colored status badge. The owner passes the list to upDataList, which
 * redraws every row; RecyclerView then calls getItemCount, onCreateViewHolder and
 * onBindViewHolder, and ItemViewHolder caches the four row views. Clicks go to the listener set
 * through setOnItemClickListener, carrying the row's enterprise and project identifiers rather
 * than the JSON object.
 */
package com.example.tjhd.fragment.frontPage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

public class FrontPageProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until upDataList is first called; getItemCount reports 0 in that state, so no row is
     * bound before a list arrives.
     */
    private ArrayList<JSONObject> items;
    private Context mContext;
    private static final int TYPE_ITEM = 1;
    public FrontPageProjectAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the caller's list itself, or an empty list for null, and redraws all rows; later
     * edits the caller makes to that list appear only after another call here.
     */
    public void upDataList(ArrayList<JSONObject> list) {
        items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_front_page_project_item, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            JSONObject item = items.get(position);
            String project_name = Utils_Json.getStrValDeleteNull(item, "project_name");
            String list_status = Utils_Json.getStrValDeleteNull(item, "list_status");
            String real_start = Utils_Json.getStrValDeleteNull(item, "real_start");
            String real_end = Utils_Json.getStrValDeleteNull(item, "real_end");
            String expire_date = Utils_Json.getStrValDeleteNull(item, "expire_date");
            String list_status_color = Utils_Json.getStrValDeleteNull(item, "list_status_color");
            String enterprise_id = Utils_Json.getStrValDeleteNull(item, "enterprise_id");
            String enterprise_eid = Utils_Json.getStrValDeleteNull(item, "enterprise_eid");
            String global_id = Utils_Json.getStrValDeleteNull(item, "global_id");
            String project_id = Utils_Json.getStrValDeleteNull(item, "project_id");
            ((ItemViewHolder)holder).mNameTv.setText(project_name);
            // Builds the milestone text from up to three optional dates. For example, with
            // real_start and expire_date set but real_end empty, it reads the 开工 label and date,
            // four spaces, then the 质保 label and date. The spacer is added only when text already
            // precedes it, so an item with no dates gets empty text.
            StringBuilder time_tv = new StringBuilder();
            if (!TextUtils.isEmpty(real_start)) {
                time_tv.append("开工 ").append(DateUtils.changeYearsMoonDayT(real_start));
            }
            if (!TextUtils.isEmpty(real_end)) {
                if (time_tv.length() > 0) {
                    time_tv.append("    ");
                }
                time_tv.append("竣工 ").append(DateUtils.changeYearsMoonDayT(real_end));
            }
            if (!TextUtils.isEmpty(expire_date)) {
                if (time_tv.length() > 0) {
                    time_tv.append("    ");
                }
                time_tv.append("质保 ").append(DateUtils.changeYearsMoonDayT(expire_date));
            }
            ((ItemViewHolder)holder).mTimeTv.setText(time_tv.toString());
            // The defaults equal the first named branch, so any list_status_color other than the
            // five names compared below falls back to that pair.
            String linear_bg_color = "#E8F2FF";
            String text_color = "#2378E5";
            if (list_status_color.equals("蓝色")) {
                linear_bg_color = "#E8F2FF";
                text_color = "#2378E5";
            } else if (list_status_color.equals("绿色")) {
                linear_bg_color = "#E5F8EF";
                text_color = "#06A957";
            } else if (list_status_color.equals("红色")) {
                linear_bg_color = "#FFEDEC";
                text_color = "#F04438";
            } else if (list_status_color.equals("灰色")) {
                linear_bg_color = "#F5F5F5";
                text_color = "#999999";
            } else if (list_status_color.equals("黄色")) {
                linear_bg_color = "#FFEDCB";
                text_color = "#F5A000";
            }
            // mutate() gives this row's background its own drawable state, so recoloring it leaves
            // other views that use the same background resource unchanged. The background must be
            // a GradientDrawable, or the cast throws.
            GradientDrawable myGrad = (GradientDrawable) ((ItemViewHolder)holder).mStatusLinear.getBackground().mutate();
            myGrad.setColor(Color.parseColor(linear_bg_color));//设置颜色
            ((ItemViewHolder)holder).mStatusTv.setText(list_status);
            ((ItemViewHolder)holder).mStatusTv.setTextColor(Color.parseColor(text_color));
            // The listener is read at click time, so one set after binding still receives clicks;
            // global_id arrives as the map_id parameter and project_id as code.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(position, enterprise_id, enterprise_eid, global_id, project_name, project_id);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String enterprise_id, String enterprise_eid, String map_id, String name, String code);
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
        TextView mNameTv;
        TextView mTimeTv;
        LinearLayout mStatusLinear;
        TextView mStatusTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.adapter_front_page_project_item_name);
            mTimeTv = itemView.findViewById(R.id.adapter_front_page_project_item_time);
            mStatusLinear = itemView.findViewById(R.id.adapter_front_page_project_item_status_linear);
            mStatusTv = itemView.findViewById(R.id.adapter_front_page_project_item_status);
        }
    }
}
