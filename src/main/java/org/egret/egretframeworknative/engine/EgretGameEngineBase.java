package org.egret.egretframeworknative.engine;

import org.egret.externalinterface.ExternalInterfaceBridge;

/**
 * The game's ExternalInterface on the Java side: named callbacks the game calls, and calls into the
 * game, both through ExternalInterfaceBridge.
 */
public class EgretGameEngineBase {

    /** callback is any object with a public callBack(String) method. */
    public void setRuntimeInterface(String name, Object callback) {
        // The object is reached through its callBack(String) method and needs no interface.
        ExternalInterfaceBridge.getInstance().registerCallback(name, callback);
    }

    public void callEgretInterface(String name, String value) {
        // name is the ExternalInterface name the game listens on.
        ExternalInterfaceBridge.getInstance().sendToJS(name, value);
    }
}
