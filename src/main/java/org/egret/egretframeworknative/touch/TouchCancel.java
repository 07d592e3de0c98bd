package org.egret.egretframeworknative.touch;

/** A cancelled gesture cancels every finger down. */
class TouchCancel extends TouchHandler {
    @Override
    protected void process(TouchEventData touchEvent) {
        // Cancel passes every pointer still down, not only the one that acted.
        renderer.touchesCancel(touchEvent.ids, touchEvent.xs, touchEvent.ys);
    }
}
