package org.egret.egretframeworknative.touch;

/** A move reports every finger down. */
class TouchMove extends TouchHandler {
    @Override
    protected void process(TouchEventData touchEvent) {
        // One move event can carry several fingers, so every pointer is sent.
        renderer.touchesMove(touchEvent.ids, touchEvent.xs, touchEvent.ys);
    }
}
