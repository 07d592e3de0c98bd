/*
 * Stand-in for the ByteDance AppLog SDK's wrapped event: a name, a type and a count.
 */
package com.bytedance.applog.event;

public class EventWrapper extends Event {
    private final String name;
    private final String type;
    private final int count;

    public EventWrapper(String name, String type, int count) {
        this.name = name;
        this.type = type;
        this.count = count;
    }

    @Override
    public String toString() {
        return "EventWrapper " + name + " " + type + " " + count;
    }
}
