/*
 * Watches every global layout of the activity's decor view and compares the visible window height
 * with the last height it kept.
 */
package com.example.tjhd.project_details.project_reconnaissance.new_report.tool;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Tells when the soft keyboard opens or closes, from the change of the window's visible height. */
public class softkeyboardlistener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View root = activity.getWindow().getDecorView();
        // A one-element array lets the lambda update the kept height; the first layout only stores
        // it as a baseline.
        int[] last = {0};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int visible = r.height();
            if (last[0] == 0) {
                last[0] = visible;
            } else if (last[0] - visible > 200) {
                listener.keyBoardShow(last[0] - visible);
                last[0] = visible;
            } else if (visible - last[0] > 200) {
                listener.keyBoardHide(visible - last[0]);
                last[0] = visible;
            }
        });
    }
}
