/*
 * Stand-in for the ByteDance cdid library: reads the cdid kept under "cdid" in the given preferences.
 */
package com.bytedance.cdid;

import android.content.SharedPreferences;

public class CdidHelper {

    public static String getCdid(SharedPreferences sharedPreferences) {
        return sharedPreferences.getString("cdid", null);
    }
}
