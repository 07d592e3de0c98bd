/*
 * Stand-in for the ByteDance AppLog SDK's header event: a category and a tag.
 */
package com.bytedance.applog.event;

public class HeaderEvent extends Event {
    private final String category;
    private final String tag;

    public HeaderEvent(String category, String tag) {
        this.category = category;
        this.tag = tag;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }
}
