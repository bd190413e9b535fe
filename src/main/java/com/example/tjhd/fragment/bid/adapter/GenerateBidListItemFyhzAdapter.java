/*
 * Shows fee-summary rows (name, actual, plan and determine price) in a RecyclerView. Each row has
 * a header block on the first row, a price column and a coloured comparison column. When isEdit is
 * set, only the row named "税率" becomes editable: it writes each change into its itemData, and on
 * losing focus it turns empty input into "0", redraws the list and passes the value to the
 * OnItemClickListener. The type string switches between the bid view (actual/plan) and the award
 * view (determine/actual/plan), which changes the headers, the price shown and which
 * setActualPlanText overload builds the comparison. Row heights are read from a position-keyed map
 * owned by the caller.
 */
package com.example.tjhd.fragment.bid.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.fragment.bid.BidDecimalDigitsInputFilter;

import java.util.ArrayList;
import java.util.Map;

public class GenerateBidListItemFyhzAdapter extends RecyclerView.Adapter<GenerateBidListItemFyhzAdapter.ViewHolder> {
    private Activity act;
    /**
     * Null until upDataList runs, and both getItemCount and onBindViewHolder read it, so
     * upDataList must be called before the list is laid out.
     */
    private ArrayList<GenerateBidListAdapter.itemData> items;
    /**
     * Maps adapter position to a pixel height; positions with no entry have no height applied
     * during bind.
     */
    private Map<Integer, Integer> rowHeights;
    //是否编辑
    private boolean isEdit;
    //编辑、查看中标清单
    private String type;

    /**
     * Items are not supplied here; upDataList provides them and triggers the first full refresh.
     */
    public GenerateBidListItemFyhzAdapter(Activity act, Map<Integer, Integer> rowHeights, boolean isEdit, String type) {
        this.act = act;
        this.rowHeights = rowHeights;
        this.isEdit = isEdit;
        this.type = type;
    }

    /**
     * A null list is replaced by an empty one, so getItemCount returns 0 rather than failing, and
     * every row is rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void upDataList(ArrayList<GenerateBidListAdapter.itemData> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the trimmed tax-rate text each time the edit box loses focus, after empty input has
     * been replaced by "0".
     */
    public interface OnItemClickListener {
        void onItemClick(String updatedPrice);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_generate_bid_list_item_item_fyhz, parent, false);
        return new ViewHolder(view);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the first row shows the header block, so the column headings appear once at the
        // top.
        if (position == 0) {
            holder.mLinear.setVisibility(View.VISIBLE);
        } else {
            holder.mLinear.setVisibility(View.GONE);
        }
        GenerateBidListAdapter.itemData itemData = items.get(position);
        String actual = itemData.getActual();
        String plan = itemData.getPlan();
        String name = itemData.getName();

        // Only the tax-rate row can become editable; every other row always shows a read-only
        // price.
        if (name.equals("税率")) {
            if (isEdit) {
                holder.mEditLinear.setVisibility(View.VISIBLE);
                holder.mTvPrice.setVisibility(View.GONE);

                holder.mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // 设置InputFilter限制输入两位小数
                holder.mEditText.setFilters(new InputFilter[]{
                        new BidDecimalDigitsInputFilter(2)
                });
                // 清除已存在的TextWatcher
                if (holder.mEditText.getTag() instanceof TextWatcher) {
                    holder.mEditText.removeTextChangedListener((TextWatcher) holder.mEditText.getTag());
                }
                // 改变监听器 用于保存数据
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes to the itemData captured at bind time rather than looking the row
                        // up by position.
                        itemData.setActual(s.toString());
                    }
                };
                // The watcher is stored in the view tag so the next bind of this recycled holder
                // can detach it first; otherwise earlier watchers would keep writing into rows the
                // holder no longer shows.
                holder.mEditText.addTextChangedListener(textWatcher);
                holder.mEditText.setTag(textWatcher);

