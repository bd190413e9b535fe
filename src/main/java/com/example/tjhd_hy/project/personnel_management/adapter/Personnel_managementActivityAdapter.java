/*
 * Lists project personnel from JSON objects: nickname, phone, an optional work_type tag and the
 * "position" strings drawn as disabled tags in a TagFlowLayout. Two auth strings, read once in the
 * constructor from MyApplication.mGetMenu, decide per row whether the action button shows. Whether
 * the row's positions include "生产经理" or "品牌方负责人" also counts. A button click sends the row's
 * position, nickname, uid and whether it holds "品牌方负责人" to the listener. upDataList must run
 * before the adapter is counted, since mData starts null.
 */
package com.example.tjhd_hy.project.personnel_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.auth.GetMenuAuth;
import com.example.tjhd.R;
import com.example.utils.Utils_Json;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Personnel_managementActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private ArrayList<JSONObject> mData;
    /**
     * Auth of menu entry "550", or "" when that entry is absent; unless it equals "RW", no row
     * shows the button.
     */
    private final String mButtonAuth;
    /**
     * Auth of menu entry "551", or "" when absent; "RW" switches the button to rows holding
     * "品牌方负责人" instead of rows without it.
     */
    private final String brandAuth;
    private Personnel_managementActivityAdapter.OnItemClickListener mListener;
    private Context context;
    public interface OnItemClickListener{
        void  onItemClick(int position, String name, String uid, boolean ischange);
    }
    public Personnel_managementActivityAdapter(Context context){
        this.context=context;
        GetMenuAuth buttonMenu = MyApplication.mGetMenu.get("550");
        // Both auth strings are copied here once, so later changes to mGetMenu take effect only in
        // a new adapter.
        mButtonAuth = buttonMenu == null ? "" : buttonMenu.getAuth();
        GetMenuAuth brandMenu = MyApplication.mGetMenu.get("551");
        brandAuth = brandMenu == null ? "" : brandMenu.getAuth();
    }

    public void upDataList(ArrayList<JSONObject> data){
        // Keeps the caller's list as given; null becomes an empty list.
        mData = (data == null) ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(Personnel_managementActivityAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new ItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_managementactivity_personnel,parent,false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                //隐藏第一行
                ((ItemViewHolder)holder).mView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                JSONObject data1 = mData.get(position);
                // list_pos drives the button rule. With "550" and "551" both "RW", a row whose
                // positions are ["品牌方负责人"] shows the button and a row without it hides it. With
                // "551" not "RW", that flips. Any row with "生产经理", or any row when "550" is not
                // "RW", hides it.
                ArrayList<String> list_pos = new ArrayList<>();
                try {
                    // A missing or non-array "position" throws and leaves list_pos empty, while a
                    // bad element keeps the strings read before it.
                    JSONArray arr = data1.getJSONArray("position");
                    for (int i = 0; i < arr.length(); i++) {
                        list_pos.add(arr.getString(i));
                    }
                } catch (JSONException ignored) {
                }

                String personnel_uid = Utils_Json.getStrValDeleteNull(data1,"uid");
                String personnel_name = Utils_Json.getStrValDeleteNull(data1,"nickname");
                String pesonnel_phone = Utils_Json.getStrValDeleteNull(data1,"phone");
                // An empty work_type hides the tag view. Visibility is set in both branches
                // because a recycled holder may come from a row that had a tag.
                String tagName = Utils_Json.getStrValDeleteNull(data1,"work_type");
                ((ItemViewHolder)holder).mName.setText(personnel_name);
                if (tagName.isEmpty()) {
                    ((ItemViewHolder)holder).mTvTag.setVisibility(View.GONE);
                } else {
                    ((ItemViewHolder)holder).mTvTag.setVisibility(View.VISIBLE);
                    ((ItemViewHolder)holder).mTvTag.setText(tagName);
                }
                ((ItemViewHolder)holder).mTvPhone.setText(pesonnel_phone);

                // A new TagAdapter is built on each bind over this row's list_pos, so a recycled
                // holder never keeps another row's tags.
                TagAdapter<String> myTagAdapter = new TagAdapter<String>(list_pos) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        // Each tag is inflated against the row's TagFlowLayout with attachToRoot
                        // false, leaving the flow layout to add it.
                        LinearLayout tagName = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adapter_invite_person_duty_tag,
                                ((ItemViewHolder)holder).mTagFlow, false);
                        TextView tv = (TextView) tagName.findViewById(R.id.adapter_invite_person_duty_tag_tv);
                        tv.setText(s);
                        return tagName;
                    }
                };
                ((ItemViewHolder)holder).mTagFlow.setAdapter(myTagAdapter);

                //设置不可点击
                ((ItemViewHolder)holder).mTagFlow.setClickable(false);
                ((ItemViewHolder)holder).mTagFlow.setFocusable(false);
                ((ItemViewHolder)holder).mTagFlow.setEnabled(false);

                // 规则1：无权限或生产经理 不显示按钮
                if (!mButtonAuth.equals("RW") || list_pos.contains("生产经理")) {
                    ((ItemViewHolder) holder).mLinearButton.setVisibility(View.GONE);
                } else {
                    // 规则2：品牌方权限开启时，只在包含品牌方负责人的行显示按钮
                    // 规则3：品牌方权限关闭时，只在不包含品牌方负责人的行显示按钮
                    if (brandAuth.equals("RW")) {
                        ((ItemViewHolder) holder).mLinearButton.setVisibility(list_pos.contains("品牌方负责人") ? View.VISIBLE : View.GONE);
                    } else {
                        ((ItemViewHolder) holder).mLinearButton.setVisibility(list_pos.contains("品牌方负责人") ? View.GONE : View.VISIBLE);
                    }
                }
                ((ItemViewHolder)holder).mLinearButton.setOnClickListener((v)->{
                    // The click handler is set even when the button is hidden. ischange is true
                    // only when the row's positions include "品牌方负责人".
                    if (mListener != null){
                        mListener.onItemClick(position,personnel_name,personnel_uid, list_pos.contains("品牌方负责人"));
                    }
                });


                break;
        }
    }

    @Override
    public int getItemCount() {
        // Dereferences mData directly, so it relies on upDataList having run; both branches of the
        // ternary give the size.
        return mData.isEmpty() ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position maps to TYPE_ITEM (0), the only type onCreateViewHolder builds.
        int viewType = 0;
        switch (position) {
            default:
                viewType = TYPE_ITEM;
                break;
        }
        return viewType;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView mName;
        TextView mTvTag;
        TextView mTvPhone;
        LinearLayout mLinearButton;
        TagFlowLayout mTagFlow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mView = itemView.findViewById(R.id.adapter_managementactivity_personnel_view);
            mName = itemView.findViewById(R.id.adapter_managementactivity_personnel_name);
            mTvTag = itemView.findViewById(R.id.adapter_managementactivity_personnel_tag);
            mTvPhone = itemView.findViewById(R.id.adapter_managementactivity_personnel_phone);
            mLinearButton = itemView.findViewById(R.id.adapter_managementactivity_personnel_button);
            mTagFlow = itemView.findViewById(R.id.adapter_managementactivity_personnel_tagFlowLayout);
        }
    }
}
