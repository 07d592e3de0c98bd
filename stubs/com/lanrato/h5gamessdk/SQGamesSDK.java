/*
 * Stand-in for the SQ game SDK (sign-in, billing, user centre). It shows no screens: sign-in
 * succeeds with a new session token, and each call is logged. Where the SDK's own screens would
 * act, the player is played through backToLoginView, payNextOrder and confirmExit. Billing
 * answers unpaid unless payNextOrder was called for the next order.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanrato.h5gamessdk.model.UserInformation;

import java.util.UUID;

public class SQGamesSDK {
    public static final String TAG = "SQGamesSDK";
    private static final SQGamesSDK instance = new SQGamesSDK();

    private boolean fromH5;
    private SQSDKCallback backLoginViewCallback;
    private BaseGameSDKCallback exitCallback;
    private boolean payNext;

    public static SQGamesSDK getInstance() {
        return instance;
    }

    public void setFromH5(boolean fromH5) {
        this.fromH5 = fromH5;
    }

    public void sqSDKInit(Activity activity, SQSDKCallback callback) {
        Log.i(TAG, "sqSDKInit fromH5:" + fromH5);
        callback.onSuccess(0, new Bundle());
    }

    public void sqSDKBackLoginViewListener(SQSDKCallback callback) {
        backLoginViewCallback = callback;
    }

    /** The player goes back to the SDK's login view. */
    public void backToLoginView() {
        Log.i(TAG, "backToLoginView");
        UserInformation.getInstance().setmUser(null);
        if (backLoginViewCallback != null) {
            backLoginViewCallback.onSuccess(0, new Bundle());
        }
    }

    public void sqSDKLogin(Activity activity, SQSDKCallback callback) {
        String uid = UUID.randomUUID().toString();
        UserInformation.getInstance().setmUser(new UserInformation.User(uid, "sq_" + uid.substring(0, 8)));
        Bundle kv = new Bundle();
        kv.putInt("code", 0);
        kv.putString("msg", "success");
        kv.putString("app_pst", UUID.randomUUID().toString());
        kv.putLong("expire_time", System.currentTimeMillis() + 86400000L);
        Log.i(TAG, "sqSDKLogin uid:" + uid);
        callback.onSuccess(0, kv);
    }

    /** The player pays for the next order. */
    public void payNextOrder() {
        payNext = true;
    }

    public void sqSDKGamePay(Activity activity, String payData, SQSDKCallback callback) {
        Log.i(TAG, "sqSDKGamePay:" + payData);
        if (payNext) {
            payNext = false;
            callback.onSuccess(0, new Bundle());
        } else {
            callback.onFailure(-1, "支付未完成");
        }
    }

    public void sqSDKLogout(Activity activity, SQSDKCallback callback) {
        Log.i(TAG, "sqSDKLogout");
        UserInformation.getInstance().setmUser(null);
        callback.onSuccess(0, new Bundle());
    }

    public void sqSDKReportRoleInfo(Activity activity, Bundle bundle) {
        Log.i(TAG, "sqSDKReportRoleInfo:" + bundle);
    }

    public void sqSDKExit(Activity activity, BaseGameSDKCallback callback) {
        Log.i(TAG, "sqSDKExit");
        exitCallback = callback;
    }

    /** The player confirms the SDK's exit screen. */
    public void confirmExit() {
        if (exitCallback != null) {
            exitCallback.onSuccess(0, new Bundle());
        }
    }

    public void sqOpenUserCenter(Activity activity, int page) {
        Log.i(TAG, "sqOpenUserCenter:" + page);
    }

    public void sqBindPhone(Activity activity, BaseGameSDKCallback callback) {
        Log.i(TAG, "sqBindPhone");
    }

    public void sqLoadUrl(Activity activity, String url, String title, Bundle extras) {
        Log.i(TAG, "sqLoadUrl:" + url + "," + title);
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult:" + requestCode + "," + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult:" + requestCode);
    }
}
