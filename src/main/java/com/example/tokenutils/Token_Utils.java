/*
 * Saves, reads and clears the access token in a private SharedPreferences file named "token". A
 * read returns an empty string before any save or after clear.
 */
package com.example.tokenutils;

import android.content.Context;

/** The access token from the login, sent as the Authorization header. */
public class Token_Utils {

    private static final String NAME = "token";

    public static void save_access_token(Context context, String token) {
        // apply writes to disk in the background, but get sees the new value at once.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("access_token", token).apply();
    }

    public static String get_access_token(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("access_token", "");
    }

    public static void clear(Context context) {
        // Empties the whole file, not only the token key.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
