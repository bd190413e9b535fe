/*
 * Static helpers that keep at most one HintDialog on screen, tracked in a static field, and
 * forward its button taps to one shared static listener. Each show method does nothing while the
 * tracked dialog is showing. Otherwise it builds a new dialog with the matching constructor,
 * clears the field when that dialog is dismissed, blocks back-key and outside-tap cancelling,
 * makes the window background transparent, shows the dialog, and then sets its width to 80% of the
 * screen. The variants differ only in the constructor they use and in whether a tap reaches the
 * shared listener.
 */
package com.example.tjhd.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.example.tjhd.R;

/**
 *  提示框 Base/封装
 */

public class HintDialogBase  {
    /**
     * The dialog currently tracked. It is null when none has been shown yet or after its own
     * dismiss cleared it.
     */
    private static HintDialog hintDialog;
    /**
     * Shared by every show method. The lambdas read it at tap time, so a later setOnClickListener
     * also changes the target for a dialog already on screen. It must be set before a forwarding
     * dialog's button is tapped.
     */
    private static OnClickListener mListener;

    public static void showDialogContentColor (Context context, CharSequence content, String button1, String button2) {
        // A request made while another hint is showing is dropped, not queued.
        if (hintDialog == null || !hintDialog.isShowing()) {
            hintDialog = new HintDialog(context, content, button1, button2);
            // The identity check stops a dismiss from an older dialog from clearing the field
            // after a newer dialog has replaced it.
            hintDialog.setOnDismissListener(d -> { if (hintDialog == d) hintDialog = null; });
            hintDialog.setOnClickListener((msg) -> {
                // Forwards the tapped button's label to the shared listener.
                mListener.onClick(msg);
            });
            // With cancelling blocked, the user can close the dialog only with its buttons, which
            // call HintDialog's own dismiss after the callback.
            hintDialog.setCancelable(false);
            hintDialog.setCanceledOnTouchOutside(false);
            // Gives the window a transparent background, so none of its own shows around the
            // hint_dialog content.
            hintDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            hintDialog.show();

            // The width is set after show(), once the dialog's content has been created. For
            // example, a 1080 px wide screen gives 1080 × 0.80 = 864 px.
            Window window = hintDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            params.width = (int) (displayMetrics.widthPixels * 0.80); // 设置弹窗宽度为屏幕宽度的80%
            window.setAttributes(params);
        }
    }

    /**
     * This variant has a custom title; title must be non-null, because HintDialog calls isEmpty on
     * it.
     */
    public static void showDialog(Context context, String content, String button1, String button2, String title ) {
        if (hintDialog == null || !hintDialog.isShowing()) {
            hintDialog = new HintDialog(context, content, button1, button2, title);
            hintDialog.setOnDismissListener(d -> { if (hintDialog == d) hintDialog = null; });
            hintDialog.setOnClickListener((msg) -> {
                mListener.onClick(msg);

            });
            hintDialog.setCancelable(false);
            hintDialog.setCanceledOnTouchOutside(false);
            hintDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            hintDialog.show();

            Window window = hintDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            params.width = (int) (displayMetrics.widthPixels * 0.80); // 设置弹窗宽度为屏幕宽度的80%
            window.setAttributes(params);
        }
    }

    /**
     * Same as the titled variant, but the title falls back to 提示.
     */
    public static void showDialog(Context context, String content, String button1, String button2 ) {
        if (hintDialog == null || !hintDialog.isShowing()) {
            hintDialog = new HintDialog(context, content, button1, button2);
            hintDialog.setOnDismissListener(d -> { if (hintDialog == d) hintDialog = null; });
            hintDialog.setOnClickListener((msg) -> {
                mListener.onClick(msg);
            });
            hintDialog.setCancelable(false);
            hintDialog.setCanceledOnTouchOutside(false);
            hintDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            hintDialog.show();

            Window window = hintDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            params.width = (int) (displayMetrics.widthPixels * 0.80); // 设置弹窗宽度为屏幕宽度的80%
            window.setAttributes(params);
        }
    }

    /**
     * Single-button variant whose tap is not forwarded: the button only closes the dialog.
     */
    public static void showDialog(Context context, String content, String button1 ) {
        if (hintDialog == null || !hintDialog.isShowing()) {
            hintDialog = new HintDialog(context, content, button1);
            hintDialog.setOnDismissListener(d -> { if (hintDialog == d) hintDialog = null; });
                // An empty listener is still set, because HintDialog calls its listener on every
                // tap without a null check.
                hintDialog.setOnClickListener((msg) -> {

                });
            hintDialog.setCancelable(false);
            hintDialog.setCanceledOnTouchOutside(false);
            hintDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            hintDialog.show();

            Window window = hintDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            params.width = (int) (displayMetrics.widthPixels * 0.80); // 设置弹窗宽度为屏幕宽度的80%
            window.setAttributes(params);
        }
    }

    /**
     * Single-button variant that does forward the tap; the shared listener receives the text of
     * button1.
     */
    public static void showDialogOnClick(Context context, String content, String button1) {
        if (hintDialog == null || !hintDialog.isShowing()) {
            hintDialog = new HintDialog(context, content, button1);
            hintDialog.setOnDismissListener(d -> { if (hintDialog == d) hintDialog = null; });
            hintDialog.setOnClickListener((msg) -> {
                mListener.onClick(msg);
            });
            hintDialog.setCancelable(false);
            hintDialog.setCanceledOnTouchOutside(false);
            hintDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            hintDialog.show();

            Window window = hintDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            params.width = (int) (displayMetrics.widthPixels * 0.80); // 设置弹窗宽度为屏幕宽度的80%
            window.setAttributes(params);
        }
    }

    /**
     * Replaces the listener for all later dialogs and for the one currently showing.
     */
    public static void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        void onClick(String msg);
    }
}
