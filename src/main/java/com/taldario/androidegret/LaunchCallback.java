package com.taldario.androidegret;

import android.view.MotionEvent;

/**
 * How the launch screen's owner hears of the game's load ending, and of touches on the screen.
 */
public interface LaunchCallback {
    void onError();

    void onSuccess();

    boolean onTouch(MotionEvent event);
}
