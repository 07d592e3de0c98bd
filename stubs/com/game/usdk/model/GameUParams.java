/*
 * Stand-in for the GameUSDK (the channel-aggregation SDK): the adapter's config, read by name.
 */
package com.game.usdk.model;

import java.util.HashMap;
import java.util.Map;

public class GameUParams {
    private final Map<String, String> params;

    public GameUParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public String getString(String key) {
        return params.get(key);
    }
}
