/*
 * Stand-in for the game SDK base library's logger (com.gamesdk.baselibs): writes to android.util.Log.
 */
package com.gamesdk.baselibs.utils;

import android.util.Log;

public class Logger {
    public static final String TAG = "GameSDK";
    private static boolean debug = false;
    private static int debugLevel = 0;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void printLog(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void printWarningLog(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void printErrorLog(String tag, String msg) {
        Log.e(tag, msg);
    }
}
