/*
 * Sends each key event to all registered listeners in the order they were added.
 */
package org.egret.runtime.keyevent;

import java.util.concurrent.CopyOnWriteArrayList;

public class KeyEventBroadcaster implements KeyListener {
    /**
     * Copy-on-write lets listeners be added while an event is being delivered. Duplicates are
     * kept.
     */
    private CopyOnWriteArrayList<KeyListener> listeners = new CopyOnWriteArrayList<KeyListener>();

    @Override
    public void onKeyEvent(int keyCode, int action) {
        for (KeyListener listener : listeners) {
            listener.onKeyEvent(keyCode, action);
        }
    }

    public void addListener(KeyListener listener) {
        listeners.add(listener);
    }
}
