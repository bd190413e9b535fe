package com.example.tjhd_hy.project.utils;

import android.app.Activity;
import android.widget.Toast;

/** Short messages at the bottom of the screen. */
public class ToastUi {

    private static final ToastUi INSTANCE = new ToastUi();

    public static ToastUi getToastEmail() {
        return INSTANCE;
    }

    /** Shows the text; the second argument is not used. */
    public void ToastShow_textview(Activity activity, Object unused, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
