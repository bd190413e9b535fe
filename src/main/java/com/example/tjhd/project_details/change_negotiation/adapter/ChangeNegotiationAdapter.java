/*
 * Binds a list of change-negotiation records, each a JSONObject wrapped in ChangeList with a view
 * type, into a RecyclerView with three row kinds: item rows, detail rows and bare spacer rows.
 * upDataList stores the rows and the viewer's duty names and refreshes the list. getItemViewType
 * reads each row's stored type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder formats status, amounts, schedule impact and badge overlays from the JSON
 * fields. The duty list decides which amounts, and whether the operator line, a viewer sees. Taps
 * on item rows go to the listener set with setOnItemClickListener, which receives the record's
 * code and status.
 */
package com.example.tjhd.project_details.change_negotiation.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNegotiationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values of ChangeList.type. getItemViewType returns them directly and onCreateViewHolder
     * picks a layout by them, so every row's type must be one of these three.
     */
    private static final int TYPE_OCCUPY = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_DETAIL = 2;

    private Activity act;
    /**
     * Rows in display order. This is null until upDataList first runs, and getItemCount treats
     * that as an empty list.
     */
    private ArrayList<ChangeList> items;
    /**
     * Duty names of the viewer. Binding calls contains on this list for every item and detail row,
     * so it must be non-null once such rows exist; 品牌方负责人 and 生产经理 narrow which amount is shown.
     */
    private ArrayList<String> arrayListDuty;

    public ChangeNegotiationAdapter(Activity act) {
        this.act = act;
    }

    /**
     * Replaces both lists and redraws every row. A null row list becomes an empty one, but the
     * duty list is stored as given, so callers pass a non-null duty list whenever there are rows.
     */
    public void upDataList(ArrayList<ChangeList> jsonObjectList, ArrayList<String> arrayList) {
        this.items = jsonObjectList == null ? new ArrayList<>() : jsonObjectList;
        this.arrayListDuty = arrayList;
        notifyDataSetChanged();
    }


    /**
     * Each type constant maps to its own layout and holder; any other value reaches the null
     * return.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_change_negotiation_item, parent, false);
            return new ItemViewHolder(itemView);
        } else if (viewType == TYPE_DETAIL) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_change_negotiation_item_deil, parent, false);
            return new DetailViewHolder(itemView);
        } else if (viewType == TYPE_OCCUPY) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bottom_occupy, parent, false);
            return new OccupyViewHolder(itemView);
        }
        return null;
    }

    /**
     * Item and detail rows are filled from the JSON at items.get(position), and spacer rows match
     * neither instanceof check, so nothing is bound for them. Visibilities and backgrounds are set
     * on every pass because holders are reused for other positions and would otherwise keep the
     * previous row's state.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String  type, name, content, unTaxedLabourPrice, unTaxedBrandPrice, impactDuration, person, status, strCode;
        int typeColor, impactDurationColor;
        boolean isHidden;

        if (holder instanceof ItemViewHolder) {
            JSONObject jsonObject = items.get(position).getJsonObject();
            strCode = Utils_Json.getStrVal(jsonObject, "code");
            name = Utils_Json.getStrVal(jsonObject, "reason");
            type = Utils_Json.getStrVal(jsonObject, "status");
            // status keeps the raw server status for the greying, operator-line and click logic
            // below, while type becomes the displayed label.
            status = type;
            content = Utils_Json.getStrVal(jsonObject, "content");
            unTaxedBrandPrice = Utils_Json.getStrVal(jsonObject, "price_tax");
            unTaxedLabourPrice = Utils_Json.getStrVal(jsonObject, "price2_tax");
            String daysStr = Utils_Json.getStrVal(jsonObject, "days");
            // cost_type "0" only matters in the general price view further down; a duty-specific
            // view ignores it.
            isHidden = Utils_Json.getStrVal(jsonObject,"cost_type").equals("0");
            // These three fields feed only the badge choice near the end of this branch.
            String sourceWorkManager = Utils_Json.getStrVal(jsonObject, "source_work_manager");
            String strFrozen = Utils_Json.getStrVal(jsonObject, "frozen");
            String strInvalid = Utils_Json.getStrVal(jsonObject, "is_invalid");

            // Current operator: "(group prefix) username" taken from next_user
            person = "";
            try {
                JSONObject jsonNextUser = jsonObject.getJSONObject("next_user");
                person = Utils_Json.getStrVal(jsonNextUser, "username");
                String userType = Utils_Json.getStrVal(jsonNextUser, "group_name");
                if (!userType.isEmpty()) {
                    // The group name is cut to its first two characters, so group "ABCD" and
                    // username "U" give "(AB) U". A one-character group is kept whole, and an
                    // empty group leaves the bare username.
                    if (userType.length() >= 2) {
                        userType = userType.substring(0, 2);
                    }
                    person = "(" + userType + ") " + person;
                }
            } catch (JSONException e) {
                // no next_user: no operator is shown
            }

            // A negative value is shown as a delay with the minus sign removed, so "-3" becomes
            // "延期3天". Zero gives "正常0天" and "5" gives "提前5天"; an empty or non-numeric days
            // shows nothing.
            if (!Util.isNumeric(daysStr)) daysStr = "";
            double days = Util.convertDouble(daysStr);
            if (!daysStr.isEmpty() && days < 0) {
                // replaceAll strips every minus sign from the raw text, so the label shows the
                // value as it was sent rather than the parsed double.
                impactDuration = "延期" + daysStr.replaceAll("-","") + "天";
                impactDurationColor = R.color.cFFA800;
            } else if (!daysStr.isEmpty() && days == 0) {
                impactDuration = "正常" + daysStr + "天";
                impactDurationColor = R.color.c00C49D;
            } else if (!daysStr.isEmpty() && days > 0) {
                impactDuration = "提前" + daysStr + "天";
                impactDurationColor = R.color.c409dfe;
            } else {
                impactDuration = "";
                impactDurationColor = R.color.cCCCCCC;
            }
            // The four known statuses get fixed colours. Any other status text, including the
            // pending states checked later for the operator line, is shown unchanged in cFFA800.
            if (type.equals("待提交")){
                type = "待提交";
                typeColor = R.color.c999999;
            } else if (type.equals("已撤回")){
                type = "已撤回";
                typeColor = R.color.cCCCCCC;
            } else if (type.equals("变更生效")){
                type = "变更生效";
                typeColor = R.color.c00C49D;
            } else if (type.equals("变更拒绝")){
                type = "变更拒绝";
                typeColor = R.color.cFF5050;
            } else {
                typeColor = R.color.cFFA800;
            }

            int nameColor, contentColor, headColor;
            // A withdrawn record greys all texts. This block must stay after the duration colour
            // choice, because it overwrites impactDurationColor.
            if (status.equals("已撤回")) {
                nameColor = R.color.cCCCCCC;
                contentColor = R.color.cCCCCCC;
                headColor = R.color.cCCCCCC;
                impactDurationColor = R.color.cCCCCCC;
            } else {
                nameColor = R.color.c333333;
                contentColor = R.color.c333333;
                headColor = R.color.c666666;
            }
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.mTvName.setTextColor(act.getResources().getColor(nameColor));
            itemViewHolder.mTvName.setText(getFirstByChineseComma(name));
            itemViewHolder.mTvType.setTextColor(act.getResources().getColor(typeColor));
            itemViewHolder.mTvType.setText(type);
            itemViewHolder.mTvContent.setTextColor(act.getResources().getColor(contentColor));
            itemViewHolder.mTvContent.setText(content);
            // A brand-side lead sees only the brand total under the plain 金额 label; failing that,
            // a production manager sees only the labour total. When neither applies, or the chosen
            // value is missing, both amounts show with their own labels. The literal text "null"
            // counts as missing, like an empty string. Example: duties [生产经理], price2_tax "1200",
            // price_tax "" → only the labour line is shown.
            if (arrayListDuty.contains("品牌方负责人") && unTaxedBrandPrice.isEmpty() == false && unTaxedBrandPrice.equals("null") == false) {
                itemViewHolder.mTvBrandPrice.setVisibility(View.VISIBLE);
                itemViewHolder.mTvBrandPrice.setText("金额（含税）："+ Util.keepDecimal(unTaxedBrandPrice) +"元");
                itemViewHolder.mTvBrandPrice.setTextColor(act.getResources().getColor(headColor));
                itemViewHolder.mTvLabourPrice.setVisibility(View.GONE);
            } else if (arrayListDuty.contains("生产经理") && unTaxedLabourPrice.isEmpty() == false && unTaxedLabourPrice.equals("null") == false) {
                itemViewHolder.mTvLabourPrice.setVisibility(View.VISIBLE);
                itemViewHolder.mTvLabourPrice.setText("金额（含税）："+Util.keepDecimal(unTaxedLabourPrice) + "元");
                itemViewHolder.mTvLabourPrice.setTextColor(act.getResources().getColor(headColor));
                itemViewHolder.mTvBrandPrice.setVisibility(View.GONE);
            } else {
                // Only in this general view can cost_type "0" hide the labour line, even when a
                // labour value exists.
                if (isHidden) {
                    itemViewHolder.mTvLabourPrice.setVisibility(View.GONE);
                } else if (unTaxedLabourPrice.isEmpty() == false && unTaxedLabourPrice.equals("null") == false){
                    itemViewHolder.mTvLabourPrice.setVisibility(View.VISIBLE);
                    itemViewHolder.mTvLabourPrice.setText("劳务金额（含税）："+Util.keepDecimal(unTaxedLabourPrice) + "元");
                    itemViewHolder.mTvLabourPrice.setTextColor(act.getResources().getColor(headColor));
                } else {
                    itemViewHolder.mTvLabourPrice.setVisibility(View.GONE);
                }

                if (unTaxedBrandPrice.isEmpty() == false && unTaxedBrandPrice.equals("null") == false) {
                    itemViewHolder.mTvBrandPrice.setVisibility(View.VISIBLE);
                    itemViewHolder.mTvBrandPrice.setText("品牌方金额（含税）："+ Util.keepDecimal(unTaxedBrandPrice) +"元");
                    itemViewHolder.mTvBrandPrice.setTextColor(act.getResources().getColor(headColor));
                } else {
                    itemViewHolder.mTvBrandPrice.setVisibility(View.GONE);
                }
            }

            itemViewHolder.mTvImpactHead.setText("工期影响：");
            itemViewHolder.mTvImpactHead.setTextColor(act.getResources().getColor(headColor));
            itemViewHolder.mTvImpactContent.setTextColor(act.getResources().getColor(impactDurationColor));
            itemViewHolder.mTvImpactContent.setText(impactDuration);

            // The operator line is never shown to a brand-side lead. For other viewers it appears
            // only while the record waits on 待核项, 待核价 or 待决策.
            if (person.isEmpty() || arrayListDuty.contains("品牌方负责人")) {
                itemViewHolder.mTvPerson.setVisibility(View.GONE);
            } else {
                if (status.equals("待核项") || status.equals("待核价") || status.equals("待决策")) {
                    itemViewHolder.mTvPerson.setVisibility(View.VISIBLE);
                    itemViewHolder.mTvPerson.setText("当前操作人 ："+person);
                } else {
                    itemViewHolder.mTvPerson.setVisibility(View.GONE);
                }
            }

            // mListener is read at tap time, so setOnItemClickListener must have been called
            // before users tap item rows. The listener gets the raw status, not the display label.
            holder.itemView.setOnClickListener(v -> mListener.onItemClick(strCode, status));

            // Badge precedence: is_invalid "1" wins over everything. Next, frozen "1" gives 已生效
            // only when source_work_manager is set and the status is 变更生效, and 已冻结 otherwise. With
            // neither flag set, type2 stays empty and the default case hides the overlay. Example:
            // frozen "1", empty source_work_manager, status 变更生效 → 已冻结.
            String type2 = "";
            if (strInvalid.equals("1")) {
                type2 = "已失效";
            } else {
                if (strFrozen.equals("1")) {
                    if (sourceWorkManager.isEmpty() == false && status.equals("变更生效")) {
                        type2 = "已生效";
                    } else {
                        type2 = "已冻结";
                    }
                }
            }

            // mLinearZg holds the badge image. Resource 0 clears its background, so only the 已失效
            // case leaves a drawable on it.
            switch (type2) {
                case "已冻结":
                    itemViewHolder.mLinearZg.setVisibility(View.VISIBLE);
                    itemViewHolder.mLinear.setBackgroundResource(R.drawable.a_blue_round6);
                    itemViewHolder.mLinearZg.setBackgroundResource(0);
                    itemViewHolder.mLinearImage.setImageResource(R.drawable.item_ydj_icon);
                    break;
                case "已失效":
                    itemViewHolder.mLinearZg.setVisibility(View.VISIBLE);
                    itemViewHolder.mLinear.setBackgroundResource(R.drawable.a_white_round);
                    itemViewHolder.mLinearZg.setBackgroundResource(R.drawable.a_white_round_zg);
                    itemViewHolder.mLinearImage.setImageResource(R.drawable.item_ineffective_icon);
                    break;
                case "已生效":
                    itemViewHolder.mLinearZg.setVisibility(View.VISIBLE);
                    itemViewHolder.mLinear.setBackgroundResource(R.drawable.a_white_round);
                    itemViewHolder.mLinearZg.setBackgroundResource(0);
                    itemViewHolder.mLinearImage.setImageResource(R.drawable.item_ysx_icon);
                    break;
                default:
                    itemViewHolder.mLinearZg.setVisibility(View.GONE);
                    itemViewHolder.mLinear.setBackgroundResource(R.drawable.a_white_round);
                    break;
            }
        } else if (holder instanceof DetailViewHolder) {
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            // mView is hidden only at adapter position 0 and shown for every later detail row.
            detailViewHolder.mView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            JSONObject jsonObject = items.get(position).getJsonObject();
            name = Utils_Json.getStrVal(jsonObject, "name");
            type = Utils_Json.getStrVal(jsonObject, "status");
            content = Utils_Json.getStrVal(jsonObject, "content");
            // Detail rows read the amounts from total2 (labour line) and total (brand line)
            // instead of the item row's price fields, and the title from name instead of reason.
            unTaxedLabourPrice = Utils_Json.getStrVal(jsonObject, "total2");
            unTaxedBrandPrice = Utils_Json.getStrVal(jsonObject,"total");
            impactDuration = Utils_Json.getStrVal(jsonObject,"days");
            isHidden = Utils_Json.getStrVal(jsonObject,"cost_type").equals("0");

            detailViewHolder.mTvName.setText(getFirstByChineseComma(name));

            // Here person holds source_work_manager. It only drives the badge overlay below;
            // detail rows have no operator line.
            person = Utils_Json.getStrVal(jsonObject, "source_work_manager");
            // Unlike item rows, unknown statuses fall back to c333333 here, while the waiting
            // states get cFFA800 explicitly.
            if (type.equals("待提交")){
                type = "待提交";
                typeColor = R.color.c999999;
            } else if (type.equals("已撤回")){
                type = "已撤回";
                typeColor = R.color.cCCCCCC;
            } else if (type.equals("待审批") || type.equals("待确认") || type.equals("待调整")) {
                typeColor = R.color.cFFA800;
            } else if (type.equals("变更生效")){
                typeColor = R.color.c00C49D;
            } else if (type.equals("变更拒绝")){
                typeColor = R.color.cFF5050;
            } else if (type.equals("待核项") || type.equals("待核价") || type.equals("待决策")) {
                typeColor = R.color.cFFA800;
            } else {
                typeColor = R.color.c333333;
            }
            detailViewHolder.mTvType.setTextColor(act.getResources().getColor(typeColor));
            detailViewHolder.mTvType.setText(type);
            detailViewHolder.mTvContent.setText(content);

            // Every value gets a label here, unlike item rows. The sign of Util.convertInt's
            // result picks the label and Math.abs drops the minus: "-3" → 延期3天, "2" → 提前2天, 0 →
            // 正常0天.
            int duration = Util.convertInt(impactDuration);
            if (duration > 0) {
                impactDuration = "提前"+ Math.abs(duration) + "天";
                impactDurationColor = R.color.c409dfe;
            } else if (duration < 0){
                impactDuration = "延期"+ Math.abs(duration) + "天";
                impactDurationColor = R.color.cFFA800;
            } else {
                impactDuration = "正常" + Math.abs(duration) + "天";
                impactDurationColor = R.color.c00C49D;

            }
            detailViewHolder.mTvImpact.setText(impactDuration);
            detailViewHolder.mTvImpact.setTextColor(act.getResources().getColor(impactDurationColor));
            // This follows the same duty rule as item rows, but the duty-specific label reads
            // 金额（除税） and no text colour is set.
            if (arrayListDuty.contains("品牌方负责人") && unTaxedBrandPrice.isEmpty() == false && unTaxedBrandPrice.equals("null") == false) {
                detailViewHolder.mTvBrand.setVisibility(View.VISIBLE);
                detailViewHolder.mTvBrand.setText("金额（除税）："+Util.keepDecimal(unTaxedBrandPrice) + "元");
                detailViewHolder.mTvLabour.setVisibility(View.GONE);
            } else if (arrayListDuty.contains("生产经理") && unTaxedLabourPrice.isEmpty() == false && unTaxedLabourPrice.equals("null") == false) {
                detailViewHolder.mTvLabour.setVisibility(View.VISIBLE);
                detailViewHolder.mTvLabour.setText("金额（除税）："+ Util.keepDecimal(unTaxedLabourPrice) + "元");
                detailViewHolder.mTvBrand.setVisibility(View.GONE);
            } else {
                if (isHidden) {
                    detailViewHolder.mTvLabour.setVisibility(View.GONE);
                } else if (unTaxedLabourPrice.isEmpty() == false && unTaxedLabourPrice.equals("null") == false) {
                    detailViewHolder.mTvLabour.setVisibility(View.VISIBLE);
                    detailViewHolder.mTvLabour.setText("劳务金额（含税）："+Util.keepDecimal(unTaxedLabourPrice) + "元");
                } else {
                    detailViewHolder.mTvLabour.setVisibility(View.GONE);
                }

                if (unTaxedBrandPrice.isEmpty() == false && unTaxedBrandPrice.equals("null") == false) {
                    detailViewHolder.mTvBrand.setVisibility(View.VISIBLE);
                    detailViewHolder.mTvBrand.setText("品牌方金额（含税）："+ Util.keepDecimal(unTaxedBrandPrice) +"元");
                } else {
                    detailViewHolder.mTvBrand.setVisibility(View.GONE);
                }
            }

            // With no source_work_manager, the overlay is hidden on a white card. Otherwise 变更生效
            // shows the effective icon, 待决策 shows the frozen icon on a #F8FBFF card, and any other
            // status shows the ineffective icon over the a_white_round_zg_2 drawable.
            if (person.isEmpty()) {
                detailViewHolder.mLinearZg.setVisibility(View.GONE);
                detailViewHolder.mLinear.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                detailViewHolder.mLinearZg.setVisibility(View.VISIBLE);
                if (type.equals("变更生效")) {
                    detailViewHolder.mLinear.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    detailViewHolder.mLinearZg.setBackgroundResource(0);
                    detailViewHolder.mLinearImage.setImageResource(R.drawable.item_ysx_icon);
                } else if (type.equals("待决策")){
                    detailViewHolder.mLinear.setBackgroundColor(Color.parseColor("#F8FBFF"));
                    detailViewHolder.mLinearZg.setBackgroundResource(0);
                    detailViewHolder.mLinearImage.setImageResource(R.drawable.item_ydj_icon);
                } else {
                    detailViewHolder.mLinear.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    detailViewHolder.mLinearZg.setBackgroundResource(R.drawable.a_white_round_zg_2);
                    detailViewHolder.mLinearImage.setImageResource(R.drawable.item_ineffective_icon);
                }
            }
        }
    }

    /**
     * Pairs a row's view type with its JSON record. The type decides which holder binds the
     * record, so it must match the keys the record carries: reason/price_tax for item rows,
     * name/total for detail rows.
     */
    public static class ChangeList {
        int type;
        JSONObject jsonObject;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        public ChangeList(int type , JSONObject jsonObject) {
            this.type = type;
            this.jsonObject = jsonObject;
        }
    }

    /**
     * Returns the text before the first full-width comma, so "A，B，C" gives "A". A null, empty or
     * comma-free string comes back unchanged. The delimiter is passed to split as a regex, and it
     * holds no special characters.
     */
    public static String getFirstByChineseComma(String s) {
        if (s != null && !s.isEmpty()) {
            String delimiter = "，";
            if (s.contains(delimiter)) {
                String[] parts = s.split(delimiter);
                return parts[0];
            }
        }
        return s;
    }

    /**
     * Set through setOnItemClickListener. Only item rows invoke it; detail and spacer rows get no
     * click handler.
     */
    private OnItemClickListener mListener;

    /**
     * Receives the tapped item record's code and its raw status field.
     */
    public interface OnItemClickListener {
        void onItemClick(String code, String status);
    }

    public void setOnItemClickListener (OnItemClickListener listener) {
        mListener = listener;
    }

    // 父级
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView mTvName, mTvType, mTvContent, mTvLabourPrice, mTvBrandPrice, mTvImpactHead, mTvImpactContent ,mTvPerson;
        ImageView mImageFrozen, mLinearImage;
        LinearLayout mLinear, mLinearZg;
        /**
         * Looks up each view once per inflated item layout, so binding only has to set values on
         * the cached references.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvName = itemView.findViewById(R.id.adapter_change_negotiation_item_name);
            mTvType = itemView.findViewById(R.id.adapter_change_negotiation_item_type);
            mTvContent = itemView.findViewById(R.id.adapter_change_negotiation_item_content);
            mTvLabourPrice = itemView.findViewById(R.id.adapter_change_negotiation_item_labour_price);
            mTvBrandPrice = itemView.findViewById(R.id.adapter_change_negotiation_item_brand_price);
            mTvImpactHead = itemView.findViewById(R.id.adapter_change_negotiation_item_impact_head);
            mTvImpactContent = itemView.findViewById(R.id.adapter_change_negotiation_item_impact_content);
            mTvPerson = itemView.findViewById(R.id.adapter_change_negotiation_item_person);
            mImageFrozen = itemView.findViewById(R.id.adapter_change_negotiation_item_frozen);
            mLinear = itemView.findViewById(R.id.adapter_change_negotiation_item_linear);
            mLinearZg = itemView.findViewById(R.id.adapter_change_negotiation_item_linear_zg);
            mLinearImage = itemView.findViewById(R.id.adapter_change_negotiation_item_linear_image);
        }
    }


    // 子级
    public class DetailViewHolder extends RecyclerView.ViewHolder{
        View mView;
        TextView mTvName, mTvType, mTvContent, mTvLabour, mTvImpact, mTvBrand;
        LinearLayout mLinear, mLinearZg;
        ImageView mLinearImage;
        /**
         * Caches the detail layout's views. There is no separate impact heading; mTvImpact carries
         * the whole impact label.
         */
        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_view);
            mTvName = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_name);
            mTvType = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_type);
            mTvContent = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_content);
            mTvImpact = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_impact);
            mTvLabour = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_labour);
            mTvBrand = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_brand);
            mLinear = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_linear);
            mLinearZg = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_linear_zg);
            mLinearImage = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_linear_image);
        }
    }

    /**
     * Spacer row for TYPE_OCCUPY. It caches no views, and onBindViewHolder leaves it untouched.
     */
    public class OccupyViewHolder extends RecyclerView.ViewHolder{

        public OccupyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero before the first upDataList call, while items is still null.
        return items == null? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView calls this only for positions below getItemCount, so items is already set
        // and the index is in range.
        return items.get(position).getType();
    }
}
