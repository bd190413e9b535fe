/*
 * Shows a checkbox-style list of MultiChoiceBean rows whose icon mirrors each bean's select flag.
 * A tap toggles the flag inside the bean itself, so the caller reads the choices back from the
 * same list it passed to upDataList. When the contract type is "1", three payment items refuse to
 * toggle and show a toast instead. The divider view is hidden on the first row.
 */
package com.example.tjhd.project_details.change_negotiation.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class MultiChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<MultiChoiceBean> items;

    /**
     * Keeps a reference to the caller's list rather than a copy; a null argument becomes an empty
     * list.
     */
    public void upDataList(ArrayList<MultiChoiceBean> itemss) {
        if (itemss == null) {
            itemss = new ArrayList<>();
        }
        this.items = itemss;
        notifyDataSetChanged();
    }

    private static final int TYPE_ITEM = 0;//内容type

    /**
     * Must be non-null, since every tap calls equals on it.
     */
    private String contract_type;

    public MultiChoiceAdapter(String contract_type) {
        this.contract_type = contract_type;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so the null branch in onCreateViewHolder is never taken.
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个 item 布局对象
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_multi_choice_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {//内容布局
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Hiding the divider on row 0 keeps the list from starting with a separator line.
            if (position == 0) {
                itemViewHolder.mView.setVisibility(View.GONE);
            } else {
                itemViewHolder.mView.setVisibility(View.VISIBLE);
            }
            MultiChoiceBean bean = items.get(position);
            itemViewHolder.mImage.setImageResource(bean.isSelect() ? R.drawable.activity_tj_egou_select_memory_true : R.drawable.activity_tj_egou_select_memory_false);
            String name = bean.getContent();
            itemViewHolder.mTvName.setText(name);
            itemViewHolder.mLinear.setOnClickListener(v -> {
                // For contract type "1", tapping 结算款, 质保金 or 尾款 shows the toast and returns
                // without changing the selection.
                if (contract_type.equals("1")) {
                    if (name.equals("结算款") || name.equals("质保金") || name.equals("尾款")) {
                        ToastUtils.show("款项只能在结算合同中选择");
                        return;
                    }
                }
                // Toggles the bean in place and swaps only this row's icon, instead of rebinding
                // the list.
                bean.setSelect(!bean.isSelect());
                ((ItemViewHolder) holder).mImage.setImageResource(bean.isSelect() ? R.drawable.activity_tj_egou_select_memory_true : R.drawable.activity_tj_egou_select_memory_false);
            });
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    //内容布局
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mTvName;
        View mView;
        LinearLayout mLinear;


        public ItemViewHolder(View v) {
            super(v);
            mImage = (ImageView) v.findViewById(R.id.adapter_multi_choice_item_image);
            mTvName = (TextView) v.findViewById(R.id.adapter_multi_choice_item_name);
            mView = (View) v.findViewById(R.id.adapter_multi_choice_item_view);
            mLinear = (LinearLayout) v.findViewById(R.id.adapter_multi_choice_item_linear);
        }
    }

    /**
     * Carries the select flag, the label text, and a JSON object for the caller; the adapter
     * itself reads only select and content.
     */
    public static class MultiChoiceBean {
        boolean select;
        String content;
        JSONObject jsonObject;

        public MultiChoiceBean(boolean select, String content, JSONObject jsonObject) {
            this.select = select;
            this.content = content;
            this.jsonObject = jsonObject;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }
    }


}
