/*
 * Stand-in for the GameUSDK (the channel-aggregation SDK): its debug switch.
 */
package com.game.usdk;

public class GameUSDKCheckList {
    public static boolean isDebug = false;
}
