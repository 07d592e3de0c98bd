/*
 * Stand-in for the vivo union SDK's logger: writes to android.util.Log.
 */
package com.vivo.unionsdk.utils;

import android.util.Log;

public class i {
    public static void 始(String tag, String msg) {
        Log.i(tag, msg);
    }
}
