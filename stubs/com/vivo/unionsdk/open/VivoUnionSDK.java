/*
 * Stand-in for the vivo union SDK's open API (sign-in, billing, channel info, exit, real name). It
 * shows no screens and each call is logged. initSdk starts the SDK's channel-info manager and
 * getChannelInfo asks it. Sign-in succeeds with a new openid and token. Where the SDK's own screens
 * would act, the player is played through cancelNextLogin, logoutAccount, payNextOrder,
 * confirmExit, cancelExit and finishRealName. Billing answers unpaid (-1) unless payNextOrder gave
 * the next order's result; an order paid (0) stays a miss order, answered by
 * queryMissOrderResult, until reportOrderComplete names its transaction.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.vivo.unionsdk.a.b;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    public static final String TAG = "VivoUnionSDK";
    private static final int UNPAID = -1;

    private static final List<OrderResultInfo> missOrders = new ArrayList<OrderResultInfo>();
    private static MissOrderEventHandler missOrderEventHandler;
    private static VivoAccountCallback accountCallback;
    private static VivoExitCallback exitCallback;
    private static FillRealNameCallback realNameCallback;
    private static boolean cancelNextLogin;
    private static int nextPayResult = UNPAID;

    public static void initSdk(Context context, String appId, boolean debug) {
        Log.i(TAG, "initSdk appId:" + appId + ", debug:" + debug);
        b.驶().驶(context);
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        b.驶().驶(callback);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /** The player cancels the next login screen. */
    public static void cancelNextLogin() {
        cancelNextLogin = true;
    }

    public static void login(Activity activity) {
        Log.i(TAG, "login");
        if (accountCallback == null) {
            return;
        }
        if (cancelNextLogin) {
            cancelNextLogin = false;
            accountCallback.onVivoAccountLoginCancel();
            return;
        }
        String openid = UUID.randomUUID().toString().replace("-", "");
        accountCallback.onVivoAccountLogin("vivo_" + openid.substring(0, 8), openid, UUID.randomUUID().toString());
    }

    /** The player logs out in the SDK's account screen. */
    public static void logoutAccount() {
        Log.i(TAG, "logoutAccount");
        if (accountCallback != null) {
            accountCallback.onVivoAccountLogout(0);
        }
    }

    /** The player's pay screen ends the next order with this code (0: paid). */
    public static void payNextOrder(int vivoRespCode) {
        nextPayResult = vivoRespCode;
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        Log.i(TAG, "payV2:" + payInfo);
        OrderResultInfo result = new OrderResultInfo(payInfo.getCpOrderNo(), UUID.randomUUID().toString());
        int code = nextPayResult;
        nextPayResult = UNPAID;
        if (code == 0) {
            missOrders.add(result);
        }
        callback.onVivoPayResult(code, result);
    }

    public static void queryMissOrderResult(String openid) {
        Log.i(TAG, "queryMissOrderResult:" + openid + ", orders:" + missOrders);
        if (missOrderEventHandler != null) {
            missOrderEventHandler.process(new ArrayList<OrderResultInfo>(missOrders));
        }
    }

    public static void reportOrderComplete(List<String> transNos, boolean isSupplement) {
        Log.i(TAG, "reportOrderComplete:" + transNos + ", isSupplement:" + isSupplement);
        for (int i = missOrders.size() - 1; i >= 0; i--) {
            if (transNos.contains(missOrders.get(i).getTransNo())) {
                missOrders.remove(i);
            }
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo:" + roleInfo);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        Log.i(TAG, "exit");
        exitCallback = callback;
    }

    /** The player confirms the SDK's exit screen. */
    public static void confirmExit() {
        if (exitCallback != null) {
            exitCallback.onExitConfirm();
        }
    }

    /** The player cancels the SDK's exit screen. */
    public static void cancelExit() {
        if (exitCallback != null) {
            exitCallback.onExitCancel();
        }
    }

    public static void fillRealNameInfo(Activity activity, FillRealNameCallback callback) {
        Log.i(TAG, "fillRealNameInfo");
        realNameCallback = callback;
    }

    /** The player's real-name screen ends with this status. */
    public static void finishRealName(int statusCode) {
        if (realNameCallback != null) {
            realNameCallback.onRealNameStatus(statusCode);
        }
    }

    public static void jumpTo(VivoConstants.JumpType jumpType) {
        Log.i(TAG, "jumpTo:" + jumpType);
    }

    public static void jumpGameCenter(Activity activity) {
        Log.i(TAG, "jumpGameCenter");
    }

    /** Drops what the activity registered. */
    public static void reset() {
        Log.i(TAG, "reset");
        missOrderEventHandler = null;
        accountCallback = null;
        exitCallback = null;
        realNameCallback = null;
    }
}
