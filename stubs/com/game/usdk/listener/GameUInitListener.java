/*
 * Stand-in for the GameUSDK (the channel-aggregation SDK): the listener the SDK answers through.
 */
package com.game.usdk.listener;

public interface GameUInitListener {
    void initSuccess();
    void initFail(int code, String msg);
}
