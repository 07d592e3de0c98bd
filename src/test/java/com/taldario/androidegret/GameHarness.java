package com.taldario.androidegret;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.game.usdk.GameUSDK;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.egret.egretframeworknative.NativeRegistry;
import org.egret.egretframeworknative.EGTJniShell;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity as the app does and reads what the game was sent. */
class GameHarness {
    /**
     * The key must match the one the app reads. The start-up tests show a cached id under this key
     * being used.
     */
    static final String CHANNEL_KEY = "channelId:1000:com.taldario.androidegret";

    /** Clears the SDK singletons' state that outlives one test. */
    static void reset() throws Exception {
        // These fields are static and private, so they outlive a test and can only be cleared
        // through reflection.
        setStatic(GameUSDK.class, "instance", null);
        setStatic(PlatformInstance.class, "mActivity", null);
        NativeRegistry.ready = false;
        // 236 is the id the tests expect to stay when no channel id is found.
        PlatformInstance.zocId = 236;
        ShadowLog.clear();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void cacheChannelId(int channelId) {
        // commit() writes synchronously, so the value is already stored when start() reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("getChannelId", Context.MODE_PRIVATE)
                .edit().putInt(CHANNEL_KEY, channelId).commit();
    }

    /** MainActivity created, started and resumed, run until the game is up. */
    static ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The wait is capped at 15 s of real time.
        runFor(15000, true);
        return controller;
    }

    /** Runs the main looper and background work for up to ms of real time, or until the game is up. */
    static void runFor(long ms, boolean untilReady) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Ready is checked after each idle step, so this returns right after the step that
            // made the game ready. With untilReady false, the loop always runs the full ms.
            if (untilReady && NativeRegistry.ready) {
                return;
            }
            Thread.sleep(10);
        }
    }

    static void gameCalls(String name, String value) {
        EGTJniShell.gameCalls(name, value);
        // idle() runs only tasks due now and does not move the clock, so delayed posts stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The values the game received on name, oldest first. */
    static List<String> received(String name) throws Exception {
        List<String> values = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EGTJniShell.TAG)) {
            // The game's answers are logged as "game received:" followed by JSON. getString throws
            // if functionName or value is missing.
            if (item.msg.startsWith("game received:")) {
                JSONObject json = new JSONObject(item.msg.substring("game received:".length()));
                if (name.equals(json.getString("functionName"))) {
                    values.add(json.getString("value"));
                }
            }
        }
        return values;
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
