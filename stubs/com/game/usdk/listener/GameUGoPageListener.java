/*
 * Stand-in for the GameUSDK (the channel-aggregation SDK): the listener the SDK answers through.
 */
package com.game.usdk.listener;

public interface GameUGoPageListener {
    void performSuccess(int code);
    void performFail(int code, String msg);
}
