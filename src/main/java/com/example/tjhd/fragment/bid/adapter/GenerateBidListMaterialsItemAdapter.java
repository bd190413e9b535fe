/*
 * Shows material/labour/machine rows (BidListMaterials) with quantity and unit, remark, unit price
 * and total price, plus a confirm-price comparison in the award view. Rows whose category_name is
 * "部" act as group headers: their price box is blank and disabled, and their total is bold. In
 * "编辑" mode the price box saves input while it has focus. On losing focus it formats the price,
 * sets the row total to quantity × price, sums every row sharing that rel_id into the row whose id
 * equals it, and notifies the OnItemClickListener. Row heights are read from a caller-owned
 * position map, and each bound row's laid-out height is posted back through OnItemHeightListener.
 */
package com.example.tjhd.fragment.bid.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.fragment.bid.BidDecimalDigitsInputFilter;
import com.example.tjhd.fragment.bid.GenerateBid;
import com.example.tjhd.fragment.bid.data.BidListMaterials;
import com.example.tjhd.project_details.completion_settlement.data.SettlementUtil;

import java.util.ArrayList;
import java.util.Map;

//生成投标清单 投标清单 人材机明细 adapter
public class GenerateBidListMaterialsItemAdapter extends RecyclerView.Adapter<GenerateBidListMaterialsItemAdapter.ViewHolder> {
    private Activity act;
    /**
     * Maps adapter position to a pixel height; positions without an entry fall back to
     * WRAP_CONTENT.
     */
    private Map<Integer, Integer> mRowHeights;
    /**
     * Null until upDataList runs, and getItemCount reads it.
     */
    private ArrayList<BidListMaterials> items;
    /**
     * Receives each row's height after layout.
     */
    private OnItemHeightListener heightListener;

    //编辑、查看中标清单
    private String type;

    /**
     * Called after each bind with the holder's current position and height; the position is
     * RecyclerView.NO_POSITION if the row is gone before the posted task runs.
     */
    public interface OnItemHeightListener {
        void onHeight(int position, int height);
    }

    public GenerateBidListMaterialsItemAdapter(Activity act, Map<Integer, Integer> mRowHeights) {
        this.act = act;
        this.mRowHeights = mRowHeights;
    }

    public void setOnItemHeightListener(OnItemHeightListener listener) {
        this.heightListener = listener;
    }


    /**
     * type is stored together with the list, so a mode change only takes effect with a full
     * refresh; a null list becomes empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void upDataList(ArrayList<BidListMaterials> items, String type) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Fired with no arguments after an edited price has updated both its row total and its group
     * total.
     */
    public interface OnItemClickListener {
        void onItemRefreshClick();
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_generate_bid_list_materials_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BidListMaterials bean = items.get(position);
        String category_name = bean.getCategory_name();
        String quantity = bean.getQuantity();
        String unit = bean.getUnit();
        // Group header rows clear quantity, remark and the price box and disable it; their total
        // is still shown by the setText of getTotalPrice further down.
        if ("部".equals(category_name)) {
            holder.mEditText.setText("");
            holder.mEditText.setEnabled(false);
            holder.mEditText.setHint("");
            holder.mEditText.setBackgroundResource(R.drawable.a_white_round);
            holder.mTvPriceTotal.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.mTvPriceTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.mTvQuantity.setText("");
            holder.mTvRemark.setText("");
        } else {
            holder.mTvPriceTotal.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.mTvPriceTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            holder.mTvQuantity.setText(Util.keepDecimal(quantity) + "  " + unit);
            holder.mTvRemark.setText(bean.getRemark());
            // Only "编辑" mode makes the price editable; any other type shows a read-only price.
            if ("编辑".equals(type)) {
                holder.mEditText.setHint("请输入单价");
                holder.mEditText.setBackgroundResource(R.drawable.a_grey_round6);
                holder.mEditText.setEnabled(true);
                holder.mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // 设置InputFilter限制输入两位小数
                holder.mEditText.setFilters(new InputFilter[]{
                        new BidDecimalDigitsInputFilter(2)
                });

                // 清除旧监听器（如果存在）
                TextWatcher oldWw = (TextWatcher) holder.mEditText.getTag();
                // The cast relies on this EditText's tag holding only the watcher set below.
                if (oldWw != null) {
                    holder.mEditText.removeTextChangedListener(oldWw);
                }

                // 创建新监听器
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Text set while the box lacks focus, such as during a bind, is not
                        // written to the data.
                        if (!holder.mEditText.hasFocus()) {
                            return;
                        }
                        // The position is looked up when the text changes, because the holder may
                        // show a different row than when the watcher was created.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        items.get(position).setPrice(s.toString());
                    }
                };
                holder.mEditText.addTextChangedListener(textWatcher);
                holder.mEditText.setTag(textWatcher);

