/*
 * Declares the calls a reporting channel receives: init with a context and settings map, one event
 * method per kind taking a raw map, and hooks for lifecycle, unique uid, OAID and permission
 * results.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;

import java.util.HashMap;

/**
 * 第三方数据上报接口，每个上报渠道实现一份
 */
public interface IDataReporter {

    void init(Context context, HashMap map);

    void reportRegEvent(HashMap map);

    void reportPayEvent(HashMap map);

    void reportEnterGameEvent(HashMap map);

    void reportRoleCreateEvent(HashMap map);

    void reportRoleUpdateEvent(HashMap map);

    void reportCustomEvent(HashMap map);

    void onLaunchApp();

    void setUniqueUid(String uid);

    void onResume();

    void onPause();

    void onExitApp();

    void setOAID(String oaid);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
