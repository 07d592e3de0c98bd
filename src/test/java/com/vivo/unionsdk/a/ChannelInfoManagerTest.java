/*
 * Tests class b under Robolectric, steered through static fields on e and f that setUp resets
 * before each case. started() builds a new b through its private constructor and calls 驶 with the
 * application context; the callback checks that it runs on the main thread and records each
 * answer. The cases check that the first request waits for main-looper work, that a later instance
 * keeps the first value, how f.resultCode sets 士, and that SendChannelInfoCommand is logged only
 * after setServiceInstalled(true).
 */
package com.vivo.unionsdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.vivo.unionsdk.m;
import com.vivo.unionsdk.open.ChannelInfoCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    private final ChannelInfoCallback callback = channelInfo -> {
        // An answer delivered from any other thread fails the test at this point.
        assertTrue(Looper.getMainLooper().isCurrentThread());
        answers.add(channelInfo);
    };

    @Before
    public void setUp() {
        // Each case starts from "ch01", a result code of 0 and no service installed.
        e.channelInfo = "ch01";
        f.resultCode = 0;
        com.vivo.unionsdk.manager.f.驶().setServiceInstalled(false);
    }

    private b started() throws Exception {
        // The constructor is private, so reflection is needed to get a new instance for each case.
        Constructor<b> constructor = b.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        b manager = constructor.newInstance();
        manager.驶(context);
        return manager;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestWaitsForTheFirstReadThenTheCachedValueSkipsIt() throws Exception {
        b manager = started();
        manager.驶(callback);
        // No answer arrives until the main looper has run.
        assertTrue(answers.isEmpty());
        idle();
        assertEquals(List.of("ch01"), answers);

        // A second instance still answers "ch01" after e changes to "ch02", so the first value is
        // kept across instances.
        e.channelInfo = "ch02";
        b next = started();
        next.驶(callback);
        assertEquals(1, answers.size());
        idle();
        assertEquals(List.of("ch01", "ch01"), answers);
    }

    @Test
    public void verificationResultSetsTheState() throws Exception {
        b manager = started();
        idle();
        manager.驶(callback);
        idle();
        // A result code of 0 gives 士 2, 7 gives 0 together with the log line "event 9019: 7", and
        // 1 gives 1.
        assertEquals(2, manager.士);
        f.resultCode = 7;
        manager.驶(callback);
        idle();
        assertEquals(0, manager.士);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals("event 9019: 7")));
        f.resultCode = 1;
        manager.驶(callback);
        idle();
        assertEquals(1, manager.士);
        manager.驶(callback);
        b cached = started();
        // A new instance begins with the 1 left by the earlier one, before any looper work has
        // run.
        assertEquals(1, cached.士);
        cached.驶(callback);
        idle();
        assertEquals(5, answers.size());
        // The last two answers are "ch01" once again.
        assertEquals(List.of("ch01", "ch01"), answers.subList(3, 5));
    }

    @Test
    public void channelInfoGoesToTheVivoServiceWhenThereIsOne() throws Exception {
        started();
        idle();
        // Without the service installed, the command is never logged.
        assertFalse(sent());
        m.驶(context).始(null);
        com.vivo.unionsdk.manager.f.驶().setServiceInstalled(true);
        started();
        idle();
        assertTrue(sent());
    }

    private static boolean sent() {
        // Matches the logged command carrying "ch01" as its params.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("SendChannelInfoCommand{params=ch01}"));
    }
}
