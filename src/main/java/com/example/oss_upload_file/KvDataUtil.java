/*
 * Stores small values on the device in one private SharedPreferences file, "kv_data", reached
 * through the application context. Brand values go under the caller's key as given. Search values
 * get a "search_" prefix, so the same key used for both does not collide. Missing strings read as
 * "" and missing widths as 0.
 */
package com.example.oss_upload_file;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.application.MyApplication;

/** Small values the app keeps on the device between runs. */
public class KvDataUtil {

    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences("kv_data", Context.MODE_PRIVATE);
    }

    public static void PutBrand(String key, String json) {
        // apply() writes to disk in the background. A read right after it already sees the new
        // value.
        sp().edit().putString(key, json).apply();
    }

    public static String GetBrand(String key) {
        return sp().getString(key, "");
    }

    public static void PutSearchData(String key, String json) {
        // The prefix keeps search entries apart from brand entries stored under the bare key.
        sp().edit().putString("search_" + key, json).apply();
    }

    public static String GetSearchData(String key) {
        return sp().getString("search_" + key, "");
    }

    public static void PutMaterialControlListWidth(int width) {
        sp().edit().putInt("material_control_list_width", width).apply();
    }

    public static int GetMaterialControlListWidth() {
        return sp().getInt("material_control_list_width", 0);
    }

    public static void PutBuilderProgressWidth(int width) {
        sp().edit().putInt("builder_progress_width", width).apply();
    }

    public static int GetBuilderProgressWidth() {
        return sp().getInt("builder_progress_width", 0);
    }
}
