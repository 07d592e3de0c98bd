/*
 * Stand-in for the GameUSDK's channel-adapter base class: the USDK drives an adapter through it, and
 * the adapter answers with its channel SDK's results. There is no USDK server here: a token is
 * verified when it is present, and the order itself is the pay data.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.tools.log.LoggerU;

public abstract class Platform {
    /** Channel data the USDK sends along with each order. */
    public static String payExtData;

    protected Context platformContext;
    protected GameUSwitchAccountListener switchAccountListener;
    protected GameUser user;

    public Platform(Context context) {
        platformContext = context;
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    protected abstract void initPlatform(Context context, GameUInitListener listener);

    protected abstract void loginPlatform(Context context, GameULoginListener listener);

    protected abstract void payPlatform(Context context, GameUOrder order, String moid, String customParam, GameUPayListener listener);

    public void init(Context context, GameUInitListener listener) {
        initPlatform(context, listener);
    }

    public void login(Context context, GameULoginListener listener) {
        loginPlatform(context, listener);
    }

    /** Checks the channel's token and hands the game its user. */
    protected void loginVerifyToken(Context context, GameUPlatformUser platformUser, GameULoginListener listener) {
        if (TextUtils.isEmpty(platformUser.getPtoken())) {
            listener.loginFail(-1, "token is empty");
            return;
        }
        user = new GameUser(platformUser.getPuid(), platformUser.getPtoken());
        LoggerU.i("loginVerifyToken ok, puid:" + platformUser.getPuid());
        listener.loginSuccess(user);
    }

    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        payPlatform(context, order, order.getCpOrderId(), order.toJSON().toString(), listener);
    }

    public void logout(Context context, GameULogoutListener listener) {
        LoggerU.i("logout");
    }

    protected void sdkLogout() {
        user = null;
    }

    public void exit(Context context, GameUExitListener listener) {
        LoggerU.i("exit");
    }

    /** The USDK's own report that the player left the game. */
    protected void reportSDKExitEvent() {
        LoggerU.i("reportSDKExitEvent");
    }

    /** The USDK's own role report, unless the adapter says to ignore it. */
    public void reportData(GameUGameData data) {
        if (isIgnoreReportEvent()) {
            LoggerU.i("reportData ignored:" + data);
            return;
        }
        LoggerU.i("reportData:" + data);
    }

    protected boolean isIgnoreReportEvent() {
        return false;
    }

    public void performFeature(int featureId, GameUGoPageListener listener) {
        LoggerU.i("performFeature:" + featureId);
    }

    public void showFXRealNameView() {
    }

    public void queryAntiAddiction(Context context, GameURealNameListener listener) {
    }

    public void openWebView(String url, GameUGoPageListener listener) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        platformContext = activity;
        onCreate(savedInstanceState);
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
