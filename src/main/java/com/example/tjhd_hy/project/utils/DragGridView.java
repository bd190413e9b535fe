package com.example.tjhd_hy.project.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/** A grid whose tiles are moved by a long press and a drag: the listener gets from and to. */
public class DragGridView extends GridView {

    private OnChanageListener mListener;
    private int mDragPosition = AdapterView.INVALID_POSITION;
    private int mDownX;
    private int mDownY;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener((parent, view, position, id) -> {
            mDragPosition = pointToPosition(mDownX, mDownY);
            if (view != null) {
                view.setAlpha(0.5f);
            }
            return true;
        });
    }

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    public void setOnChangeListener(OnChanageListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition != AdapterView.INVALID_POSITION) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int from = mDragPosition;
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                mDragPosition = AdapterView.INVALID_POSITION;
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setAlpha(1f);
                }
                if (action == MotionEvent.ACTION_UP && to != AdapterView.INVALID_POSITION && to != from && mListener != null) {
                    mListener.onChange(from, to);
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
