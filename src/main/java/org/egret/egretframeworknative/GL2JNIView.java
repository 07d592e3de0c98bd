package org.egret.egretframeworknative;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

import org.egret.egretframeworknative.touch.TouchHandler;

/**
 * The engine's view, registered as "ui_handler": the surface the native core draws the game on.
 * Its touches go to the renderer through TouchHandler.
 */
public class GL2JNIView extends SurfaceView {
    private final MyRenderer renderer;

    public GL2JNIView(Context context, MyRenderer renderer) {
        super(context);
        this.renderer = renderer;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go straight to the renderer; the view does no gesture handling of its own.
        TouchHandler.dispatch(renderer, event);
        // Returning true, including on ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
