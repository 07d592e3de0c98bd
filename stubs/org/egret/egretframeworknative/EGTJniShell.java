/*
 * Stand-in for the Egret runtime's native core and the JS game it runs. What Java hands the game
 * is logged under the tag EGTJniShell, so a run shows what the game received; gameCalls plays the
 * game calling a Java function. Loading reports progress and success on the main thread.
 */
package org.egret.egretframeworknative;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.egret.egretframeworknative.egretjni.PluginHelper;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class EGTJniShell {
    public static final String TAG = "EGTJniShell";

    public static void loadGame(final String url, final EgretGameEngine.LoadListener listener) {
        Log.i(TAG, "loadGame:" + url);
        final Handler handler = new Handler(Looper.getMainLooper());
        for (final float percent : new float[] {0, 50, 100}) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(percent);
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onZipProgress(100);
                listener.onSuccess();
                Log.i(TAG, "game running:" + url);
            }
        });
    }

    public static void setFuncInfo(String info) {
        Log.i(TAG, "setFuncInfo:" + info);
    }

    public static void postInfoToJS(String info) {
        Log.i(TAG, "game received:" + info);
    }

    /** The game calls the Java function functionName with value. */
    public static void gameCalls(String functionName, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("functionName", functionName);
            json.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PluginHelper.receivedPluginInfo(json.toString());
    }
}
