/*
 * Shares a link as plain text through the system chooser. Each public entry point passes only the
 * title, url and description to share, so all three behave the same.
 */
package com.example.base;

import android.app.Activity;
import android.content.Intent;

/** Shares a link through the system's share sheet. */
public class Util_Share {

    public static void showDialog(Activity activity, String title, String url, String image, String description) {
        share(activity, title, url, description);
    }

    /** module: the part of the app that shares (for the statistics). */
    public static void showDialog(Activity activity, String title, String url, String image, String description, String module) {
        share(activity, title, url, description);
    }

    public static void shareToWeChat(Activity activity, String title, String url, String image, String description) {
        share(activity, title, url, description);
    }

    private static void share(Activity activity, String title, String url, String description) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the title, then the description on its own line when it is non-null and
        // non-empty, then the url: "T\nD\nU", or "T\nU" without a description.
        intent.putExtra(Intent.EXTRA_TEXT, title + (description == null || description.isEmpty() ? "" : "\n" + description) + "\n" + url);
        // The chooser asks for a target app on every share.
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
