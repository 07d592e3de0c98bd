/*
 * Stand-in for the Egret runtime's native core and the JS game it runs. What Java hands the game
 * is logged under the tag EGTJniShell, so a run shows what the game received; gameCalls plays the
 * game calling a Java function. Loading reports progress and success on the main thread. The
 * game's text field being edited is kept as plain text: a new game starts it empty, insertText
 * appends, deleteBackward takes off the last character.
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

    private static final StringBuilder contentText = new StringBuilder();

    public static void loadGame(final String url, final EgretGameEngine.LoadListener listener) {
        Log.i(TAG, "loadGame:" + url);
        synchronized (contentText) {
            contentText.setLength(0);
        }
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

    /** The text of the game's text field that the keyboard edits. */
    public static String getContentText() {
        synchronized (contentText) {
            return contentText.toString();
        }
    }

    public static void insertText(String text) {
        synchronized (contentText) {
            contentText.append(text);
        }
        Log.i(TAG, "insertText:" + text);
    }

    public static void deleteBackward() {
        synchronized (contentText) {
            if (contentText.length() > 0) {
                contentText.setLength(contentText.length() - 1);
            }
        }
        Log.i(TAG, "deleteBackward");
    }

    public static void handleKeyboardDidShow() {
        Log.i(TAG, "handleKeyboardDidShow");
    }

    public static void handleKeyboardFinish() {
        Log.i(TAG, "handleKeyboardFinish");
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
