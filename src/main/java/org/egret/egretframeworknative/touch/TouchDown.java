package org.egret.egretframeworknative.touch;

/** The first finger down begins a touch. */
class TouchDown extends TouchHandler {
    @Override
    protected void process(TouchEventData touchEvent) {
        // Begin passes only the acting pointer, picked by the action index.
        renderer.touchesBegin(touchEvent.id, touchEvent.x, touchEvent.y);
    }
}
