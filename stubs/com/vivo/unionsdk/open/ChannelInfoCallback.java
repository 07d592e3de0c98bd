/*
 * Stand-in for the vivo union SDK: the answer of a channel-info request.
 */
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onReadResult(String channelInfo);
}
