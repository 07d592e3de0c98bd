/*
 * Passes key events from the native side to a script-side function in the game engine. onCreate
 * registers the forwarder with the engine as "runKeyEventListener". callBack then stores the
 * target function name from the message and subscribes to the "key_event" broadcaster. After that,
 * each key event is sent to that function as JSON.
 */
package org.egret.runtime.keyevent;

import android.content.Context;

import java.lang.ref.WeakReference;

import org.egret.egretframeworknative.GameLifecycle;
import org.egret.egretframeworknative.engine.EgretGameEngineBase;
import org.egret.egretframeworknative.NativeRegistry;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyEventForwarder implements GameLifecycle, KeyListener {

    private static final String TAG = KeyEventForwarder.class.getSimpleName();

    private String interfaceName;
    /**
     * The engine is held weakly, so the forwarder does not keep it alive, and each use checks that
     * it still exists.
     */
    private WeakReference<EgretGameEngineBase> engineRef;

    public KeyEventForwarder(EgretGameEngineBase engine) {
        engineRef = new WeakReference<EgretGameEngineBase>(engine);
    }

    @Override
    public void onKeyEvent(int keyCode, int action) {
        if (engineRef == null || engineRef.get() == null) {
            NativeRegistry.warn(TAG, "onKeyEvent : gameEngine is lost . ");
            return;
        }

        JSONObject paramsJsonObj = new JSONObject();
        try {
            // The payload has the form {"type":"keyEvent","code":keyCode,"action":action}.
            // interfaceName stays null until callBack has run.
            paramsJsonObj.put("type", "keyEvent");
            paramsJsonObj.put("code", keyCode);
            paramsJsonObj.put("action", action);
            engineRef.get().callEgretInterface(interfaceName, paramsJsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void callBack(String message) {

        try {
            JSONObject dataJsonObject = new JSONObject(message);
            // A message without egretInterfaceName throws, and nothing is subscribed. Each
            // successful call adds this forwarder again, so after two calls it receives every
            // event twice.
            this.interfaceName = dataJsonObject.getString("egretInterfaceName");
            KeyEventBroadcaster keyEventBroadcaster = (KeyEventBroadcaster) NativeRegistry.get("key_event");
            if (keyEventBroadcaster != null) {
                keyEventBroadcaster.addListener(this);
                NativeRegistry.debug(TAG, "run");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Context context) {

        if (engineRef == null || engineRef.get() == null) {
            NativeRegistry.warn(TAG, "onCreate : gameEngine is lost . ");
            return;
        }
        engineRef.get().setRuntimeInterface("runKeyEventListener", this);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestory() {
    }
}
