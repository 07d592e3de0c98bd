/*
 * Stand-in for the ByteDance AppLog SDK's logger: writes to android.util.Log under the tag "AppLog".
 */
package com.bytedance.applog.util;

import android.util.Log;

public class Logger2 {

    public static void warn(String message, Throwable throwable) {
        Log.w("AppLog", message, throwable);
    }

    public static void error(Throwable throwable) {
        Log.e("AppLog", "error", throwable);
    }
}
