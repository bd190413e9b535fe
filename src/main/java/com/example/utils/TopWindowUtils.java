/*
 * Keeps at most one notice view on top of the activity's decor view, held in a static field. show
 * removes the current notice before adding the new one. dismiss removes the notice and clears the
 * field.
 */
package com.example.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A notice at the top of the screen that tells why a permission is asked for, while it is asked. */
public class TopWindowUtils {

    /**
     * Static, so the notice outlives any single call; it also holds the activity's view until
     * dismiss runs.
     */
    private static TextView sNotice;

    public static void show(Activity activity, String title, String text) {
        dismiss();
        TextView notice = new TextView(activity);
        notice.setText(title + "\n" + text);
        notice.setTextColor(Color.WHITE);
        notice.setBackgroundColor(0xE6222222);
        // Converts 12 dp to pixels: at density 3.0 that is 36 px of padding.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        notice.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(notice, params);
        sNotice = notice;
    }

    public static void dismiss() {
        if (sNotice != null && sNotice.getParent() != null) {
            ((ViewGroup) sNotice.getParent()).removeView(sNotice);
        }
        // Cleared even when the view was already detached, so a later dismiss does nothing.
        sNotice = null;
    }
}
