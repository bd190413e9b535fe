/*
 * Renders a row of action buttons from a list of action codes, mapping each code to a display
 * label and a background and text colour, then reports each tap with its position and translated
 * label. upDataList must be called before the RecyclerView lays out, since items starts null and
 * getItemCount reads its size directly. The click listener must also be set before a tap, because
 * the click handler calls it unchecked.
 */
package com.example.tjhd.project_details.change_negotiation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.tjhd.R;

import java.util.ArrayList;

public class DetailsButtonAdapter extends RecyclerView.Adapter<DetailsButtonAdapter.ViewHolder> {

    private ArrayList<String> items;

    /**
     * Replaces the whole list and redraws every row; a null argument becomes an empty list, so all
     * buttons disappear.
     */
    public void upDataList(ArrayList<String> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个 item 布局对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_details_button, parent, false);
        // 创建一个 ViewHolder... 并传入 item 布局对象
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String name = items.get(position);
        int color = R.color.white;
        int bg = R.drawable.button_on_bg;
        // Any name that matches no branch keeps its text as is and the default
        // white-on-button_on_bg style, so an unknown code is shown raw.
        if (name.equals("AUDIT") || name.equals("AUDIT_CONTINUE")) {
            name = "审核";
        } else if (name.equals("EDIT")) {
            name = "编辑";
        } else if (name.equals("RECALL") || name.equals("撤回")) {
            name = "撤回";
            bg = R.drawable.button_yellow;
            color = R.color.cFFA800;
        } else if (name.equals("DELETE")) {
            name = "删除";
            bg = R.drawable.button_red;
            color = R.color.cE42121;
        } else if (name.equals("ADJUST")) {
            name = "调整变更";
        } else if (name.equals("CONFIRM")) {
            name = "确认变更";
        } else if (name.equals("DECISION")) {
            name = "决策确认";
        } else if (name.equals("评论")) {
            bg = R.drawable.button_grey;
            color = R.color.c1C1C1E;
        } else if (name.equals("EXPORT")) {
            name = "导出Excel";
        } else if (name.equals("拒绝")) {
            bg = R.drawable.button_yellow;
            color = R.color.cFFA800;
        } else if (name.equals("导出Excel")) {
            bg = R.drawable.button_grey;
            color = R.color.c1C1C1E;
        } else if (name.equals("更多")) {
            bg = R.drawable.button_grey2;
            color = R.color.c999999;
        }
        holder.mButton.setTextColor(MyApplication.getContext().getResources().getColor(color));
        holder.mButton.setBackgroundResource(bg);
        holder.mButton.setText(name);

        // The lambda needs an effectively final copy. The listener receives the translated label,
        // not the raw code: for example "DELETE" at position 2 calls onItemClick(2, "删除").
        String finalName = name;
        holder.mButton.setOnClickListener(view -> mListener.onItemClick(position, finalName));
    }

    @Override
    public int getItemCount() {
        // 返回数据总数
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        Button mButton;

        public ViewHolder(View view) {
            super(view);
            mButton = (Button) view.findViewById(R.id.adapter_details_button_view);
        }
    }
}