                // 处理焦点变化
                holder.mEditText.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        // A holder that no longer maps to a row is ignored, so a stale focus loss
                        // cannot update the wrong item.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }

                        // 获取当前编辑框和监听器
                        EditText editText = (EditText) v;
                        TextWatcher currentWatcher = (TextWatcher) editText.getTag();

                        // 处理数值格式化
                        String currentInput = editText.getText() == null ? "" : editText.getText().toString().trim();
                        // The formatted value, not the raw input, is what gets displayed, saved
                        // and multiplied.
                        String formatNum = Util.keepDecimal(currentInput);

                        // 暂时移除监听器
                        if (currentWatcher != null) {
                            // Detaching the watcher keeps the formatted setText out of
                            // afterTextChanged; the price is saved directly below instead.
                            editText.removeTextChangedListener(currentWatcher);
                        }

                        // 更新界面
                        editText.setText(formatNum);

                        // 设置光标到末尾
                        editText.setSelection(formatNum.length());

                        // 更新数据源
                        items.get(adapterPosition).setPrice(formatNum);

                        // 计算总价
                        String total = SettlementUtil.multiplyStrings(quantity, formatNum).toString();
                        // quantity is the value captured at bind time; for example, quantity 2 and
                        // price 3.5 give 2 × 3.5 = 7 before keepDecimal formats it.
                        String keepDecimal = Util.keepDecimal(total);
                        // 设置价格总计
                        items.get(adapterPosition).setTotalPrice(keepDecimal);
                        holder.mTvPriceTotal.setText(keepDecimal);

                        //动态设置主标价价格总计
                        String rel_id = items.get(adapterPosition).getRel_id();
                        // The sum starts at "0" and adds the total of every row with the same
                        // rel_id, including the edited one.
                        String price_total = "0";
                        for (BidListMaterials b : items) {
                            if (TextUtils.equals(rel_id, b.getRel_id())) {
                                String price_total2 = SettlementUtil.addStrings(price_total, b.getTotalPrice()).toString();
                                price_total = price_total2;
                            }
                        }
                        String format2 = Util.keepDecimal(price_total);
                        // Only the first row whose id equals that rel_id receives the sum and is
                        // redrawn; the edited row's own total text was set directly above.
                        for (int i = 0; i < items.size(); i++) {
                            BidListMaterials b = items.get(i);
                            if (TextUtils.equals(rel_id, b.getId())) {
                                b.setTotalPrice(format2);
                                notifyItemChanged(i);
                                break;
                            }
                        }
                        if (mListener != null) {
                            mListener.onItemRefreshClick();
                        }

