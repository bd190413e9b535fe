/*
 * LinearLayout whose measured height can be capped. Once setMaxHeight gets a positive pixel value,
 * onMeasure replaces the parent's height spec with an AT_MOST spec of that size. The layout then
 * wraps its content up to the cap, so 900px of children under a 600px cap measures at 600px.
 */
package com.example.tjhd.fragment.frontPage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxHeightLinearLayout extends LinearLayout {
    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int maxHeight;

    /**
     * Zero or less leaves the parent's spec in force; requestLayout applies the new cap on the
     * next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
