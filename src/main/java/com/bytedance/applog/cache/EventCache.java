/*
 * Buffers events in a static queue that is capped in size, then sends everything through
 * EventSender on flush. Entries pushed out of the full queue move to a second static list. On
 * flush, wrapper entries from that list are sent as they are, while header and page entries are
 * replaced by a type "16" EventWrapper that names them. Both lists are guarded by the queue's
 * monitor.
 */
package com.bytedance.applog.cache;

import java.util.LinkedList;

import com.bytedance.applog.engine.EventSender;
import com.bytedance.applog.event.Event;
import com.bytedance.applog.event.EventWrapper;
import com.bytedance.applog.event.HeaderEvent;
import com.bytedance.applog.event.PageEvent;
import com.bytedance.applog.util.Logger2;

public class EventCache {

    private static final LinkedList<Event> queue = new LinkedList<>();
    private static final LinkedList<Event> overflow = new LinkedList<>();

    /**
     * 添加事件到缓存队列
     * 超过 200 个事件时，将最老的一个移入溢出队列
     * @param event 要添加的事件
     */
    public static void addEvent(Event event) {
        synchronized (queue) {
            // The check is > rather than >=, so with 201 entries the next add moves the oldest to
            // overflow and the queue stays at 201.
            if (queue.size() > 200) {
                Event dropped = queue.poll();
                Logger2.warn("drop event in cache", null);
                overflow.add(dropped);
            }
            queue.add(event);
        }
    }

    /**
     * 发送所有缓存事件，溢出的事件以类型 "16" 的事件代替发送
     */
    public static void flush() {
        LinkedList<Event> list = new LinkedList<>();
        LinkedList<Event> overflow_copy = new LinkedList<>();
        // Both lists are copied and cleared under the lock, so sending runs outside it. Events
        // added meanwhile wait for the next flush.
        synchronized (queue) {
            list.addAll(queue);
            overflow_copy.addAll(overflow);
            queue.clear();
            overflow.clear();
        }
        while (!list.isEmpty()) {
            Event event = list.poll();
            EventSender.send(event);
        }
        while (!overflow_copy.isEmpty()) {
            Event event = overflow_copy.poll();
            if (event instanceof EventWrapper) {
                EventWrapper wrapper = (EventWrapper) event;
                EventSender.send(wrapper);
            } else if (event instanceof HeaderEvent) {
                HeaderEvent header = (HeaderEvent) event;
                // The name joins category and tag directly: category "a" with tag "b" gives "ab".
                String name = header.getCategory() + header.getTag();
                EventSender.send(new EventWrapper(name, "16", 1));
            } else if (event instanceof PageEvent) {
                PageEvent page = (PageEvent) event;
                EventSender.send(new EventWrapper(page.getPageName(), "16", 1));
            } else {
                EventSender.send(null);
            }
        }
    }
}
