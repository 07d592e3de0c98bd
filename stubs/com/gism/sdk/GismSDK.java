/*
 * Stand-in for the UC Gism analytics SDK: each call is logged under the tag "GismSDK".
 */
package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.callback.onOaidGetCallback;

public class GismSDK {
    private static final String TAG = "GismSDK";

    public static void debug() {
        Log.i(TAG, "debug");
    }

    public static void init(GismConfig config) {
        Log.i(TAG, "init " + config.appId + " " + config.appName + " " + config.appChannel);
    }

    public static void onEvent(GismEventBuilder event) {
        Log.i(TAG, "onEvent " + event);
    }

    public static void onLaunchApp() {
        Log.i(TAG, "onLaunchApp");
    }

    public static void onExitApp() {
        Log.i(TAG, "onExitApp");
    }

    /** No device OAID service here: the callback is not answered. */
    public static void getOaid(onOaidGetCallback callback) {
        Log.i(TAG, "getOaid");
    }
}
