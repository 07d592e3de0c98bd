/*
 * Stand-in for the GameUSDK's data reporting: keeps the device platform its reports are tagged with.
 */
package com.game.usdk.manager;

import com.game.usdk.xutils.tools.log.LoggerU;

public class DataReportManager {
    private static final DataReportManager instance = new DataReportManager();

    private String devicePlatform;

    public static DataReportManager getInstance() {
        return instance;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
        LoggerU.i("setDevicePlatform:" + devicePlatform);
    }
}
