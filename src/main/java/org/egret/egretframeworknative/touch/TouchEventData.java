/*
 * Copies one MotionEvent into plain fields. id, x and y come from the pointer at the action index,
 * and the three arrays hold every pointer's id and position in pointer-index order.
 */
package org.egret.egretframeworknative.touch;

import android.view.MotionEvent;

/**
 * One touch read from a MotionEvent: the pointer that acted and every pointer down.
 */
public class TouchEventData {
    public int id;
    public float x;
    public float y;
    public int[] ids;
    public float[] xs;
    public float[] ys;

    public void read(MotionEvent event) {
        int index = event.getActionIndex();
        id = event.getPointerId(index);
        x = event.getX(index);
        y = event.getY(index);
        int count = event.getPointerCount();
        // Each read makes new arrays, sized to the event's current pointer count.
        ids = new int[count];
        xs = new float[count];
        ys = new float[count];
        for (int i = 0; i < count; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }
    }
}
