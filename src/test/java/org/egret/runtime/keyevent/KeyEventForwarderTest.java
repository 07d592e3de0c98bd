/*
 * Starts the engine and sends two key events, one before and one after the game asks for them
 * through runKeyEventListener with the interface name "onKeyEvent". Only the later event is
 * expected to reach the game, as a call to function "onKeyEvent" whose value is the event
 * serialized as an escaped JSON string.
 */
package org.egret.runtime.keyevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.externalinterface.ExternalInterfaceBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KeyEventForwarderTest {

    @Test
    public void keyEventsReachTheGameOnTheNameItAskedFor() {
        ExternalInterfaceBridge.destroy();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EgretGameEngine engine = new EgretGameEngine();
        engine.init(activity);
        engine.start("http://127.0.0.1/game.json", new EgretGameEngine.LoadListener() {
            public void onProgress(float percent) {
            }

            public void onZipProgress(float percent) {
            }

            public void onSuccess() {
            }

            public void onError(String message) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // Sent before the game has registered a listener name, so it must be dropped.
        engine.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        EGTJniShell.gameCalls("runKeyEventListener", "{\"egretInterfaceName\":\"onKeyEvent\"}");
        // Expected as code 24 (KEYCODE_VOLUME_UP) and action 1 (ACTION_UP).
        engine.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));

        List<String> received = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EGTJniShell.TAG)) {
            if (item.msg.startsWith("game received:")) {
                received.add(item.msg);
            }
        }
        assertEquals(1, received.size());
        assertEquals("game received:{\"functionName\":\"onKeyEvent\",\"value\":"
                + "\"{\\\"type\\\":\\\"keyEvent\\\",\\\"code\\\":24,\\\"action\\\":1}\"}", received.get(0));
        // Shuts the engine down so that it does not outlive the test.
        engine.onDestroy();
    }
}
