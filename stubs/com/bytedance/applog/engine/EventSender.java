/*
 * Stand-in for the ByteDance AppLog event engine: each sent event is logged under the tag
 * "EventSender"; AppLog.init gives it the context.
 */
package com.bytedance.applog.engine;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.event.Event;

public class EventSender {
    private static final EventSender instance = new EventSender();

    public Context context;

    public static EventSender getInstance() {
        return instance;
    }

    public static void send(Event event) {
        Log.i("EventSender", "send " + event);
    }
}
