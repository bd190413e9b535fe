/*
 * Draws a copy of the company header for the first visible row on top of the list, so the group
 * name stays pinned while its contracts scroll past. On each draw pass it inflates a fresh header
 * and fills it from the Company found by walking back from the first visible position. It then
 * measures the header and shifts it upward as the next company row reaches it. Rows are read only
 * through the adapter's getItem, and the list must use a LinearLayoutManager.
 */
package com.example.tjhd.project_details.contract;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.contract.adapter.SelectContractAdapter;

/**
 * Description: 粘性头
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private SelectContractAdapter adapter;
    /**
     * The activity's source string; only "请款管理" allows the settled badge.
     */
    private String type;

    public StickyHeaderDecoration(SelectContractAdapter adapter, String type) {
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItem == RecyclerView.NO_POSITION) {
            return;
        }
        // The first visible row may be a contract, so getCurrentCompany looks back to the company
        // that owns it.
        SelectContractAdapter.Company companyInfo = getCurrentCompany(firstVisibleItem);
        if (companyInfo == null) {
            //该区域没有名称
            return;
        }

        // The header is inflated on every pass and never attached, so it has to be measured and
        // laid out by hand before it can be drawn.
        View stickyHeader = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_select_contract_item_company, parent, false);

        TextView mCompany = stickyHeader.findViewById(R.id.adapter_select_contract_item_company_name);
        TextView mNumber = stickyHeader.findViewById(R.id.adapter_select_contract_item_company_number);
        ImageView mImage = stickyHeader.findViewById(R.id.adapter_select_contract_item_company_image);
        ImageView imgSettled = stickyHeader.findViewById(R.id.adapter_select_contract_item_company_settled_image);//结清标签

        mCompany.setText(companyInfo.getName());
        mNumber.setText(companyInfo.getNumber());
        if (companyInfo.isExpand()){
            // The arrow is turned 180 degrees for an expanded company, matching the state stored
            // in Company.
            mImage.setRotation(180);
        }else {
            mImage.setRotation(0);
        }

        String pay_status_tag = companyInfo.getPay_status_tag();
        // The badge needs both the payment source and a pay_status_tag of "已结清".
        if ("请款管理".equals(type) && "已结清".equals(pay_status_tag)){
            //显示已结清
            imgSettled.setVisibility(View.VISIBLE);
        }else {
            imgSettled.setVisibility(View.GONE);
        }

        // Must come before getMeasuredHeight, which would otherwise read 0.
        fixLayoutSize(stickyHeader, parent);
        int contactPoint = 0;
        int headerHeight = stickyHeader.getMeasuredHeight();
        View child = findNextCompanyView(parent, firstVisibleItem);
        if (child != null) {
            int childTop = child.getTop();
            // Example: with a 120px header and the next company row at top 80, contactPoint
            // becomes -40, so the pinned header is drawn 40px higher and appears pushed off.
            if (childTop < headerHeight) {
                //下一个名称把当前头部往上推
                contactPoint = childTop - headerHeight;
            }
        }
        // save and restore keep the translation from affecting later drawing on the same canvas.
        c.save();
        //canvas 的位置由 parent RecyclerView 的左，上两个边 决定的
        c.translate(0, contactPoint);
        stickyHeader.draw(c);
        c.restore();

    }

    //从当前position开始查找
    private SelectContractAdapter.Company getCurrentCompany(int position) {
        Object object = adapter.getItem(position);
        if (object instanceof SelectContractAdapter.Company) {
            return (SelectContractAdapter.Company) object;
        }
        // Walks back toward position 0 and returns null if no company comes at or before the
        // position.
        for (int i = position; i >= 0 ; i--) {
            Object currentObject = adapter.getItem(i);
            if (currentObject instanceof SelectContractAdapter.Company) {
                return (SelectContractAdapter.Company) currentObject;
            }
        }
        return null;
    }

    /**
     * 获取当前名称后面的下一个名称view。
     * 如果没有返回null
     */
    private View findNextCompanyView(RecyclerView parent, int firstVisibleItem) {
        // Only attached children are checked, in child order, and the first company row after the
        // first visible position is returned.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(child);
            if (adapterPosition > firstVisibleItem) {
                Object object = adapter.getItem(adapterPosition);
                if (object instanceof SelectContractAdapter.Company) {
                    return child;
                }
            }
        }
        return null;
    }


    /**
     * 测量并布局一个View
     */
    private void fixLayoutSize(View view, RecyclerView parent) {
        // The width is fixed to the list's width and the height is capped at the list's height, so
        // the header lines up with the real company rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

}
