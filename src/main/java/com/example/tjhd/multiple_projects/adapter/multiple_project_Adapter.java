/*
 * Renders a list of projectItem entries in a RecyclerView as one of two card layouts, chosen by
 * each item's getType(): a full project card (type 0) or a shorter design card (type 1).
 * onBindViewHolder reads string fields from each item's JSONObject through Utils_Json.getStrVal
 * and uses the stage code to decide which views are shown and with what text, colors and
 * drawables. Progress bars are scaled against screen_width. That width is loaded from
 * SharedPreferences in the constructor, or measured on the first P1 bind and written back. Clicks
 * on the card or its star go to the OnItemClickListener, which handlers call directly, so
 * setOnItemClickListener should come before the list can be tapped.
 */
package com.example.tjhd.multiple_projects.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.fragment.project.projectItem;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class multiple_project_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by projectItem.getType(). onCreateViewHolder inflates a layout
     * only for these two values.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SJ = 1;
    /**
     * Stays null until updataList is first called; the caller's list is stored by reference.
     */
    private ArrayList<projectItem> items;
    private OnItemClickListener mListener;
    /**
     * Pixel width of the progress track used to scale both bars; 0 means not yet known and
     * triggers a measurement in onBindViewHolder.
     */
    private int screen_width = 0;
    private Activity mActivity;


    /**
     * Reads the cached track width under key "width" in preferences "screenWidthProject"; it
     * defaults to 0 when never stored, so the first P1 bind measures it.
     */
    public multiple_project_Adapter(Activity activity) {

        mActivity = activity;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("screenWidthProject", 0);
        screen_width = sharedPreferences.getInt("width", 0);
    }

    /**
     * A null list is swapped for an empty one, so getItemCount returns 0 and nothing is bound.
     * Every call redraws all rows through notifyDataSetChanged.
     */
    public void updataList(ArrayList<projectItem> list_item) {
        if (list_item == null) {
            list_item = new ArrayList<>();
        }
        items = list_item;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_multiple_project, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_SJ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_multiple_project_sj, parent, false);
            return new ItemSJViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder holder_ = (ItemViewHolder) holder;
            // The bottom spacer is shown only on the last row; with 5 items only position 4 shows
            // it.
            holder_.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);
            projectItem projectItem = items.get(position);

            final JSONObject jsonObject = projectItem.getJsonObject();

            final String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
            String plan_start = Utils_Json.getStrVal(jsonObject, "plan_start");
            String end = Utils_Json.getStrVal(jsonObject, "plan_end");
            String day = Utils_Json.getStrVal(jsonObject, "plan_cycle");
            String plan_progress = Utils_Json.getStrVal(jsonObject, "plan_progress");//计划进度
            // Missing progress falls back to "0" so the percent labels and the bar width
            // calculation always receive a number.
            if (plan_progress.isEmpty()) {
                plan_progress = "0";
            }
            // Copies captured by the Runnable posted below, which needs effectively final locals.
            String plan_progress_ = plan_progress;//供Runnable使用，需为final
            String real_progress = Utils_Json.getStrVal(jsonObject, "real_progress");//实际进度
            if (real_progress.isEmpty()) {
                real_progress = "0";
            }
            final String real_progress_ = real_progress;//供Runnable使用，需为final
            String real_stage = Utils_Json.getStrVal(jsonObject, "stage");
            String globalId = Utils_Json.getStrVal(jsonObject, "global_id");
            String enterpriseId = Utils_Json.getStrVal(jsonObject, "enterprise_id");
            String enterpriseEid = Utils_Json.getStrVal(jsonObject, "enterprise_eid");
            String constructionType = Utils_Json.getStrVal(jsonObject, "construction_type");
            String contractStartDate = Utils_Json.getStrVal(jsonObject, "contract_start_date");

            // 获取项目成员的权限
            String auth = "";
            // Takes the auth value of the first role entry whose id is "105". A missing role array
            // or missing keys throw JSONException, leaving auth empty, which hides the star.
            try {
                JSONArray role = jsonObject.getJSONArray("role");
                for (int i = 0; i < role.length(); i++) {
                    if (role.getJSONObject(i).getString("id").equals("105")) {
                        auth = role.getJSONObject(i).getString("auth");
                        break;
                    }
                }
            } catch (JSONException e) {
            }

            holder_.mName.setText(project_name);

            //权限控制，RW展示关注
            if (auth.equals("RW")) {
                holder_.mImageStars.setVisibility(View.VISIBLE);
                holder_.mImageStars.setImageResource(
                        projectItem.getConcern().equals("1") ? R.drawable.adapter_favor_project_item_stars_true : R.drawable.adapter_favor_project_item_stars_false);

            } else {
                holder_.mImageStars.setVisibility(View.GONE);
            }
            //B2、B3、M1、M2阶段隐藏时间
            if (real_stage.equals("B2") || real_stage.equals("B3") || real_stage.equals("M1") || real_stage.equals("M2")) {
                holder_.mTime.setVisibility(View.INVISIBLE);
            } else {
                holder_.mTime.setVisibility(View.VISIBLE);//展示时间
                // The literal text "null" is treated like an empty value, so no date range is
                // built from it.
                if (plan_start.equals("null") || plan_start.isEmpty()) {
                    holder_.mTime.setText("");
                } else {
                    // Builds "start至end共N天", e.g. dates converted by DateUtils.changeYearsMoonDayT
                    // with plan_cycle 30 gives "…至…共30天".
                    holder_.mTime.setText(DateUtils.changeYearsMoonDayT(plan_start) + "至" + DateUtils.changeYearsMoonDayT(end) + "共" + day + "天");

                }

            }


            String progress_color = Utils_Json.getStrVal(jsonObject, "progress_color");

            /*阶段为B2、B3、M1、M2，或阶段为P1且没有总包合同签订时间时，展示灰色顶栏（待开工或未录入数字总包合同）；
            其余根据wg_deadline展示：大于等于0时展示已完工或距完工还剩天数，小于0时展示已延期天数*/

            if (real_stage.equals("B2") || real_stage.equals("B3") || real_stage.equals("M1") || real_stage.equals("M2") || (real_stage.equals("P1") && (contractStartDate.isEmpty() || contractStartDate.equals("null")))) {
                holder_.mTopLinear.setVisibility(View.VISIBLE);
                holder_.mTopLinear.setBackgroundResource(R.drawable.a_grey_round_top);
                if (real_stage.equals("P1") && (contractStartDate.isEmpty() || contractStartDate.equals("null"))) {
                    holder_.mTopText2.setText("未录入数字总包合同");
                    holder_.mTopImage2.setVisibility(View.INVISIBLE);
                    // P1 is not in the hidden-time stages, so mTime is visible here and its date
                    // text from above is replaced with the missing-contract message.
                    holder_.mTime.setText("未录入数字总包合同");

                }else {
                    holder_.mTopText2.setText("待开工");
                    holder_.mTopImage2.setVisibility(View.VISIBLE);
                    holder_.mTopImage2.setImageResource(R.drawable.adapter_multiple_project_grey_icon2);
                }
                holder_.mTopText2.setTextColor(mActivity.getResources().getColor(R.color.cB8C3CE));
                // The day count and first icon belong only to the colored banners, so they are
                // removed here.
                holder_.mTopImage1.setVisibility(View.GONE);
                holder_.mTopText1.setVisibility(View.GONE);
                holder_.mTopTextDay.setVisibility(View.GONE);

            } else {

                // wg_deadline is a day count; its sign selects the blue or the yellow banner.
                String wg_deadline = Utils_Json.getStrVal(jsonObject, "wg_deadline");

                // With no deadline the banner is removed entirely.
                if (wg_deadline.isEmpty() || wg_deadline.equals("null")) {

                    holder_.mTopLinear.setVisibility(View.GONE);
                } else {
                    holder_.mTopLinear.setVisibility(View.VISIBLE);
                    int adapter_multiple_project_icon_day = Util.convertInt(wg_deadline);
                    // These views may have been set GONE by the grey branch on a recycled holder,
                    // so they are shown again.
                    holder_.mTopImage1.setVisibility(View.VISIBLE);
                    holder_.mTopText1.setVisibility(View.VISIBLE);
                    holder_.mTopTextDay.setVisibility(View.VISIBLE);
                    holder_.mTopImage2.setVisibility(View.VISIBLE);
                    // A non-negative deadline gives a blue banner. When report_finish_date is
                    // absent the remaining days are shown plus one: "0" shows 1 and "5" shows 6.
                    // When finished, the raw value is shown.
                    if (adapter_multiple_project_icon_day >= 0) {
                        String report_finish_date = Utils_Json.getStrVal(jsonObject, "report_finish_date");
                        if (report_finish_date.isEmpty() || report_finish_date.equals("null")) {
                            holder_.mTopText1.setText("距完工还剩");
                            adapter_multiple_project_icon_day += 1;
                        } else {
                            holder_.mTopText1.setText("已完工");
                        }
                        holder_.mTopLinear.setBackgroundResource(R.drawable.a_blue_round_top);
                        holder_.mTopImage1.setImageResource(R.drawable.adapter_multiple_project_bule_icon1);
                        holder_.mTopText1.setTextColor(mActivity.getResources().getColor(R.color.c409dfe));
                        holder_.mTopText2.setText("天");
                        holder_.mTopText2.setTextColor(mActivity.getResources().getColor(R.color.c409dfe));
                        holder_.mTopImage2.setImageResource(R.drawable.adapter_multiple_project_bule_icon2);
                        holder_.mTopTextDay.setText(String.valueOf(adapter_multiple_project_icon_day));
                        holder_.mTopTextDay.setBackgroundResource(R.drawable.adapter_multiple_project_sj_bg);
                    } else {
                        holder_.mTopLinear.setBackgroundResource(R.drawable.a_yellow_round_top);
                        holder_.mTopImage1.setImageResource(R.drawable.adapter_multiple_project_yellow_icon1);
                        holder_.mTopText1.setText("已延期");
                        holder_.mTopText1.setTextColor(mActivity.getResources().getColor(R.color.cFF5050));
                        holder_.mTopText2.setText("天");
                        holder_.mTopText2.setTextColor(mActivity.getResources().getColor(R.color.cFF5050));
                        holder_.mTopImage2.setImageResource(R.drawable.adapter_multiple_project_yellow_icon2);
                        holder_.mTopTextDay.setText(Math.abs(adapter_multiple_project_icon_day) + "");
                        holder_.mTopTextDay.setBackgroundResource(R.drawable.adapter_multiple_project_yellow_bg);
                    }
                }
            }


            //P3阶段展示竣工日期、质保到期日期
            if (real_stage.equals("P3")) {
                holder_.mTvP3Time.setVisibility(View.VISIBLE);
                holder_.mTvExpireDate.setVisibility(View.VISIBLE);

                String dkgTime = Utils_Json.getStrVal(jsonObject, "p3_time");
                String expireDate = Utils_Json.getStrVal(jsonObject, "expire_date");
                holder_.mTvP3Time.setText("竣工日期：        " + DateUtils.changeYearsMoonDayT(dkgTime));
                holder_.mTvExpireDate.setText("质保到期日期：" + DateUtils.changeYearsMoonDayT(expireDate));

            } else {
                holder_.mTvP3Time.setVisibility(View.GONE);
                holder_.mTvExpireDate.setVisibility(View.GONE);
            }

            //P1、P3阶段--进度展示
            if (real_stage.equals("P1") || real_stage.equals("P3")) {
                holder_.mRelativeProgressTotal.setVisibility(View.VISIBLE);

                if (real_stage.equals("P3")) {
                    holder_.mImage_complete.setVisibility(View.VISIBLE);
                    holder_.mRelativeProgress.setVisibility(View.GONE);
                } else {
                    holder_.mImage_complete.setVisibility(View.GONE);
                    holder_.mRelativeProgress.setVisibility(View.VISIBLE);
                    //宽度未知时，待布局完成后取进度条宽度并缓存
                    if (screen_width == 0) {
                        String finalPlan_progress = plan_progress_;
                        String finalReal_progress = real_progress_;
                        holder_.mViewProgress.post(new Runnable() {
                            @Override
                            public void run() {
                                screen_width = holder_.mViewProgress.getWidth();
                                SharedPreferences sharedPreferences = mActivity.getSharedPreferences("screenWidthProject", 0);
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putInt("width", screen_width);
                                edit.commit();
                                setView(holder_.mJh_view, holder_.mJh_tv, finalPlan_progress, holder_.mSj_view, holder_.mSj_tv, finalReal_progress, progress_color);
                            }
                        });
                    } else {
                        // Width already known, so the bars are sized immediately.
                        setView(holder_.mJh_view, holder_.mJh_tv, plan_progress, holder_.mSj_view, holder_.mSj_tv, real_progress, progress_color);
                    }

                }


            } else {
                holder_.mRelativeProgressTotal.setVisibility(View.GONE);
            }


            // The position captured at bind time is passed along with the project's ids, type and
            // name.
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(position, enterpriseId, enterpriseEid, globalId, constructionType, project_name));
            // Acts only when Util.isFastClick() returns true. Concern "1" flips to "0" and any
            // other value flips to "1". The icon and the model change first, then the listener
            // gets the new value.
            holder_.mImageStars.setOnClickListener(view -> {
                if (Util.isFastClick()) {
                    String concern;//是否关注
                    if (projectItem.getConcern().equals("1")) {
                        concern = "0";
                    } else {
                        concern = "1";
                    }

                    holder_.mImageStars.setImageResource(
                            concern.equals("1") ? R.drawable.adapter_favor_project_item_stars_true : R.drawable.adapter_favor_project_item_stars_false);
                    projectItem.setConcern(concern);
                    mListener.onFavorClick(globalId, concern);
                }
            });

        } else if (holder instanceof ItemSJViewHolder) {
            // The design card shows only the name, deadline, seal requirement and star.
            ItemSJViewHolder holder_ = (ItemSJViewHolder) holder;
            holder_.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);
            projectItem projectItem = items.get(position);
            JSONObject jsonObject = projectItem.getJsonObject();
            String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
            String global_id = Utils_Json.getStrVal(jsonObject, "global_id");
            String the_time = Utils_Json.getStrVal(jsonObject, "the_time");
            String need_mark = Utils_Json.getStrVal(jsonObject, "need_mark");
            String enterpriseId = Utils_Json.getStrVal(jsonObject, "enterprise_id");
            String enterpriseEid = Utils_Json.getStrVal(jsonObject, "enterprise_eid");
            String constructionType = Utils_Json.getStrVal(jsonObject, "construction_type");

            // Empty or "null" deadlines display as blank; other values are shortened by
            // DateUtils.DeleteSeconds.
            if (the_time.equals("null") || the_time.isEmpty()) {
                the_time = "";
            } else {
                the_time = DateUtils.DeleteSeconds(the_time);
            }

            // need_mark "1" becomes 需要 and any other non-blank value becomes 不需要; empty or "null"
            // stays blank.
            if (need_mark.equals("null") || need_mark.isEmpty()) {
                need_mark = "";
            } else {
                if (need_mark.equals("1")) {
                    need_mark = "需要";
                } else {
                    need_mark = "不需要";
                }
            }

            holder_.mTimeTv.setText("设计截止时间：" + the_time);
            holder_.mChapterTv.setText("设计盖章：" + need_mark);
            // 获取项目成员的权限
            String auth = "";
            // Same lookup as the full card: the auth of the first role with id "105", left empty
            // on any JSONException.
            try {
                JSONArray role = jsonObject.getJSONArray("role");
                for (int i = 0; i < role.length(); i++) {
                    if (role.getJSONObject(i).getString("id").equals("105")) {
                        auth = role.getJSONObject(i).getString("auth");
                        break;
                    }
                }
            } catch (JSONException e) {
            }
            String finalAuth = auth;
            holder_.mNameTv.setText(project_name);
            //权限控制，RW展示关注
            if (finalAuth.equals("RW")) {
                holder_.mImageStars.setVisibility(View.VISIBLE);
                holder_.mImageStars.setImageResource(
                        projectItem.getConcern().equals("1") ? R.drawable.adapter_favor_project_item_stars_true : R.drawable.adapter_favor_project_item_stars_false);

            } else {
                holder_.mImageStars.setVisibility(View.GONE);
            }

            // Same toggle as the full card: flip between "1" and "0", update the icon and model,
            // then report global_id and the new value.
            holder_.mImageStars.setOnClickListener(view -> {
                if (Util.isFastClick()) {
                    String concern;//是否关注
                    if (projectItem.getConcern().equals("1")) {
                        concern = "0";
                    } else {
                        concern = "1";
                    }

                    holder_.mImageStars.setImageResource(
                            concern.equals("1") ? R.drawable.adapter_favor_project_item_stars_true : R.drawable.adapter_favor_project_item_stars_false);
                    projectItem.setConcern(concern);
                    mListener.onFavorClick(global_id, concern);
                }
            });

            String finalEnterpriseEid = enterpriseEid;
            String finalConstructionType = constructionType;
            String finalProject_name = project_name;
            // Opens the project with the bound position and the same ids, type and name as the
            // full card.
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(position, enterpriseId, finalEnterpriseEid, global_id, finalConstructionType, finalProject_name));
        }
    }

    /**
     * 设置进度条的进度
     */
    private void setView(View progress_image_jh, TextView progress_left_jh, String plan_progress_, View
            progress_image_sj, TextView progress_left_sj, String real_progress_, String progress_color) {
        if (plan_progress_.isEmpty() || plan_progress_.equals("null")) {
            plan_progress_ = "0";
        }
        setViewLayoutParams(progress_image_jh, plan_progress_, Util.dp2px(mActivity, 6), screen_width);
        progress_left_jh.setText("计划" + plan_progress_ + "%");

        if (real_progress_.isEmpty() || real_progress_.equals("null")) {
            real_progress_ = "0";
        }
        setViewLayoutParams(progress_image_sj, real_progress_, Util.dp2px(mActivity, 6), screen_width);
        progress_left_sj.setText("实际" + real_progress_ + "%");

        switch (progress_color) {//根据进度color值确定进度条颜色
            case "red":
                progress_image_sj.setBackgroundResource(R.drawable.progress_red);
                break;
            case "green":
                progress_image_sj.setBackgroundResource(R.drawable.progress_green);
                break;
            case "blue":
                progress_image_sj.setBackgroundResource(R.drawable.progress_blue);
                break;
        }

    }

    public static void setViewLayoutParams(View view, String persent, int height, int totalWidth) {
        // Empty or "null" becomes "0"; any other non-numeric text makes Float.parseFloat throw
        // NumberFormatException.
        if (persent.isEmpty() || persent.equals("null")) {
            persent = "0";
        }
        // Width is totalWidth × percent / 100, truncated. For 300px and "45.5", 0.455 × 300 =
        // 136.5 gives 136.
        BigDecimal data1 = new BigDecimal(totalWidth);
        // Going through Float.toString gives BigDecimal the short decimal form ("45.5") rather
        // than the float's exact binary expansion.
        BigDecimal data2 = new BigDecimal(Float.toString(Float.parseFloat(persent))).movePointLeft(2);
        int progress = data2.multiply(data1).intValue();

        // A computed 0, including when totalWidth is still 0, is raised to 1px.
        if (progress == 0) {
            progress = 1;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Returning early when size is unchanged avoids an unneeded setLayoutParams call and the
        // layout request it brings.
        if (layoutParams.height == height && layoutParams.width == progress) {
            return;
        }
        layoutParams.width = progress;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }


    /**
     * Holds the full project card's views, looked up once per inflated layout so binding does not
     * search the view tree.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mTime, mName, mJh_tv, mSj_tv;
        RelativeLayout mRelativeProgress, mRelativeProgressTotal;
        ImageView mImage_complete, progress_image_sj, progress_image_jh, mImageStars;
        View mView;
        View mSj_view, mJh_view;
        View mViewProgress;
        LinearLayout mTopLinear;
        ImageView mTopImage1;
        TextView mTopText1;
        TextView mTopTextDay;
        TextView mTopText2;
        ImageView mTopImage2;
        TextView mTvP3Time;
        /**
         * Shown only for P3 rows, together with mTvP3Time.
         */
        TextView mTvExpireDate;//P3阶段展示（质保到期日期、竣工日期）

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.adapter_multiple_project_time);
            mName = itemView.findViewById(R.id.adapter_multiple_project_name);
            mSj_view = itemView.findViewById(R.id.adapter_multiple_project_sj_progress_view);
            mJh_view = itemView.findViewById(R.id.adapter_multiple_project_jh_progress_view);
            mJh_tv = itemView.findViewById(R.id.adapter_multiple_project_jh_progress_tv);
            mSj_tv = itemView.findViewById(R.id.adapter_multiple_project_sj_progress_tv);
            mImage_complete = itemView.findViewById(R.id.adapter_multiple_project_complete_image);
            progress_image_jh = itemView.findViewById(R.id.adapter_multiple_project_jh_progress_image);
            progress_image_sj = itemView.findViewById(R.id.adapter_multiple_project_sj_progress_image);
            mImageStars = itemView.findViewById(R.id.adapter_multiple_project_stars);
            mViewProgress = itemView.findViewById(R.id.adapter_multiple_project_progress_view);
            mView = itemView.findViewById(R.id.adapter_multiple_project_view);

            mTopLinear = itemView.findViewById(R.id.adapter_multiple_project_top_linear);
            mTopImage1 = itemView.findViewById(R.id.adapter_multiple_project_top_icon1);
            mTopText1 = itemView.findViewById(R.id.adapter_multiple_project_top_text1);
            mTopTextDay = itemView.findViewById(R.id.adapter_multiple_project_top_text_day);
            mTopText2 = itemView.findViewById(R.id.adapter_multiple_project_top_text2);
            mTopImage2 = itemView.findViewById(R.id.adapter_multiple_project_top_icon2);
            mRelativeProgress = itemView.findViewById(R.id.adapter_multiple_project_progress_relative);
            mRelativeProgressTotal = itemView.findViewById(R.id.adapter_multiple_project_progress_relative_total);

            mTvP3Time = itemView.findViewById(R.id.adapter_multiple_project_p3_time);
            mTvExpireDate = itemView.findViewById(R.id.adapter_multiple_project_expire_date);

        }
    }

    /**
     * Holds the design card's views, looked up once per inflated layout.
     */
    public class ItemSJViewHolder extends RecyclerView.ViewHolder {
        TextView mNameTv, mTimeTv, mChapterTv;
        ImageView mImageStars;
        View mView;

        public ItemSJViewHolder(View itemView) {
            super(itemView);

            mNameTv = itemView.findViewById(R.id.adapter_multiple_project_sj_name);
            mImageStars = itemView.findViewById(R.id.adapter_multiple_project_sj_stars);
            mTimeTv = itemView.findViewById(R.id.adapter_multiple_project_sj_time);
            mChapterTv = itemView.findViewById(R.id.adapter_multiple_project_sj_chapter);
            mView = itemView.findViewById(R.id.adapter_multiple_project_sj_view);
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 before updataList has ever been called.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the item and must be TYPE_ITEM or TYPE_SJ to get a holder.
        return items.get(position).getType();
    }

    /**
     * Callbacks from both card types. onFavorClick receives the project's global_id and the new
     * concern value, "0" or "1". onItemClick receives the bound position and the project's ids,
     * construction type and name.
     */
    public interface OnItemClickListener {

        void onFavorClick(String global_id, String concern);

        void onItemClick(int position, String enterpriseId, String enterpriseEid, String globalId, String constructionType, String projectName);

    }

    /**
     * Replaces any earlier listener; click handlers read the field when tapped, so rows already
     * bound use the new one.
     */
    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

}
