/*
 * Stand-in for the ByteDance AppLog SDK: each call is logged under the tag "AppLog";
 * init hands the context to the event engine.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.engine.EventSender;

import org.json.JSONObject;

public class AppLog {
    static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        EventSender.getInstance().context = context.getApplicationContext();
        Log.i(TAG, "init " + config.aid + " " + config.channel);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void setUserUniqueID(String uid) {
        Log.i(TAG, "setUserUniqueID " + uid);
    }
}
