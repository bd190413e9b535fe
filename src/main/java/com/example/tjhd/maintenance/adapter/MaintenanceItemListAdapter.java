/*
 * Binds a RecyclerView of work-order cards for three tabs: "维修", "请款" and "结算". The tab name
 * passed to upDataList chooses which one. Each row wraps a JSONObject and two countdown values in
 * Data. onBindViewHolder reads fields from that JSON, picks a status colour and builds a list of
 * TextFileData label/value rows, which it hands to a nested TextFileAdapter inside the holder. The
 * type and tab name stored by upDataList are read on every bind, so upDataList must run before the
 * list is shown and setOnItemClickListener before any row is tapped; taps on a card or on any of
 * its nested rows report the order code, enterprise id, dispatch id, tab label and project name to
 * the single listener.
 */
package com.example.tjhd.maintenance.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devnn.floatraingbar.library.FloatRatingBar;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：维修、结算、请款
 */
public class MaintenanceItemListAdapter extends RecyclerView.Adapter<MaintenanceItemListAdapter.ViewHolder> {

    /**
     * Used for colour lookups and as the context for each holder's nested layout manager and
     * TextFileAdapter.
     */
    private Activity act;
    /**
     * Null until upDataList runs. upDataList swaps a null argument for an empty list, so after
     * that call getItemCount and onBindViewHolder always have a list.
     */
    private ArrayList<Data> items;
    private OnItemClickListener mListener;
    /**
     * type is compared with "0" to choose labels: the warranty expiry row and 维修 versus 应急
     * wording. mTabName picks which of the three binding branches runs.
     */
    private String type, mTabName;

    public MaintenanceItemListAdapter(Activity act) {
        this.act = act;
    }

    /**
     * Replaces the whole data set and both mode strings together, then redraws everything through
     * notifyDataSetChanged. The list is stored by reference, not copied.
     */
    public void upDataList(ArrayList<Data> items, String type, String tabName) {
        if (items == null) items = new ArrayList<>();
        this.items = items;
        this.type = type;
        this.mTabName = tabName;
        notifyDataSetChanged();
    }

