/*
 * Stand-in for the game SDK base library's app-wide preferences (com.gamesdk.baselibs):
 * strings kept in one SharedPreferences file.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

public class ApplicationPrefUtils {
    private static final String PREF_NAME = "gamesdk_application_prefs";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
