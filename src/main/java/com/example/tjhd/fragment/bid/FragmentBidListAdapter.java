/*
 * Shows bid entries in a RecyclerView with two row layouts, picked by each Data's type: regular
 * bid rows and order rows that carry a deadline. upDataList swaps in the list and the tab label.
 * It then calls checkPendingStatus, which starts or stops a main-thread Handler loop. Every 59
 * seconds that loop rebinds each row whose status is "待接单", so its remaining-time text is
 * recomputed. When binding finds a pending row past its deadline, the row's JSON status is
 * rewritten in place, and the loop ends once no pending rows remain. Row clicks go to the listener
 * set through setOnItemClickListener, which has to be set before a row is tapped.
 */
package com.example.tjhd.fragment.bid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBidListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * View type for regular bid rows. getItemViewType returns Data.type unchanged, so Data built
     * with 1 inflates the plain item layout.
     */
    private static final int TYPE_ITEM = 1;
    private ArrayList<Data> items;
    /**
     * View type for the deadline order rows. These two are the only types onCreateViewHolder
     * inflates.
     */
    private static final int TYPE_ZL = 2;
    /**
     * Tab label that arrives with each list. onBindViewHolder compares it with "未参与" and "投标报名" to
     * choose text colors.
     */
    private String mTab;
    /**
     * Records whether the refresh loop is meant to run. checkPendingStatus acts only when its
     * freshly computed need differs from this flag.
     */
    private boolean hasPending = false;
    /**
     * Bound to the main looper, so the runnable's notifyItemChanged calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Refresh loop that reschedules itself. Each pass rebinds every pending row and posts itself
     * again 59000 ms later. A pass that finds no pending row clears the flag and removes itself.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            boolean stillHaveCountdown = false;
            for (int i = 0; i < items.size(); i++) {
                String status = Utils_Json.getStrVal(items.get(i).getJsonObject(), "status");
                if ("待接单".equals(status)) {
                    // Rebinding makes onBindViewHolder recompute the countdown from the deadline
                    // and switch the status once time is up.
                    notifyItemChanged(i);
                    stillHaveCountdown = true;
                }
            }
            if (!stillHaveCountdown) {
                hasPending = false;
                stopCountdown();
            } else {
                hasPending = true;
                // Example: if the first pass runs at 10:00:00, later passes run at 10:00:59,
                // 10:01:58 and so on, until no row is pending.
                handler.postDelayed(this, 59000);
            }
        }
    };

    public FragmentBidListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the caller's list object itself, not a copy, and turns null into an empty list. It
     * sets the tab before rebinding because binding reads mTab.
     */
    public void upDataList(ArrayList<Data> items, String tab) {
        this.items = items == null ? new ArrayList<>() : items;
        mTab = tab;
        // 检查待接单状态，控制倒计时启停
        checkPendingStatus();
        notifyDataSetChanged();
    }

    // 检查列表中是否存在待接单，状态变化时启动或停止倒计时
    private void checkPendingStatus() {
        boolean shouldActive = false;
        for (Data data : items) {
            String status = Utils_Json.getStrVal(data.getJsonObject(), "status");
            if ("待接单".equals(status)) {
                shouldActive = true;
                break;
            }
        }
        // Example: replacing a list that had pending rows with one that has none sets the flag to
        // false and removes the runnable. Two lists in a row that both have pending rows leave the
        // running loop as it is.
        if (shouldActive != hasPending) {
            hasPending = shouldActive;
            if (hasPending) {
                startCountdown(); // 新增待接单，启动定时刷新
            } else {
                stopCountdown();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_fragment_bid_list_item, parent, false);
            return new ItemViewHolder(itemView);
        } else if (viewType == TYPE_ZL) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_fragment_bid_list_item_zl, parent, false);
            return new ZlViewHolder(itemView);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Only the last row shows this trailing view. Every other row hides it explicitly,
            // because holders are recycled.
            itemViewHolder.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);

            Data data = items.get(position);
            JSONObject jsonObject = data.getJsonObject();

            String name = Utils_Json.getStrVal(jsonObject, "name");
            String showTimeName = Utils_Json.getStrVal(jsonObject, "show_time_name");
            String showTime = Utils_Json.getStrVal(jsonObject, "show_time");
            String statusText = Utils_Json.getStrVal(jsonObject, "status_text");
            String status = Utils_Json.getStrVal(jsonObject, "status");
            String bidId = Utils_Json.getStrVal(jsonObject, "bid_id");
            String costType = Utils_Json.getStrVal(jsonObject, "cost_type");
            String isStrategic = Utils_Json.getStrVal(jsonObject, "is_strategic");

            // The material category line appears only when cost_type is "12". It is hidden
            // otherwise so a recycled holder does not keep it.
            if (costType.equals("12")) {
                String materialType = Utils_Json.getStrVal(jsonObject, "material_type");
                itemViewHolder.mMaterialTypeTv.setVisibility(View.VISIBLE);
                itemViewHolder.mMaterialTypeTv.setText("招标品类：" + materialType);
            } else {
                itemViewHolder.mMaterialTypeTv.setVisibility(View.GONE);
            }

            // On the "未参与" tab the state text is always gray. On other tabs status_text picks the
            // color, and any text not listed falls back to c999999.
            int color;
            if (!mTab.equals("未参与")) {
                if (statusText.equals("未投标") || statusText.equals("已投标") || statusText.equals("待报名")) {
                    color = R.color.cFFA200;
                } else if (statusText.equals("已中标") || statusText.equals("已报名")) {
                    color = R.color.c1CCD9D;
                } else if (statusText.equals("未报名")) {
                    color = R.color.cD8D8D8;
                } else {
                    color = R.color.c999999;
                }
            } else {
                color = R.color.c999999;
            }

            itemViewHolder.mNameTv.setText(name);
            // On the "投标报名" tab only "未报名" rows get the light gray name. Other tabs use gray only
            // for "未参与".
            if (mTab.equals("投标报名")) {
                if (statusText.equals("未报名")) {
                    itemViewHolder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.cD8D8D8));
                } else {
                    itemViewHolder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.c1C1C1E));
                }
            } else {
                itemViewHolder.mNameTv.setTextColor(mContext.getResources().getColor(mTab.equals("未参与") ? R.color.c999999 : R.color.c1C1C1E));
            }
            itemViewHolder.mStateTv.setText(statusText);
            itemViewHolder.mStateTv.setTextColor(mContext.getResources().getColor(color));
            itemViewHolder.mTimeTv.setText(showTimeName + "：" + DateUtils.DeleteSeconds(showTime));
            // The time and category lines are dimmed under the same rules as the name.
            if (mTab.equals("投标报名")) {
                if (statusText.equals("未报名")) {
                    itemViewHolder.mTimeTv.setTextColor(mContext.getResources().getColor(R.color.cD8D8D8));
                    itemViewHolder.mMaterialTypeTv.setTextColor(mContext.getResources().getColor(R.color.cD8D8D8));
                } else {
                    itemViewHolder.mTimeTv.setTextColor(mContext.getResources().getColor(R.color.c666666));
                    itemViewHolder.mMaterialTypeTv.setTextColor(mContext.getResources().getColor(R.color.c666666));
                }
            } else {
                itemViewHolder.mTimeTv.setTextColor(mContext.getResources().getColor(mTab.equals("未参与") ? R.color.c999999 : R.color.c666666));
                itemViewHolder.mMaterialTypeTv.setTextColor(mContext.getResources().getColor(mTab.equals("未参与") ? R.color.c999999 : R.color.c666666));
            }
            // The listener receives the position and the values read at this bind.
            holder.itemView.setOnClickListener(v -> {
                mListener.onItemClick(position, status, bidId, statusText, isStrategic);
            });
        } else if (holder instanceof ZlViewHolder) {
            ZlViewHolder zlViewHolder = (ZlViewHolder) holder;
            zlViewHolder.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);

            final Data data = items.get(position);
            JSONObject jsonObject = data.getJsonObject();

            String projectName = Utils_Json.getStrVal(jsonObject, "project_name");
            String status = Utils_Json.getStrVal(jsonObject, "status");
            String globalProjectId = Utils_Json.getStrVal(jsonObject, "global_project_id");
            String id = Utils_Json.getStrVal(jsonObject, "id");
            String deadline = Utils_Json.getStrVal(jsonObject, "deadline");
            // Seconds are trimmed once here, and the result is reused in the accepted, rejected
            // and terminated time texts.
            String updatedAt = DateUtils.DeleteSeconds(Utils_Json.getStrVal(jsonObject, "updated_at"));

            int nameColor, color, timeColor;
            String timeText = "";
            // Status decides the time line and the three colors. "待接单" builds no time text because
            // the countdown hint replaces it. Statuses not listed here keep an empty time line and
            // gray colors.
            if (status.equals("已接单")) {
                timeText = "接单时间：" + updatedAt;
                nameColor = R.color.cFF121212;
                color = R.color.c64B4A3;
                timeColor = R.color.c666666;
            } else if (status.equals("待接单")) {
                nameColor = R.color.cFF121212;
                color = R.color.cFFA200;
                timeColor = R.color.c9E9E9E;
            } else {
                if (status.equals("已拒单")) {
                    timeText = "拒单时间：" + updatedAt;
                } else if (status.equals("已超时")) {
                    timeText = "接单截止时间：" + DateUtils.DeleteSeconds(deadline);
                } else if (status.equals("已终止")) {
                    timeText = "终止时间：" + updatedAt;
                }
                nameColor = R.color.c9E9E9E;
                color = R.color.c9E9E9E;
                timeColor = R.color.c9E9E9E;
            }

            zlViewHolder.mStateTv.setText(status);
            zlViewHolder.mStateTv.setTextColor(mContext.getResources().getColor(color));
            zlViewHolder.mNameTv.setText(projectName);
            zlViewHolder.mNameTv.setTextColor(mContext.getResources().getColor(nameColor));
            if (status.equals("待接单")) {
                zlViewHolder.mTimeTv.setVisibility(View.GONE);
                zlViewHolder.mHintLinear.setVisibility(View.VISIBLE);
                // StrategicTime.getCountdown turns the deadline into remaining-time text, or
                // returns "已超时" once the deadline has passed.
                String countdown = StrategicTime.getCountdown(deadline);
                if (countdown.equals("已超时")) {
                    try {
                        // Changes the shared JSON, so this row counts as timed out from here on.
                        // The rebind and the refresh loop's status check both see the change.
                        items.get(position).getJsonObject().put("status", "已超时");
                    } catch (JSONException e) {
                        // 忽略
                    }
                    // 通过 post 确保在列表布局完成后再刷新
                    holder.itemView.post(() -> notifyItemChanged(position));
                } else {
                    // The hint shows the deadline without seconds, followed by the remaining time.
                    zlViewHolder.mHintTv.setText("距离接单截止时间（" + DateUtils.DeleteSeconds(deadline) + "）还有" + countdown);
                }
            } else {
                zlViewHolder.mTimeTv.setVisibility(View.VISIBLE);
                zlViewHolder.mHintLinear.setVisibility(View.GONE);
                zlViewHolder.mTimeTv.setText(timeText);
                zlViewHolder.mTimeTv.setTextColor(mContext.getResources().getColor(timeColor));
            }
            String finalGlobalProjectId1 = globalProjectId;
            String finalId = id;
            holder.itemView.setOnClickListener(v -> {
                // Only accepted and pending orders report a click. Taps on rejected, timed-out or
                // terminated rows do nothing.
                if (status.equals("已接单") || status.equals("待接单")) {
                    mListener.onStrategicClick(finalGlobalProjectId1, finalId);
                }
            });

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Two callbacks, one for each row kind. onItemClick receives the bid_id value as its id
     * argument.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String status, String id, String statusText, String isStrategic);

        void onStrategicClick(String globalProjectId, String id);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row type comes straight from each Data and is matched against TYPE_ITEM and TYPE_ZL when
        // holders are created.
        return items.get(position).getType();
    }

    /**
     * Pairs a view type with the row's JSON payload. Binding edits this JSON object in place, so
     * anyone else holding it sees the new status.
     */
    public static class Data {
        int type;
        JSONObject jsonObject;

        public Data(int data1, JSONObject data2) {
            this.type = data1;
            this.jsonObject = data2;
        }

        public int getType() {
            return type;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mNameTv, mStateTv, mTimeTv, mMaterialTypeTv;
        View mView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.adapter_fragment_bid_list_item_name);
            mStateTv = itemView.findViewById(R.id.adapter_fragment_bid_list_item_state);
            mTimeTv = itemView.findViewById(R.id.adapter_fragment_bid_list_item_time);
            mView = itemView.findViewById(R.id.adapter_fragment_bid_list_item_view);
            mMaterialTypeTv = itemView.findViewById(R.id.adapter_fragment_bid_list_item_material_type);
        }
    }

    public class ZlViewHolder extends RecyclerView.ViewHolder {

        TextView mNameTv, mStateTv, mTimeTv, mHintTv;
        View mView;
        LinearLayout mHintLinear;

        public ZlViewHolder(@NonNull View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.adapter_fragment_bid_list_item_zl_name);
            mStateTv = itemView.findViewById(R.id.adapter_fragment_bid_list_item_zl_state);
            mTimeTv = itemView.findViewById(R.id.adapter_fragment_bid_list_item_zl_time);
            mHintLinear = itemView.findViewById(R.id.adapter_fragment_bid_list_item_zl_hint_linear);
            mHintTv = itemView.findViewById(R.id.adapter_fragment_bid_list_item_zl_hint);
            mView = itemView.findViewById(R.id.adapter_fragment_bid_list_item_zl_view);
        }
    }

    /**
     * Removing first leaves at most one queued copy of the runnable. post runs the first pass on
     * the next main-loop turn instead of waiting 59 seconds.
     */
    public void startCountdown() {
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * Cancels any scheduled pass of the refresh loop. It does not change hasPending.
     */
    public void stopCountdown() {
        handler.removeCallbacks(runnable);
    }

}
