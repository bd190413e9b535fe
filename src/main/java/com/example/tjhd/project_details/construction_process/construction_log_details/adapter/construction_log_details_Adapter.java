/*
 * Renders the detail page of one construction log as a RecyclerView of mixed rows. Each row is a
 * details_constructor: its type picks a layout, and its JSON string, or plain text for title rows,
 * holds the data. updataList installs the rows, a list of repeated names that goes to some file
 * grids, and a switch state. onCreateViewHolder inflates a holder for each view type, and
 * onBindViewHolder parses each row's JSON and fills its holder. Taps go out through
 * OnItemTypeClickListener, image previews open ImagePagerActivity, and one tap can fetch mark
 * images from the server in postGetMarkFile. Progress bar widths are scaled against view_width,
 * which is measured once and then cached through KvDataUtil.
 */
package com.example.tjhd.project_details.construction_process.construction_log_details.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.image.ImagePagerActivity;
import com.example.image.NoScrollGridView;
import com.example.oss_upload_file.KvDataUtil;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.multiple_projects.adapter.multiple_project_Adapter;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.construction_process.progress.constructor.details_constructor;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The context given here is also cast to Activity when file grids are built, and it is used to
 * start activities, so it has to be an Activity.
 */
public class construction_log_details_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for resources, the loading dialog, starting activities, and as the Activity handed to
     * Image_File_GridAdapter.
     */
    private Context context;
    /**
     * Checked state pushed into the switch of TYPE_sggk rows whose tag is "true". Both updataList
     * overloads replace it.
     */
    private boolean switchState;
    /**
     * Width in pixels of the full progress track that setView scales the plan and actual bars
     * against. Zero means it has not been measured yet, so the jdxq branch measures it after
     * layout.
     */
    private int view_width;
    /**
     * getItemViewType passes each row's getType() through unchanged, so every row type must equal
     * one of these constants for onCreateViewHolder to pick a layout. Default_TYPE is 100, outside
     * the 0 to 10 run used by the others.
     */
    private static final int TYPE_title_G = 0;//title
    private static final int TYPE_title = 1;
    private static final int TYPE_sggk = 2;
    private static final int TYPE_jdxq = 3;
    private static final int TYPE_ryxq = 4;
    private static final int TYPE_gzgk = 5;
    private static final int Default_TYPE=100;
    private static final int TYPE_tgxj_title = 6;
    private static final int TYPE_RZXX = 7;
    private static final int TYPE_YSX = 8;
    private static final int TYPE_NO = 9;
    private static final int TYPE_WTTB= 10;
    /**
     * The rows to show. This is null until the three-argument updataList has run, and getItemCount
     * and binding read it without checking.
     */
    private ArrayList<details_constructor> mItemsData;
    /**
     * Passed unchanged into Image_File_GridAdapter, but only for the file grids of jdxq and gzgk
     * rows.
     */
    private ArrayList<String>repeatedNames;
    /**
     * The tap handlers call this listener without a null check, so setOnItemTypeClickListener has
     * to be called before users can tap rows.
     */
    private OnItemTypeClickListener mListener;
    /**
     * Starts from the cached track width so a width measured earlier is reused. If the cache holds
     * 0, the first jdxq bind measures the width.
     */
    public construction_log_details_Adapter(Context context) {
        this.context = context;
        view_width =  KvDataUtil.GetBuilderProgressWidth();
    }

    /**
     * A null row list or name list becomes an empty list, so getItemCount and the grid adapters
     * always get a list from this path. notifyDataSetChanged rebinds every row.
     */
    public void updataList(ArrayList<details_constructor> mList ,ArrayList<String>mRepeatedNames,boolean switchState){
        if(mList == null){
            mList = new ArrayList<>();
        }
        if(mRepeatedNames == null){
            mRepeatedNames = new ArrayList<>();
        }
        this.mItemsData = mList;
        this.repeatedNames = mRepeatedNames;
        this.switchState = switchState;
        notifyDataSetChanged();
    }


    /**
     * Keeps the current rows and only replaces the names and the switch state before rebinding
     * everything. Values are stored exactly as given, with no null-to-empty replacement.
     */
    public void updataList(ArrayList<String> repeatedNames,boolean switchState){
        this.repeatedNames = repeatedNames;
        this.switchState = switchState;
        notifyDataSetChanged();
    }

    /**
     * Each view type inflates its own layout with attachToRoot false, because RecyclerView
     * attaches the item view itself. TYPE_title and TYPE_tgxj_title rows only show text, and
     * TYPE_NO gets a holder with no bound views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_title) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_look_title_name, parent, false);
            return new TYPE_title_ViewHolder(view);
        } else if (viewType == TYPE_title_G) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_construction_log_details_title, parent, false);
            return new TYPE_title_G_ViewHolder(view);
        } else if (viewType == TYPE_sggk) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_construction_log_details_sggk, parent, false);
            return new TYPE_sggk_ViewHolder(view);
        } else if (viewType == TYPE_jdxq) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_details_sjjd_progress, parent, false);
            return new TYPE_jdxq_ViewHolder(view);
        } else if (viewType == TYPE_YSX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_details_sjjd_ysx, parent, false);
            return new YSX_ViewHolder(view);
        }
        else if (viewType == TYPE_ryxq) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_details_item_name, parent, false);
            return new TYPE_ryxq_ViewHolder(view);
        } else if (viewType == TYPE_gzgk) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_construction_log_details_gzgk, parent, false);
            return new TYPE_gzgk_ViewHolder(view);
        } else if (viewType==Default_TYPE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quality_records_look_adapter_item_default, parent, false);
            return new DefaultHolder(view);
        } else if(viewType == TYPE_tgxj_title){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_details_tgxj_title, parent, false);
            return new TYPE_tgxj_title_ViewHolder(view);
        }else if(viewType==TYPE_RZXX){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_construction_log_details_rzxx, parent, false);
            return new VH_RZXX(view);
        }else if(viewType==TYPE_NO){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_construction_log_details_no, parent, false);
            return new NoViewHolder(view);
        }else if(viewType==TYPE_WTTB){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_wttb_xq_adapter, parent, false);
            return new WttbViewHolder(view);
        }
        return null;

    }

    /**
     * Picks a branch by the holder's class, not by the row type. Every branch parses the row JSON
     * again on each bind. A JSONException is swallowed, so the fields keep the defaults set before
     * the try.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position indexes mItemsData directly, and the tap handlers below capture the same
        // position.
        details_constructor mDetailsConstructor = mItemsData.get(position);

        // For plain title rows, getJson() holds the display text itself rather than JSON.
        if (holder instanceof TYPE_title_ViewHolder) {
            ((TYPE_title_ViewHolder) holder).mtv_name.setText(mDetailsConstructor.getJson());
        } else if (holder instanceof TYPE_title_G_ViewHolder) {
            // Header row of the log. If the JSON does not parse, jsonObject stays null and is
            // handed to Utils_Json as is.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(mDetailsConstructor.getJson());
            } catch (JSONException e) {

            }
            String mName = Utils_Json.getStrVal(jsonObject,"group_name");
            String mCommit_status = Utils_Json.getStrVal(jsonObject,"commit_status");
            String mButton = Utils_Json.getStrVal(jsonObject,"button");//按钮类型edit调整日志	approve 审批
            String mAiid = Utils_Json.getStrVal(jsonObject,"id");
            // Maps the raw button code to its label. Any other value is left unchanged, and the
            // check further down then hides the button.
            if(mButton.equals("edit")){
                mButton = "调整日志";
            }else if(mButton.equals("approve")){
                mButton="审批";
            }
            ((TYPE_title_G_ViewHolder) holder).mNameTv.setText(mName);
            // Badge colour and text by commit_status. "2" gives orange 待调整, "1" gives green 已生效,
            // "0" gives orange 待审批, and "-1" or empty gives grey 待填报. Any other value is shown as
            // it is, in the default grey.
            String cloor = "#FF999999";
            if (mCommit_status.equals("2")) {
                cloor = "#FFFF8B0F";
                mCommit_status = "待调整";
            } else if (mCommit_status.equals("1")) {
                cloor = "#FF1ACD9D";
                mCommit_status = "已生效";
            } else if (mCommit_status.equals("0")) {
                cloor = "#FFFF8B0F";
                mCommit_status = "待审批";
            } else if (mCommit_status.equals("-1") || mCommit_status.isEmpty()) {
                cloor = "#FF999999";
                mCommit_status = "待填报";
            }
            ((TYPE_title_G_ViewHolder) holder).mStateTv.setText(mCommit_status);
            ((TYPE_title_G_ViewHolder) holder).mStateTv.setTextColor(Color.parseColor(cloor));
            ((TYPE_title_G_ViewHolder) holder).mStateTv.setBackground(createRoundStrokeDrawable(context, 5, 1, Color.parseColor(cloor)));
            // Copied into a separate variable because mButton is reassigned above, and the
            // anonymous listener can only capture an effectively final variable.
            String finalButton1 = mButton;
            // Only the two mapped labels make the adjust/approve button visible. For example, raw
            // "edit" becomes 调整日志 and is shown, while an unmapped code such as "view" hides it.
            if(mButton.equals("调整日志")||mButton.equals("审批")){
                ((TYPE_title_G_ViewHolder) holder).mAdjustLogLinear.setVisibility(View.VISIBLE);
                ((TYPE_title_G_ViewHolder) holder).mAdjustLogTv.setText(mButton);
            }else{
                ((TYPE_title_G_ViewHolder) holder).mAdjustLogLinear.setVisibility(View.GONE);
            }
            // A missing or non-object last_sp_flow makes getJSONObject throw, which leaves
            // mLast_sp_flow null.
            JSONObject mLast_sp_flow = null;
            try {
                mLast_sp_flow = jsonObject.getJSONObject("last_sp_flow");
            } catch (JSONException e) {

            }

            String mStatus = Utils_Json.getStrVal(mLast_sp_flow,"status");
            // Compares the already translated labels, so this check has to stay after the mapping
            // above. The approval info link appears only for raw status "0" or "2" when
            // last_sp_flow.status is "2".
            if((mCommit_status.equals("待审批")||mCommit_status.equals("待调整"))&&mStatus.equals("2")){
                ((TYPE_title_G_ViewHolder) holder).mApprovalInfoLinear.setVisibility(View.VISIBLE);
            }else{
                ((TYPE_title_G_ViewHolder) holder).mApprovalInfoLinear.setVisibility(View.GONE);
            }


            ((TYPE_title_G_ViewHolder) holder).mAdjustLogLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the translated label, not the raw "edit" or "approve" code, along with
                    // the row's id.
                    mListener.onOperation(finalButton1,mAiid);
                }
            });
            // Copied so the click listener captures a final reference. The reference can be null
            // when last_sp_flow was absent.
            JSONObject finalMLast_sp_flow = mLast_sp_flow;
            ((TYPE_title_G_ViewHolder) holder).mApprovalInfoLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onInformation(finalMLast_sp_flow);
                }
            });

        } else if (holder instanceof TYPE_sggk_ViewHolder) {
            // Defaults shown when a key is missing or the JSON does not parse.
            String plan_progress = "0";//计划完成
            String real_progress = "0";//实际完成
            String plan_worker = "0";//计划累计人工
            String real_worker = "0";//实际累计人工
            JSONObject jsonObject = null;
            // The four reads run in order, and the first missing key throws and skips the rest.
            // For example, if plan_worker is absent, both worker counts show "0" even when
            // real_worker is present, while plan_progress and real_progress keep their parsed
            // values. jsonObject is assigned before any read, so the status lookups below still
            // see it.
            try {
                jsonObject = new JSONObject(mDetailsConstructor.getJson());
                plan_progress = jsonObject.getString("plan_progress");
                real_progress = jsonObject.getString("real_progress");
                plan_worker = jsonObject.getString("plan_worker");
                real_worker = jsonObject.getString("real_worker");
            } catch (JSONException e) {
            }

            String status = Utils_Json.getStrVal(jsonObject, "status");
            String status_text = Utils_Json.getStrVal(jsonObject, "status_text");
            // Text colour for status_text is chosen by the separate status key. Any status outside
            // the four cases keeps c1C1C1E.
            int cloor_title = R.color.c1C1C1E;
            switch (status) {
                case "正常":
                    cloor_title = R.color.c00C49D;
                    break;
                case "提前":
                    cloor_title = R.color.c409dfe;
                    break;
                case "延迟":
                    cloor_title = R.color.cFFA200;
                    break;
                case "超期":
                    cloor_title = R.color.cFF5050;
                    break;
            }
            ((TYPE_sggk_ViewHolder) holder).mTv_sgjd.setText(status_text);
            ((TYPE_sggk_ViewHolder) holder).mTv_sgjd.setTextColor(context.getResources().getColor(cloor_title));
            ((TYPE_sggk_ViewHolder) holder).mTv_jhwc.setText(plan_progress + " %");
            ((TYPE_sggk_ViewHolder) holder).mTv_sjwc.setText(real_progress + " %");
            ((TYPE_sggk_ViewHolder) holder).mTv_jhljrg.setText(Util.keepDecimal_one(plan_worker) + " 人");
            ((TYPE_sggk_ViewHolder) holder).mTv_sjljrg.setText(real_worker + " 人");

            ((TYPE_sggk_ViewHolder) holder).mLinear_plan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the bound position plus a label saying which tile was tapped, so one
                    // callback can serve both tiles.
                    mListener.onItemTypeClick(position, "计划累计人工");
                }
            });
            ((TYPE_sggk_ViewHolder) holder).mLinear_real.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemTypeClick(position, "实际累计人工");
                }
            });

            // The switch shows only on rows tagged "true". Before setChecked, the listener is
            // cleared, because a recycled holder may still carry an old listener and the
            // programmatic change would otherwise fire onSwitchState with the adapter's own state.
            if(mDetailsConstructor.getTag().equals("true")){
                ((TYPE_sggk_ViewHolder) holder).mSwitchLinear.setVisibility(View.VISIBLE);
                ((TYPE_sggk_ViewHolder) holder).mSwitch.setOnCheckedChangeListener(null);
                ((TYPE_sggk_ViewHolder) holder).mSwitch.setChecked(switchState);
                ((TYPE_sggk_ViewHolder) holder).mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only user toggles reach this point. Persisting the new state and calling
                        // updataList again is up to the listener.
                        mListener.onSwitchState(isChecked);
                    }
                });
            }else{
                ((TYPE_sggk_ViewHolder) holder).mSwitchLinear.setVisibility(View.GONE);
            }

        } else if (holder instanceof TYPE_jdxq_ViewHolder) {
            ((TYPE_jdxq_ViewHolder)holder).mTitleTv.setVisibility(mDetailsConstructor.getTag().equals("0")?View.VISIBLE:View.GONE);
            // Progress row of one item. The section title set just above is visible only when the
            // row's tag is "0".
            JSONObject jsonObject = null;
            String name = "";//名称
            String planed_start = "";//计划开始
            String planed_end = "";//计划结束
            String plan_progress = "";//计划进度
            String real_progress = "";//实际进度
            String file = "";
            String status = "";
            try {
                jsonObject = new JSONObject(mDetailsConstructor.getJson());
                name = Utils_Json.getStrVal(jsonObject, "name");
                planed_start = Utils_Json.getStrVal(jsonObject, "planed_start");
                planed_end = Utils_Json.getStrVal(jsonObject, "planed_end");
                plan_progress = Utils_Json.getStrVal(jsonObject, "plan_progress");
                real_progress = Utils_Json.getStrVal(jsonObject, "real_progress");
                file = Utils_Json.getStrVal(jsonObject, "file");
                status = Utils_Json.getStrVal(jsonObject, "status");
            } catch (JSONException e) {
            }
            ((TYPE_jdxq_ViewHolder) holder).mTvName.setText(name);
            ((TYPE_jdxq_ViewHolder) holder).mTvTime.setText("计划工期 ：" + planed_start + " 至 " + planed_end);


            // Empty percentages become "0" before scaling, so setView always receives a number
            // string here.
            if(plan_progress.isEmpty()){
                plan_progress = "0";
            }
            if(real_progress.isEmpty()){
                real_progress = "0";
            }

            // getWidth() is 0 until layout has run, so when no width is cached, measuring waits
            // for a posted Runnable. The percentages and status are copied into final variables
            // for it. The measured width is written to KvDataUtil so later adapter instances skip
            // this step.
            if(view_width==0){
                String finalPlan_progress = plan_progress;
                String finalReal_progress = real_progress;
                String finalStatus = status;
                //获取进度条的宽度
                ((TYPE_jdxq_ViewHolder) holder).mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // mView spans the whole track, and its width is the 100% reference for
                        // both bars.
                        view_width= ((TYPE_jdxq_ViewHolder) holder).mView.getWidth();
                        KvDataUtil.PutBuilderProgressWidth(view_width);
                        // Runs after measurement, so the bars for this first row are sized with
                        // the real width rather than 0.
                        setView(((TYPE_jdxq_ViewHolder) holder).mViewPlan,((TYPE_jdxq_ViewHolder) holder).mTvPlan, finalPlan_progress,((TYPE_jdxq_ViewHolder) holder).mViewActual,((TYPE_jdxq_ViewHolder) holder).mTvActual, finalReal_progress, finalStatus);

                    }
                });
            }else {
                // The width is already known, so the bars are sized at once during the bind.
                setView(((TYPE_jdxq_ViewHolder) holder).mViewPlan,((TYPE_jdxq_ViewHolder) holder).mTvPlan, plan_progress,((TYPE_jdxq_ViewHolder) holder).mViewActual,((TYPE_jdxq_ViewHolder) holder).mTvActual, real_progress, status);
            }
            ArrayList<String> mImages = new ArrayList<>();
            ArrayList<String> mNames = new ArrayList<>();
            // file holds a JSON array as a string. Empty strings and the literal "null" are
            // skipped. Each element adds its url and name at the same index, so the two lists stay
            // parallel.
            if (!file.isEmpty() && !file.equals("null")) {
                try {
                    JSONArray jsonArray1 = new JSONArray(file);
                    for (int k = 0; k < jsonArray1.length(); k++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(k);
                        mImages.add(Utils_Json.getStrVal(jsonObject1, "url"));
                        mNames.add(Utils_Json.getStrVal(jsonObject1, "name"));
                    }
                } catch (JSONException e) {
                }
            }

            // The attachment area is hidden when no file was parsed. A parse error partway through
            // keeps the entries already added.
            if (mImages.isEmpty()) {
                ((TYPE_jdxq_ViewHolder) holder).gridview_wj_linear.setVisibility(View.GONE);
            } else {
                ((TYPE_jdxq_ViewHolder) holder).gridview_wj_linear.setVisibility(View.VISIBLE);
                ((TYPE_jdxq_ViewHolder) holder).gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
                ((TYPE_jdxq_ViewHolder) holder).gridview_wj.setAdapter(new Image_File_GridAdapter(context, mImages,mNames, (Activity) context,repeatedNames));
            }

        } else if (holder instanceof TYPE_ryxq_ViewHolder) {
            // The tag is matched with contains, so one tag can turn on both edges. For example, a
            // tag holding both "top" and "bottom" shows the top divider, the header and title, and
            // the bottom view.
            String mTag = mDetailsConstructor.getTag();
            if (mTag.contains("top")) {
                ((TYPE_ryxq_ViewHolder) holder).mView_top.setVisibility(View.VISIBLE);
                ((TYPE_ryxq_ViewHolder) holder).mLinear.setVisibility(View.VISIBLE);
                ((TYPE_ryxq_ViewHolder) holder).mTitleTv.setVisibility(View.VISIBLE);
            } else {
                ((TYPE_ryxq_ViewHolder) holder).mView_top.setVisibility(View.GONE);
                ((TYPE_ryxq_ViewHolder) holder).mLinear.setVisibility(View.GONE);
                ((TYPE_ryxq_ViewHolder) holder).mTitleTv.setVisibility(View.GONE);
            }
            if(mTag.contains("bottom")){
                ((TYPE_ryxq_ViewHolder)holder).mView_bottom.setVisibility(View.VISIBLE);
            }else{
                ((TYPE_ryxq_ViewHolder)holder).mView_bottom.setVisibility(View.GONE);
            }

            String mJson = mDetailsConstructor.getJson();
            // An empty JSON string marks the no-data case. The placeholder text replaces the
            // content block.
            if(mJson.isEmpty()){
                ((TYPE_ryxq_ViewHolder) holder).mNoDataTv.setVisibility(View.VISIBLE);
                ((TYPE_ryxq_ViewHolder) holder).mContentLienar.setVisibility(View.GONE);
            }else {
                ((TYPE_ryxq_ViewHolder) holder).mNoDataTv.setVisibility(View.GONE);
                ((TYPE_ryxq_ViewHolder) holder).mContentLienar.setVisibility(View.VISIBLE);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(mDetailsConstructor.getJson());
                } catch (JSONException e) {
                }
                String name = Utils_Json.getStrVal(jsonObject, "name");
                String plan = Utils_Json.getStrVal(jsonObject, "plan");
                String real = Utils_Json.getStrVal(jsonObject, "real");
                ((TYPE_ryxq_ViewHolder) holder).mTv_name.setText(name);
                // Only a non-empty plan value goes through Util.keepDecimal_one. The real value is
                // shown unformatted.
                if(!plan.isEmpty()) {
                    ((TYPE_ryxq_ViewHolder) holder).mTv_number_plan.setText(Util.keepDecimal_one(plan));
                }else{
                    ((TYPE_ryxq_ViewHolder) holder).mTv_number_plan.setText(plan);
                }
                ((TYPE_ryxq_ViewHolder) holder).mTv_number.setText(real);

            }

        } else if (holder instanceof TYPE_gzgk_ViewHolder) {
            // Work remark row. A missing remark key throws after jsonObject is already set, so
            // remark stays "" while the other keys below are still read from the parsed object.
            String remark = "";
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(mDetailsConstructor.getJson());
                remark = jsonObject.getString("remark");
                // The literal string "null" counts as no remark.
                if (remark.equals("null")) {
                    remark = "";
                }
            } catch (JSONException e) {
            }

            // The remark heading and its text are shown or hidden together.
            if (remark.isEmpty()) {
                ((TYPE_gzgk_ViewHolder) holder).mTv_gzgk_head.setVisibility(View.GONE);
                ((TYPE_gzgk_ViewHolder) holder).mTv_gzgk.setVisibility(View.GONE);
            } else {
                ((TYPE_gzgk_ViewHolder) holder).mTv_gzgk_head.setVisibility(View.VISIBLE);
                ((TYPE_gzgk_ViewHolder) holder).mTv_gzgk.setVisibility(View.VISIBLE);
                ((TYPE_gzgk_ViewHolder) holder).mTv_gzgk.setText(remark);

            }

            JSONArray jsonArray = null;
            // These keys are read from the same object with Utils_Json, independently of the
            // remark read above.
            String file = Utils_Json.getStrVal(jsonObject, "file");
            String sfzhz = Utils_Json.getStrVal(jsonObject,"detection_button");
            String markFile = Utils_Json.getStrVal(jsonObject,"mark_file");
            String daily_date_id = Utils_Json.getStrVal(jsonObject,"daily_date_id");
            String videoUrl = Utils_Json.getStrVal(jsonObject,"video_file");


            // Mark image urls get ApiManager.FILES_HOST added in front. The file and video urls
            // below are passed on unchanged.
            ArrayList<String>mAiImages = new ArrayList<>();
            if((!markFile.isEmpty()&&!markFile.equals("null"))){
                try {
                    JSONArray jsonArray1 = new JSONArray(markFile);
                    for(int i=0;i<jsonArray1.length();i++){
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        mAiImages.add(ApiManager.FILES_HOST+Utils_Json.getStrVal(jsonObject1,"url"));
                    }
                } catch (JSONException e) {

                }
            }

            ((TYPE_gzgk_ViewHolder) holder).mLinearAi.setVisibility(sfzhz.equals("true")?View.VISIBLE:View.GONE);

            // The AI entry above is visible only when detection_button is the string "true".
            // Attachment urls and names are collected into parallel lists.
            ArrayList<String> mImages = new ArrayList<>();
            ArrayList<String> mNames = new ArrayList<>();
            if (!file.isEmpty() && !file.equals("null")) {
                try {
                    jsonArray = new JSONArray(file);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        mImages.add(Utils_Json.getStrVal(jsonObject1, "url"));
                        mNames.add(Utils_Json.getStrVal(jsonObject1, "name"));
                    }
                } catch (JSONException e) {
                }
            }

            ((TYPE_gzgk_ViewHolder) holder).gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
            ((TYPE_gzgk_ViewHolder) holder).gridview_wj.setAdapter(new Image_File_GridAdapter(context, mImages, mNames, (Activity) context,repeatedNames));

            // Unlike the file grid above, which always gets an adapter even when it is empty, the
            // video grid is hidden when no video parsed. It is built without repeatedNames.
            ArrayList<String> mVideoImages = new ArrayList<>();
            ArrayList<String> mVideoNames = new ArrayList<>();
            if (!videoUrl.isEmpty() && !videoUrl.equals("null")) {
                try {
                    jsonArray = new JSONArray(videoUrl);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        mVideoImages.add(Utils_Json.getStrVal(jsonObject1, "url"));
                        mVideoNames.add(Utils_Json.getStrVal(jsonObject1, "name"));
                    }
                } catch (JSONException e) {
                }
            }
            // Video items are handed to the same grid adapter type as files.
            if(mVideoImages.isEmpty()){
                ((TYPE_gzgk_ViewHolder) holder).gridview_video.setVisibility(View.GONE);
            }else{
                ((TYPE_gzgk_ViewHolder) holder).gridview_video.setVisibility(View.VISIBLE);
                ((TYPE_gzgk_ViewHolder) holder).gridview_video.setSelector(new ColorDrawable(Color.TRANSPARENT));
                ((TYPE_gzgk_ViewHolder) holder).gridview_video.setAdapter(new Image_File_GridAdapter(context, mVideoImages, mVideoNames, (Activity) context));
            }


            ((TYPE_gzgk_ViewHolder) holder).mLinearAi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When mark_file gave no images, the tap fetches them from the server using
                    // daily_date_id. Otherwise the preview opens at the first mark image.
                    if(mAiImages.isEmpty()){
                        postGetMarkFile(daily_date_id);
                    }else{
                        imageBrower(0,mAiImages);
                    }

                }
            });


        } else if(holder instanceof TYPE_tgxj_title_ViewHolder){
            ((TYPE_tgxj_title_ViewHolder) holder).mContentTv.setText(mDetailsConstructor.getJson());
        }else if(holder instanceof VH_RZXX){
            // Log record row. created_at is formatted through DateUtils.DeleteSeconds, and
            // create_user is shown as is.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(mDetailsConstructor.getJson());
            } catch (JSONException e) {

            }
            String mCreated_at = Utils_Json.getStrVal(jsonObject,"created_at");
            String mCreate_user = Utils_Json.getStrVal(jsonObject,"create_user");
            ((VH_RZXX)holder).mTv_time.setText(DateUtils.DeleteSeconds(mCreated_at));
            ((VH_RZXX)holder).mTv_name.setText(mCreate_user);

        }else if(holder instanceof YSX_ViewHolder){

            JSONObject jsonObject=null;

            try {
                jsonObject = new JSONObject(mDetailsConstructor.getJson());
            } catch (JSONException e) {

            }
            // Row with an example link and attachments. name, hint, standard_image and file come
            // from one parsed object.
            String mName = Utils_Json.getStrVal(jsonObject,"name");
            String mHint = Utils_Json.getStrVal(jsonObject,"hint");
            String mStandardImage = Utils_Json.getStrVal(jsonObject,"standard_image");
            String mFile = Utils_Json.getStrVal(jsonObject,"file");
            //事例图
            ArrayList<String> mStandardImages = new ArrayList<>();
            // standard_image is parsed with no "null" check, so any non-array value throws and
            // leaves the list empty. A missing url in an element ends the loop, keeping the urls
            // already prefixed with FILES_HOST.
            try {
                JSONArray mStandard_image_Array = new JSONArray(mStandardImage);
                for(int s=0;s<mStandard_image_Array.length();s++){
                    JSONObject mJsonObject = mStandard_image_Array.getJSONObject(s);
                    String mStandard_image_url = mJsonObject.getString("url");
                    mStandardImages.add(ApiManager.FILES_HOST+mStandard_image_url);
                }
            } catch (JSONException e) {

            }

            ((YSX_ViewHolder)holder).mTvHint.setText("提示："+mHint);
            // The name is shown with a tappable 示例图 link that previews the example images.
            setNameText(((YSX_ViewHolder)holder).mTvName,mName,mStandardImages);

            ArrayList<String>mImages=new ArrayList<>();
            ArrayList<String>mImages_name=new ArrayList<>();
            // Only the attachment grid of this row is hidden when empty. Its adapter gets no
            // repeatedNames.
            if(!mFile.isEmpty()&&!mFile.equals("null")){
                try {
                    JSONArray jsonArray = new JSONArray(mFile);
                    for(int i=0;i<jsonArray.length();i++){
                        mImages.add(Utils_Json.getStrVal(jsonArray.getJSONObject(i),"url"));
                        mImages_name.add(Utils_Json.getStrVal(jsonArray.getJSONObject(i),"name"));
                    }
                } catch (JSONException e) {

                }
            }

            if(mImages.isEmpty()){
                ((YSX_ViewHolder)holder).gridview_wj.setVisibility(View.GONE);
            }else{
                ((YSX_ViewHolder)holder).gridview_wj.setVisibility(View.VISIBLE);
                ((YSX_ViewHolder)holder).gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
                ((YSX_ViewHolder)holder).gridview_wj.setAdapter(new Image_File_GridAdapter(context,mImages,mImages_name, (Activity) context));
            }


        }else if(holder instanceof WttbViewHolder){
            // Defaults stay in place for any key whose read fails below.
            String mNoticeStatus = "0";//通知状态
            String mContent = "";
            String mDeadline = "";//截止时间
            ArrayList<String>mImages = new ArrayList<>();
            ArrayList<String>mImages_name = new ArrayList<>();
            JSONArray mMainArr = new JSONArray();
            JSONArray mCopyArr = new JSONArray();//抄送人
            JSONArray mCreateArr = new JSONArray();
            String mCreated_at = "";//提交时间
            // Tag "0" shows the separator and title, and every other tag hides both.
            if(mDetailsConstructor.getTag().equals("0")){
                ((WttbViewHolder)holder).mView.setVisibility(View.VISIBLE);
                ((WttbViewHolder)holder).mTitleTv.setVisibility(View.VISIBLE);
            }else{
                ((WttbViewHolder)holder).mView.setVisibility(View.GONE);
                ((WttbViewHolder)holder).mTitleTv.setVisibility(View.GONE);
            }


            // notice_status and content are read with getString, so if either is missing the outer
            // catch skips files, users and created_at. deadline drops its last 8 characters: a
            // 19-character value keeps its first 11. A value shorter than 8 characters makes
            // substring throw, and the inner catch keeps the full string.
            JSONObject mJsonObject = null;
            try {
                mJsonObject = new JSONObject(mDetailsConstructor.getJson());
                mNoticeStatus = mJsonObject.getString("notice_status");
                mContent = mJsonObject.getString("content");
                try {
                    mDeadline = mJsonObject.getString("deadline");
                    try {
                        mDeadline=mDeadline.substring(0,mDeadline.length()-8);
                    }catch (Exception e){

                    }
                } catch (JSONException e) {

                }

                // A missing files array leaves both lists empty without aborting the remaining
                // reads.
                try{
                    JSONArray mFilesArr = mJsonObject.getJSONArray("files");
                    for(int i=0;i<mFilesArr.length();i++){
                        JSONObject mJsonObject_Files = mFilesArr.getJSONObject(i);
                        mImages.add(mJsonObject_Files.getString("url"));
                        mImages_name.add(mJsonObject_Files.getString("name"));
                    }
                }catch (JSONException e){

                }

                // users is required. If it is missing, the outer catch skips created_at, and the
                // three role arrays keep their empty defaults.
                JSONObject mUsers = mJsonObject.getJSONObject("users");
                // Each role array falls back to empty on its own, so a missing copy list does not
                // affect the main or create lists.
                try {
                    mMainArr = mUsers.getJSONArray("main");
                } catch (JSONException e) {
                    mMainArr = new JSONArray();
                }
                try {
                    mCopyArr = mUsers.getJSONArray("copy");
                } catch (JSONException e) {
                    mCopyArr = new JSONArray();
                }
                try {
                    mCreateArr = mUsers.getJSONArray("create");
                } catch (JSONException e) {
                    mCreateArr = new JSONArray();
                }
                // created_at loses its last 3 characters, so a 19-character value shows as 16. A
                // value shorter than 3 characters is kept whole by the inner catch.
                try {
                    mCreated_at = mJsonObject.getString("created_at");
                    try {
                        mCreated_at=mCreated_at.substring(0,mCreated_at.length()-3);
                    }catch (Exception e){

                    }
                } catch (JSONException e) {

                }



            } catch (JSONException e) {

            }

            ((WttbViewHolder)holder).mTv_deadline.setText(mDeadline);
            // notice_status "1" shows the mImage_yj block. Any other value, including the default
            // "0", hides it.
            if(mNoticeStatus.equals("1")){
                ((WttbViewHolder)holder).mImage_yj.setVisibility(View.VISIBLE);
            }else{
                ((WttbViewHolder)holder).mImage_yj.setVisibility(View.GONE);
            }
            ((WttbViewHolder)holder).mTv_wtgs.setText(mContent);
            // Files come from the files array, and the grid area is hidden when none parsed.
            if(mImages.size()==0){
                ((WttbViewHolder)holder).gridview_wj_linear.setVisibility(View.GONE);
            }else{
                ((WttbViewHolder)holder).gridview_wj_linear.setVisibility(View.VISIBLE);
                ((WttbViewHolder)holder).gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
                ((WttbViewHolder)holder).gridview_wj.setAdapter(new Image_File_GridAdapter(context,mImages, mImages_name,(Activity) context));
            }
            ((WttbViewHolder)holder).mTv_zrr.setText(getUsername(mMainArr));

            // The copy row is hidden when it has no people. The responsible and submitter rows are
            // always set, and can be set to an empty string.
            if(mCopyArr.length()==0){
                ((WttbViewHolder)holder).mTv_csr_linear.setVisibility(View.GONE);
            }else {
                ((WttbViewHolder)holder).mTv_csr_linear.setVisibility(View.VISIBLE);
                ((WttbViewHolder)holder).mTv_csr.setText(getUsername(mCopyArr));
            }
            ((WttbViewHolder)holder).mTv_tjr.setText(getUsername(mCreateArr));
            ((WttbViewHolder)holder).mTv_tjsh.setText(mCreated_at);
        }

    }

    /**
     * Shows a loading dialog and asynchronously requests the mark images for one daily log by its
     * id. Retrofit on Android delivers these callbacks on the main thread, so the toasts, dialog
     * calls and startActivity run on the UI thread.
     */
    private void postGetMarkFile(String mDailyDateId){
        Util.showdialog(context, "");
        ApiManager.getInstance().create(ApiService.class).postV3En_Construction_GetMarkFile("V3En.Construction.GetMarkFile",mDailyDateId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String ss = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(ss);
                // Dismissed before any branching, so success, error and session-expired responses
                // all close the dialog.
                Util.dialog_dismiss();
                // On "200", the data array's urls get FILES_HOST added in front and are previewed
                // from index 0, or the 暂无数据 toast is shown when none parsed.
                if (code.equals("200")) {
                    ArrayList<String>mImages = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(ss);
                       JSONArray jsonArray = Utils_Json.getJSONArrayVal(jsonObject,"data");
                       for(int i=0;i<jsonArray.length();i++){
                            String url = Utils_Json.getStrVal(jsonArray.getJSONObject(i),"url");
                            mImages.add(ApiManager.FILES_HOST+url);
                       }
                    } catch (JSONException e) {
                    }
                    if(mImages.isEmpty()){
                        ToastUtils.show("暂无数据");
                    }else{
                        imageBrower(0,mImages);
                    }

                } else {
                    // Code "10101" clears stored preferences, finishes every tracked activity and
                    // opens LoginActivity. Other codes show the server's message as a toast.
                    if (code.equals("10101")) {
                        Utils_Sp.DeleteAll(context);
                        ActivityCollectorTJ.finishAll(context);
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        ToastUtils.show(Utils_Json.getCode_msg(ss));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog. Nothing is shown to the user.
                Util.dialog_dismiss();
            }
        });
    }


    /**
     * Joins the people in a role array into one line. A non-empty group_name is put in front in
     * parentheses, and entries are separated by " ，". For example, entries (group A, user x) and
     * (empty group, user y) give "(A)x ，y". An element that is not an object is skipped. An empty
     * array gives "".
     */
    private String getUsername(JSONArray mMainArr){
        String mName = "";
        for(int i=0;i<mMainArr.length();i++){
            try {
                JSONObject mJsonObject = mMainArr.getJSONObject(i);
                String mGroup_name = Utils_Json.getStrVal(mJsonObject, "group_name");
                String mUsername = Utils_Json.getStrVal(mJsonObject, "username");
                if(!mGroup_name.isEmpty()){
                    mUsername = "("+mGroup_name+")"+mUsername;
                }
                // The first name starts the string, so no separator comes before it.
                if(mName.isEmpty()){
                    mName = mUsername;
                }else{
                    mName = mName+" ，"+mUsername;
                }
            }catch (JSONException e){

            }
        }
        return mName;
    }


    // 进度效果
    public void setView(View mViewPlan,TextView mTvPlan,String plan_progress, View mViewActual,TextView mTvActual,  String real_progress, String status) {
        //计划
        if(plan_progress.isEmpty()||plan_progress.equals("null")){
            plan_progress = "0";
        }
        // multiple_project_Adapter.setViewLayoutParams sizes each bar from its percent string, a 6
        // dp height and view_width. A "null" or empty percent is first turned into "0", so that
        // bar is given a zero-width share.
        multiple_project_Adapter.setViewLayoutParams(mViewPlan, plan_progress, Util.dp2px(context, 6), view_width);
        mTvPlan.setText("计划" + plan_progress + "%");
        //真实
        if(real_progress.isEmpty()||real_progress.equals("null")){
            real_progress = "0";
        }
        multiple_project_Adapter.setViewLayoutParams(mViewActual, real_progress, Util.dp2px(context, 6), view_width);
        mTvActual.setText("实际" + real_progress + "%");


        // Only the actual bar is recoloured, by status. A status outside these cases leaves the
        // background the view already had, which on a recycled holder is the previous row's
        // colour.
        switch (status) {
            case "未填报":
                mViewActual.setBackgroundResource(R.drawable.progress_gray);
                break;
            case "正常":
                mViewActual.setBackgroundResource(R.drawable.progress_green);
                break;
            case "提前":
                mViewActual.setBackgroundResource(R.drawable.progress_blue);
                break;
            case "延迟非关键":
                mViewActual.setBackgroundResource(R.drawable.progress_yellow);
                break;
            case "超期":
            case "延迟关键":
                mViewActual.setBackgroundResource(R.drawable.progress_red);
                break;
        }
    }


    /**
     * Shows the name followed by three spaces and a clickable 示例图 span. The span is drawn in
     * c409dfe without underline and opens the example images from index 0.
     */
    private void setNameText(TextView mTvName,String name,ArrayList<String>previewImages) {
        mTvName.setText(name+"   ");
        SpannableString spannableString = new SpannableString("示例图");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                imageBrower(0,previewImages);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.c409dfe));
                ds.setUnderlineText(false);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the click area to exactly the three link characters.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvName.append(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan. The
        // highlight colour is set to main_bg_color so the pressed link does not flash the default
        // highlight.
        mTvName.setMovementMethod(LinkMovementMethod.getInstance());
        mTvName.setHighlightColor(context.getResources().getColor(R.color.main_bg_color));
    }

    /**
     * Starts ImagePagerActivity with the url list under "image_urls" and the starting index under
     * "image_index". Every preview in this adapter passes index 0.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Returns "" for an empty string or the literal "null". Otherwise it drops the last 3
     * characters, so a 19-character value becomes 16 and a 3-character value becomes empty.
     */
    public String init_time(String time) {
        if (time.isEmpty() || time.equals("null")) {
            return "";
        } else {
            time = time.substring(0, time.length() - 3);
            return time;
        }

    }

    /**
     * Must be set before rows can be tapped. The bind code stores this listener in click handlers
     * through the mListener field, so a later call also affects existing rows.
     */
    public void setOnItemTypeClickListener(OnItemTypeClickListener listener) {
        mListener = listener;
    }

    /**
     * onInformation gets the last_sp_flow object, which can be null. onOperation gets the
     * translated button label and the row id. onItemTypeClick gets the bound position and the
     * tapped tile's label. onSwitchState gets the switch's new checked state.
     */
    public interface OnItemTypeClickListener {
        void onInformation (JSONObject mJsonObject);
        void onOperation(String mButton,String mAiid);
        void onItemTypeClick(int position, String type);
        void onSwitchState( boolean mSwitchState);
    }

    @Override
    public int getItemCount() {
        // Reads mItemsData directly, so it relies on the three-argument updataList having run. An
        // empty list gives 0.
        return mItemsData.isEmpty() ? 0 : mItemsData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type is used as the view type, so it must be one of the constants that
        // onCreateViewHolder handles.
        return mItemsData.get(position).getType();
    }


    /**
     * Holder for plain title rows and their single text view.
     */
    private static class TYPE_title_ViewHolder extends RecyclerView.ViewHolder {
        TextView mtv_name;

        public TYPE_title_ViewHolder(@NonNull View itemView) {
            super(itemView);
            mtv_name = itemView.findViewById(R.id.adapter_progress_look_title_name_name);

        }
    }

    /**
     * Holds the name with its example link, the hint, and the attachment grid.
     */
    private static class YSX_ViewHolder extends RecyclerView.ViewHolder {
        NoScrollGridView gridview_wj;
        TextView mTvName,mTvHint;

        public YSX_ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_progress_details_sjjd_ysx_name);
            mTvHint = itemView.findViewById(R.id.adapter_progress_details_sjjd_ysx_hint);
            gridview_wj = itemView.findViewById(R.id.adapter_progress_details_sjjd_ysx_grid);

        }
    }


    /**
     * Header holder with the name, the status badge, the adjust/approve button, and the approval
     * info link.
     */
    private static class TYPE_title_G_ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mAdjustLogLinear;
        LinearLayout mApprovalInfoLinear;
        TextView mAdjustLogTv;
        TextView mStateTv;
        TextView mNameTv;

        public TYPE_title_G_ViewHolder(@NonNull View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.adapter_construction_log_details_title_name);
            mStateTv = itemView.findViewById(R.id.adapter_construction_log_details_title_state);
            mAdjustLogLinear = itemView.findViewById(R.id.adapter_construction_log_details_title_adjust_log);
            mAdjustLogTv = itemView.findViewById(R.id.adapter_construction_log_details_title_adjust_log_tv);
            mApprovalInfoLinear = itemView.findViewById(R.id.adapter_construction_log_details_title_approval_info);
        }
    }


    /**
     * Holds four figures, the status text, the two tappable worker tiles, and the optional switch.
     */
    private static class TYPE_sggk_ViewHolder extends RecyclerView.ViewHolder {

        TextView mTv_sgjd, mTv_jhwc, mTv_sjwc, mTv_jhljrg, mTv_sjljrg;
        LinearLayout mLinear_plan, mLinear_real;
        Switch mSwitch;
        LinearLayout mSwitchLinear;
        public TYPE_sggk_ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTv_sgjd = itemView.findViewById(R.id.adapter_construction_log_details_sggk_sgjd);
            mTv_jhwc = itemView.findViewById(R.id.adapter_construction_log_details_sggk_jhwc);
            mTv_sjwc = itemView.findViewById(R.id.adapter_construction_log_details_sggk_sjwc);
            mTv_jhljrg = itemView.findViewById(R.id.adapter_construction_log_details_sggk_jhljrg);
            mTv_sjljrg = itemView.findViewById(R.id.adapter_construction_log_details_sggk_sjljrg);
            mLinear_real = itemView.findViewById(R.id.adapter_construction_log_details_sggk_linear_real);
            mLinear_plan = itemView.findViewById(R.id.adapter_construction_log_details_sggk_linear_plan);
            mSwitch = itemView.findViewById(R.id.adapter_construction_log_details_sggk_switch);
            mSwitchLinear = itemView.findViewById(R.id.adapter_construction_log_details_sggk_switch_linear);
        }
    }

    /**
     * mView is the full-width track that gets measured. mViewPlan and mViewActual are the bars
     * that setView resizes.
     */
    private static class TYPE_jdxq_ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvTime, mTvPlan, mTvActual;
        View mViewPlan, mViewActual, mView;
        TextView mTitleTv;

        NoScrollGridView gridview_wj;
        LinearLayout gridview_wj_linear;

        public TYPE_jdxq_ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_progress_details_sjjd_progress_name);
            mTvTime = itemView.findViewById(R.id.adapter_progress_details_sjjd_progress_time);
            mViewActual = itemView.findViewById(R.id.adapter_multiple_project_sj_progress_view);
            mViewPlan = itemView.findViewById(R.id.adapter_multiple_project_jh_progress_view);
            mTvPlan = itemView.findViewById(R.id.adapter_multiple_project_jh_progress_tv);
            mTvActual = itemView.findViewById(R.id.adapter_multiple_project_sj_progress_tv);
            mView = itemView.findViewById(R.id.adapter_progress_details_sjjd_progress_progress_view);
            mTitleTv = itemView.findViewById(R.id.adapter_progress_details_sjjd_progress_title);

            gridview_wj = itemView.findViewById(R.id.adapter_progress_details_sjjd_gridview_wj);
            gridview_wj_linear = itemView.findViewById(R.id.adapter_progress_details_sjjd_gridview_wj_linear);
        }
    }

    /**
     * Holds the top and bottom edge views, the header, the no-data text, and the name with its
     * plan and real numbers.
     */
    private static class TYPE_ryxq_ViewHolder extends RecyclerView.ViewHolder {

        TextView mTv_name, mTv_number_plan, mTv_number;
        LinearLayout mLinear;
        View mView_top;
        View mView_bottom;
        TextView mTitleTv;
        TextView mNoDataTv;
        LinearLayout mContentLienar;

        public TYPE_ryxq_ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView_top = itemView.findViewById(R.id.adapter_progress_details_item_name_view);
            mView_bottom = itemView.findViewById(R.id.adapter_progress_details_item_name_bottom);
            mLinear = itemView.findViewById(R.id.adapter_progress_details_item_name_linear);
            mTv_name = itemView.findViewById(R.id.adapter_progress_details_item_name_name);
            mTv_number_plan = itemView.findViewById(R.id.adapter_progress_details_item_name_number_plan);
            mTv_number = itemView.findViewById(R.id.adapter_progress_details_item_name_number);
            mTitleTv = itemView.findViewById(R.id.adapter_progress_details_item_name_title);
            mNoDataTv = itemView.findViewById(R.id.adapter_progress_details_item_name_nodata);
            mContentLienar = itemView.findViewById(R.id.adapter_progress_details_item_name_linear_content);
        }
    }

    /**
     * Holds the remark heading and text, the file grid, the AI entry, and the video grid.
     */
    private static class TYPE_gzgk_ViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_gzgk_head;
        TextView mTv_gzgk;
        NoScrollGridView gridview_wj;
        LinearLayout mLinearAi;
        NoScrollGridView gridview_video;

        public TYPE_gzgk_ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTv_gzgk = itemView.findViewById(R.id.adapter_construction_log_details_gzgk_gzgk);
            mTv_gzgk_head = itemView.findViewById(R.id.adapter_construction_log_details_gzgk_gzgk_head);
            gridview_wj = itemView.findViewById(R.id.adapter_construction_log_details_gzgk_gridview_wj);
            mLinearAi = itemView.findViewById(R.id.adapter_construction_log_details_gzgk_ai);
            gridview_video = itemView.findViewById(R.id.adapter_construction_log_details_gzgk_gridview_wj_video);
        }
    }


    /**
     * onBindViewHolder has no branch for this holder, so its layout stays as inflated.
     */
    private static class DefaultHolder extends RecyclerView.ViewHolder{
       LinearLayout mLinear;

        public DefaultHolder(@NonNull View itemView) {
            super(itemView);
            mLinear = itemView.findViewById(R.id.quality_records_look_adapter_item_default_linear);
        }
    }

    /**
     * Its text comes straight from the row's getJson().
     */
    private static class TYPE_tgxj_title_ViewHolder extends RecyclerView.ViewHolder {
        TextView mContentTv;

        public TYPE_tgxj_title_ViewHolder(@NonNull View itemView) {
            super(itemView);
            mContentTv = itemView.findViewById(R.id.adapter_progress_details_tgxj_title_content);
        }
    }
    /**
     * Holds the creation time and the creator name.
     */
    private static class VH_RZXX extends RecyclerView.ViewHolder{
        TextView mTv_time,mTv_name;

        public VH_RZXX(@NonNull View itemView) {
            super(itemView);
            mTv_name = itemView.findViewById(R.id.adapter_construction_log_details_rzxx_name);
            mTv_time=itemView.findViewById(R.id.adapter_construction_log_details_rzxx_time);
        }
    }

    /**
     * No views are looked up, because the TYPE_NO layout is shown without binding.
     */
    private static class NoViewHolder extends RecyclerView.ViewHolder{
        public NoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the separator and title, the notice marker, the content, the files, the responsible,
     * copy and submitter names, the submit time, and the deadline.
     */
    private static class WttbViewHolder extends RecyclerView.ViewHolder{

        View mView;
        TextView mTitleTv, mTv_wtgs,mTv_csr,mTv_tjsh,mTv_tjr,mTv_zrr,mTv_deadline;
        LinearLayout mImage_yj;
        NoScrollGridView gridview_wj;
        LinearLayout gridview_wj_linear;
        LinearLayout mTv_csr_linear;
        public WttbViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView.findViewById(R.id.add_wttb_xq_adapter_view);
            mTitleTv = itemView.findViewById(R.id.add_wttb_xq_adapter_title);
            mImage_yj = itemView.findViewById(R.id.add_wttb_xq_adapter_yj);
            mTv_wtgs = itemView.findViewById(R.id.add_wttb_xq_adapter_wtgs);
            gridview_wj = itemView.findViewById(R.id.add_wttb_xq_adapter_gridview_wj);
            gridview_wj_linear=itemView.findViewById(R.id.add_wttb_xq_adapter_gridview_wj_linear);
            mTv_zrr = itemView.findViewById(R.id.add_wttb_xq_adapter_zrr);
            mTv_csr_linear = itemView.findViewById(R.id.add_wttb_xq_adapter_csr_linear);
            mTv_csr = itemView.findViewById(R.id.add_wttb_xq_adapter_csr);
            mTv_tjsh=itemView.findViewById(R.id.add_wttb_xq_adapter_tjsh);
            mTv_tjr = itemView.findViewById(R.id.add_wttb_xq_adapter_tjr);
            mTv_deadline = itemView.findViewById(R.id.add_wttb_xq_adapter_deadline);
        }
    }



    /**
     计算dp
     @param context
     @param dp
     @return
     */
    private static int dp2px(Context context, int dp) {
        // Multiplies by screen density and adds 0.5 before the int cast truncates, which rounds to
        // the nearest pixel. For example, 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, which
        // becomes 14.
        float density = context.getResources().getDisplayMetrics().density;
        return (int)((float)dp * density + 0.5F);
    }

    /**
     创建圆角矩形图案
     @param context 上下文
     @param round 圆角
     @param strokeWidth 边框宽度
     @param color 颜色
     @return
     */
    private static GradientDrawable createRoundStrokeDrawable(Context context, int round, int strokeWidth, int color) {
        // Builds a rectangle with a transparent fill and a coloured border, both sizes converted
        // from dp. The header badge uses it with 5 dp corners, a 1 dp border, and the status
        // colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius((float) dp2px(context, round));
        drawable.setStroke(dp2px(context, strokeWidth), color);
        drawable.setColor(Color.TRANSPARENT);
        return drawable;
    }
}
