/*
 * Stand-in for the GameUSDK's event reporting: there is no USDK event server, each event is logged.
 */
package com.game.usdk.manager;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.Map;

public class EventManager {
    public static void postEvent(int eventId, Map<String, String> params) {
        LoggerU.i("postEvent " + eventId + ":" + params);
    }
}
