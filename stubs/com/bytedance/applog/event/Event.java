/*
 * Stand-in for the ByteDance AppLog SDK's base event.
 */
package com.bytedance.applog.event;

public class Event {
}
