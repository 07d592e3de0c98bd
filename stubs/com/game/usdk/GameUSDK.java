/*
 * Stand-in for the GameUSDK (the channel-aggregation SDK): creates the channel adapter named by
 * PLATFORM_CLASS in assets/config_sdk.properties and forwards the game's calls to it.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.platform.Platform;
import com.game.usdk.xutils.SDKTools;

import java.util.Map;

public class GameUSDK {
    private static GameUSDK instance;

    private Context context;
    private Map<String, String> config;
    private Platform platform;
    private GameUSwitchAccountListener switchAccountListener;

    public static synchronized GameUSDK getInstance() {
        if (instance == null) {
            instance = new GameUSDK();
        }
        return instance;
    }

    /** The adapter for this activity, created on first use. */
    private Platform platform(Context ctx) {
        if (platform == null) {
            context = ctx;
            config = SDKTools.getAssetPropConfig(ctx, "config_sdk.properties");
            try {
                platform = (Platform) Class.forName(config.get("PLATFORM_CLASS"))
                        .getConstructor(Context.class).newInstance(ctx);
            } catch (Exception e) {
                throw new IllegalStateException("no channel adapter: " + config.get("PLATFORM_CLASS"), e);
            }
            platform.setSwitchAccountListener(switchAccountListener);
        }
        return platform;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return config == null ? null : config.get("APP_ID");
    }

    public String getPlatformId() {
        return getAppId();
    }

    public boolean isFromH5() {
        return false;
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        switchAccountListener = listener;
        if (platform != null) {
            platform.setSwitchAccountListener(listener);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        platform(activity).onCreate(activity, savedInstanceState);
    }

    public void init(Activity activity, GameUInitListener listener) {
        platform(activity).init(activity, listener);
    }

    public void login(Activity activity, GameULoginListener listener) {
        platform(activity).login(activity, listener);
    }

    public void pay(Activity activity, GameUOrder order, GameUPayListener listener) {
        platform(activity).pay(activity, order, listener);
    }

    public void logout(Activity activity, GameULogoutListener listener) {
        platform(activity).logout(activity, listener);
    }

    public void exit(Activity activity, GameUExitListener listener) {
        platform(activity).exit(activity, listener);
    }

    public void reportData(GameUGameData data) {
        if (platform != null) platform.reportData(data);
    }

    public void performFeature(int featureId) {
        if (platform != null) platform.performFeature(featureId, null);
    }

    public void onStart() {
        if (platform != null) platform.onStart();
    }

    public void onRestart() {
        if (platform != null) platform.onRestart();
    }

    public void onResume() {
        if (platform != null) platform.onResume();
    }

    public void onPause() {
        if (platform != null) platform.onPause();
    }

    public void onStop() {
        if (platform != null) platform.onStop();
    }

    public void onDestroy() {
        if (platform != null) platform.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (platform != null) platform.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (platform != null) platform.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (platform != null) platform.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
