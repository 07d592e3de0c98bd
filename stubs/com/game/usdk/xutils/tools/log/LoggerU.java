/*
 * Stand-in for the GameUSDK's logger: writes to android.util.Log.
 */
package com.game.usdk.xutils.tools.log;

import android.util.Log;

public class LoggerU {
    public static final String TAG = "GameUSDK";
    private static int debugLevel = 0;

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static void d(String msg) {
        if (debugLevel > 0) Log.d(TAG, msg);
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
}
