/*
 * Checks, through Robolectric's captured log under the EventSender tag, what EventCache.flush
 * sends and in what order. The test queues four mixed events and then 201 wrappers, expects all
 * 205 to be logged once, and expects a second flush to send nothing.
 */
package com.bytedance.applog.cache;

import static org.junit.Assert.assertEquals;

import com.bytedance.applog.event.Event;
import com.bytedance.applog.event.EventWrapper;
import com.bytedance.applog.event.HeaderEvent;
import com.bytedance.applog.event.PageEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventCacheTest {

    /**
     * Gathers the message of every log line under EventSender, in logged order; the counts and
     * positions asserted below rest on this list.
     */
    private static List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventSender")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void flushSendsTheQueueThenTheOverflowWithHeadersAndPagesAsType16() {
        EventCache.addEvent(new HeaderEvent("game", "start"));
        EventCache.addEvent(new PageEvent("shop"));
        EventCache.addEvent(new EventWrapper("pay", "8", 2));
        EventCache.addEvent(new Event());
        for (int i = 0; i < 201; i++) {
            EventCache.addEvent(new EventWrapper("e" + i, "1", 1));
        }
        EventCache.flush();
        List<String> sent = sent();
        assertEquals(205, sent.size());
        assertEquals(List.of("send EventWrapper e0 1 1", "send EventWrapper e200 1 1"), List.of(sent.get(0), sent.get(200)));
        // The 201 wrappers come out before the four events queued first. The header's two strings
        // are joined as gamestart with type 16, the page goes out by its name with type 16, and
        // the bare Event logs as send null.
        assertEquals(List.of("send EventWrapper gamestart 16 1", "send EventWrapper shop 16 1",
                "send EventWrapper pay 8 2", "send null"), sent.subList(201, 205));
        // The second flush adds no log lines, so whatever was sent is no longer queued.
        EventCache.flush();
        assertEquals(205, sent().size());
    }
}
