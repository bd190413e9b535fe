package com.example.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user, kept in the "userInfo" preferences. */
public class Utils_Sp {

    public static final String NAME = "userInfo";
    /** The global id of the project that is open. */
    public static String global_Id = "";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save_user(Context context, String uid, String username, String is_brand_manager) {
        sp(context).edit().putString("uid", uid).putString("username", username)
                .putString("is_brand_manager", is_brand_manager).apply();
    }

    public static String get_uid(Context context) {
        return sp(context).getString("uid", "");
    }

    public static String get_is_brand_manager(Context context) {
        return sp(context).getString("is_brand_manager", "");
    }

    /** Signs the user out: drops the user and the token. */
    public static void DeleteAll(Context context) {
        sp(context).edit().clear().apply();
        com.example.tokenutils.Token_Utils.clear(context);
    }
}
