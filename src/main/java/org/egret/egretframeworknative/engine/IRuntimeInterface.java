package org.egret.egretframeworknative.engine;

/**
 * A Java function the game calls by name through its ExternalInterface.
 */
public interface IRuntimeInterface {
    /**
     * message is the string the game sent, passed on through RuntimeInterfaceCallback.callBack.
     */
    void callback(String message);
}
