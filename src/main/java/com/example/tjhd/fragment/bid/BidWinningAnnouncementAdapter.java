/*
 * Renders a bid-winning announcement as a vertical list of cards, one card per BidWinningData.
 * Each item's getType() picks the card: a label/value card whose rows go to a nested
 * TextFileAdapter, or a score-comparison card whose rows go to a horizontal
 * BidWinningResultAdapter. Each card builds its rows in onBindViewHolder from that item's
 * JSONObject, then replaces the nested adapter's list. upDataList supplies the items. The
 * comparison card's detail tip calls the OnItemClickListener set through setOnItemClickListener.
 */
package com.example.tjhd.fragment.bid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidWinningAnnouncementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the list passed to upDataList by reference, not a copy, and stays null until the first
     * call; getItemCount guards that null.
     */
    private ArrayList<BidWinningData> items;
    private Activity act;
    /**
     * These values must match what BidWinningData.getType() returns, since getItemViewType passes
     * that value straight through. TYPE_RECYCLER is also reused as the row type handed to
     * TextFileData.
     */
    private static final int TYPE_RECYCLER = 1;
    private static final int TYPE_ACCEPT = 2;
    /**
     * Receives the category string from a result card's detail tip; assigned only through
     * setOnItemClickListener.
     */
    private OnItemClickListener mListener;

    public BidWinningAnnouncementAdapter(Activity act) {
        this.act = act;
    }

    /**
     * A null list is swapped for an empty one, so the adapter then reports zero items rather than
     * holding null.
     */
    public void upDataList(ArrayList<BidWinningData> list) {
        if (list == null)
            list = new ArrayList<>();

        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 1 and 2 have layouts; every other view type falls through to the null return.
        if (viewType == TYPE_RECYCLER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bid_winning_announcement_item, parent, false);
            return new mVH_RECYCLER(view);
        } else if (viewType == TYPE_ACCEPT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bid_winning_announcement_result, parent, false);
            return new mVH_ACCEPT(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BidWinningData data = items.get(position);
        JSONObject jsonObject = data.getJsonObject();

        // The holder class, chosen by the view type, decides which half of the bind runs.
        if (holder instanceof mVH_RECYCLER) {
            mVH_RECYCLER holderTemp = (mVH_RECYCLER) holder;

            holderTemp.mNameTv.setText(data.getName());

            ArrayList<TextFileData> fileDataList = new ArrayList<>();

            // The card's name chooses which JSON keys are read. A card with neither name pushes an
            // empty row list, so its nested list shows nothing.
            if (data.getName().equals("项目信息")) {
                String code = Utils_Json.getStrVal(jsonObject, "code");
                String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
                String enterprise_name = Utils_Json.getStrVal(jsonObject, "enterprise_name");
                String address = Utils_Json.getStrVal(jsonObject, "address");
                String group_name = Utils_Json.getStrVal(jsonObject, "group_name");
                String area = Utils_Json.getStrVal(jsonObject, "area");
                String plan_cycle = Utils_Json.getStrVal(jsonObject, "plan_cycle");
                String bid_method = Utils_Json.getStrVal(jsonObject, "bid_method");

                String cost_type = Utils_Json.getStrVal(jsonObject, "cost_type");

                // Row order here is the on-screen order.
                fileDataList.add(new TextFileData(TYPE_RECYCLER, "项目编号：", code));
                fileDataList.add(new TextFileData(TYPE_RECYCLER, "项目名称：", project_name));
                fileDataList.add(new TextFileData(TYPE_RECYCLER, "招标人：    ", enterprise_name));
                fileDataList.add(new TextFileData(TYPE_RECYCLER, "项目地址：", address));


                /****是否为物资**/
                if (cost_type.equals("12")) {
                    String material_type = Utils_Json.getStrVal(jsonObject, "material_type");
                    String supply_cycle = Utils_Json.getStrVal(jsonObject, "supply_cycle");

                    // Area takes the ㎡ suffix in both branches, e.g. "350" shows as "350㎡". Only
                    // the project-type and duration rows, or the category and supply-cycle rows,
                    // differ with cost_type.
                    fileDataList.add(new TextFileData(TYPE_RECYCLER, "项目面积：", area + "㎡"));
                    fileDataList.add(new TextFileData(TYPE_RECYCLER, "招标品类：", material_type));
                    fileDataList.add(new TextFileData(TYPE_RECYCLER, "供货周期要求：", supply_cycle + "天"));
                } else {
                    fileDataList.add(new TextFileData(TYPE_RECYCLER, "项目类型：", group_name));
                    fileDataList.add(new TextFileData(TYPE_RECYCLER, "项目面积：", area + "㎡"));
                    fileDataList.add(new TextFileData(TYPE_RECYCLER, "项目工期：", plan_cycle + "天"));
                }
                fileDataList.add(new TextFileData(TYPE_RECYCLER, "招标方式：", bid_method));

            } else if (data.getName().equals("中标结果")) {
                String bid_name = Utils_Json.getStrVal(jsonObject, "enterprise_name");
                String bid_price = Utils_Json.getStrVal(jsonObject, "bid_price");
                String end_date = Utils_Json.getStrVal(jsonObject, "evalute_date");

                fileDataList.add(new TextFileData(TYPE_RECYCLER, "中标单位：", bid_name));
                // The price goes through Util.keepDecimal before "元" is appended. The date is read
                // from the "evalute_date" key and reformatted by DateUtils.changeYearsMoonDay.
                fileDataList.add(new TextFileData(TYPE_RECYCLER, "中标价格（除税）：", Util.keepDecimal(bid_price) + "元"));
                fileDataList.add(new TextFileData(TYPE_RECYCLER, "公告日期：", DateUtils.changeYearsMoonDay(end_date)));

            }


            // The row list is rebuilt and replaced on every bind, so a recycled holder never keeps
            // the previous card's rows.
            holderTemp.mAdapter.upDataList(fileDataList);

        } else if (holder instanceof mVH_ACCEPT) {

            // jsonObjectProject stays null when "projectInfo" is absent or not an object, and that
            // null is what the two getStrVal calls below receive.
            JSONObject jsonObjectProject = null;
            try {
                jsonObjectProject = jsonObject.getJSONObject("projectInfo");
            } catch (JSONException err) {
            }
            JSONArray jsonArrayResult = Utils_Json.getJSONArrayVal(jsonObject, "bidEvaluationResult");
            String group_name = Utils_Json.getStrVal(jsonObjectProject, "group_name");
            String cost_type = Utils_Json.getStrVal(jsonObjectProject, "cost_type");

            ArrayList<WinningResult> winningResultList = new ArrayList<>();
            /**提示信息**/
            String hintStr = "";
            /**判断是否为物资**/
            boolean IsMaterial_bool = cost_type.equals("12");

            if (IsMaterial_bool) {
                WinningResult middle = new WinningResult("投标报价（除税）", "", "");
                WinningResult total = new WinningResult("评价分", "", "");
                WinningResult comprehensive = new WinningResult("历史单量", "", "");

                // Each result entry is sorted by its bidEnName into the winner column (middle
                // score) or the user's column (my score). Entries with any other name are ignored.
                // A later entry with the same name overwrites an earlier one.
                for (int i = 0; i < jsonArrayResult.length(); i++) {
                    try {
                        JSONObject jsonObjectResult = jsonArrayResult.getJSONObject(i);
                        String bidEnName = Utils_Json.getStrVal(jsonObjectResult, "bidEnName");
                        String bid_price = Util.keepDecimal(Utils_Json.getStrVal(jsonObjectResult, "bid_price"));
                        String avg_score = Util.keepDecimal(Utils_Json.getStrVal(jsonObjectResult, "avg_score"));
                        String win_num = Utils_Json.getStrVal(jsonObjectResult, "win_num");

                        if (bidEnName.equals("中标单位")) {
                            middle.setMiddle_score(bid_price);
                            total.setMiddle_score(avg_score);
                            comprehensive.setMiddle_score(win_num);
                        } else if (bidEnName.equals("我的单位")) {
                            middle.setMy_score(bid_price);
                            total.setMy_score(avg_score);
                            comprehensive.setMy_score(win_num);
                        }

                    } catch (JSONException err) {
                        // A malformed entry stops the loop. Scores already filled are kept, and
                        // the remaining entries are skipped.
                        break;
                    }
                }
                // Three fixed rows in this order. Any column with no matching entry keeps the
                // empty string set in the constructor.
                winningResultList.add(middle);
                winningResultList.add(total);
                winningResultList.add(comprehensive);

            } else {

                // Same two-column filling as the branch above, but with four score fields per
                // entry.
                WinningResult business = new WinningResult("经济指标分", "", "");
                WinningResult quality = new WinningResult("评价指标分", "", "");
                WinningResult skill = new WinningResult("复购指标分", "", "");
                WinningResult total = new WinningResult("总分", "", "");

                for (int i = 0; i < jsonArrayResult.length(); i++) {

                    try {
                        JSONObject jsonObjectResult = jsonArrayResult.getJSONObject(i);
                        String bidEnName = Utils_Json.getStrVal(jsonObjectResult, "bidEnName");
                        String fi_score = Utils_Json.getStrVal(jsonObjectResult, "fi_score");
                        String ev_score = Utils_Json.getStrVal(jsonObjectResult, "ev_score");
                        String re_score = Utils_Json.getStrVal(jsonObjectResult, "re_score");
                        String score = Utils_Json.getStrVal(jsonObjectResult, "score");

                        if (bidEnName.equals("中标单位")) {
                            business.setMiddle_score(fi_score);
                            quality.setMiddle_score(ev_score);
                            skill.setMiddle_score(re_score);
                            total.setMiddle_score(score);
                        } else if (bidEnName.equals("我的单位")) {
                            business.setMy_score(fi_score);
                            quality.setMy_score(ev_score);
                            skill.setMy_score(re_score);
                            total.setMy_score(score);
                        }

                    } catch (JSONException err) {
                        break;
                    }
                }

                winningResultList.add(business);
                winningResultList.add(quality);
                // Only group_name "装饰工程" adds the repurchase row and the 40/40/20 hint. With
                // scores 80, 90 and 70 that formula gives 32+36+14=82. Every other group shows two
                // rows and the 50/50 hint.
                if (group_name.equals("装饰工程")) {
                    winningResultList.add(skill);

                    hintStr = "注：总分=经济指标分*40%+评价指标分*40%+复购指标分*20%";
                } else {
                    hintStr = "注：总分=经济指标分*50%+评价指标分*50%";
                }
                // Total is always added last, so the card shows four rows or three.
                winningResultList.add(total);
            }

            mVH_ACCEPT holderTemp = (mVH_ACCEPT) holder;
            // The update is posted so it runs after layout, when getWidth returns the measured
            // width that the nested adapter uses. Read during the first bind, the width can still
            // be 0.
            holderTemp.mRelative.post(() -> {
                holderTemp.mAdapter.upDataList(winningResultList, holderTemp.mRelative.getWidth());
            });

            // hintStr is still empty on the cost_type "12" path, so that card shows no hint.
            holderTemp.mHintTv.setText(hintStr);

            /****查看详情****/
            holderTemp.mLinearTip.setOnClickListener(view -> {

                // The listener gets cost_type for the "12" branch and group_name otherwise. Both
                // values are captured at bind time.
                if (IsMaterial_bool)
                    mListener.onItemClick(cost_type);
                else
                    mListener.onItemClick(group_name);

            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before the first upDataList, so the RecyclerView asks for no positions until
        // items exist.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type directly from the item; the value must be 1 or 2 for onCreateViewHolder
        // to build a holder.
        return items.get(position).getType();
    }

    /**
     * Holder for label/value cards: a title plus a nested vertical list of rows.
     */
    public class mVH_RECYCLER extends RecyclerView.ViewHolder {
        TextFileAdapter mAdapter;
        TextView mNameTv;

        public mVH_RECYCLER(View view) {
            super(view);

            RecyclerView mRecycler = (RecyclerView) view.findViewById(R.id.adapter_bid_winning_announcement_item_recycler);
            mNameTv = (TextView) view.findViewById(R.id.adapter_bid_winning_announcement_item_name);

            // Vertical scrolling is disabled so the nested list does not scroll inside the outer
            // list.
            LinearLayoutManager manager = new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRecycler.setLayoutManager(manager);

            mAdapter = new TextFileAdapter(act);
            // Starts from an empty row list until the first bind supplies rows.
            mAdapter.upDataList(null);

            mRecycler.setAdapter(mAdapter);
        }
    }

    /**
     * Holder for the score-comparison card: a horizontal nested list, a hint line and a tappable
     * detail tip. mRelative supplies the width passed to the nested adapter.
     */
    public class mVH_ACCEPT extends RecyclerView.ViewHolder {
        BidWinningResultAdapter mAdapter;
        RelativeLayout mRelative;
        TextView mHintTv;
        LinearLayout mLinearTip;

        public mVH_ACCEPT(View view) {
            super(view);

            RecyclerView mRecycler = (RecyclerView) view.findViewById(R.id.adapter_bid_winning_announcement_result_recycler);
            mRelative = (RelativeLayout) view.findViewById(R.id.adapter_bid_winning_announcement_result_relative);
            mLinearTip = (LinearLayout) view.findViewById(R.id.adapter_bid_winning_announcement_result_tip);
            mHintTv = (TextView) view.findViewById(R.id.adapter_bid_winning_announcement_result_hint);

            // Horizontal scrolling is disabled, so the nested list does not scroll sideways.
            LinearLayoutManager manager = new LinearLayoutManager(act) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            manager.setOrientation(RecyclerView.HORIZONTAL);
            mRecycler.setLayoutManager(manager);

            mAdapter = new BidWinningResultAdapter(act);
            // Width 0 is a placeholder until the width posted from onBindViewHolder arrives.
            mAdapter.upDataList(null, 0);

            mRecycler.setAdapter(mAdapter);
        }
    }

    /**
     * Replaces any earlier listener; only one callback is kept.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Called with the cost_type or group_name string of the tapped result card.
     */
    public interface OnItemClickListener {
        void onItemClick(String title);
    }
}
