/*
 * Stand-in for the game SDK base library's common helpers (com.gamesdk.baselibs):
 * the union device id is a random UUID made once and kept in the app-wide preferences.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class CommonUtils {

    public static String getUnionDeviceId(Context context) {
        String deviceId = ApplicationPrefUtils.getString(context, "union_device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            ApplicationPrefUtils.setString(context, "union_device_id", deviceId);
        }
        return deviceId;
    }
}
