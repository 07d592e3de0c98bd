package org.egret.egretframeworknative.touch;

/** A further finger down begins a touch. */
class PointerDown extends TouchHandler {
    @Override
    protected void process(TouchEventData touchEvent) {
        // The id tells this finger apart from the others already down.
        renderer.touchesBegin(touchEvent.id, touchEvent.x, touchEvent.y);
    }
}
