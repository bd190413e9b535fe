/*
 * Renders a penalty-details screen as a RecyclerView whose rows are PenaLIze items, each picking
 * its layout through getType(): a section title, a nested key/value list, a penalty-item card, or
 * (type 100) a placeholder row. Callers supply data through updataList, which stores the list and
 * redraws every row; getItemViewType and onBindViewHolder then read that same list by position.
 * Nested-list rows turn the item's JSON into TextFileData entries for a per-holder
 * TextFileAdapter. Card rows read a punish_info object to fill up to five optional penalty lines,
 * and wire the level icon to penalizeDialog.
 */
package com.example.tjhd.project_details.project_fund_management.penalize.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.adapter.TextFileAdapter;
import com.example.tjhd.project_details.adapter.TextFileData;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.project_fund_management.penalize.PenaLIze;
import com.example.tjhd.project_details.project_fund_management.penalize.penalizeDialog;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class penalizeDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by PenaLIze.getType(); onCreateViewHolder also accepts the literal
     * 100 for the placeholder layout.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_RECYCLER = 1;
    private static final int TYPE_CFXX = 2;

    /**
     * Host activity, used to build the nested layout managers and adapters and passed as the
     * context for penalizeDialog.
     */
    private Activity act;
    /**
     * Rows in display order; it stays null until updataList is first called, and getItemCount
     * reports zero rows in that state.
     */
    private ArrayList<PenaLIze> items;

    public penalizeDetailsAdapter(Activity a) {
        act = a;
    }

    /**
     * Replaces the whole row list and redraws every row; a null argument becomes an empty list so
     * later get(position) calls have a list to read.
     */
    public void updataList(ArrayList<PenaLIze> datas) {
        if (datas == null) datas = new ArrayList<>();
        items = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_details_adapter_title, parent, false);
            return new mVH_TITLE(view);
        } else if (viewType == TYPE_RECYCLER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_penalize_details_recycler, parent, false);
            return new mVH_RECYCLER(view);
        } else if (viewType == TYPE_CFXX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_penalize_details_cfxx, parent, false);
            return new CFXXViewHolder(view);
        } else if (viewType == 100) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_moren_hui, parent, false);
            return new mVH_MR(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The title holder reads only the item's title; the other holders read the JSON attached
        // to the item.
        PenaLIze data = items.get(position);
        if (holder instanceof mVH_TITLE) {
            ((mVH_TITLE) holder).mTv_name.setText(data.getTitle());
        } else if (holder instanceof mVH_RECYCLER) {
            ArrayList<TextFileData> textFileData = new ArrayList<>();
            JSONObject jsonObject = data.getJsonObject();

            // The title string selects which fields the nested list shows; a title matching
            // neither branch hands the nested adapter an empty list.
            if (data.getTitle().equals("单据信息")) {
                ((mVH_RECYCLER) holder).mImageView.setVisibility(View.VISIBLE);
                String code = Utils_Json.getStrVal(jsonObject, "code");
                String ctime = Utils_Json.getStrVal(jsonObject, "ctime");
                String create_name = Utils_Json.getStrVal(jsonObject, "create_name");
                String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
                JSONObject punish_info = null;
                try {
                    // When punish_info is missing, the exception is swallowed and punish_info
                    // stays null before it is passed to Utils_Json.getStrVal.
                    punish_info = jsonObject.getJSONObject("punish_info");
                } catch (JSONException e) {
                }
                String punish_type = Utils_Json.getStrVal(punish_info, "punish_type");
                textFileData.add(new TextFileData(1, "单据编号：", code));
                textFileData.add(new TextFileData(1, "发起时间：", DateUtils.DeleteSeconds(ctime)));
                textFileData.add(new TextFileData(1, "发起人：    ", create_name));
                // The project-name row is left out only when punish_type is exactly "2"; any other
                // string shows it.
                if (!punish_type.equals("2")) {
                    textFileData.add(new TextFileData(1, "项目名称：", project_name));
                }
            } else if (data.getTitle().equals("违规信息")) {
                ((mVH_RECYCLER) holder).mImageView.setVisibility(View.GONE);
                String content = Utils_Json.getStrVal(jsonObject, "content");
                String date = Utils_Json.getStrVal(jsonObject, "date");
                // files holds a JSON array as text, with entries carrying url and name; it is
                // parsed below into two parallel lists, where index i of each refers to the same
                // attachment.
                String files = Utils_Json.getStrVal(jsonObject, "files");
                textFileData.add(new TextFileData(1, "违规行为：", content));
                ArrayList<String> mPathUrl = new ArrayList<>();
                ArrayList<String> mPathName = new ArrayList<>();
                try {
                    // Empty text or the literal "null" means there are no attachments; a malformed
                    // array, or an entry missing url or name, ends the loop and keeps only the
                    // entries read before it.
                    if (!files.isEmpty()&& !files.equals("null")){
                        JSONArray jsonArray = new JSONArray(files);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            mPathUrl.add(object.getString("url"));
                            mPathName.add(object.getString("name"));
                        }
                    }
                } catch (JSONException e) {
                }
                // The voucher row (type 2, carrying URLs and names) is added only when at least
                // one attachment was parsed, so it sits between the behaviour row and the date
                // row.
                if (!mPathUrl.isEmpty()) {
                    textFileData.add(new TextFileData(2, "违规凭证：", mPathUrl, mPathName));
                }
                textFileData.add(new TextFileData(1, "违规日期：", DateUtils.changeYearsMoonDayT(date)));
            }
            ((mVH_RECYCLER) holder).mAdapter.upDataList(textFileData);
        } else if (holder instanceof CFXXViewHolder) {
            JSONObject jsonObject = data.getJsonObject();
            String enterprise_name = Utils_Json.getStrVal(jsonObject, "enterprise_name");
            String item_id = Utils_Json.getStrVal(jsonObject, "item_id");


            JSONObject punish_info = null;
            try {
                punish_info = jsonObject.getJSONObject("punish_info");
            } catch (JSONException e) {
            }
            String name = Utils_Json.getStrVal(punish_info, "name");
            String level = Utils_Json.getStrVal(punish_info, "level");
            String description = Utils_Json.getStrVal(punish_info, "description");
            String points_penalty = Utils_Json.getStrVal(punish_info, "points_penalty");
            String monetary_fine = Utils_Json.getStrVal(punish_info, "monetary_fine");
            String deposit_deduction = Utils_Json.getStrVal(punish_info, "deposit_deduction");
            String freeze_days = Utils_Json.getStrVal(punish_info, "freeze_days");
            String is_blacklisted = Utils_Json.getStrVal(punish_info, "is_blacklisted");
            String punish_type = Utils_Json.getStrVal(punish_info, "punish_type");

            CFXXViewHolder mVH = ((CFXXViewHolder) holder);
            mVH.mTvUnit.setText(enterprise_name);

            if (item_id.equals("0")) {//自定义处罚项，信息取自单据本身
                mVH.mTvTypeName.setText(Utils_Json.getStrVal(jsonObject, "name"));
                mVH.mTvContent.setText(Utils_Json.getStrVal(jsonObject, "description"));
                String amount = Utils_Json.getStrVal(jsonObject, "amount");
                mVH.mTvText2.setVisibility(View.VISIBLE);
                mVH.mTvText2.setText("处罚金额：-" + Util.keepDecimal(amount) + "元");

                // Custom items force punish_type to "1", which changes the dialog opened from the
                // icon and makes the freeze line use the bidding label.
                punish_type = "1";
            } else {
                mVH.mTvTypeName.setText(name);
                mVH.mTvContent.setText(description);

                // A numeric fine is shown as a negative yuan amount after Util.keepDecimal; text
                // accepted by Util.isChinese is shown verbatim; anything else hides the line.
                if (Util.isNumericDigit(monetary_fine)) {
                    mVH.mTvText2.setVisibility(View.VISIBLE);
                    mVH.mTvText2.setText("处罚金额：-" + Util.keepDecimal(monetary_fine) + "元");
                } else if (Util.isChinese(monetary_fine)) {
                    mVH.mTvText2.setVisibility(View.VISIBLE);
                    mVH.mTvText2.setText("处罚金额：" + monetary_fine);
                } else {
                    mVH.mTvText2.setVisibility(View.GONE);
                }
            }
            // Levels "1" to "3" each set an icon; any other level sets no image and leaves the
            // icon as it was.
            switch (level) {
                case "1":
                    mVH.mTypeIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_pt);
                    break;
                case "2":
                    mVH.mTypeIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_hx);
                    break;
                case "3":
                    mVH.mTypeIcon.setImageResource(R.drawable.adapter_penalize_list_item_icon_h);
                    break;
            }
            // Copied into a final local because the lambda needs an effectively final value, and
            // punish_type may have been reassigned above.
            final String dialogType = punish_type;
            mVH.mTypeIcon.setOnClickListener(v -> {
                penalizeDialog.show(act, dialogType);
            });
            // Each of these lines appears only when its value converts to a number above zero. For
            // example, points_penalty "5" shows "-5" points, while "0" hides the line.
            if (Util.convertDouble(points_penalty) > 0) {
                mVH.mTvText1.setVisibility(View.VISIBLE);
                mVH.mTvText1.setText("处罚积分：-" + points_penalty + "分");
            } else {
                mVH.mTvText1.setVisibility(View.GONE);
            }

            if (Util.convertDouble(deposit_deduction) > 0) {
                mVH.mTvText3.setVisibility(View.VISIBLE);
                mVH.mTvText3.setText("扣保证金：-" + Util.keepDecimal(deposit_deduction) + "元");
            } else {
                mVH.mTvText3.setVisibility(View.GONE);
            }

            if (Util.convertDouble(freeze_days) > 0) {
                mVH.mTvText4.setVisibility(View.VISIBLE);
                // punish_type "2" labels the freeze as an order-taking freeze; any other value
                // labels it as a bidding freeze.
                mVH.mTvText4.setText((punish_type.equals("2") ? "冻结接单：" : "冻结投标：") + freeze_days + "天");
            } else {
                mVH.mTvText4.setVisibility(View.GONE);
            }

            // Only the exact string "1" shows the blacklist status line.
            if (is_blacklisted.equals("1")) {
                mVH.mTvText5.setVisibility(View.VISIBLE);
                mVH.mTvText5.setText("合作状态：黑名单");
            } else {
                mVH.mTvText5.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {//此方法用来判断该位置上的viewHolder的类型
        // The item itself decides its layout; values other than 0, 1, 2 and 100 have no matching
        // branch in onCreateViewHolder.
        return items.get(position).getType();
    }

    ///视图类容
    public class mVH_TITLE extends RecyclerView.ViewHolder {
        TextView mTv_name;

        public mVH_TITLE(@NonNull View itemView) {
            super(itemView);
            mTv_name = itemView.findViewById(R.id.change_details_adapter_title_name);

        }
    }

    public class mVH_RECYCLER extends RecyclerView.ViewHolder {
        RecyclerView mRecycler;
        ImageView mImageView;
        /**
         * Each holder keeps one nested adapter, and every bind replaces that adapter's list
         * instead of creating a new adapter.
         */
        TextFileAdapter mAdapter;

        public mVH_RECYCLER(@NonNull View itemView) {
            super(itemView);
            mRecycler = itemView.findViewById(R.id.adapter_penalize_details_recycler_rv);
            mImageView = itemView.findViewById(R.id.adapter_penalize_details_recycler_image);

            // Vertical scrolling is turned off so the nested list does not scroll on its own, and
            // scroll gestures stay with the outer list.
            mRecycler.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            mAdapter = new TextFileAdapter(act);
            // Set up before the adapter is attached; the first bind replaces this list with real
            // rows.
            mAdapter.upDataList(null);
            mRecycler.setAdapter(mAdapter);
        }
    }

    /**
     * Holder for the type-100 placeholder row; it has no views to look up or fill.
     */
    public class mVH_MR extends RecyclerView.ViewHolder {
        public mVH_MR(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the penalty-item card: unit, item name, level icon, description and five optional
     * lines for points, fine, deposit, freeze and blacklist status.
     */
    public class CFXXViewHolder extends RecyclerView.ViewHolder {


        TextView mTvUnit;
        TextView mTvTypeName;
        ImageView mTypeIcon;
        TextView mTvContent;
        TextView mTvText1;
        TextView mTvText2;
        TextView mTvText3;
        TextView mTvText4;
        TextView mTvText5;

        public CFXXViewHolder(@NonNull View itemView) {
            super(itemView);
            // 获取各个控件实例
            mTvUnit = itemView.findViewById(R.id.adapter_penalize_details_cfxx_unit);
            mTvTypeName = itemView.findViewById(R.id.adapter_penalize_details_cfxx_type_name);
            mTypeIcon = itemView.findViewById(R.id.adapter_penalize_details_cfxx_type_icon);
            mTvContent = itemView.findViewById(R.id.adapter_penalize_details_cfxx_type_content);
            mTvText1 = itemView.findViewById(R.id.adapter_penalize_details_cfxx_text1);
            mTvText2 = itemView.findViewById(R.id.adapter_penalize_details_cfxx_text2);
            mTvText3 = itemView.findViewById(R.id.adapter_penalize_details_cfxx_text3);
            mTvText4 = itemView.findViewById(R.id.adapter_penalize_details_cfxx_text4);
            mTvText5 = itemView.findViewById(R.id.adapter_penalize_details_cfxx_text5);
        }
    }
}
