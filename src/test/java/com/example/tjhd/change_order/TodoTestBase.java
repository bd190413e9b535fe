package com.example.tjhd.change_order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tjhd.TestBase;

import java.util.ArrayList;
import java.util.List;

/** Finds the shown texts of a screen (the to-do routing's tests). */
public abstract class TodoTestBase extends TestBase {

    /** The texts of the visible TextViews under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out, null);
        return out;
    }

    /** The visible TextView showing exactly this text, or null. */
    protected static TextView find(View view, String text) {
        List<TextView> hit = new ArrayList<>();
        collect(view, null, v -> {
            if (hit.isEmpty() && v.getText().toString().equals(text)) {
                hit.add(v);
            }
        });
        return hit.isEmpty() ? null : hit.get(0);
    }

    private interface Visit {
        void on(TextView view);
    }

    private static void collect(View view, List<String> out, Visit visit) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            if (out != null) {
                out.add(((TextView) view).getText().toString());
            }
            if (visit != null) {
                visit.on((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, visit);
            }
        }
    }
}
