/*
 * Checks that touches dispatched to the engine's GL view reach the renderer only while
 * NativeRegistry.ready is true, and in what form. touch builds multi-pointer events, and
 * rendererGot waits on the runtime thread and then reads back every line logged under
 * "MyRenderer". The single test toggles the static ready flag itself and sets it back to false
 * before it asserts.
 */
package org.egret.egretframeworknative.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.egret.egretframeworknative.GL2JNIView;
import org.egret.egretframeworknative.NativeRegistry;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TouchHandlerTest {

    /**
     * Takes x,y pairs, and pointer i gets id i; an odd trailing value is dropped, so five values
     * give two pointers.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Meta and button state, device, edge flags, source and flags are all 0, and the x and y
        // precision are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The latch is counted down on the runtime thread, so touch work posted there earlier is
     * expected to have run before the log is read.
     */
    private static List<String> rendererGot() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        NativeRegistry.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        List<String> touches = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyRenderer")) {
            touches.add(item.msg);
        }
        return touches;
    }

    @Test
    public void touchesOnTheEngineViewReachTheRendererOnceTheGameRuns() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EgretGameEngine engine = new EgretGameEngine();
        engine.init(activity);
        activity.setContentView(engine.getView());
        GL2JNIView view = (GL2JNIView) NativeRegistry.get("ui_handler");

        // With ready false the down event must not reach the renderer at all.
        NativeRegistry.ready = false;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 2));
        assertEquals(0, rendererGot().size());

        NativeRegistry.ready = true;
        // Packs pointer index 1 into the action's index bits, so POINTER_DOWN | second means the
        // second pointer went down.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        // On pointer down and up only the pointer at the action index is expected, while a move
        // reports every pointer as id,x,y joined by ";".
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 5, 6));
        List<String> touches = rendererGot();
        // The flag is static, so it is reset before the assertion can fail and leave it set for
        // other tests.
        NativeRegistry.ready = false;
        assertEquals(Arrays.asList("touchesBegin:0,10.0,20.0", "touchesBegin:1,30.0,40.0",
                "touchesMove:0,11.0,21.0;1,31.0,41.0", "touchesEnd:1,31.0,41.0",
                "touchesEnd:0,12.0,22.0", "touchesCancel:0,5.0,6.0"), touches);
    }
}
