/*
 * Puts clientudid from the snssdk_openudid preferences into the JSON object, creating and storing
 * one when the saved value is invalid.
 */
package com.bytedance.applog.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class OpenUdidProvider extends IdProvider {
    private final Context context;

    OpenUdidProvider(Context context) {
        super(false, false);
        this.context = context;
    }

    @Override
    protected boolean fillJson(JSONObject object) throws JSONException {
        SharedPreferences sp = context.getSharedPreferences("snssdk_openudid", Context.MODE_PRIVATE);
        String value = sp.getString("clientudid", null);
        if (!IdUtils.isValid(value)) {
            try {
                // The fresh UUID goes through cacheValue, so a valid value already in the external
                // file wins. If that throws, the new UUID is kept.
                value = UUID.randomUUID().toString();
                value = cacheValue("clientudid.dat", value);
            } catch (Exception e) {
                // ignore
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("clientudid", value);
            editor.apply();
        }
        // apply saves asynchronously, and the method returns true in every case.
        object.put("clientudid", value);
        return true;
    }

}