                        // 重新添加监听器
                        if (currentWatcher != null) {
                            editText.addTextChangedListener(currentWatcher);
                        }

                    }
                });
                // 安全设置文本
                String price = bean.getPrice() == null ? "" : bean.getPrice();
                // The watcher is fetched again and detached so that showing the stored price
                // during bind cannot write back into the data.
                TextWatcher oldWatcher = (TextWatcher) holder.mEditText.getTag();
                // 先清除监听器
                if (oldWatcher != null) {
                    holder.mEditText.removeTextChangedListener(oldWatcher);
                }
                holder.mEditText.setText(price);
                holder.mEditText.setSelection(price.length());

                // 重新添加监听器
                if (oldWatcher != null) {
                    holder.mEditText.addTextChangedListener(oldWatcher);
                }
            } else {
                // Read-only rows show the confirmed price in the award view and the bid price
                // otherwise.
                if ("查看中标清单".equals(type)) {
                    holder.mEditText.setText(bean.getConfirm_price());
                } else {
                    holder.mEditText.setText(bean.getPrice());
                }
                holder.mEditText.setEnabled(false);
                holder.mEditText.setBackgroundResource(R.drawable.a_white_round);
                holder.mEditText.setHint("");
            }
        }
        // The confirm column appears only in the award view, and header rows keep its space with
        // INVISIBLE rather than GONE.
        if ("查看中标清单".equals(type)) {
            holder.mConfirmLinear.setVisibility(View.VISIBLE);
            if ("部".equals(category_name)) {
                holder.mConfirmImage.setVisibility(View.INVISIBLE);
                holder.mConfirmTv.setVisibility(View.INVISIBLE);
            } else {
                holder.mConfirmImage.setVisibility(View.VISIBLE);
                holder.mConfirmTv.setVisibility(View.VISIBLE);
                String confirm_price = bean.getConfirm_price();
                String price = bean.getPrice();
                // confirm_price must be non-null here, and the tick needs an exact string match
                // with price.
                if (confirm_price.equals(price)) {
                    holder.mConfirmImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_y);
                } else {
                    holder.mConfirmImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_n);
                }
                // Passes the confirmed price as the first value and the bid price as the second,
                // with no suffix.
                GenerateBid.setActualPlanText(act, holder.mConfirmTv, confirm_price, price, R.color.c000000,
                        R.color.cFF5050, "");
            }
        } else {
            holder.mConfirmLinear.setVisibility(View.GONE);
        }

        // Set for every row type after the branches above, so header rows show their group sum.
        holder.mTvPriceTotal.setText(bean.getTotalPrice());

        // 恢复位置高度
        Integer height = mRowHeights.get(position);
        // Rows with no stored height go back to the layout's wrap_content.
        if (height != null) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = height;
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(layoutParams);
        }
        // 获取item高度并回调
        holder.itemView.post(() -> {
            // Read inside the posted task so it reflects the layout pass that used the params set
            // above.
            int measuredHeight = holder.itemView.getHeight();
            if (heightListener != null) {
                heightListener.onHeight(holder.getAdapterPosition(), measuredHeight);
            }
        });


    }

    /**
     * Caches the price box, quantity, total, remark and the award-view confirm block.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        EditText mEditText;
        TextView mTvQuantity;
        TextView mTvPriceTotal;
        TextView mTvRemark;
        LinearLayout mConfirmLinear;
        ImageView mConfirmImage;
        TextView mConfirmTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mEditText = itemView.findViewById(R.id.adapter_generate_bid_list_materials_item_edit);
            mTvQuantity = itemView.findViewById(R.id.adapter_generate_bid_list_materials_item_quantity);
            mTvPriceTotal = itemView.findViewById(R.id.adapter_generate_bid_list_materials_item_price_total);
            mTvRemark = itemView.findViewById(R.id.adapter_generate_bid_list_materials_item_remark);
            mConfirmLinear = itemView.findViewById(R.id.adapter_generate_bid_list_materials_item_confirm);
            mConfirmImage = itemView.findViewById(R.id.adapter_generate_bid_list_materials_item_confirm_image);
            mConfirmTv = itemView.findViewById(R.id.adapter_generate_bid_list_materials_item_confirm_tv);
        }
    }

    @Override
    public int getItemCount() {
        // Depends on upDataList having set items.
        return items.size();
    }
}
