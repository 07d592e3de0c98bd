/*
 * Stand-in for the game SDK base library's key-value store (com.gamesdk.baselibs):
 * booleans kept in the named SharedPreferences file.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

public class DBUtil {

    public static boolean getBoolean(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String fileName, String key, boolean value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
