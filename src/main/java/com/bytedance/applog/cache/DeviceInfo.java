/*
 * Opens the private preferences file "applog_device_info" once, at construction, and hands that
 * same instance to every caller of getSharedPreferences.
 */
package com.bytedance.applog.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备信息，id 相关的值保存在它的 SharedPreferences 中
 */
final class DeviceInfo {
    private final SharedPreferences sharedPreferences;

    DeviceInfo(Context context) {
        sharedPreferences = context.getSharedPreferences("applog_device_info", Context.MODE_PRIVATE);
    }

    SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }
}
