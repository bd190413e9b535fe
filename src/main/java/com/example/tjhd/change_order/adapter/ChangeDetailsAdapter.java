/*
 * Binds a mixed list of Look_change items into one RecyclerView that lays out a change order:
 * notice and title rows, the order summary, detail blocks with cost tables and attachments,
 * schedule impact, decision notes, an approval flow and expandable history entries.
 * getItemViewType takes each item's own type, onCreateViewHolder inflates the layout for that
 * type, and onBindViewHolder parses the item's JSON text or object and fills the matching holder.
 * updataList must run before any binding; it stores the items together with the viewer's duty list
 * and two tax-rate strings, which the summary row, getMoney and the history expansion share. The
 * duty entries "品牌方负责人" and "生产经理" decide which money figures and approval details are shown, and
 * buildScheduleSpan colours schedule phrases inside free text.
 */
package com.example.tjhd.change_order.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.change_order.constructor.HistoryCostBean;
import com.example.tjhd.change_order.constructor.Look_change;
import com.example.tjhd.change_order.constructor.historical_record;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更详情列表
 */
public class ChangeDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows to display; stays null until updataList runs, which is why getItemCount guards against
     * null and no bind can happen earlier.
     */
    private ArrayList<Look_change> items;
    /**
     * Used for resources and for building nested adapters, and cast to Activity for the attachment
     * grids, so it must be an Activity context whenever any row has attachments to show.
     */
    private Context context;
    /**
     * Duty names of the viewer; binding calls contains on it with no null check, so updataList
     * needs a non-null list before duty-dependent rows are bound.
     */
    private ArrayList<String> arrayListDuty;  //责任岗位

    /**
     * View-type values returned by each item's getType; onCreateViewHolder maps each of these,
     * plus the literal 100, to a layout and holder, and any other value gets null from it.
     */
    private static final int TYPE_JGTS = -1;  //结构提示语
    private static final int TYPE_TITLE = 0;  //标题（变更单底部）
    private static final int TYPE_BGDXX = 1;  //变更单信息（变更单底部）
    private static final int TYPE_BGMX = 2;   //变更明细
    /**
     * TYPE_BGZJ rows inflate their own layout but bind nothing.
     */
    private static final int TYPE_BGZJ = 3;

    private static final int TYPE_BGYX = 4;   //变更影响
    private static final int TYPE_SPXX = 5;   //审批信息
    private static final int TYPE_LSJL = 6;    //历史记录
    private static final int TYPE_JCXX = 7;   //决策信息

    /**
     * Brand-side tax percentage as text, parsed with Double.parseDouble in the summary row and
     * getMoney and handed to each history adapter; for example "9" becomes a multiplier of 1.09.
     */
    private String rate;
    /**
     * Labour-side tax percentage, applied the same way as rate but to the price2 totals.
     */
    private String rate2;

    /**
     * Only the context is kept here; items stay null until updataList is called.
     */
    public ChangeDetailsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holder for TYPE_JGTS rows, a single text filled from the item's tag.
     */
    public class mVH_WARNING extends RecyclerView.ViewHolder {
        TextView mTv_warning;

        public mVH_WARNING(View view) {
            super(view);
            mTv_warning = view.findViewById(R.id.tx_change_detail_warning);
        }
    }

    public class mVH_TITLE extends RecyclerView.ViewHolder {
        TextView mTv_name;

        public mVH_TITLE(View view) {
            super(view);
            mTv_name = view.findViewById(R.id.change_details_adapter_title_name);
        }
    }

    /**
     * Holder for the summary row: code, project name, reason, status badge, schedule badge, the
     * two money lines and the change_affect content that buildScheduleSpan colours.
     */
    public class mVH_BGDXX extends RecyclerView.ViewHolder {
        TextView mTv_code;
        TextView mTv_prjname;
        TextView mTvType;
        TextView mTvStatus;
        TextView mTvAffect;
        TextView mTvPriceLabor;
        TextView mTvPriceBrand;
        TextView mTv_why;

        public mVH_BGDXX(View view) {
            super(view);
            mTv_code = view.findViewById(R.id.tx_change_detail_code);
            mTv_prjname = view.findViewById(R.id.tx_change_detail_prjname);
            mTvType = view.findViewById(R.id.item_change_unit_details_type);
            mTvStatus = view.findViewById(R.id.item_change_unit_details_status);
            mTvAffect = view.findViewById(R.id.item_change_unit_details_affect);
            mTvPriceLabor = view.findViewById(R.id.tx_change_details_price_labor);
            mTvPriceBrand = view.findViewById(R.id.tx_change_details_price_brand);
            mTv_why = view.findViewById(R.id.tx_change_detail_why);
        }
    }

    /**
     * Holder for a detail block: title, tax and subtotal text, content, an attachment grid inside
     * its wrapper and a nested cost table inside recy_bgmx_linear; the wrappers are what get
     * hidden when there is nothing to show.
     */
    public class mVH_BGMX extends RecyclerView.ViewHolder {
        TextView txChangeDetail_bgmx_title, txChangeDetail_bgmx_price, txChangeDetail_bgmx_content;
        NoScrollGridView gridChangeDetail_bgmx_gridView;
        LinearLayout lineChangeDetail_bgmx_gridView, recy_bgmx_linear;
        RecyclerView recy_bgmx;

        public mVH_BGMX(View view) {
            super(view);
            txChangeDetail_bgmx_title = view.findViewById(R.id.tx_change_detail_bgmx_title);
            txChangeDetail_bgmx_price = view.findViewById(R.id.tx_change_detail_bgmx_price);
            txChangeDetail_bgmx_content = view.findViewById(R.id.tx_change_detail_bgmx_content);
            lineChangeDetail_bgmx_gridView = view.findViewById(R.id.line_change_detail_bgmx_gridView);
            gridChangeDetail_bgmx_gridView = view.findViewById(R.id.grid_change_detail_bgmx_gridView);
            recy_bgmx = view.findViewById(R.id.recy_bgmx);
            recy_bgmx_linear = view.findViewById(R.id.recy_bgmx_linear);
        }
    }

    public class mVH_BGZJ extends RecyclerView.ViewHolder {//变更追加

        public mVH_BGZJ(View view) {
            super(view);
        }
    }

    public class mVH_BGYX extends RecyclerView.ViewHolder {//变更影响
        TextView mTv_impact, mTv_content, mTv_time;

        public mVH_BGYX(View view) {
            super(view);
            mTv_impact = view.findViewById(R.id.tx_change_detail_bgyx_impact);
            mTv_content = view.findViewById(R.id.tx_change_detail_bgyx_content);
            mTv_time = view.findViewById(R.id.tx_change_detail_bgyx_time);
        }
    }

    /**
     * Holder for one node of the approval flow: connector views above and below, a status icon,
     * stage and person labels, a time, an optional comment and an optional attachment grid.
     */
    public class FlowViewHolder extends RecyclerView.ViewHolder {
        View mViewTop, mViewBottom, mViewLine, mViewPlaceholder;
        ImageView mImage;
        TextView mTvPersonHead, mTvPerson, mTvType, mTvTime, mTvIdea;
        LinearLayout mLinearIdea, mLinearGrid;
        NoScrollGridView noScrollGridView;

        public FlowViewHolder(View view) {
            super(view);
            mViewTop = view.findViewById(R.id.adapter_change_details_flow_view_top);
            mImage = view.findViewById(R.id.adapter_change_details_flow_image);
            mViewLine = view.findViewById(R.id.adapter_change_details_flow_view_line);
            mTvPersonHead = view.findViewById(R.id.adapter_change_details_flow_person_head);
            mTvPerson = view.findViewById(R.id.adapter_change_details_flow_person);
            mTvType = view.findViewById(R.id.adapter_change_details_flow_type);
            mTvTime = view.findViewById(R.id.adapter_change_details_flow_time);
            mLinearIdea = view.findViewById(R.id.adapter_change_details_flow_idea_linear);
            mTvIdea = view.findViewById(R.id.adapter_change_details_flow_idea);
            mLinearGrid = view.findViewById(R.id.adapter_change_details_flow_grid_linear);
            noScrollGridView = view.findViewById(R.id.adapter_change_details_flow_grid);
            mViewPlaceholder = view.findViewById(R.id.adapter_change_details_flow_view_placeholder);
            mViewBottom = view.findViewById(R.id.adapter_change_details_flow_view_bottom);
            // A colour drawable of 0 is fully transparent, so tapping a grid cell shows no
            // selector highlight; this holder sets it once here, while the other grids set theirs
            // on each bind.
            noScrollGridView.setSelector(new ColorDrawable(0));
        }
    }

    /**
     * Holder for decision info; the text wrapper and the attachment-grid wrapper are hidden
     * independently of each other.
     */
    public class mVH_JCXX extends RecyclerView.ViewHolder {
        LinearLayout mlin_JCXX;
        TextView mTv_JCXX;
        NoScrollGridView grid_change_detail_jcxx_gridView;
        LinearLayout line_change_detail_jcxx_gridView;

        public mVH_JCXX(View view) {
            super(view);
            grid_change_detail_jcxx_gridView = view.findViewById(R.id.grid_change_detail_jcxx_gridView);
            mTv_JCXX = view.findViewById(R.id.tx_change_detail_jcxx_content);
            mlin_JCXX = view.findViewById(R.id.lin_change_detail_jcxx_content);
            line_change_detail_jcxx_gridView = view.findViewById(R.id.line_change_detail_jcxx_gridView);
        }
    }

    /**
     * Holder for one history entry: a divider pair switched by the tag, a title, a time, a "展开详情"
     * toggle with its arrow and a nested list that is filled only when expanded.
     */
    public class mVH_LSJL extends RecyclerView.ViewHolder {
        LinearLayout mLinear,mLinear_xq;
        View mView;
        TextView mTv_title, mTv_time,mTv_xq;
        ImageView mImage;
        RecyclerView mRecycler;

        public mVH_LSJL(View view) {
            super(view);
            mLinear = view.findViewById(R.id.adapter_look_change_detail_lsjl_linear);
            mView = view.findViewById(R.id.adapter_look_change_detail_lsjl_view);
            mTv_title = view.findViewById(R.id.adapter_look_change_detail_lsjl_title);
            mTv_time = view.findViewById(R.id.adapter_look_change_detail_lsjl_time);
            mLinear_xq = view.findViewById(R.id.adapter_look_change_detail_lsjl_xq_linear);
            mTv_xq = view.findViewById(R.id.adapter_look_change_detail_lsjl_xq);
            mImage = view.findViewById(R.id.adapter_look_change_detail_lsjl_xq_iv);
            mRecycler=view.findViewById(R.id.adapter_look_change_detail_lsjl_recycler);
        }
    }

    /**
     * Holder for type 100 rows, which inflate act_moren_hui and bind nothing.
     */
    public class mVH_MR extends RecyclerView.ViewHolder {

        public mVH_MR(View view) {
            super(view);
        }
    }

    /**
     * 列表更新
     */
    public void updataList(ArrayList<Look_change> list, ArrayList<String> arrayListDuty, String rate, String rate2) {
        // A null list is replaced by an empty one, so after this call getItemCount and
        // getItemViewType never see a null list.
        this.items = list == null ? new ArrayList<Look_change>() : list;
        // Stored by reference as given, with no copy and no null replacement.
        this.arrayListDuty = arrayListDuty;
        this.rate = rate;
        this.rate2 = rate2;
        // Everything is rebound at once because the rates and duties change what every money row
        // shows, not only the items.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each Look_change carries its own view type, so the order of the list alone decides the
        // page layout; the adapter adds no rows of its own.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every branch inflates with attachToRoot false, so RecyclerView attaches the view itself.
        if (viewType == TYPE_JGTS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_details_adapter_warning, parent, false);
            return new mVH_WARNING(view);
        } else if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_details_adapter_title, parent, false);
            return new mVH_TITLE(view);
        } else if (viewType == TYPE_BGDXX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_unit_details, parent, false);
            return new mVH_BGDXX(view);
        } else if (viewType == TYPE_BGMX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_details_bgmx, parent, false);
            return new mVH_BGMX(view);
        } else if (viewType == TYPE_BGYX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_details_bgyx, parent, false);
            return new mVH_BGYX(view);
        } else if (viewType == TYPE_JCXX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_details_jcxx, parent, false);
            return new mVH_JCXX(view);
        } else if (viewType == TYPE_SPXX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_change_details_flow, parent, false);
            return new FlowViewHolder(view);
        } else if (viewType == TYPE_BGZJ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_look_change_detail_bgzj, parent, false);
            return new mVH_BGZJ(view);
        } else if (viewType == TYPE_LSJL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_look_change_detail_lsjl, parent, false);
            return new mVH_LSJL(view);
        } else if (viewType == 100) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_moren_hui, parent, false);
            return new mVH_MR(view);
        }
        // Reached for any type outside the values above, so every item type must be one of them.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same item is read by every branch below; the branch is chosen by the holder's class,
        // which onCreateViewHolder derived from this item's type.
        Look_change mLook_change = items.get(position);

        if (holder instanceof mVH_WARNING) {
            ((mVH_WARNING) holder).mTv_warning.setText(mLook_change.getTag());
        } else if (holder instanceof mVH_TITLE) {
            ((mVH_TITLE) holder).mTv_name.setText(mLook_change.getTag());
        } else if (holder instanceof mVH_BGDXX) {
            // Summary row. The server's tax-inclusive prices read here are used only for the
            // effective-change display; the totals shown for other statuses are recomputed from
            // change_other below.
            String price_tax = "";
            String price2_tax = "";
            JSONObject jsonObject = null;
            JSONObject change_affect = null;
            try {
                // If getJson is not valid JSON the outer catch leaves jsonObject null, and every
                // later value is then read through Utils_Json with a null object.
                jsonObject = new JSONObject(mLook_change.getJson());
                price_tax = Utils_Json.getStrVal(jsonObject, "price_tax");
                price2_tax = Utils_Json.getStrVal(jsonObject, "price2_tax");
                // change_affect prefers its "after" snapshot and falls back to "before"; when
                // neither exists the fallback throws into the outer catch and change_affect stays
                // null.
                JSONObject aChanges_affect = jsonObject.getJSONObject("change_affect");
                try {
                    change_affect = aChanges_affect.getJSONObject("after");
                } catch (JSONException e) {
                    change_affect = aChanges_affect.getJSONObject("before");
                }
            } catch (JSONException e) {
            }
            // Each change_other entry holds an after/before pair with a cost array, read the same
            // way as the detail rows.
            JSONArray change_other = Utils_Json.getJSONArrayVal(jsonObject, "change_other");
            String cost_type = Utils_Json.getStrVal(jsonObject, "cost_type");
            // cost2list and priceList collect one tax-inclusive subtotal per entry, brand and
            // labour, while list1_no counts cost rows across all entries so the money lines can be
            // hidden when there are none.
            List<Double> cost2list = new ArrayList<>();
            List<Double> priceList = new ArrayList<>();
            int list1_no = 0;
            try {
                // Worked example: one entry whose after.cost holds {quantity "2", price "10",
                // price2 "5"} with rate "9" and rate2 "3" gives price_1 20 and price_2 10, then
                // about 21.8 brand and 10.3 labour after tax.
                for (int i = 0; i < change_other.length(); i++) {
                    JSONArray cost = null;
                    try {
                        // The after snapshot wins; the catch falls back to before through
                        // optJSONObject and optJSONArray, which return null instead of throwing,
                        // but a non-object entry throws from getJSONObject into the outer catch,
                        // which ends the whole loop and keeps only the subtotals gathered so far.
                        cost = change_other.getJSONObject(i).getJSONObject("after").getJSONArray("cost");
                    } catch (JSONException e) {
                        JSONObject before = change_other.getJSONObject(i).optJSONObject("before");
                        cost = before == null ? null : before.optJSONArray("cost");
                    }
                    // A null cost means neither snapshot had one, and that entry adds no subtotal
                    // to either list.
                    if (cost != null) {
                        double price_1 = 0;
                        double price_2 = 0;
                        for (int j = 0; j < cost.length(); j++) {
                            JSONObject cost_content = null;
                            try {
                                cost_content = cost.getJSONObject(j);
                            } catch (JSONException e) {
                            }
                            if (cost_content != null) {
                                String price = Utils_Json.getStrVal(cost_content, "price");
                                String price2 = Utils_Json.getStrVal(cost_content, "price2");
                                String quantity = Utils_Json.getStrVal(cost_content, "quantity");
                                // Double.parseDouble throws NumberFormatException for empty or
                                // non-numeric text and only JSONException is caught around this
                                // loop, so each row needs numeric quantity, price and price2.
                                double add1 = Double.parseDouble(quantity) * Double.parseDouble(price);
                                double add2 = Double.parseDouble(quantity) * Double.parseDouble(price2);
                                // Each product goes through Util.keepDecimal_moneys as text and is
                                // parsed back before Util.add adds it, so the formatting applies
                                // per row and not only to the final total.
                                price_1 = Util.add(price_1, Double.parseDouble(Util.keepDecimal_moneys(String.valueOf(add1))));
                                price_2 = Util.add(price_2, Double.parseDouble(Util.keepDecimal_moneys(String.valueOf(add2))));
                                list1_no++;
                            }
                        }
                        // Tax is applied per entry to its pre-tax subtotal, so a rate of "9"
                        // multiplies by 1.09; rate and rate2 are parsed for every entry that has a
                        // cost array, even an empty one.
                        double cost2 = (Double.parseDouble(rate) / 100 + 1) * price_1;
                        double Price = (Double.parseDouble(rate2) / 100 + 1) * price_2;
                        cost2list.add(cost2);
                        priceList.add(Price);
                    }
                }
            } catch (JSONException e) {
            }
            // Grand totals: price_1 sums the brand subtotals and price_2 the labour ones; an empty
            // list leaves 0.
            double price_1 = 0;
            if (!cost2list.isEmpty()) {
                // Each Double goes to its string form and is parsed back, which yields the same
                // value, before Util.add adds it.
                for (int i = 0; i < cost2list.size(); i++) {//品牌方金额
                    price_1 = Util.add(price_1, Double.parseDouble(String.valueOf(cost2list.get(i))));
                }
            }
            double price_2 = 0;
            if (!priceList.isEmpty()) {
                for (int i = 0; i < priceList.size(); i++) {//劳务金额
                    price_2 = Util.add(price_2, Double.parseDouble(String.valueOf(priceList.get(i))));
                }
            }

            String code = Utils_Json.getStrVal(jsonObject, "code");
            String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
            String reason = Utils_Json.getStrVal(jsonObject, "reason");
            // status is compared against literal labels below, both for the badge colour and to
            // choose the effective-change display.
            String status = Utils_Json.getStrVal(jsonObject, "status");
            //工期影响天数：小于0为延期，等于0为正常，大于0为提前
            String days = Utils_Json.getStrVal(change_affect, "days");
            String content = Utils_Json.getStrVal(change_affect, "content");

            mVH_BGDXX mVH = (mVH_BGDXX) holder;
            mVH.mTv_code.setText(code);
            mVH.mTv_prjname.setText(project_name);
            mVH.mTvType.setText(reason);//reason
            //变更单状态
            int color = 0x000000;
            // The colours are resource ids; any status other than the three named, including an
            // empty one, gets cFFA800.
            if (status.equals("已撤回")) {
                color = R.color.cCCCCCC;
            } else if (status.equals("变更生效")) {
                color = R.color.c00C49D;
            } else if (status.equals("变更拒绝")) {
                color = R.color.cE42121;
            } else {
                color = R.color.cFFA800;
            }
            // The status text is shown as received; only its colour depends on the match above.
            mVH.mTvStatus.setText(status);
            mVH.mTvStatus.setTextColor(context.getResources().getColor(color));
            //没有费用明细时进行隐藏
            if (list1_no == 0) {
                // list1_no counts rows in every change_other cost array, so a change whose entries
                // all have empty cost arrays still hides both money lines.
                mVH.mTvPriceLabor.setVisibility(View.GONE);
                mVH.mTvPriceBrand.setVisibility(View.GONE);
            } else {
                // cost_type "0" shows only the brand figure; any other value, including an empty
                // one, goes to the duty-based branches below.
                if (cost_type.equals("0")) {//为0只显示品牌方金额
                    mVH.mTvPriceLabor.setVisibility(View.GONE);
                    mVH.mTvPriceBrand.setVisibility(View.VISIBLE);
                    //变更生效
                    if (!status.equals("变更生效")) {
                        // The label drops the "品牌方" prefix when the viewer holds the brand lead
                        // duty; the figure is the recomputed price_1.
                        mVH.mTvPriceBrand.setText((arrayListDuty.contains("品牌方负责人") ? "金额（含税）：" : "品牌方金额（含税）：") + Util.keepDecimal_moneys(String.valueOf(price_1)) + "元");
                    } else {
                        // For an effective change the server's price_tax comes first and the
                        // recomputed total follows; the spans split exactly at str1.length(), so
                        // the colour and strike-through apply only to str2.
                        String str1 = (arrayListDuty.contains("品牌方负责人") ? "金额（含税）：" : "品牌方金额（含税）：") + Util.keepDecimal_moneys(price_tax) + "元";
                        String str2 = Util.keepDecimal_moneys(String.valueOf(price_1)) + "元";
                        SpannableString spannableString = new SpannableString(str1 + str2);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), str1.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StrikethroughSpan(), str1.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //生效金额为黑色，原金额为灰色并加删除线
                        mVH.mTvPriceBrand.setText(spannableString);
                    }
                } else {
                    // Duty checks run in this order, so a viewer with both "品牌方负责人" and "生产经理"
                    // sees only the brand figure.
                    if (arrayListDuty.contains("品牌方负责人")) {
                        mVH.mTvPriceLabor.setVisibility(View.GONE);
                        mVH.mTvPriceBrand.setVisibility(View.VISIBLE);
                        //变更生效
                        if (!status.equals("变更生效")) {
                            mVH.mTvPriceBrand.setText("金额（含税）：" + Util.keepDecimal_moneys(String.valueOf(price_1)) + "元");
                        } else {
                            String str1 = "金额（含税）：" + Util.keepDecimal_moneys(price_tax) + "元";
                            String str2 = Util.keepDecimal_moneys(String.valueOf(price_1)) + "元";
                            SpannableString spannableString = new SpannableString(str1 + str2);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), str1.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new StrikethroughSpan(), str1.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVH.mTvPriceBrand.setText(spannableString);
                        }
                    } else if (arrayListDuty.contains("生产经理")) {
                        // Production managers see only the labour line, built from price_2 and
                        // price2_tax with the same two-part layout.
                        mVH.mTvPriceBrand.setVisibility(View.GONE);
                        mVH.mTvPriceLabor.setVisibility(View.VISIBLE);
                        //变更生效
                        if (!status.equals("变更生效")) {
                            mVH.mTvPriceLabor.setText("金额（含税）：" + Util.keepDecimal_moneys(String.valueOf(price_2)) + "元");
                        } else {
                            String str1 = "金额（含税）：" + Util.keepDecimal_moneys(price2_tax) + "元";
                            String str2 = Util.keepDecimal_moneys(String.valueOf(price_2)) + "元";
                            SpannableString spannableString = new SpannableString(str1 + str2);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), str1.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new StrikethroughSpan(), str1.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVH.mTvPriceLabor.setText(spannableString);
                        }
                    } else {
                        // Any other viewer sees both lines, labour first and brand second, each
                        // using its own tax field when the change is effective.
                        mVH.mTvPriceLabor.setVisibility(View.VISIBLE);
                        //变更生效
                        if (!status.equals("变更生效")) {
                            mVH.mTvPriceLabor.setText("劳务金额（含税）：" + Util.keepDecimal_moneys(String.valueOf(price_2)) + "元");
                        } else {
                            String str1 = "劳务金额（含税）：" + Util.keepDecimal_moneys(price2_tax) + "元";
                            String str2 = Util.keepDecimal_moneys(String.valueOf(price_2)) + "元";
                            SpannableString spannableString = new SpannableString(str1 + str2);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), str1.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new StrikethroughSpan(), str1.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVH.mTvPriceLabor.setText(spannableString);
                        }
                        // Visibility is set explicitly here because a recycled holder may have had
                        // this line hidden by an earlier bind.
                        mVH.mTvPriceBrand.setVisibility(View.VISIBLE);
                        //变更生效
                        if (!status.equals("变更生效")) {
                            mVH.mTvPriceBrand.setText("品牌方金额（含税）：" + Util.keepDecimal_moneys(String.valueOf(price_1)) + "元");
                        } else {
                            String str1 = "品牌方金额（含税）：" + Util.keepDecimal_moneys(price_tax) + "元";
                            String str2 = Util.keepDecimal_moneys(String.valueOf(price_1)) + "元";
                            SpannableString spannableString = new SpannableString(str1 + str2);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), str1.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new StrikethroughSpan(), str1.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVH.mTvPriceBrand.setText(spannableString);
                        }
                    }

                }
            }

            // strColor and strColorId feed the schedule badge; the grey colour pairs with empty
            // text.
            String strColor = "";
            int strColorId = 0;
            // A negative day count means delay, and the minus sign is stripped for display. So
            // "-3" reads 延期3天, "0" reads 正常0天 and "5" reads 提前5天. An empty days (no
            // change_affect) or a non-numeric one takes the last branch.
            if (!Util.isNumeric(days)) days = "";
            // After the isNumeric check days is either numeric or empty, and the !days.isEmpty()
            // guards keep the empty case out of the three numeric branches whatever convertDouble
            // returns for it.
            double daysValue = Util.convertDouble(days);
            if (!days.isEmpty() && daysValue < 0) {//当小于0时，延期
                strColor = "延期" + days.replaceAll("-", "") + "天";
                strColorId = R.color.cFFA800;
            } else if (!days.isEmpty() && daysValue == 0) {
                strColor = "正常" + days + "天";
                strColorId = R.color.c00C49D;
            } else if (!days.isEmpty() && daysValue > 0) {
                strColor = "提前" + days + "天";
                strColorId = R.color.c409dfe;
            } else {
                strColor = "";
                strColorId = R.color.cCCCCCC;
            }


            // getColor receives a resource id here, and each branch above sets one.
            mVH.mTvAffect.setText(strColor);
            mVH.mTvAffect.setTextColor(context.getResources().getColor(strColorId));
            // 将字符串里的 （提前|延期|正常）+天数 单独染色
            mVH.mTv_why.setText(buildScheduleSpan(content));
        } else if (holder instanceof mVH_BGMX) {
            // Detail block. The item's JSON is an after/before pair; after wins, before is the
            // fallback, and if neither exists or the text does not parse jsonObject_bgmx stays
            // null.
            JSONObject jsonObject_bgmx = null;
            try {
                JSONObject object = new JSONObject(mLook_change.getJson());
                try {
                    jsonObject_bgmx = object.getJSONObject("after");
                } catch (JSONException e) {
                    jsonObject_bgmx = object.getJSONObject("before");
                }
            } catch (JSONException e) {
            }

            mVH_BGMX mVH = (mVH_BGMX) holder;
            // The block title comes from the tag, not from the JSON.
            mVH.txChangeDetail_bgmx_title.setText(mLook_change.getTag());
            String bgmx_content = Utils_Json.getStrVal(jsonObject_bgmx, "content");
            String bgmx_files = Utils_Json.getStrVal(jsonObject_bgmx, "files");

            // no counts rows that were read, while tax_price and tax_price2 collect the pre-tax
            // brand and labour sums.
            JSONArray bgmx_cost = Utils_Json.getJSONArrayVal(jsonObject_bgmx, "cost");
            int no = 0;
            double tax_price = 0;
            double tax_price2 = 0;
            // Worked example: rows {quantity 2, price 10, price2 5} and {quantity 1, price 3,
            // price2 1} give tax_price 23, tax_price2 11 and no 2.
            for (int i = 0; i < bgmx_cost.length(); i++) {
                JSONObject bgmx_cost1 = null;
                try {
                    bgmx_cost1 = bgmx_cost.getJSONObject(i);
                    String price = Utils_Json.getStrVal(bgmx_cost1, "price");
                    String price2 = Utils_Json.getStrVal(bgmx_cost1, "price2");
                    String quantity = Utils_Json.getStrVal(bgmx_cost1, "quantity");
                    double add1 = Double.parseDouble(quantity) * Double.parseDouble(price);
                    double add2 = Double.parseDouble(quantity) * Double.parseDouble(price2);
                    // Each product passes through Util.keepDecimal_moneys and is parsed back
                    // before being added.
                    tax_price += Double.parseDouble(Util.keepDecimal_moneys(String.valueOf(add1)));
                    tax_price2 += Double.parseDouble(Util.keepDecimal_moneys(String.valueOf(add2)));
                    no++;
                } catch (JSONException e) {
                    // A row that is not a JSON object stops the loop, so later rows are neither
                    // summed nor counted in no.
                    break;
                }
            }


            // These rates come from the item's getJsonObject1 and shadow the adapter's rate and
            // rate2 fields, so detail blocks use the rates carried by each item rather than those
            // passed to updataList.
            JSONObject jsonObject_price = mLook_change.getJsonObject1();//解析json
            String rate = Utils_Json.getStrVal(jsonObject_price, "rate");//品牌方税率
            String rate2 = Utils_Json.getStrVal(jsonObject_price, "rate2");//劳务税率

            // Both rates are parsed even when no rows were read, so the item's rate and rate2 must
            // be numeric; with rate "9" and tax_price 20, cost2 is about 21.8.
            double cost2 = (Double.parseDouble(rate) / 100 + 1) * tax_price;
            double Price = (Double.parseDouble(rate2) / 100 + 1) * tax_price2;

            String cost_type = Utils_Json.getStrVal(jsonObject_price, "cost_type");

            String strPrice = "";
            // A zero no leaves strPrice empty, which hides the price line below.
            if (no != 0) {
                if (cost_type.equals("0")) {//为0只显示品牌方
                    //品牌方负责人
                    if (arrayListDuty.contains("品牌方负责人")) {
                        // Each text is a rate line, a newline and a subtotal line; the brand
                        // lead's labels drop the "品牌方" prefix.
                        String str_rate = "税率 ：" + rate + "%" + "\n";
                        String str_1 = "小计 (含税) ：" + Util.keepDecimal_moneys(String.valueOf(cost2)) + "元";
                        strPrice = str_rate + str_1;
                    } else {
                        String str_rate = "品牌方税率：" + rate + "%" + "\n";
                        String str_1 = "品牌方小计（含税）：" + Util.keepDecimal_moneys(String.valueOf(cost2)) + "元";
                        strPrice = str_rate + str_1;
                    }
                } else {
                    //品牌方负责人
                    if (arrayListDuty.contains("品牌方负责人")) {
                        // Duty order matches the summary row: brand lead first, then production
                        // manager, then everyone else.
                        String str_rate = "税率 ：" + rate + "%" + "\n";
                        String str_1 = "小计 (含税) ：" + Util.keepDecimal_moneys(String.valueOf(cost2)) + "元";
                        strPrice = str_rate + str_1;
                    } else if (arrayListDuty.contains("生产经理")) {
                        //生产经理
                        String str_rate = "税率 ：" + rate2 + "%" + "\n";
                        String str_1 = "小计 (含税) ：" + Util.keepDecimal_moneys(String.valueOf(Price)) + "元";
                        strPrice = str_rate + str_1;
                    } else {
                        //其他
                        String str_rate_labor = "劳务税率 ：" + rate2 + "%" + "\n";
                        // Other viewers get four lines, the labour rate and subtotal before the
                        // brand rate and subtotal.
                        String str_1 = "劳务小计（含税) ：" + Util.keepDecimal_moneys(String.valueOf(Price)) + "元" + "\n";
                        String str_rate_brand = "品牌方税率 ：" + rate + "%" + "\n";
                        String str_2 = "品牌方小计（含税) ：" + Util.keepDecimal_moneys(String.valueOf(cost2)) + "元";
                        strPrice = str_rate_labor + str_1 + str_rate_brand + str_2;
                    }
                }
            }

            if (strPrice.isEmpty()) {
                mVH.txChangeDetail_bgmx_price.setVisibility(View.GONE);
            } else {
                mVH.txChangeDetail_bgmx_price.setVisibility(View.VISIBLE);
                mVH.txChangeDetail_bgmx_price.setText(strPrice);
            }

            mVH.txChangeDetail_bgmx_content.setText(bgmx_content);
            //附件
            ArrayList<String> listUrl = new ArrayList<>();
            ArrayList<String> listName = new ArrayList<>();
            // files is JSON array text; both empty text and the literal "null" skip parsing.
            if (!bgmx_files.isEmpty() && !bgmx_files.equals("null")) {
                JSONArray jsonArray = null;
                try {
                    // Each entry needs a url, since getString throws on a missing one; the catch
                    // then keeps the entries already collected and drops the rest.
                    jsonArray = new JSONArray(bgmx_files);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectFile = jsonArray.getJSONObject(i);

                        listUrl.add(jsonObjectFile.getString("url"));
                        listName.add(Utils_Json.getStrVal(jsonObjectFile, "name"));
                    }
                } catch (JSONException e) {
                }
            }
            if (listUrl.isEmpty()) {
                mVH.lineChangeDetail_bgmx_gridView.setVisibility(View.GONE);
            } else {
                mVH.lineChangeDetail_bgmx_gridView.setVisibility(View.VISIBLE);
                mVH.gridChangeDetail_bgmx_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // The grid adapter receives the context twice, once cast to Activity, so this
                // adapter must be built with an Activity when attachments exist.
                mVH.gridChangeDetail_bgmx_gridView.setAdapter(new Image_File_GridAdapter(context, listUrl, listName, (Activity) context));
            }

            //表格
            if (no == 0) {
                // The table wrapper follows no, the count of rows summed above.
                mVH.recy_bgmx_linear.setVisibility(View.GONE);
            } else {
                mVH.recy_bgmx_linear.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                mVH.recy_bgmx.setLayoutManager(layoutManager);

                // A fresh ChangeDetailsEffectAdapter and layout manager are created on every bind,
                // so nothing from a recycled holder's previous table is kept.
                ChangeDetailsEffectAdapter changeDetailsEffectAdapter = new ChangeDetailsEffectAdapter(context, arrayListDuty, cost_type);
                ArrayList<HistoryCostBean> changeList = new ArrayList<>();
                // booleanList gets one false per parsed row, kept parallel to changeList.
                ArrayList<Boolean> booleanList = new ArrayList<>();
                Gson gson = new Gson();
                for (int i = 0; i < bgmx_cost.length(); i++) {
                    try {
                        // JSON nulls, which print as "null", are skipped; every other row is
                        // parsed by Gson from its JSON text into a HistoryCostBean.
                        if (bgmx_cost.get(i) != null && !bgmx_cost.get(i).toString().equals("null")) {
                            changeList.add(gson.fromJson(bgmx_cost.get(i).toString(), HistoryCostBean.class));
                            booleanList.add(false);
                        }
                    } catch (JSONException e) {
                    }
                }
                // Both lists are handed over before the adapter is attached to the view.
                changeDetailsEffectAdapter.upDataList(changeList, booleanList);
                mVH.recy_bgmx.setAdapter(changeDetailsEffectAdapter);
            }
        } else if (holder instanceof mVH_BGYX) {
            // Schedule impact row: status "1", "2" and "3" map to 正常, 提前 and 延期, and any other
            // status leaves the label empty.
            JSONObject jsonObjectFile = null;
            String impact = "";
            String content = "";
            String days = "";
            try {
                jsonObjectFile = new JSONObject(mLook_change.getJson());
                // getString throws when a key is missing and the catch then skips the later reads,
                // so a missing status also leaves content and days empty.
                String status = jsonObjectFile.getString("status");
                if (status.equals("1")) {
                    impact = "正常";
                } else if (status.equals("2")) {
                    impact = "提前";
                } else if (status.equals("3")) {
                    impact = "延期";
                }
                content = jsonObjectFile.getString("content");
                days = jsonObjectFile.getString("days");
            } catch (JSONException e) {
            }
            mVH_BGYX mVH = (mVH_BGYX) holder;
            mVH.mTv_impact.setText(impact);
            mVH.mTv_content.setText(content);
            // Empty days shows "0"; otherwise every minus sign is removed, so "-3" shows 3.
            if (days == null || days.equals("")) {
                mVH.mTv_time.setText("0");
            } else {
                mVH.mTv_time.setText(days.replace("-", ""));
            }
        } else if (holder instanceof mVH_JCXX) {
            // Decision row. getString("decision_files") throws when the key is absent, which also
            // skips the decision_text read, so both the grid and the text wrapper end up hidden.
            JSONObject jsonObjectFile = null;
            String decision_files = "";
            String content = "";
            try {
                jsonObjectFile = new JSONObject(mLook_change.getJson());
                decision_files = jsonObjectFile.getString("decision_files");
                content = Utils_Json.getStrVal(jsonObjectFile, "decision_text");
            } catch (JSONException e) {
            }

            //附件
            ArrayList<String> listUrl = new ArrayList<>();
            ArrayList<String> listName = new ArrayList<>();
            // Same attachment parsing as the detail block: empty or "null" text is skipped, and a
            // missing url ends the loop with what was collected so far.
            if (!decision_files.isEmpty() && !decision_files.equals("null")) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(decision_files);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectFile1 = jsonArray.getJSONObject(i);
                        listUrl.add(jsonObjectFile1.getString("url"));
                        listName.add(Utils_Json.getStrVal(jsonObjectFile1, "name"));
                    }
                } catch (JSONException e) {
                }
            }
            if (listUrl.isEmpty()) {
                ((mVH_JCXX) holder).line_change_detail_jcxx_gridView.setVisibility(View.GONE);
            } else {
                ((mVH_JCXX) holder).line_change_detail_jcxx_gridView.setVisibility(View.VISIBLE);
                ((mVH_JCXX) holder).grid_change_detail_jcxx_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                ((mVH_JCXX) holder).grid_change_detail_jcxx_gridView.setAdapter(new Image_File_GridAdapter(context, listUrl, listName, (Activity) context));
            }

            // Text that is empty or the literal "null" hides the whole text wrapper rather than
            // showing a blank one.
            if (content.isEmpty() || content.equals("null")) {
                ((mVH_JCXX) holder).mlin_JCXX.setVisibility(View.GONE);
            } else {
                ((mVH_JCXX) holder).mlin_JCXX.setVisibility(View.VISIBLE);
                ((mVH_JCXX) holder).mTv_JCXX.setText(content);
            }
        } else if (holder instanceof FlowViewHolder) {
            // Approval node. Unlike the other rows it reads a ready JSONObject from getJsonObject
            // instead of parsing getJson text.
            JSONObject user_item = items.get(position).getJsonObject();
            JSONObject jsonObject = user_item;
            String created_user = Utils_Json.getStrVal(jsonObject, "created_user");
            String created_group_name = Utils_Json.getStrVal(jsonObject, "created_group_name");
            // Brand leads never see the person and status labels; visibility is set both ways
            // because holders are recycled.
            if (arrayListDuty.contains("品牌方负责人")) {
                ((FlowViewHolder) holder).mTvPerson.setVisibility(View.GONE);
                ((FlowViewHolder) holder).mTvType.setVisibility(View.GONE);
            } else {
                ((FlowViewHolder) holder).mTvPerson.setVisibility(View.VISIBLE);
                ((FlowViewHolder) holder).mTvType.setVisibility(View.VISIBLE);
            }

            // which places the node in the flow: 1 shows the top connector, 2 shows the bottom one
            // and hides the line and placeholder, and other values show only the line and
            // placeholder; 1 also marks the initiating node in the branches below.
            int which = items.get(position).getWhich();
            String revocation = items.get(position).getRevocation();
            String created_at = items.get(position).getCreated_at();
            // whichApprove_status matters only for unprocessed nodes, where 1 gives a blue dot
            // with dark text and any other value greys the node out.
            int whichApprove_status = items.get(position).getWhichApprove_status();
            ((FlowViewHolder) holder).mViewTop.setVisibility(which == 1 ? View.VISIBLE : View.GONE);
            ((FlowViewHolder) holder).mViewBottom.setVisibility(which == 2 ? View.VISIBLE : View.GONE);
            ((FlowViewHolder) holder).mViewLine.setVisibility(which == 2 ? View.GONE : View.VISIBLE);
            ((FlowViewHolder) holder).mViewPlaceholder.setVisibility(which == 2 ? View.GONE : View.VISIBLE);
            ((FlowViewHolder) holder).mTvPersonHead.setTextColor(context.getResources().getColor(R.color.c333333));
            ((FlowViewHolder) holder).mTvPerson.setTextColor(context.getResources().getColor(R.color.c333333));
            // The text colours were reset to c333333 just above because a recycled holder may
            // still carry c222222 or c999999 from an earlier bind. "待调整" and "待确认" draw a pending
            // blue node with no type, time, comment or files.
            if (revocation.equals("待调整") || revocation.equals("待确认")) {
                ((FlowViewHolder) holder).mImage.setImageResource(R.drawable.round_blue);
                ((FlowViewHolder) holder).mTvPersonHead.setText(revocation.equals("待调整") ? "洽商调整" : "洽商确认");
                ((FlowViewHolder) holder).mTvType.setText("");
                ((FlowViewHolder) holder).mTvTime.setText("");
                ((FlowViewHolder) holder).mLinearIdea.setVisibility(View.GONE);
                ((FlowViewHolder) holder).mLinearGrid.setVisibility(View.GONE);
            } else if (revocation.equals("1")) {
                ((FlowViewHolder) holder).mImage.setImageResource(R.drawable.yes_gray);
                ((FlowViewHolder) holder).mTvPersonHead.setText(which == 1 ? "洽商发起" : "洽商撤回");
                ((FlowViewHolder) holder).mTvType.setText(which == 1 ? "（已发起）" : "（已撤回）");
                ((FlowViewHolder) holder).mTvTime.setText(DateUtils.DeleteSeconds(created_at));
                ((FlowViewHolder) holder).mLinearIdea.setVisibility(View.GONE);
                ((FlowViewHolder) holder).mLinearGrid.setVisibility(View.GONE);
            } else {
                // Name fallbacks apply only in this branch: created_user, then created_name, then
                // username; the group likewise falls back to group_name.
                if (created_user.isEmpty()) {
                    created_user = Utils_Json.getStrVal(jsonObject, "created_name");
                }
                if (created_user.isEmpty()) {
                    created_user = Utils_Json.getStrVal(jsonObject, "username");
                }

                if (created_group_name.isEmpty()) {
                    created_group_name = Utils_Json.getStrVal(jsonObject, "group_name");
                }

                // which 1 is drawn as the initiating step with a green check and its creation
                // time, whatever its status says.
                if (which == 1) {
                    ((FlowViewHolder) holder).mTvPersonHead.setText("洽商发起");
                    ((FlowViewHolder) holder).mImage.setImageResource(R.drawable.yes_green);
                    ((FlowViewHolder) holder).mTvType.setText("（已发起）");
                    ((FlowViewHolder) holder).mTvTime.setText(DateUtils.DeleteSeconds(created_at));
                    ((FlowViewHolder) holder).mLinearIdea.setVisibility(View.GONE);
                    ((FlowViewHolder) holder).mLinearGrid.setVisibility(View.GONE);
                } else {
                    // When handle is empty it is derived from status; statuses other than the
                    // three listed leave the head text empty.
                    String handle = Utils_Json.getStrVal(jsonObject, "handle");
                    String status = Utils_Json.getStrVal(jsonObject, "status");
                    if (handle.isEmpty()) {
                        switch (status) {
                            case "待核价":handle = "价格审核";break;
                            case "待核项":handle = "事项审核";break;
                            case "待决策":handle = "决策确认";break;
                        }
                    }
                    ((FlowViewHolder) holder).mTvPersonHead.setText(handle);
                    ((FlowViewHolder) holder).mTvPersonHead.setTextColor(context.getResources().getColor(R.color.c222222));
                    ((FlowViewHolder) holder).mTvPerson.setTextColor(context.getResources().getColor(R.color.c222222));
                    // These five statuses count as processed and show result, time, comment and
                    // files; every other status draws the node as waiting.
                    if (status.equals("已通过") || status.equals("不通过") || status.equals("已调整") || status.equals("已确认") || status.equals("审批通过")) {//已处理的状态
                        String content = Utils_Json.getStrVal(jsonObject, "content");
                        String files = Utils_Json.getStrVal(jsonObject, "files");
                        String createdAt = Utils_Json.getStrVal(jsonObject, "created_at");//当前人提交的时间
                        String status_Text = "";
                        // The green check is the default; only "不通过" switches to the g_delete
                        // icon.
                        int imageId = R.drawable.yes_green;
                        if (status.equals("已通过") || status.equals("审批通过")) {
                            status_Text = "（已通过）";
                        } else if (status.equals("不通过")) {
                            imageId = R.drawable.g_delete;
                            status_Text = "（不通过）";
                        } else if (status.equals("已调整")) {
                            status_Text = "（已调整）";
                        } else if (status.equals("已确认")) {
                            status_Text = "（已确认）";
                        }

                        ((FlowViewHolder) holder).mImage.setImageResource(imageId);
                        ((FlowViewHolder) holder).mTvType.setText(status_Text);//已通过未通过
                        ((FlowViewHolder) holder).mTvTime.setText(DateUtils.DeleteSeconds(createdAt));
                        if (content.equals("")) {
                            ((FlowViewHolder) holder).mLinearIdea.setVisibility(View.GONE);
                        } else {
                            ((FlowViewHolder) holder).mLinearIdea.setVisibility(View.VISIBLE);
                            ((FlowViewHolder) holder).mTvIdea.setText(content);
                        }

                        // This first check looks at the raw text, and the check after parsing sets
                        // the final state, so "[]" first shows the grid and then hides it because
                        // no url was read.
                        if (files.length() == 0) {
                            ((FlowViewHolder) holder).mLinearGrid.setVisibility(View.GONE);
                        } else {
                            ((FlowViewHolder) holder).mLinearGrid.setVisibility(View.VISIBLE);
                        }

                        ArrayList<String> listUrl = new ArrayList<>();
                        ArrayList<String> listName = new ArrayList<>();
                        if (!files.equals("") && !files.equals("null")) {
                            try {
                                JSONArray jsonArray = new JSONArray(files);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectFile = jsonArray.getJSONObject(i);
                                    listUrl.add(jsonObjectFile.getString("url"));
                                    String name = "";
                                    try {
                                        // A missing name becomes an empty string, while a missing
                                        // url ends the loop, so every url that was added has a
                                        // name entry beside it.
                                        name = jsonObjectFile.getString("name");
                                    } catch (JSONException e) {
                                    }
                                    listName.add(name);
                                }
                            } catch (JSONException e) {
                            }
                        }

                        // Final grid visibility, based on how many urls were actually parsed.
                        if (listUrl.size() == 0) {
                            ((FlowViewHolder) holder).mLinearGrid.setVisibility(View.GONE);
                        } else {
                            ((FlowViewHolder) holder).mLinearGrid.setVisibility(View.VISIBLE);
                            ((FlowViewHolder) holder).noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                            ((FlowViewHolder) holder).noScrollGridView.setAdapter(new Image_File_GridAdapter(context, listUrl, listName, (Activity) context));
                        }

                    } else {
                        ((FlowViewHolder) holder).mImage.setImageResource(whichApprove_status == 1 ? R.drawable.round_blue : R.drawable.round_gray);
                        ((FlowViewHolder) holder).mTvPersonHead.setTextColor(context.getResources().getColor(whichApprove_status == 1 ? R.color.c222222 : R.color.c999999));
                        ((FlowViewHolder) holder).mTvPerson.setTextColor(context.getResources().getColor(whichApprove_status == 1 ? R.color.c222222 : R.color.c999999));
                        ((FlowViewHolder) holder).mTvType.setText("");
                        ((FlowViewHolder) holder).mTvTime.setText("");
                        ((FlowViewHolder) holder).mLinearIdea.setVisibility(View.GONE);
                        ((FlowViewHolder) holder).mLinearGrid.setVisibility(View.GONE);
                    }

                }
            }

            // Runs after every branch, so brand leads never see comments or attachments, whatever
            // the status branches set.
            if (arrayListDuty.contains("品牌方负责人")) {
                ((FlowViewHolder) holder).mLinearIdea.setVisibility(View.GONE);
                ((FlowViewHolder) holder).mLinearGrid.setVisibility(View.GONE);
            }

            // The group name is cut to its first two characters and put before the user: group
            // "ABCD" with user "U1" shows "(AB) U1", and a one-character group "A" shows "(A) U1"
            // because end is clamped to the length.
            if (!created_group_name.isEmpty()) {
                int end = 2;
                if (created_group_name.length() < 2) {
                    end = created_group_name.length();
                }
                created_group_name = created_group_name.substring(0, end);
                created_user = "(" + created_group_name + ") " + created_user;
            }
            ((FlowViewHolder) holder).mTvPerson.setText(created_user);

        } else if (holder instanceof mVH_BGZJ) {
            // 变更追加无需绑定数据
        } else if (holder instanceof mVH_LSJL) {
            // Tag "0" shows mLinear and hides mView; any other tag does the reverse.
            if ((mLook_change.getTag()).equals("0")) {
                ((mVH_LSJL) holder).mLinear.setVisibility(View.VISIBLE);
                ((mVH_LSJL) holder).mView.setVisibility(View.GONE);
            } else {
                ((mVH_LSJL) holder).mLinear.setVisibility(View.GONE);
                ((mVH_LSJL) holder).mView.setVisibility(View.VISIBLE);
            }

            // History entry. created_at is read with getString, so if it is missing or the text
            // does not parse, the catch leaves created_user and updated_user empty and impact
            // null.
            JSONObject jsonObjectFile = null;
            JSONObject impact = null;
            String created_at = "";
            String created_user = "";
            String updated_user = "";
            try {
                jsonObjectFile = new JSONObject(mLook_change.getJson());
                created_at = jsonObjectFile.getString("created_at");
                created_user = jsonObjectFile.optString("created_user");
                updated_user = jsonObjectFile.optString("updated_user");
                try {
                    // impact is optional inside a parsed entry; an absent one becomes an empty
                    // object, so finalImpact.toString() works in the listener.
                    impact = jsonObjectFile.getJSONObject("impact");
                } catch (JSONException e) {
                    impact = new JSONObject();
                }
            } catch (JSONException e) {
            }

            ((mVH_LSJL) holder).mTv_title.setText(updated_user + "调整了" + created_user + "的变更（洽商）");
            // 去掉末尾的秒
            String time = "";
            try {
                // Drops the last three characters, so "hh:mm:ss" becomes "hh:mm"; a value shorter
                // than three characters throws and leaves time empty.
                time = created_at.substring(0, created_at.length() - 3);
            } catch (Exception e) {
            }

            // The trimmed time is copied into an effectively final local so the click listener
            // below can capture it.
            String finalCreated_at = time;
            ((mVH_LSJL) holder).mTv_time.setText(finalCreated_at);

            // record holds the adjusted entries; getMoney totals their after and before snapshots
            // once per bind, and the results go to the history adapter on expansion.
            JSONArray record = Utils_Json.getJSONArrayVal(jsonObjectFile, "record");
            // Each result is {brand total, labour total, cost slot count} as strings.
            String[] money = getMoney(record, "after");
            String brand_money_after = money[0];
            String labor_money_after = money[1];
            String record_no_after = money[2];

            String[] money1 = getMoney(record, "before");
            String brand_money_before = money1[0];
            String labor_money_before = money1[1];
            String record_no_before = money1[2];

            ((mVH_LSJL) holder).mRecycler.setVisibility(View.GONE);
            ((mVH_LSJL) holder).mTv_xq.setText("展开详情");
            ((mVH_LSJL) holder).mImage.setRotation(0);

            // The collapsed state is reset just above on each bind because a recycled holder may
            // still show another entry's expanded list; these finals are what the listener
            // captures.
            JSONObject finalImpact = impact;
            String finalCreated_user = created_user;
            String finalUpdated_user = updated_user;
            ((mVH_LSJL) holder).mLinear_xq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles on the nested list's own visibility, so no expanded flag is stored
                    // and the state is lost whenever the holder is rebound.
                    if (((mVH_LSJL) holder).mRecycler.getVisibility() == View.VISIBLE) {//隐藏
                        ((mVH_LSJL) holder).mRecycler.setVisibility(View.GONE);
                        ((mVH_LSJL) holder).mTv_xq.setText("展开详情");
                        ((mVH_LSJL) holder).mImage.setRotation(0);
                    } else {//显示
                        ((mVH_LSJL) holder).mImage.setRotation(180);
                        ((mVH_LSJL) holder).mTv_xq.setText("收起详情");
                        ((mVH_LSJL) holder).mRecycler.setVisibility(View.VISIBLE);//显示
                        ((mVH_LSJL) holder).mRecycler.setLayoutManager(new LinearLayoutManager(context) {
                            // Vertical scrolling is disabled so the nested list does not scroll on
                            // its own inside the outer RecyclerView.
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        // A new history adapter is built on every expansion, using the
                        // adapter-level rate and rate2, the trimmed time and the item's before
                        // time and cost type.
                        ChangeDetailsHistoryAdapter mChangeDetailsHistoryAdapter = new ChangeDetailsHistoryAdapter(context, finalCreated_at, arrayListDuty, mLook_change.getBeforeTime(), mLook_change.getCost_type(), rate, rate2);
                        // arr is ordered as after records, an after impact row, before records,
                        // then a before impact row; type 1 rows carry a record and type 2 rows
                        // carry the impact JSON.
                        ArrayList<historical_record> arr = new ArrayList<>();
                        // mData_add returns how many records had the snapshot, passed on as
                        // record_no and record_no_1.
                        int record_no = mData_add(record, arr, "after");
                        arr.add(new historical_record(2, finalImpact.toString(), "after"));
                        int record_no_1 = mData_add(record, arr, "before");
                        arr.add(new historical_record(2, finalImpact.toString(), "before"));
                        mChangeDetailsHistoryAdapter.upDataList(arr, record_no, record_no_1, finalCreated_user, finalUpdated_user, brand_money_after, labor_money_after, brand_money_before, labor_money_before, record_no_after, record_no_before);
                        ((mVH_LSJL) holder).mRecycler.setAdapter(mChangeDetailsHistoryAdapter);

                    }
                }
            });

        }
    }

    /**
     * Totals the record entries for one snapshot key, "after" or "before", the same way as the
     * summary row: pre-tax sums per entry, tax per entry with the adapter's rate and rate2, then
     * grand totals.
     */
    private String[] getMoney(JSONArray record, String after) {
        List<Double> cost2list = new ArrayList<>();
        List<Double> priceList = new ArrayList<>();
        int listsNo = 0;
        // An entry lacking the key throws from getJSONObject and is skipped before its subtotals
        // reach the lists.
        for (int j = 0; j < record.length(); j++) {
            double price_1 = 0;
            double price_2 = 0;
            try {
                JSONArray cost1 = Utils_Json.getJSONArrayVal(record.getJSONObject(j).getJSONObject(after), "cost");
                for (int i = 0; i < cost1.length(); i++) {
                    // listsNo is incremented before the null check, so it counts every slot in the
                    // cost arrays, including nulls and non-objects.
                    listsNo ++;
                    try {
                        if (!cost1.get(i).equals("null")) {
                            JSONObject cost_content = null;
                            try {
                                // An element that is not a JSON object makes getJSONObject throw;
                                // the catch leaves cost_content null, so the element adds nothing.
                                cost_content = cost1.getJSONObject(i);
                            } catch (JSONException e) {
                            }
                            if (cost_content != null) {
                                String price = Utils_Json.getStrVal(cost_content, "price");
                                String price2 = Utils_Json.getStrVal(cost_content, "price2");
                                String quantity = Utils_Json.getStrVal(cost_content, "quantity");
                                // As in the summary row, quantity, price and price2 must parse as
                                // numbers, since NumberFormatException is not caught here.
                                double add1 = Double.parseDouble(quantity) * Double.parseDouble(price);
                                double add2 = Double.parseDouble(quantity) * Double.parseDouble(price2);
                                price_1 = Util.add(price_1, Double.parseDouble(Util.keepDecimal_moneys(String.valueOf(add1))));
                                price_2 = Util.add(price_2, Double.parseDouble(Util.keepDecimal_moneys(String.valueOf(add2))));
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                // Example: after.cost {quantity "2", price "10", price2 "5"} with rate "10" and
                // rate2 "0" gives about 22 brand and 10 labour, returned through
                // Util.keepDecimal_moneys with a count of "1".
                double cost2 = (Double.parseDouble(rate) / 100 + 1) * price_1;
                double Price = (Double.parseDouble(rate2) / 100 + 1) * price_2;
                // One brand and one labour subtotal per entry that had the key, even when its cost
                // array is empty.
                cost2list.add(cost2);
                priceList.add(Price);

            } catch (JSONException e) {

            }
        }


        // Grand totals, built the same way as in the summary row.
        double price_1 = 0;
        if (!cost2list.isEmpty()) {
            for (int i = 0; i < cost2list.size(); i++) {//品牌方金额
                price_1 = Util.add(price_1, Double.parseDouble(String.valueOf(cost2list.get(i))));
            }
        }
        double price_2 = 0;
        if (!priceList.isEmpty()) {
            for (int i = 0; i < priceList.size(); i++) {//劳务金额
                price_2 = Util.add(price_2, Double.parseDouble(String.valueOf(priceList.get(i))));
            }
        }

        // An empty record array returns both totals formatted from 0 and a count of "0".
        return new String[]{String.valueOf(Util.keepDecimal_moneys(String.valueOf(price_1))), (String.valueOf(Util.keepDecimal_moneys(String.valueOf(price_2)))), String.valueOf(listsNo)};
    }

    @Override
    public int getItemCount() {
        // Zero before updataList has run.
        return items == null ? 0 : items.size();
    }

    /**
     * Appends one type-1 historical_record per record that has the beforeTime key, numbered in the
     * order found; records without it throw and are skipped, so the numbering has no gaps. Returns
     * how many were added.
     */
    private int mData_add(JSONArray caches, ArrayList<historical_record> A, String beforeTime) {
        int node=0;
        for (int i = 0; i < caches.length(); i++) {
            try {
                JSONObject jsonObject = caches.getJSONObject(i);
                JSONObject after = jsonObject.getJSONObject(beforeTime);
                if (after != null) {
                    // node is incremented before use, so the first added record is numbered "1"
                    // and the returned count equals the last number given.
                    node++;
                    A.add(new historical_record(1, jsonObject.toString(), beforeTime, node + ""));
                }
            } catch (JSONException e) {

            }
        }
        // Returns 0 for an empty array or when no record has the key.
        return node;
    }

    /**
     * 把文本中的「（提前|延期|正常）N天」单独染色
     * 颜色约定：延期=红 #E42121；正常=绿 #00C49D；提前=蓝 #409DFE
     */
    public static SpannableString buildScheduleSpan(String full) {
        // Null or empty text returns an empty SpannableString, so callers can pass the raw JSON
        // value straight in.
        if (TextUtils.isEmpty(full)) return new SpannableString("");
        SpannableString ss = new SpannableString(full);
        // 匹配：（延期3天）、（提前-2天），负号可选
        Pattern p = Pattern.compile("（(延期|提前|正常)(-?\\d+)天）");
        // Example: in "工期（延期3天）" group 1 starts at 3 and the match ends at 8, so end is 7 and the
        // span covers "延期3天" while the closing bracket keeps the default colour.
        Matcher m = p.matcher(full);
        // find walks every match, so several phrases in one text are each coloured.
        while (m.find()) {
            String kind = m.group(1);
            int start = m.start(1);          // “延期/提前/正常”的起始位置
            int end   = m.end() - 1;         // 到“）”前一个字符，便于右括号用黑字

            // The switch covers all three alternatives of the pattern, so color is always set
            // before the span is applied.
            int color = 0;
            switch (kind) {
                case "延期": color = Color.parseColor("#E42121"); break;
                case "正常": color = Color.parseColor("#00C49D"); break;
                case "提前": color = Color.parseColor("#409DFE"); break;
            }
            // 从“延期/提前/正常”开始到天数结束（不含））染色
            ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
