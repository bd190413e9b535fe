package com.example.statistics;

import com.example.utils.LogUtil;

/** Usage statistics: which page and module the user is on and what they tap, written to the log. */
public class StatisticsBase {

    public static String current_module_title = "";
    private static String current_page = "";
    private static String current_module = "";
    private static long resumedAt;

    public static void setCurrent_page(String page) {
        current_page = page;
    }

    public static void setCurrent_module(String module) {
        current_module = module;
    }

    public static void onResume(String page) {
        current_page = page;
        resumedAt = System.currentTimeMillis();
    }

    public static void onPause() {
        LogUtil.e("statistics", current_page + " " + (System.currentTimeMillis() - resumedAt) + "ms");
    }

    /** An action, with the time spent on the page so far. */
    public static void insertData(String action) {
        LogUtil.e("statistics", current_module_title + current_module + "/" + current_page + ": " + action
                + " after " + (System.currentTimeMillis() - resumedAt) + "ms");
    }

    public static void insertDataNoDuration(String action) {
        LogUtil.e("statistics", current_module_title + current_module + "/" + current_page + ": " + action);
    }
}
