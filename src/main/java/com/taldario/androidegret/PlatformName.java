package com.taldario.androidegret;

public class PlatformName {

    public static final String CHANNEL_UC = "uc";


    /**
     * True only for exactly this build's channel, BuildConfig.CHANNEL_ID; null gives false.
     */
    public static final boolean testChannel(String channelName) {
        if (channelName == null || BuildConfig.CHANNEL_ID == null) return false;
        return channelName.equals(BuildConfig.CHANNEL_ID);
    }
}
