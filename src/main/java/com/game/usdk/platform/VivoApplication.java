/*
 * Application whose proxy hooks, called through IApplicationListener, run the matching base
 * Application callbacks and set up VivoUnionSDK. onProxyCreate reads APP_ID from
 * config_sdk.properties in the assets. When APP_ID is empty, it logs an error and returns before
 * the device platform is set and before the SDK is initialized.
 */
package com.game.usdk.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUParams;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Map;

public class VivoApplication extends Application implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        // super.onCreate is called from inside the proxy hook, so the base Application setup runs
        // whenever this hook is invoked.
        super.onCreate();
        LoggerU.d("VivoApplication.onProxyCreate");
        Map<String, String> configProperties = SDKTools.getAssetPropConfig(this, "config_sdk.properties");
        GameUParams params = new GameUParams(configProperties);
        String platformAppId = params.getString("APP_ID");
        Log.e("PlatformSDK","read params,appid:"+platformAppId);
        if(TextUtils.isEmpty(platformAppId)){
            Log.e("PlatformSDK","未配置appid/appkey，请检查");
            return;
        }
        // The device platform is set only after the config check passes and before the SDK is
        // initialized.
        DataReportManager.getInstance().setDevicePlatform("yinghe");
        VivoUnionSDK.initSdk(this, platformAppId, false);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        // attachBaseContext is forwarded directly, so the base context exists before onProxyCreate
        // reads the assets.
        super.attachBaseContext(base);
        LoggerU.d("VivoApplication.attachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LoggerU.d("VivoApplication.onProxyConfigurationChanged");
    }

    @Override
    public void onProxyTerminate() {
        super.onTerminate();
    }
}