                // The focus listener is replaced on every bind, so it always acts on the row most
                // recently bound to this holder.
                holder.mEditText.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        EditText editText = (EditText) v;
                        String editStr = editText.getText().toString().trim();
                        if (editStr.isEmpty()) {
                            // Clearing the box and leaving it stores "0" and sends "0" to the
                            // listener.
                            editStr = "0";
                        }
                        // setText also fires the watcher above, which stores the same value before
                        // the explicit setActual below.
                        editText.setText(editStr);
                        // 确保光标在内容末尾
                        editText.setSelection(editStr.length());
                        itemData.setActual(editStr);
                        // A full refresh is needed because the comparison text and tick icon of
                        // this row depend on the new actual value.
                        notifyDataSetChanged();
                        mListener.onItemClick(editStr);
                    }
                });

                // Setting the text after the watcher is attached fires afterTextChanged, which
                // writes actual back unchanged; actual must be non-null for setSelection.
                holder.mEditText.setText(actual);
                holder.mEditText.setSelection(actual.length());

            } else {
                holder.mEditLinear.setVisibility(View.GONE);
                holder.mTvPrice.setVisibility(View.VISIBLE);

                // In the award view a read-only tax row shows the determine price, otherwise the
                // actual value; for example, actual "9" displays as "9%".
                if (type.equals("查看中标清单")) {
                    String determine_price = itemData.getDetermine_price();
                    holder.mTvPrice.setText(determine_price + "%");
                } else {
                    holder.mTvPrice.setText(actual + "%");
                }
            }
        } else {
            holder.mEditLinear.setVisibility(View.GONE);
            holder.mTvPrice.setVisibility(View.VISIBLE);
            if (type.equals("查看中标清单")) {
                String determine_price = itemData.getDetermine_price();
                holder.mTvPrice.setText(determine_price);
            } else {
                holder.mTvPrice.setText(actual);
            }
        }
        // The award view adds the determine price as a third value to the comparison and renames
        // both column headings.
        if (type.equals("查看中标清单")) {
            holder.mTvActualHead.setText("定标结果（定/投/招）");
            holder.mTvPriceHead.setText("定标报价");
            // The winning tax-inclusive total row has no comparison, so its icon is hidden and its
            // text is cleared.
            if (name.equals("中标含税价")) {
                holder.mImage.setVisibility(View.GONE);
                holder.mTvActual.setText("");
            } else {
                holder.mImage.setVisibility(View.VISIBLE);
                String determine_price = itemData.getDetermine_price();
                setActualPlanText(act, holder.mTvActual, actual, plan, determine_price, R.color.c000000, R.color.cFF5050,
                        name.equals("税率") ? "%" : "");
                // The tick needs all three strings to be equal, so "9" and "9.00" count as
                // different.
                if (actual.equals(plan) && determine_price.equals(plan)) {
                    holder.mImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_y);
                } else {
                    holder.mImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_n);
                }
            }
        } else {
            holder.mTvActualHead.setText("投标结果（投/招）");
            holder.mTvPriceHead.setText("投标报价");
            // The bid view compares only actual and plan, and applies the percent suffix to the
            // tax-rate row alone.
            setActualPlanText(act, holder.mTvActual, actual, plan, R.color.c000000, R.color.cFF5050, name.equals("税率") ? "%" : "");
            if (actual.equals(plan)) {
                holder.mImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_y);
            } else {
                holder.mImage.setImageResource(R.drawable.adapter_online_harvest_square_item_item_n);
            }
        }

        // 恢复高度
        Integer height = rowHeights.get(position);
        // Without a stored height nothing is changed here, so a recycled holder keeps the params
        // it had from its previous bind.
        if (height != null) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = height;
            holder.itemView.setLayoutParams(layoutParams);
            // 确保 itemView 及其所有子 View 重新布局
            holder.itemView.requestLayout();
            // 动态调整 LinearLayout 的高度
            ViewGroup.LayoutParams linearLayoutParams = holder.mLinear2.getLayoutParams();
            if (position == 0) {
                // The first row subtracts the 35dp header from the inner layout; for example, a
                // stored 300px at density 3 gives 300 − 105 = 195px, clamped to 0 if the header is
                // taller.
                int headerHeight = (int) (holder.itemView.getContext().getResources().getDisplayMetrics().density * 35.0F);
                linearLayoutParams.height = Math.max(0, height - headerHeight);
            } else {
                // Rows other than the first have no header, so the inner layout takes the full
                // stored height.
                linearLayoutParams.height = height;
            }
            holder.mLinear2.setLayoutParams(linearLayoutParams);

        }
    }

    /**
     * Caches the header block (mLinear), the body (mLinear2), the comparison icon and text, and
     * either the edit box or the read-only price view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinear;
        LinearLayout mLinear2;
        ImageView mImage;
        TextView mTvActual;
        EditText mEditText;
        LinearLayout mEditLinear;
        TextView mTvPrice;
        TextView mTvActualHead;
        TextView mTvPriceHead;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mLinear = itemView.findViewById(R.id.adapter_generate_bid_list_item_item_fyhz_linear);
            mLinear2 = itemView.findViewById(R.id.adapter_generate_bid_list_item_item_fyhz_linear2);
            mImage = itemView.findViewById(R.id.adapter_generate_bid_list_item_item_fyhz_image);
            mTvActual = itemView.findViewById(R.id.adapter_generate_bid_list_item_item_fyhz_actual);

            mEditText = itemView.findViewById(R.id.adapter_generate_bid_list_item_item_fyhz_edit);
            mEditLinear = itemView.findViewById(R.id.adapter_generate_bid_list_item_item_fyhz_edit_linear);
            mTvPrice = itemView.findViewById(R.id.adapter_generate_bid_list_item_item_fyhz_price);

            mTvActualHead = itemView.findViewById(R.id.adapter_generate_bid_list_item_item_fyhz_actual_head);
            mTvPriceHead = itemView.findViewById(R.id.adapter_generate_bid_list_item_item_fyhz_price_head);

        }
    }

    @Override
    public int getItemCount() {
        // Depends on upDataList having set items.
        return items.size();
    }

    /**
     * Builds "actual/plan" with the suffix after each value. The plan part is always drawn in
     * greenColorId's colour, and the actual part uses that colour when it equals plan and
     * redColorId's colour otherwise.
     */
    private void setActualPlanText(Context context, TextView textView, String actual, String plan, int greenColorId,
                                   int redColorId, String percent) {
        int greenColor = ContextCompat.getColor(context, greenColorId);
        int redColor = ContextCompat.getColor(context, redColorId);
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // 创建不可换行的 Span
        class NoBreakSpan extends ReplacementSpan {
            private final int textColor;

            public NoBreakSpan(int textColor) {
                this.textColor = textColor;
            }

            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
                // 把整个片段当作一个不可分割单元，计算其整体宽度
                return (int) paint.measureText(text.subSequence(start, end).toString());
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                // The span draws its own text, so the colour is applied to the shared paint here;
                // the style is forced to FILL for the draw and then restored.
                paint.setColor(textColor);
                // 绘制后恢复画笔原有样式
                Paint.Style oldStyle = paint.getStyle();
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(text.subSequence(start, end).toString(), x, y, paint);
                paint.setStyle(oldStyle);
            }
        }

        // When the values match, both halves get the same colour; for example, "9" with "%" gives
        // "9%/9%".
        if (actual.equals(plan)) {
            ssb.append(actual + percent + "/" + plan + percent);
            ssb.clear();
            String actual2 = actual + percent;
            ssb.append(actual2);
            ssb.setSpan(new NoBreakSpan(greenColor), 0, actual2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("/");
            String plan2 = plan + percent;
            // start is taken after the slash, so the slash keeps the TextView's own colour.
            int start = ssb.length();
            ssb.append(plan2);
            ssb.setSpan(new NoBreakSpan(greenColor), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String actual2 = actual + percent;
            ssb.append(actual2);
            ssb.setSpan(new NoBreakSpan(redColor), 0, actual2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("/");
            String plan2 = plan + percent;
            int start = ssb.length();
            ssb.append(plan2);
            ssb.setSpan(new NoBreakSpan(greenColor), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ssb);
    }

    /**
     * Builds "determine/actual/plan". If all three match, the whole string is a single
     * ForegroundColorSpan and can wrap anywhere; otherwise each value becomes its own unbreakable
     * NoBreakSpan.
     */
    private void setActualPlanText(Context context, TextView textView, String actual, String plan,
                                   String determine_price, int greenColorId, int redColorId, String percent) {
        int greenColor = ContextCompat.getColor(context, greenColorId);
        int redColor = ContextCompat.getColor(context, redColorId);
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (actual.equals(plan) && determine_price.equals(plan)) {
            String actualPlanText = determine_price + percent + "/" + actual + percent + "/" + plan + percent;
            SpannableString actualPlanSpan = new SpannableString(actualPlanText);
            actualPlanSpan.setSpan(new ForegroundColorSpan(greenColor), 0, actualPlanSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(actualPlanSpan);
        } else {

            // 确定第一部分颜色
            String part1 = determine_price + percent;
            // For example, determine "8", actual "9" and plan "9" draw "8" in red and both "9"s in
            // green, giving "8/9/9".
            int part1Color = determine_price.equals(plan) ? greenColor : redColor;

            // 确定第二部分颜色
            String part2 = actual + percent;
            int part2Color = actual.equals(plan) ? greenColor : redColor;

            // 创建不可换行的 Span
            class NoBreakSpan extends ReplacementSpan {
                private final int textColor;

                public NoBreakSpan(int textColor) {
                    this.textColor = textColor;
                }

                @Override
                public int getSize(Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
                    // 强制把整个片段当作一个不可分割单元，计算其整体宽度
                    return (int) paint.measureText(text.subSequence(start, end).toString());
                }

                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    paint.setColor(textColor);
                    // 绘制后恢复画笔原有样式
                    Paint.Style oldStyle = paint.getStyle();
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawText(text.subSequence(start, end).toString(), x, y, paint);
                    paint.setStyle(oldStyle);
                }
            }

            // 应用第一部分
            int part1Start = ssb.length();
            ssb.append(part1);
            ssb.setSpan(new NoBreakSpan(part1Color), part1Start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("/");

            // 应用第二部分
            int part2Start = ssb.length();
            ssb.append(part2);
            ssb.setSpan(new NoBreakSpan(part2Color), part2Start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("/");

            // 应用第三部分
            int part3Start = ssb.length();
            String planText = plan + percent;
            ssb.append(planText);
            // The plan part always uses the first colour, since it is the reference the other two
            // are compared against.
            ssb.setSpan(new NoBreakSpan(greenColor), part3Start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        textView.setText(ssb);
    }
}
