/*
 * Stand-in for the ByteDance AppLog SDK's page event: the page's name.
 */
package com.bytedance.applog.event;

public class PageEvent extends Event {
    private final String pageName;

    public PageEvent(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }
}
