/*
 * Stand-in for the GameUSDK's Application: starts the channel's application proxy that
 * APPLICATION_PROXY in assets/config_sdk.properties names, if any, and forwards to it.
 */
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.xutils.SDKTools;

public class GameUApplication extends Application {
    private IApplicationListener proxy;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String name = SDKTools.getAssetPropConfig(base, "config_sdk.properties").get("APPLICATION_PROXY");
        if (name != null) {
            try {
                proxy = (IApplicationListener) Class.forName(name).getConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no application proxy: " + name, e);
            }
            proxy.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (proxy != null) proxy.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxy != null) proxy.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (proxy != null) proxy.onProxyTerminate();
    }
}
