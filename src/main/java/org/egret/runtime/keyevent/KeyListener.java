package org.egret.runtime.keyevent;

/**
 * Takes the activity's key events: the key code and KeyEvent's action.
 */
public interface KeyListener {
    /**
     * action is KeyEvent's action value, such as ACTION_DOWN or ACTION_UP.
     */
    void onKeyEvent(int keyCode, int action);
}
