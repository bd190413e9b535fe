/*
 * An EditText that calls its listener each time it gains focus, but not when it loses focus.
 */
package com.example.tjhd_hy.project.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/** An EditText that tells its listener when it gains the focus. */
public class BaseEditText extends EditText {

    /**
     * Null until set; focus changes before then call nothing.
     */
    private OnMyClickListener mListener;

    public BaseEditText(Context context) {
        super(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMyFocusChangeListenerr(OnMyClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Calls super first so the view's own focus handling finishes before the listener runs.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && mListener != null) {
            mListener.onMyClick();
        }
    }

    public interface OnMyClickListener {
        void onMyClick();
    }
}
