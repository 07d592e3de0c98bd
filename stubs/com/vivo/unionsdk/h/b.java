/*
 * Stand-in for the vivo union SDK's trace reporting: there is no vivo trace server, each event is
 * logged.
 */
package com.vivo.unionsdk.h;

import android.content.Context;
import android.util.Log;

public class b {
    public static final String TAG = "VivoTrace";

    public static void 驶(Context context, String eventId, String value) {
        Log.i(TAG, "event " + eventId + ": " + value);
    }
}
