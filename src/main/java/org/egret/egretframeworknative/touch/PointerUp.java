package org.egret.egretframeworknative.touch;

/** A finger up while others stay down ends its touch. */
class PointerUp extends TouchHandler {
    @Override
    protected void process(TouchEventData touchEvent) {
        // The finger's id ends only its own touch; the others carry on.
        renderer.touchesEnd(touchEvent.id, touchEvent.x, touchEvent.y);
    }
}
