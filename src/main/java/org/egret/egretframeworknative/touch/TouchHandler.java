package org.egret.egretframeworknative.touch;

import android.view.MotionEvent;

import org.egret.egretframeworknative.MyRenderer;
import org.egret.egretframeworknative.NativeRegistry;

public abstract class TouchHandler implements Runnable {
    protected TouchEventData touchEvent;
    protected MyRenderer renderer;

    private static TouchHandler createHandler(MotionEvent event) {
        TouchHandler t = null;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //ACTION_DOWN
            case 0:
                t = new TouchDown();
                break;
            //ACTION_POINTER_DOWN
            case 5:
                t = new PointerDown();
                break;
            //ACTION_MOVE
            case 2:
                t = new TouchMove();
                break;
            //ACTION_UP
            case 1:
                t = new TouchUp();
                break;
            //ACTION_POINTER_UP
            case 6:
                t = new PointerUp();
                break;
            //ACTION_CANCEL
            case 3:
                t = new TouchCancel();
                break;
        }
        return t;
    }

    protected abstract void process(TouchEventData touchEvent);

    public final void handle(final MotionEvent event, final MyRenderer renderer) {
        touchEvent = new TouchEventData();
        touchEvent.read(event);
        this.renderer = renderer;
    }

    public void run() {
        if (!NativeRegistry.ready || touchEvent == null || renderer == null)
            return;
        process(touchEvent);
    }

    public static void dispatch(final MyRenderer renderer, final MotionEvent event) {
        final TouchHandler t = createHandler(event);
        if (t != null) {
            t.handle(event, renderer);
            NativeRegistry.register(t);
        }
    }
}
