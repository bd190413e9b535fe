/*
 * Shows the number-and-name column of a bid material list, styling each row by its category. Rows
 * whose category name is "部" are bold 12sp headers. All other rows are normal 10sp rows whose name
 * opens a remark dialog when tapped. Row heights use a map shared with the caller: a stored height
 * fixes that row's height, and after each bind the row's laid-out height is reported through
 * OnItemHeightListener. upDataList must run before the list asks for its count, since items starts
 * unset.
 */
package com.example.tjhd.fragment.bid.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.fragment.bid.GenerateBid;
import com.example.tjhd.fragment.bid.data.BidListMaterials;
import com.example.tjhd.fragment.bid.dialog.GenerateRemarkDialog;

import java.util.ArrayList;
import java.util.Map;

public class GenerateBidListMaterialsNameAdapter extends RecyclerView.Adapter<GenerateBidListMaterialsNameAdapter.ViewHolder> {
    private Activity act;
    private ArrayList<BidListMaterials> items;
    private OnItemClickListener mListener;
    /**
     * Position-to-pixel-height map owned by the caller and only read here; an entry pins that
     * row's height, and a missing key leaves the row at wrap_content.
     */
    private Map<Integer, Integer> mRowHeights;
    /**
     * Receives each bound row's measured height; it may stay null, in which case heights are
     * simply not reported.
     */
    private OnItemHeightListener heightListener;

    public interface OnItemHeightListener {
        /**
         * @param position 当前项所在的位置
         * @param height   item的高度
         */
        void onHeight(int position, int height);
    }

    public void setOnItemHeightListener(OnItemHeightListener heightListener) {
        this.heightListener = heightListener;
    }

    public GenerateBidListMaterialsNameAdapter(Activity act, Map<Integer, Integer> rowHeights) {
        this.act = act;
        this.mRowHeights = rowHeights;
    }

    /**
     * A null list becomes empty, so getItemCount returns 0; the whole list is redrawn because no
     * per-item change is tracked.
     */
    public void upDataList(ArrayList<BidListMaterials> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        this.items = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public GenerateBidListMaterialsNameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_generate_bid_list_materials_name, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GenerateBidListMaterialsNameAdapter.ViewHolder viewHolder, int i) {
        // Every style property is set in both branches because holders are recycled: a header
        // holder reused for a material row would otherwise keep its bold 12sp black text.
        BidListMaterials bean = items.get(i);
        viewHolder.mTvNumber.setText(bean.getNumber());


        String s = bean.getCategory_name();
        // getCategory_name must be non-null here; "部" marks a header row, which shows its plain
        // name without the tail drawable.
        if (s.equals("部")) {
            viewHolder.mTvName.setText(bean.getName());
            viewHolder.mTvNumber.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewHolder.mTvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewHolder.mTvNumber.setTextColor(Color.parseColor("#000000"));
            viewHolder.mTvName.setTextColor(Color.parseColor("#000000"));

            viewHolder.mTvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewHolder.mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        } else {
            // Material rows pass the name and a drawable resource to GenerateBid's helper instead
            // of setting plain text.
            GenerateBid.setTextWithTailImagesWithPadding(viewHolder.mTvName, bean.getName(), R.drawable.adapter_check_in_records_two_g);
            viewHolder.mTvNumber.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.mTvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.mTvNumber.setTextColor(Color.parseColor("#222222"));
            viewHolder.mTvName.setTextColor(Color.parseColor("#222222"));

            viewHolder.mTvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            viewHolder.mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        //添加备注
        viewHolder.mTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // s and bean are captured at bind time, so the click acts on the row as it was
                // bound; header rows ignore taps.
                if (s.equals("部")) {
                    //点击部
                } else {
                    //点击材料备注
                    GenerateRemarkDialog mDialog = new GenerateRemarkDialog(act, bean.getCharacter());
                    mDialog.setCancelable(false);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                    Util.setDialogWindow(act, mDialog, 0.85);
                }
            }
        });


        //行高
        Integer rowHeight = mRowHeights.get(i);
        // Example: with the map {3: 120}, row 3 is fixed to 120 px while every other row wraps its
        // content. The else branch resets WRAP_CONTENT so a recycled view does not keep a height
        // meant for another position.
        if (rowHeight != null) {
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            layoutParams.height = rowHeight;
            viewHolder.itemView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.itemView.setLayoutParams(layoutParams);
        }
        // 测量每个 item 的高度
        viewHolder.itemView.post(() -> {
            // Runs after the post, once the view has been laid out, so getHeight gives the real
            // height rather than a stale or zero value; i is the position captured at bind time.
            int height = viewHolder.itemView.getHeight();
            if (heightListener != null) {
                heightListener.onHeight(i, height);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvNumber;
        TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up both text views once per holder, so binding does not search the layout
            // again.
            mTvNumber = itemView.findViewById(R.id.adapter_generate_bid_list_materials_name_number);
            mTvName = itemView.findViewById(R.id.adapter_generate_bid_list_materials_name_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String id);
    }

}
