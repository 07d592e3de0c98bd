package org.egret.egretframeworknative;

import android.util.Log;

/**
 * The runtime's shared state: whether the native core runs the game, and its log.
 */
public class NativeRegistry {
    /** True while the native core runs the game. */
    public static volatile boolean ready = false;

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
