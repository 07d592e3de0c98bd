/*
 * Stand-in for the Egret runtime's renderer, which draws the game in the native core and takes
 * its touches. Here each touch it gets is logged under the tag MyRenderer as
 * "touchesBegin|touchesMove|touchesEnd|touchesCancel:" with "id,x,y" for each pointer.
 */
package org.egret.egretframeworknative;

import android.util.Log;

public class MyRenderer {
    public static final String TAG = "MyRenderer";

    public void touchesBegin(int id, float x, float y) {
        Log.i(TAG, "touchesBegin:" + id + "," + x + "," + y);
    }

    public void touchesMove(int[] ids, float[] xs, float[] ys) {
        Log.i(TAG, "touchesMove:" + pointers(ids, xs, ys));
    }

    public void touchesEnd(int id, float x, float y) {
        Log.i(TAG, "touchesEnd:" + id + "," + x + "," + y);
    }

    public void touchesCancel(int[] ids, float[] xs, float[] ys) {
        Log.i(TAG, "touchesCancel:" + pointers(ids, xs, ys));
    }

    private static String pointers(int[] ids, float[] xs, float[] ys) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            text.append(i == 0 ? "" : ";").append(ids[i]).append(',').append(xs[i]).append(',').append(ys[i]);
        }
        return text.toString();
    }
}
