package com.taldario.androidegret;

public class PlatformName {

    public static final String CHANNEL_UC = "uc";


    /**
     * True only for exactly "wan37"; null gives false.
     */
    public static final boolean testChannel(String channelName) {
        if (channelName == null || "wan37" == null) return false;
        return channelName.equals("wan37");
    }
}
