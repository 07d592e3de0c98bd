/*
 * Launches MainActivity under Robolectric against a local ChannelIdServer that answers 236 for one
 * app key, then drives the main looper until NativeRegistry.ready turns true or 20 seconds of real
 * time pass. If the game.calls property names a file, each of its lines is replayed as a bridge
 * call, with four seconds of looper work after each one. Afterwards the visible view tree and the
 * latest toast are printed, and the activity and server are shut down in that order.
 */
package com.taldario.androidegret;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.channelserver.ChannelIdServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.NativeRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric (README: mvn -q test -Dtest=AppRun): MainActivity created,
 * started and resumed against the channel-id server stand-in, run until the game is up; prints
 * the log and what the screen shows. -Dgame.calls=FILE plays the game: each line "name value"
 * calls the bridge event name with value.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Routing ShadowLog to stdout makes every android.util.Log line appear in the printed run
        // alongside the "==" markers.
        ShadowLog.stream = System.out;
        // Port 0 lets the server take any free port, which is why the URL must be read back
        // through server.url() rather than built by hand.
        ChannelIdServer server = new ChannelIdServer(0,
                Collections.singletonMap("1000:com.taldario.androidegret", 236));
        // This has to be set before setup() builds the activity, because startup reads it when the
        // activity is created.
        PlatformInstance.loadChannelUrl = server.url();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        while (!NativeRegistry.ready && System.currentTimeMillis() < end) {
            // idleFor advances Robolectric's clock by 100 ms and runs the main-looper tasks that
            // fall due; the real sleep gives worker threads time to finish and post their results
            // back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("== game up: " + NativeRegistry.ready + ", channel id: " + PlatformInstance.zocId);
        String calls = System.getProperty("game.calls");
        // Without the property the array is empty and the replay is skipped; splitting on "\n"
        // leaves a trailing "\r" on CRLF files, which the trim below removes.
        for (String line : calls == null ? new String[0] : new String(Files.readAllBytes(Paths.get(calls)), "UTF-8").split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // A limit of 2 keeps spaces inside the value: "__pay {\"a\": 1}" gives the name
            // "__pay" and the value "{\"a\": 1}", while a bare "__init" gives a single part and an
            // empty value.
            String[] call = line.trim().split(" ", 2);
            System.out.println("== the game calls " + call[0] + " " + (call.length > 1 ? call[1] : ""));
            EGTJniShell.gameCalls(call[0], call.length > 1 ? call[1] : "");
            // Each call gets the full four seconds, without stopping early, so delayed answers are
            // logged before the next call is sent.
            for (long until = System.currentTimeMillis() + 4000; System.currentTimeMillis() < until; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        System.out.println("== screen:");
        print(controller.get().getWindow().getDecorView(), "");
        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void print(View view, String indent) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            // Each level of nesting adds two spaces of indent, so the printout mirrors the view
            // hierarchy.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
