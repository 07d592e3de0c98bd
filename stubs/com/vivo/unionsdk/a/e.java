/*
 * Stand-in for the vivo union SDK's channel reader: reads the channel the vivo store gave this
 * install. There is no store here: the channel is channelInfo, which a run or test sets (none by
 * default). The read answers on the main thread, after the caller has returned.
 */
package com.vivo.unionsdk.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.unionsdk.open.ChannelInfoCallback;

public class e {
    public static String channelInfo;

    static void 驶(Context context, final ChannelInfoCallback callback) {
        final String read = channelInfo;
        new Handler(Looper.getMainLooper()).post(() -> callback.onReadResult(read));
    }
}
