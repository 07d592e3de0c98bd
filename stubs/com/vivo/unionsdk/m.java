/*
 * Stand-in for the vivo union SDK's stored settings (shared preferences): the channel info read
 * last and the state of its verification.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class m {
    private static final String CHANNEL_INFO = "channelInfo";
    private static final String CHANNEL_STATE = "channelState";

    private final SharedPreferences preferences;

    private m(Context context) {
        preferences = context.getSharedPreferences("vivo_union_sdk", Context.MODE_PRIVATE);
    }

    public static m 驶(Context context) {
        return new m(context);
    }

    public String 始() {
        return preferences.getString(CHANNEL_INFO, null);
    }

    public void 始(String channelInfo) {
        preferences.edit().putString(CHANNEL_INFO, channelInfo).apply();
    }

    public int 式() {
        return preferences.getInt(CHANNEL_STATE, 0);
    }

    public void 驶(int state) {
        preferences.edit().putInt(CHANNEL_STATE, state).apply();
    }
}
