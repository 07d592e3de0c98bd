/*
 * Stand-in for the vivo union SDK's check of the channel info with the vivo server. There is no
 * vivo server: the verdict is resultCode (0, verified, unless a run or test sets another), answered
 * with the channel info.
 */
package com.vivo.unionsdk.a;

import com.vivo.unionsdk.utils.i;

public class f {
    public static int resultCode = 0;

    static void 驶(String packageName, String channelInfo, b.b_2 callback) {
        i.始("ChannelInfoVerify", packageName + ", channelInfo=" + channelInfo + ", result=" + resultCode);
        callback.驶(resultCode, channelInfo);
    }
}
