/*
 * A GridView in which a long press marks the pressed item as the drag source. Later move events
 * report each cell the finger enters as a (from, to) pair and make that cell the new source. The
 * grid only reports the steps; the listener has to reorder the data and refresh the adapter. Up or
 * cancel ends the drag.
 */
package com.example.tjhd_hy.project.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/** A grid whose items are reordered by a long press and a drag; each step is reported by onChange. */
public class DragGridView extends GridView {

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    private OnChanageListener onChanageListener;
    /**
     * INVALID_POSITION means no drag is in progress.
     */
    private int mDragPosition = AdapterView.INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            mDragPosition = position;
            // Returning true consumes the long press, so no item click follows it.
            return true;
        });
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition != AdapterView.INVALID_POSITION) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Example: dragging from cell 2 onto cell 5 reports (2, 5) and makes 5 the
                    // source; moving on to cell 4 then reports (5, 4).
                    int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (to != AdapterView.INVALID_POSITION && to != mDragPosition) {
                        if (onChanageListener != null) {
                            onChanageListener.onChange(mDragPosition, to);
                        }
                        mDragPosition = to;
                    }
                    // During a drag every move is consumed, so the grid does not scroll under the
                    // finger.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragPosition = AdapterView.INVALID_POSITION;
                    return true;
            }
        }
        // Without a drag, touches get normal handling, including scrolling and item clicks.
        return super.onTouchEvent(ev);
    }
}