    // 条目点击事件
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only one listener is held, and a later call replaces the earlier one. Every click lambda
        // set in onBindViewHolder calls it directly.
        this.mListener = listener;
    }

    /**
     * 条点击事件
     */
    public interface OnItemClickListener {
        /**
         * The fourth argument is always one of the literal tab labels written in onBindViewHolder
         * rather than the mTabName field, though within each branch they carry the same text.
         */
        void onItemClick(String code, String eid, String dispatch_id, String mTabName, String projectName);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_maintenance_item_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // mView is visible only on the final row and hidden on every other row. It is set both
        // ways because holders are recycled between positions.
        holder.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);

        String name = "";// 条目的品名 名称
        String status = "";// 条目的状态
        Data data = items.get(position);
        JSONObject jsonObject = data.getJsonObject();
        // Each branch reads its own JSON shape: 维修 reads flat fields plus maintenance_user and
        // curr_ent_info, 请款 reads ent_info, and 结算 reads its order data from maintenance_info. A
        // tab name matching none of the three sets nothing on the holder.
        if (mTabName.equals("维修")) {
            name = Utils_Json.getStrVal(jsonObject, "content");
            status = Utils_Json.getStrVal(jsonObject, "status");
            String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
            String expire_date = Utils_Json.getStrVal(jsonObject, "expire_date");
            String created_at = Utils_Json.getStrVal(jsonObject, "created_at");
            String contact_person = Utils_Json.getStrVal(jsonObject, "contact_person");
            String contact_number = Utils_Json.getStrVal(jsonObject, "contact_number");
            String repair_work_time = Utils_Json.getStrVal(jsonObject, "repair_work_time");
            String repair_plan = Utils_Json.getStrVal(jsonObject, "repair_plan");
            String check_time = Utils_Json.getStrVal(jsonObject, "check_time");
            String close_remark = Utils_Json.getStrVal(jsonObject, "close_remark");
            String code = Utils_Json.getStrVal(jsonObject, "code");
            String expected_accept_time = Utils_Json.getStrVal(jsonObject, "expected_accept_time");
            String expected_visit_time = Utils_Json.getStrVal(jsonObject, "expected_visit_time");
            String visit_time = Utils_Json.getStrVal(jsonObject, "visit_time");
            String enterprise_eid = Utils_Json.getStrVal(jsonObject, "enterprise_eid");
            String dispatch_id = Utils_Json.getStrVal(jsonObject, "dispatch_id");

            // A missing or non-object maintenance_user makes getJSONObject throw. The exception is
            // swallowed and the null object is passed on to Utils_Json.getStrVal, the same pattern
            // used for every nested object in this method.
            JSONObject maintenance_user = null;
            try {
                maintenance_user = jsonObject.getJSONObject("maintenance_user");
            } catch (JSONException e) {
            }
            String nickname = Utils_Json.getStrVal(maintenance_user, "nickname");
            String phone = Utils_Json.getStrVal(maintenance_user, "phone");

            JSONObject curr_ent_info = null;
            try {
                curr_ent_info = jsonObject.getJSONObject("curr_ent_info");
            } catch (JSONException e) {
            }
            String contact = Utils_Json.getStrVal(curr_ent_info, "contact");
            String contact_number1 = Utils_Json.getStrVal(curr_ent_info, "contact_number");
            String work_type = Utils_Json.getStrVal(curr_ent_info, "work_type");

            holder.mTvName.setText(name);
            // "已完成" gets cFF1ACD9D, and the five closed-type states (已关闭, 已拒单, 超时未接单, 超时未上门, 已退回)
            // get c999999. Every other status, including the pending ones, falls back to cFFA200.
            int StatusColor = R.color.cFFA200;
            if (status.equals("已完成")) {
                StatusColor = R.color.cFF1ACD9D;
            } else if (status.equals("已关闭") || status.equals("已拒单") || status.equals("超时未接单") || status.equals("超时未上门") || status.equals("已退回")) {
                StatusColor = R.color.c999999;
            } else {
                StatusColor = R.color.cFFA200;
            }
            holder.mTvStatus.setText(status);
            holder.mTvStatus.setTextColor(act.getResources().getColor(StatusColor));

            ArrayList<TextFileData> list = new ArrayList<>();
            // The hint, score and project sections are hidden first and then shown only by the
            // branch that needs them. This keeps a recycled holder from carrying a section over
            // from its previous status.
            holder.mLinearHint.setVisibility(View.GONE);
            holder.mLinearScore.setVisibility(View.GONE);
            holder.mLinearProject.setVisibility(View.GONE);
            // The detail rows depend on status, and a status matching none of the branches below
            // leaves an empty list. The 当前责任人 row uses the longer TextFileData constructor, which
            // also takes label and value colour resources.
            if (status.equals("待派单")) {
                if (type.equals("0")) {
                    // The warranty expiry row appears only when type is "0".
                    list.add(new TextFileData(9, "质保到期日期：", DateUtils.DeleteSeconds(expire_date)));
                }
                list.add(new TextFileData(9, "报修时间：", DateUtils.DeleteSeconds(created_at)));
                list.add(new TextFileData(9, "对接人：", contact_person + "-" + contact_number));
                list.add(new TextFileData(9, "项目名称：", project_name));
                list.add(new TextFileData(9, "当前责任人：", R.color.c666666, nickname + "-" + phone, R.color.c409dfe));
            } else if (status.equals("待接单") || status.equals("待上门") || status.equals("待维修")) {
                if (status.equals("待接单") || status.equals("待上门")) {
                    list.add(new TextFileData(9, "上门时间：", DateUtils.DeleteSeconds(expected_visit_time)));
                } else {
                    list.add(new TextFileData(9, "上门时间：", DateUtils.DeleteSeconds(visit_time)));
                }
                list.add(new TextFileData(9, "对接人：", contact_person + "-" + contact_number));
                list.add(new TextFileData(9, "项目名称：", project_name));
                list.add(new TextFileData(9, "当前责任人：", R.color.c666666, "(" + work_type + ") " + contact + "-" + contact_number1, R.color.c409dfe));
                // 倒计时提示
                if (status.equals("待接单")) {
                    // getCountdownText returns an empty string when the accept countdown is zero
                    // or below or more than an hour away. In that case the hint stays hidden.
                    String countdownText = getCountdownText(data.getAccept_countdown_time());
                    if (!countdownText.isEmpty()) {
                        holder.mLinearHint.setVisibility(View.VISIBLE);
                        holder.mTvHint.setText("距离接单截止时间（" + DateUtils.DeleteSeconds(expected_accept_time) + "）" + countdownText);
                        holder.mTvHint.setTextColor(act.getResources().getColor(R.color.cFFA200));
                        holder.mImageHint.setImageResource(R.drawable.adapter_request_payout_list_item_g);
                    }
                } else if (status.equals("待上门")) {
                    // An overdue visit, whose text contains "已超时", is shown with cFF5050 and the
                    // red drawable. A visit still ahead uses cFFA200 and the same drawable as the
                    // accept hint.
                    String visitCountdownTime = getVisitCountdownTime(data.getVisit_countdown_time());
                    if (!visitCountdownTime.isEmpty()) {
                        holder.mLinearHint.setVisibility(View.VISIBLE);
                        if (visitCountdownTime.contains("已超时")) {
                            holder.mTvHint.setText("距离上门时间（" + DateUtils.DeleteSeconds(expected_visit_time) + "）" + visitCountdownTime);
                            holder.mTvHint.setTextColor(act.getResources().getColor(R.color.cFF5050));
                            holder.mImageHint.setImageResource(R.drawable.adapter_maintenance_item_list_red);
                        } else {
                            holder.mTvHint.setText("距离上门时间（" + DateUtils.DeleteSeconds(expected_visit_time) + "）" + visitCountdownTime);
                            holder.mTvHint.setTextColor(act.getResources().getColor(R.color.cFFA200));
                            holder.mImageHint.setImageResource(R.drawable.adapter_request_payout_list_item_g);
                        }
                    }
                }
            } else if (status.equals("待验收")) {
                // Only 待验收 reads created_user, whose nickname and phone fill the 当前责任人 row instead
                // of the maintenance_user values used for 待派单.
                JSONObject created_user = null;
                try {
                    created_user = jsonObject.getJSONObject("created_user");
                } catch (JSONException e) {
                }
                String nickname1 = Utils_Json.getStrVal(created_user, "nickname");
                String phone1 = Utils_Json.getStrVal(created_user, "phone");

                list.add(new TextFileData(9, "维修时间：", DateUtils.DeleteSeconds(repair_work_time)));
                list.add(new TextFileData(9, "维修方案：", repair_plan));
                list.add(new TextFileData(9, "维修工队：", "(" + work_type + ") " + contact + "-" + contact_number1));
                list.add(new TextFileData(9, "项目名称：", project_name));
                list.add(new TextFileData(9, "当前责任人：", R.color.c666666, nickname1 + "-" + phone1, R.color.c409dfe));
            } else if (status.equals("已完成")) {
                // For 已完成, the 验收人 row is built from maintenance_user. The card also shows the
                // rating section and a separate project line instead of a 项目名称 row.
                list.add(new TextFileData(9, "验收时间：", DateUtils.DeleteSeconds(check_time)));
                list.add(new TextFileData(9, "验收人：", nickname + "-" + phone));
                list.add(new TextFileData(9, "维修工队：", "(" + work_type + ") " + contact + "-" + contact_number1));
                holder.mLinearScore.setVisibility(View.VISIBLE);
                String eva_score = Utils_Json.getStrVal(jsonObject, "eva_score");
                // The literal text "null" is replaced by "0" so parseFloat yields a zero rating.
                // For example, "4.5" sets the bar to 4.5 and the number label to
                // Util.keepDecimal_one("4.5").
                if (eva_score.equals("null")) eva_score = "0";
                holder.mScoreFloat.setRate(Float.parseFloat(eva_score));
                holder.mTvScoreNumber.setText(Util.keepDecimal_one(eva_score));
                holder.mLinearProject.setVisibility(View.VISIBLE);
                holder.mTvProject.setText(project_name);
            } else if (status.equals("已关闭") || status.equals("超时未接单") || status.equals("超时未上门")) {
                // The three closed states share the 工单关闭原因 label. 已拒单 and 已退回 below read the same
                // close_remark field under their own labels.
                list.add(new TextFileData(9, "工单关闭原因：", close_remark));
                list.add(new TextFileData(9, "项目名称：", project_name));
            } else if (status.equals("已拒单")) {
                list.add(new TextFileData(9, "拒单原因：", close_remark));
                list.add(new TextFileData(9, "项目名称：", project_name));
            } else if (status.equals("已退回")) {
                list.add(new TextFileData(9, "工单退回原因：", close_remark));
                list.add(new TextFileData(9, "项目名称：", project_name));
            }
            // The nested rows forward their clicks too, so tapping a detail row opens the same
            // order as tapping the card.
            holder.mAdapter.upDataList(list);
            holder.mAdapter.setOnItemClickListener(item -> mListener.onItemClick(code, enterprise_eid, dispatch_id, "维修", project_name));
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(code, enterprise_eid, dispatch_id, "维修", project_name));
        } else if (mTabName.equals("请款")) {
            name = Utils_Json.getStrVal(jsonObject, "content");
            // Amounts come from paid_actual_amount here and from payable_amount below, each
            // formatted by Util.keepDecimal with "元" appended.
            String paid_amount = Utils_Json.getStrVal(jsonObject, "paid_actual_amount");
            String plan_date = Utils_Json.getStrVal(jsonObject, "plan_date");
            String last_pay_date = Utils_Json.getStrVal(jsonObject, "last_pay_date");
            // In this tab the code is read from maintenance_code, and the status from status_name
            // rather than status.
            String code = Utils_Json.getStrVal(jsonObject, "maintenance_code");
            String maintenance_created_at = Utils_Json.getStrVal(jsonObject, "maintenance_created_at");
            String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
            status = Utils_Json.getStrVal(jsonObject, "status_name");
            String dispatch_id = Utils_Json.getStrVal(jsonObject, "dispatch_id");
            String enterprise_eid = Utils_Json.getStrVal(jsonObject, "enterprise_eid");
            String payable_amount = Utils_Json.getStrVal(jsonObject, "payable_amount");

            JSONObject ent_info = null;
            try {
                ent_info = jsonObject.getJSONObject("ent_info");
            } catch (JSONException e) {
            }
            String work_type = Utils_Json.getStrVal(ent_info, "work_type");
            String contact = Utils_Json.getStrVal(ent_info, "contact");
            String contact_number = Utils_Json.getStrVal(ent_info, "contact_number");

            holder.mTvName.setText(name);
            int StatusColor = R.color.cFFA200;
            // Only "已付款" gets cFF1ACD9D. Every other payment state, including unknown ones, uses
            // cFFA200.
            if (status.equals("已付款")) {
                StatusColor = R.color.cFF1ACD9D;
            } else {
                StatusColor = R.color.cFFA200;
            }
            holder.mTvStatus.setText(status);
            holder.mTvStatus.setTextColor(act.getResources().getColor(StatusColor));

            ArrayList<TextFileData> list = new ArrayList<>();
            holder.mLinearHint.setVisibility(View.GONE);
            holder.mLinearScore.setVisibility(View.GONE);
            holder.mLinearProject.setVisibility(View.GONE);

            list.add(new TextFileData(9, type.equals("0") ? "维修结算款：" : "应急结算款：", Util.keepDecimal(payable_amount) + "元"));
            list.add(new TextFileData(9, "实际到账金额：", Util.keepDecimal(paid_amount) + "元"));
            // Pending payments show the planned date from plan_date, and any other state shows
            // last_pay_date. Both go through DateUtils.changeYearsMoonDayT rather than
            // DeleteSeconds.
            if (status.equals("待付款")) {
                list.add(new TextFileData(9, "计划到账日期：", DateUtils.changeYearsMoonDayT(plan_date)));
            } else {
                list.add(new TextFileData(9, "实际到账日期：", DateUtils.changeYearsMoonDayT(last_pay_date)));
            }
            list.add(new TextFileData(9, type.equals("0") ? "维修编号：" : "应急编号：", code));
            list.add(new TextFileData(9, "报修时间：", DateUtils.DeleteSeconds(maintenance_created_at)));
            list.add(new TextFileData(9, "维修工队：", "(" + work_type + ") " + contact + "-" + contact_number));
            list.add(new TextFileData(9, "项目名称：", project_name));
            holder.mAdapter.upDataList(list);
            holder.mAdapter.setOnItemClickListener(item -> mListener.onItemClick(code, enterprise_eid, dispatch_id, "请款", project_name));

            holder.itemView.setOnClickListener(view -> mListener.onItemClick(code, enterprise_eid, dispatch_id, "请款", project_name));
        } else if (mTabName.equals("结算")) {
            // For settlements, the order content, code, type and creation time sit inside
            // maintenance_info. Status, amounts, project and dispatch id are on the top-level
            // object, and the enterprise id is read from eid there.
            JSONObject maintenance_info = null;
            try {
                maintenance_info = jsonObject.getJSONObject("maintenance_info");
            } catch (JSONException e) {
            }
            name = Utils_Json.getStrVal(maintenance_info, "content");
            String code = Utils_Json.getStrVal(maintenance_info, "code");
            // This local type comes from each settlement's maintenance_info and shadows the type
            // field. So in this branch the 维修编号 versus 应急编号 label follows each item rather than
            // the value passed to upDataList.
            String type = Utils_Json.getStrVal(maintenance_info, "type");
            String created_at = Utils_Json.getStrVal(maintenance_info, "created_at");
            status = Utils_Json.getStrVal(jsonObject, "status");
            String settlement_amount = Utils_Json.getStrVal(jsonObject, "settlement_amount");
            String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
            String enterprise_eid = Utils_Json.getStrVal(jsonObject, "eid");
            String dispatch_id = Utils_Json.getStrVal(jsonObject, "dispatch_id");

            JSONObject ent_info = null;
            try {
                ent_info = jsonObject.getJSONObject("ent_info");
            } catch (JSONException e) {
            }
            String work_type = Utils_Json.getStrVal(ent_info, "work_type");
            String contact = Utils_Json.getStrVal(ent_info, "contact");
            String contact_number = Utils_Json.getStrVal(ent_info, "contact_number");

            ArrayList<TextFileData> list = new ArrayList<>();
            holder.mLinearHint.setVisibility(View.GONE);
            holder.mLinearScore.setVisibility(View.GONE);
            holder.mLinearProject.setVisibility(View.GONE);
            holder.mTvName.setText(name);

            int StatusColor = R.color.cFFA200;
            // Settled orders get cFF1ACD9D, rejected ones cFF5050, and anything else cFFA200.
            if (status.equals("已结算")) StatusColor = R.color.cFF1ACD9D;
            else if (status.equals("审批拒绝")) StatusColor = R.color.cFF5050;
            else StatusColor = R.color.cFFA200;
            holder.mTvStatus.setText(status);
            holder.mTvStatus.setTextColor(act.getResources().getColor(StatusColor));

            list.add(new TextFileData(9, "结算申报金额：", Util.keepDecimal(settlement_amount) + "元"));
            // The confirmed-amount row is added only once the settlement is 已结算.
            if (status.equals("已结算")) {
                String settlement_confirm_amount = Utils_Json.getStrVal(jsonObject, "settlement_confirm_amount");
                list.add(new TextFileData(9, "结算确认金额：", Util.keepDecimal(settlement_confirm_amount) + "元"));
            }
            list.add(new TextFileData(9, type.equals("0") ? "维修编号：" : "应急编号：", code));
            list.add(new TextFileData(9, "报修时间：", DateUtils.DeleteSeconds(created_at)));
            list.add(new TextFileData(9, "维修工队：", "(" + work_type + ") " + contact + "-" + contact_number));
            list.add(new TextFileData(9, "项目名称：", project_name));

            // 审批拒绝、已结算 不显示当前责任人
            if (!status.equals("审批拒绝") && !status.equals("已结算")) {
                // The responsible person comes from repair_user for 待核项 and 待确认, and from
                // cost_user for every other state that reaches here.
                JSONObject repair_user = null;
                try {
                    if (status.equals("待核项") || status.equals("待确认")) {
                        repair_user = jsonObject.getJSONObject("repair_user");// 待核项 待确认 是这里数据
                    } else {
                        repair_user = jsonObject.getJSONObject("cost_user");
                    }
                } catch (JSONException e) {
                }
                String nickname = Utils_Json.getStrVal(repair_user, "nickname");
                String phone = Utils_Json.getStrVal(repair_user, "phone");
                list.add(new TextFileData(9, "当前责任人：", R.color.c666666, nickname + "-" + phone, R.color.c409dfe));
            }
            holder.mAdapter.upDataList(list);
            holder.mAdapter.setOnItemClickListener(item -> mListener.onItemClick(code, enterprise_eid, dispatch_id, "结算", project_name));
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(code, enterprise_eid, dispatch_id, "结算", project_name));
        }
    }

    /**
     * 接单 倒计时
     */
    public static String getCountdownText(int acceptCountdownTime) {
        // Zero or negative seconds give an empty string. Integer division turns seconds into whole
        // minutes: 1800 gives "还有 30 min", 59 gives "还有 0 min", and 3600 gives 60 and still shows,
        // while 3660 gives 61 and returns empty.
        if (acceptCountdownTime <= 0) return "";
        int minutes = acceptCountdownTime / 60;

        if (minutes > 60) {
            return "";
        }
        return "还有 " + minutes + " min";
    }

    /**
     * 上门 倒计时
     */
    public static String getVisitCountdownTime(int visitCountdownTime) {
        // Positive values count down to the visit. 5400 seconds is 90 minutes, that is 1 hour with
        // 30 remaining, giving "还剩 1h30min"; 1500 gives "还剩 25min"; 86400 or more reaches 24 hours
        // and returns empty.
        if (visitCountdownTime > 0) {
            int minutes = visitCountdownTime / 60;
            int hours = minutes / 60;
            int remainingMinutes = minutes % 60;

            if (hours >= 24) {
                return "";
            }
            if (hours > 0) {
                return "还剩 " + hours + "h" + remainingMinutes + "min";
            } else {
                return "还剩 " + remainingMinutes + "min";
            }
        } else if (visitCountdownTime < 0) {
            // Negative values mean the visit time has passed: -1800 gives "已超时 30 min". More than
            // 60 minutes overdue, such as -3700, returns empty, and exactly zero falls through to
            // the last branch, which also returns empty.
            int minutes = Math.abs(visitCountdownTime) / 60;

            if (minutes > 60) {
                return "";
            }
            return "已超时 " + minutes + " min";
        } else {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        // Reads items directly, so it depends on upDataList having set the list.
        return items.size();
    }

    /**
     * Holds one row's raw JSON alongside two countdown values kept outside the JSON. The
     * formatting methods treat these values as seconds and divide them by 60 to get minutes.
     */
    public static class Data {

        /**
         * Package-private, unlike the two countdown fields, so code in the package can read it
         * without the getter.
         */
        JSONObject jsonObject;
        private int accept_countdown_time;
        private int visit_countdown_time;

        public Data(JSONObject jsonObject, int accept_countdown_time, int visit_countdown_time) {
            this.jsonObject = jsonObject;
            this.accept_countdown_time = accept_countdown_time;
            this.visit_countdown_time = visit_countdown_time;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        public int getAccept_countdown_time() {
            return accept_countdown_time;
        }

        public void setAccept_countdown_time(int accept_countdown_time) {
            this.accept_countdown_time = accept_countdown_time;
        }

        public int getVisit_countdown_time() {
            return visit_countdown_time;
        }

        public void setVisit_countdown_time(int visit_countdown_time) {
            this.visit_countdown_time = visit_countdown_time;
        }
    }

    /**
     * Non-static, so it can use the adapter's act for the nested layout manager and
     * TextFileAdapter. Each holder owns one nested adapter, which onBindViewHolder refills on
     * every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinearHint;
        LinearLayout mLinearScore;
        LinearLayout mLinearProject;
        TextFileAdapter mAdapter;
        TextView mTvName, mTvStatus, mTvHint, mTvScoreNumber, mTvProject;
        ImageView mImageHint;
        View mView;
        FloatRatingBar mScoreFloat;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_maintenance_item_list_name);
            mTvStatus = itemView.findViewById(R.id.adapter_maintenance_item_list_status);
            mLinearHint = itemView.findViewById(R.id.adapter_maintenance_item_list_hint_linear);
            mTvHint = itemView.findViewById(R.id.adapter_maintenance_item_list_hint);
            mImageHint = itemView.findViewById(R.id.adapter_maintenance_item_list_hint_image);
            mView = itemView.findViewById(R.id.adapter_maintenance_item_list_view);
            mLinearScore = itemView.findViewById(R.id.adapter_maintenance_item_list_score_head_linear);
            mScoreFloat = itemView.findViewById(R.id.adapter_maintenance_item_list_score_float);
            mTvScoreNumber = itemView.findViewById(R.id.adapter_maintenance_item_list_score_number);
            mLinearProject = itemView.findViewById(R.id.adapter_maintenance_item_list_project_linear);
            mTvProject = itemView.findViewById(R.id.adapter_maintenance_item_list_project);
            RecyclerView mRecycler = itemView.findViewById(R.id.adapter_maintenance_item_list_recycler);
            // Vertical scrolling is turned off on the nested list so it does not scroll inside the
            // card; the outer list does the scrolling.
            mRecycler.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            mAdapter = new TextFileAdapter(act);
            // The nested adapter is given null before any bind. onBindViewHolder later replaces it
            // with each row's built list.
            mAdapter.upDataList(null);
            mRecycler.setAdapter(mAdapter);
        }
    }

}
