package org.egret.egretframeworknative;

import android.content.Context;

/**
 * A plug-in of the engine that follows the game's lifecycle: the engine calls onCreate when it is
 * set up, then onResume, onPause and onDestory with the activity.
 */
public interface GameLifecycle {
    void onCreate(Context context);

    void onResume();

    void onPause();

    /**
     * Spelled onDestory; implementations must override this exact name.
     */
    void onDestory();
}
