/*
 * Stand-in for Toaster (com.hjq.toast), which no registry serves: show() as a system toast.
 */
package com.hjq.toast;

import android.widget.Toast;

import com.example.application.MyApplication;

public class ToastUtils {
    public static void show(CharSequence text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
