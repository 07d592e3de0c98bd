/*
 * Turns each Android touch event into a handler object that runs later. dispatch picks a subclass
 * from the masked action. handle copies the event into a TouchEventData and stores the renderer,
 * and the handler is then passed to NativeRegistry.register. run forwards the copied data to the
 * subclass's process only once NativeRegistry.ready is set.
 */
package org.egret.egretframeworknative.touch;

import android.view.MotionEvent;

import org.egret.egretframeworknative.MyRenderer;
import org.egret.egretframeworknative.NativeRegistry;

public abstract class TouchHandler implements Runnable {
    protected TouchEventData touchEvent;
    protected MyRenderer renderer;

    private static TouchHandler createHandler(MotionEvent event) {
        TouchHandler t = null;
        // Masking removes the pointer index from the action. Actions not listed here, such as
        // hover events, leave t null, and dispatch drops them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                t = new TouchDown();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                t = new PointerDown();
                break;
            case MotionEvent.ACTION_MOVE:
                t = new TouchMove();
                break;
            case MotionEvent.ACTION_UP:
                t = new TouchUp();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                t = new PointerUp();
                break;
            case MotionEvent.ACTION_CANCEL:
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
        // If handle was never called or the native side is not ready, the event is lost, not
        // retried.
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
