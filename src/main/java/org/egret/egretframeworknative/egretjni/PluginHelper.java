package org.egret.egretframeworknative.egretjni;

import java.util.concurrent.CopyOnWriteArrayList;

import org.egret.egretframeworknative.EGTJniShell;

/**
 * Messages between the game and Java plug-ins: a message from the game goes to every listener,
 * and a plug-in's message goes to the native side for the game.
 */
public class PluginHelper {

    public interface PluginListener {
        void onPluginMessage(String msg);
    }

    /**
     * Copy-on-write: a listener may add or remove listeners during delivery, and the loop keeps
     * the list as it was when delivery began.
     */
    private static final CopyOnWriteArrayList<PluginListener> listeners = new CopyOnWriteArrayList<PluginListener>();

    public static void addPluginLlistener(PluginListener listener) {
        if (listener != null) {
            // Null is ignored, and a listener already present is not added twice, so each listener
            // gets each message once.
            listeners.addIfAbsent(listener);
        }
    }

    public static void removePluginLlistener(PluginListener listener) {
        listeners.remove(listener);
    }

    public static void postInfoToJS(String info) {
        EGTJniShell.postInfoToJS(info);
    }

    /** Called by the native side with a message from the game. */
    public static void receivedPluginInfo(String info) {
        for (PluginListener listener : listeners) {
            listener.onPluginMessage(info);
        }
    }
}
