/*
 * Supplies the cdid field of a device JSON object, reading it through CdidHelper from the
 * DeviceInfo's shared preferences and reporting whether a value was added.
 */
package com.bytedance.applog.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.cdid.CdidHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class CdidProvider extends IdProvider {
    private final DeviceInfo deviceInfo;

    CdidProvider(Context context, DeviceInfo deviceInfo) {
        super(true, false);
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected boolean fillJson(JSONObject object) throws JSONException {
        SharedPreferences sp = deviceInfo.getSharedPreferences();
        String value = CdidHelper.getCdid(sp);
        // TextUtils.isEmpty covers null as well as empty, so with no stored cdid the object is
        // left untouched and false is returned.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        object.put("cdid", value);
        return true;
    }
}
