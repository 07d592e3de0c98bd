package org.egret.egretframeworknative.touch;

/** The last finger up ends its touch. */
class TouchUp extends TouchHandler {
    @Override
    protected void process(TouchEventData touchEvent) {
        // End passes only the lifted pointer; the others stay down.
        renderer.touchesEnd(touchEvent.id, touchEvent.x, touchEvent.y);
    }
}
