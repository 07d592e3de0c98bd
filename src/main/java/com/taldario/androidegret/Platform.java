/*
 * Connects an Egret native game engine to a platform SDK layer, passing string messages in both
 * directions. connectEgret registers a "__hs" handshake handler and a fixed set of runtime events,
 * each forwarded to an overridable method; the send and call methods push messages back to the
 * engine. Init completion is buffered: callbackAfterSDKInit queues callers until finishInit
 * records the result and replays it to them. User data from the registration, login, update and
 * pay hooks is merged into one stored UserInfo. Static helpers show error dialogs and track them
 * in a shared list, so hideAllError can dismiss them all at once.
 */
package com.taldario.androidegret;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.IRuntimeInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class Platform {
    /**
     * Log tag used by the handshake, openUrl and callbackAfterSDKInit messages.
     */
    public String TAG = "Platform";

    protected FragmentActivity activity;
    protected UserInfo userInfo;
    protected EgretGameEngine gameEngine;
    /**
     * Becomes true only in finishInit; callbackAfterSDKInit reads it to choose between answering
     * at once and queueing.
     */
    protected boolean isSDKInit = false;
    /**
     * Callbacks waiting for init to finish; emptied after finishInit replays them.
     */
    private List<SDKCallback> _initCallbacks;

    public String initMessages;
    public boolean isDebug = false;

    public Platform() {
        _initCallbacks = new ArrayList<SDKCallback>(1);
    }

    public Platform(FragmentActivity activity) {
        this.activity = activity;
        _initCallbacks = new ArrayList<SDKCallback>(1);
    }

    public String sdkName;

    public void setGameEngine(EgretGameEngine ge) {
        gameEngine = ge;
    }

    /**
     * With no activity, this prints to standard output and changes nothing; otherwise it adds or
     * clears the window's keep-screen-on flag.
     */
    public void setScreenOn(boolean isOn) {
        if (activity == null) {
            System.out.print("activity is empty");
            return;
        }
        if (isOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public int zocId = 0;
    public int appId = 0;

    private static String ZOO_URL = "http://platform.game.example/game/{game}/{channel}";
    private static String ZOO_URL_TEST = "http://test.platform.game.example/game/{game}/{channel}";
    private static String ZOO_PAY_URL = "http://platform.game.example/sdk/payresult/{game}/{channel}";
    private static String ZOO_PAY_URL_TEST = "http://test.platform.game.example/sdk/payresult/{game}/{channel}";

    /**
     * Static, so it is shared by every Platform instance; being copy-on-write lets hideAllError
     * remove entries while it loops, because the loop walks a snapshot.
     */
    private static CopyOnWriteArrayList<SweetAlertDialog> dialogs = new CopyOnWriteArrayList<>();

    /**
     * Example: with isDebug false, appId 7 and zocId 3, the release pay template is taken, and
     * "{game}" becomes "7" and "{channel}" becomes "3".
     */
    public String getPayURL() {
        String url;
        if (this.isDebug) {
            url = ZOO_PAY_URL_TEST;
        } else {
            url = ZOO_PAY_URL;
        }
        return url.replace("{game}", this.appId + "").replace("{channel}", this.zocId + "");
    }

    public static String loadUrl = "http://cdn.game.example/game/zipurl-native.json";

    /**
     * Stores the engine, zocId and isDebug before registering, because initSdkEvents, getPayURL and
     * the "__hs" reply read them.
     */
    public void connectEgret(final FragmentActivity activity, final EgretGameEngine gameEngine, final int zocId, final boolean isDebug, final SDKCallback<JSONObject> callback) {
        this.gameEngine = gameEngine;
        this.zocId = zocId;
        this.isDebug = isDebug;

        // The handler uses the isDebug and zocId parameters of this call, not the fields, so later
        // changes to the fields do not alter the handshake reply.
        gameEngine.setRuntimeInterface("__hs", new IRuntimeInterface() {
            @Override
            public void callback(final String message) {
                Log.i(TAG, "__hs" + message);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", message);
                    jsonObject.put("isDebug", isDebug);
                    jsonObject.put("zocId", zocId);

                    // The reply goes to the engine before the Java callback runs, always with code
                    // 0; if building the JSON fails, the callback is skipped and an error dialog
                    // is shown.
                    gameEngine.callEgretInterface("__hs", jsonObject.toString());
                    callback.callback(0, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(activity, "can not connect egret:" + e.getMessage());
                }
            }
        });

        // Must come after gameEngine is assigned above, because initSdkEvents registers on the
        // field.
        initSdkEvents();
    }

    /**
     * Adapts the engine's single-argument interface to SDKCallback, always passing code 0 and the
     * raw message.
     */
    public void registerEgretEvent(EgretGameEngine gameEngine, String event, final SDKCallback<String> callback) {
        gameEngine.setRuntimeInterface(event, new IRuntimeInterface() {
            @Override
            public void callback(final String message) {
                callback.callback(0, message);
            }
        });
    }

    /**
     * Uses the stored engine, so setGameEngine or connectEgret must have run first.
     */
    public void registerEgretEvent(String event, final SDKCallback<String> callback) {
        registerEgretEvent(gameEngine, event, callback);
    }

    public void callEgretEvent(EgretGameEngine gameEngine, String event, String data) {
        gameEngine.callEgretInterface(event, data);
    }

    public void callEgretEvent(String event, String data) {
        callEgretEvent(gameEngine, event, data);
    }

    /**
     * Stores the activity and reports success at once with null data.
     */
    public void beforeInit(FragmentActivity activity, SDKCallback sdkCallback) {
        this.activity = activity;
        sdkCallback.callback(0, null);
    }

    public void afterInit() {
    }

    /**
     * Registers eight engine events, each forwarding its message to the public method of the same
     * meaning. Because the handlers call those methods rather than holding fixed code, overriding
     * a method changes the behaviour without registering again.
     */
    private void initSdkEvents() {
        gameEngine.setRuntimeInterface("__login_success", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                loginSuccess(message);
            }
        });
        gameEngine.setRuntimeInterface("__login_failure", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                loginFailure(message);
            }
        });

        gameEngine.setRuntimeInterface("__share", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                share(message);
            }
        });
        gameEngine.setRuntimeInterface("__set_share_info", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                set_share_info(message);
            }
        });

        gameEngine.setRuntimeInterface("__follow", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                follow(message);
            }
        });

        gameEngine.setRuntimeInterface("__init_response", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                initResponse(message);
            }
        });
        gameEngine.setRuntimeInterface("__open_forum", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                openForum(message);
            }
        });
        gameEngine.setRuntimeInterface("__open_gift", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                openGift(message);
            }
        });
    }

    public void loginSuccess(String message) {

    }

    public void loginFailure(String message) {

    }


    public void share(String message) {

    }

    public void set_share_info(String message) {

    }


    public void follow(String message) {

    }

    public void openForum(String message) {

    }

    public void openGift(String message) {

    }


    public void initResponse(String message) {
    }


    /**
     * This and the next two send methods, along with callGameLogout and callSwitchUser, need the
     * engine field set first.
     */
    public void sendLoginFailureCallback(String message) {
        gameEngine.callEgretInterface("__login_failure_callback", message);
    }

    public void sendShareCallback(String message) {
        gameEngine.callEgretInterface("__share_callback", message);
    }

    public void sendFollowCallback(String message) {
        gameEngine.callEgretInterface("__follow_callback", message);
    }


    /**
     * Returns null when the message is not valid JSON, after printing the stack trace, so callers
     * must check for null; for example "abc" gives null.
     */
    public JSONObject parse(String message) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void init(FragmentActivity activity, SDKCallback sdkCallback) {

    }

    public void login(final FragmentActivity activity, SDKCallback sdkCallback) {

    }


    public void logout(final FragmentActivity activity, SDKCallback sdkCallback) {

    }

    public void doLogout(final FragmentActivity activity, SDKCallback sdkCallback) {

    }


    public void pay(final FragmentActivity activity, PayInfo payInfo, SDKCallback sdkCallback) {

    }


    public void afterLogin() {
    }

    /**
     * Sends {"code": code} on the "__exit" event; with CANCEL that is {"code":-3}.
     */
    public void responseExitToJs(int code) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            callEgretEvent("__exit", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            showError(activity, "can not connect egret:" + e.getMessage());
        }
    }

    /**
     * Cancel tells the engine CANCEL (-3) and then gives the callback RESUME (1); confirm tells
     * the engine SUCCESS (0) and then gives EXIT (2). In both paths the engine is told before the
     * Java callback runs.
     */
    public void beforeExit(FragmentActivity activity, final SDKCallback<String> callback) {
        final SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(activity.getString(R.string.tips))
                .setContentText(activity.getString(R.string.ready_to_exit))
                .setCancelText(activity.getString(R.string.notyet))
                .setConfirmText(activity.getString(R.string.ok))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.cancel();
                        responseExitToJs(PlatformCode.CANCEL);
                        callback.callback(PlatformCode.RESUME, null);
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.cancel();
                        responseExitToJs(PlatformCode.SUCCESS);
                        callback.callback(PlatformCode.EXIT, null);
                    }
                })
                .show();
    }

    /**
     * 点击返回
     */
    public boolean keyDown(final FragmentActivity activity, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * If init has finished, the callback runs at once with the stored code and data; otherwise it
     * waits in the queue. Example: two callers queued before finishInit(0, "ok") both receive (0,
     * "ok"), and a later caller receives it immediately.
     */
    public void callbackAfterSDKInit(SDKCallback callback){
        Log.i(TAG, "callbackAfterSDKInit:" + isSDKInit);
        if(isSDKInit){
            callback.callback(_initCode, _initData);
        }else{
            _initCallbacks.add(callback);
        }
    }

    /**
     * Stays 0 until finishInit sets it.
     */
    private int _initCode ;
    private String _initData;

    /**
     * The flag is set before the replay, so a callback that calls callbackAfterSDKInit while the
     * list is being walked is answered at once instead of being added to that list. A second call
     * overwrites the stored result, but only later callers see it, since the queue is already
     * empty.
     */
    protected void finishInit(int code, String data){
        this.isSDKInit = true;
        this._initCode = code;
        this._initData = data;
        callInitCallback();
    }

    private void callInitCallback() {
        for(SDKCallback callback : _initCallbacks){
            callback.callback(_initCode, _initData);
        }
        _initCallbacks.clear();
    }

    /**
     * Sends the logout notice with an empty payload; callSwitchUser below does the same on its own
     * event.
     */
    public void callGameLogout(){
        //call game
        gameEngine.callEgretInterface("__beLogout", "");
    }

    public void callSwitchUser(){
        //call game
        gameEngine.callEgretInterface("__switch_user", "");
    }

    public void onCreate(final FragmentActivity activity, Bundle savedInstanceState) {
    }

    public void onPause(FragmentActivity activity) {
    }

    public void onResume(FragmentActivity activity) {
    }

    public void onDestroy(FragmentActivity activity) {
    }

    public void onStart(FragmentActivity activity) {
    }

    public void onStop(FragmentActivity activity) {
    }

    public void onRestart(FragmentActivity activity) {
    }

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Only stores the callback in doExitCallback; nothing here invokes it.
     */
    public void doExit(final FragmentActivity activity, SDKCallback sdkCallback) {
        doExitCallback = sdkCallback;
    }

    /**
     * The first call stores the passed object itself. Later calls merge field by field: strings
     * overwrite only when non-null, createTime and serverIdNum only when nonzero, rank only when
     * positive and different, and level and vip only when higher. Example: stored level 10,
     * incoming level 5 and vip 0 leaves level 10 and vip unchanged. Once a value is stored, the
     * argument must not be null.
     */
    private void updateUserInfo(UserInfo _userInfo) {
        if (userInfo == null) {
            userInfo = _userInfo;
            return;
        }
        if (_userInfo.uid != null)
            userInfo.uid = _userInfo.uid;
        if (_userInfo.userId != null)
            userInfo.userId = _userInfo.userId;
        if (_userInfo.serverId != null)
            userInfo.serverId = _userInfo.serverId;
        if (_userInfo.serverName != null)
            userInfo.serverName = _userInfo.serverName;
        if (_userInfo.createTime != 0)
            userInfo.createTime = _userInfo.createTime;
        if (_userInfo.channelUserId != null)
            userInfo.channelUserId = _userInfo.channelUserId;
        if (_userInfo.sex != null)
            userInfo.sex = _userInfo.sex;
        if (_userInfo.friendParams != null)
            userInfo.friendParams = _userInfo.friendParams;
        if (_userInfo.serverIdNum != 0 && _userInfo.serverIdNum != userInfo.serverIdNum) {
            userInfo.serverIdNum = _userInfo.serverIdNum;
        }
        if (_userInfo.level > 0 && _userInfo.level > userInfo.level) {
            userInfo.level = _userInfo.level;
        }
        if (_userInfo.vip > 0 && _userInfo.vip > userInfo.vip)
            userInfo.vip = _userInfo.vip;
        if (_userInfo.rank > 0 && _userInfo.rank != userInfo.rank)
            userInfo.rank = _userInfo.rank;
    }

    /**
     * This and the following registration, login, update, server, pre-enter, pre-create and pay
     * hooks do nothing here except merge the passed user info.
     */
    public void onRegister(FragmentActivity activity, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void onLogin(FragmentActivity activity, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void onUpdate(FragmentActivity activity, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void onServerSelect(FragmentActivity activity, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void preEnter(FragmentActivity activity, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void preCreate(FragmentActivity activity, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void onPay(FragmentActivity activity, PayInfo payInfo, UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    public void marketFeedback(final FragmentActivity activity, String url) {
    }

    /**
     * Hands the URL to any app that can view it; Android throws ActivityNotFoundException when no
     * app can.
     */
    public void openUrl(FragmentActivity activity, String url) {
        Log.i(TAG, "openUrl:" + url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Dismisses every tracked dialog and removes it from the shared list.
     */
    public static void hideAllError(){
        for(SweetAlertDialog dialog :  dialogs){
            dialog.dismissWithAnimation();
            dialogs.remove(dialog);
        }
    }

    public static void showError(final FragmentActivity activity, String title, String buttonText, final SweetAlertDialog.OnSweetClickListener listener){
        showError(activity, title, null, buttonText, listener);
    }

    /**
     * The dialog is not cancelable, so only the confirm button closes it; the caller's listener
     * runs before the dismissal, and a null button text falls back to the ok string. The dialog is
     * tracked after show and untracked on confirm.
     */
    public static void showError(final FragmentActivity activity, String title, String content, String buttonText ,final SweetAlertDialog.OnSweetClickListener listener) {
        final SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setCancelable(false);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setConfirmText(buttonText == null ? activity.getResources().getString(R.string.ok) : buttonText);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if(listener != null) {
                    listener.onClick(dialog);
                }
                dialog.dismissWithAnimation();

                dialogs.remove(dialog);
            }
        });
        dialog.show();
        dialogs.add(dialog);
    }

    /**
     * The message becomes the title, with no content and no listener.
     */
    public static void showError(FragmentActivity activity, String message) {
        showError(activity, message, null, null, null);
    }

    public static void showError(FragmentActivity activity, String title, String content) {
        showError(activity, title, content, null, null);
    }


    /**
     * Returns 0 if the package info lookup throws, after logging the exception.
     */
    public  static int getVersionCode(Context context){
        int versionCode = 0;

        try{
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;

        }catch(Exception e){
            Log.e("VersionInfo", "Exception", e);
        }

        return versionCode;
    }

    /**
     * Returns "" if the lookup throws; otherwise it returns whatever versionName the package info
     * holds.
     */
    public  static String getVersionName(Context context){
        String versionName = "";

        try{
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

        }catch(Exception e){
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    /**
     * Set by doExit; nothing here reads it.
     */
    public SDKCallback doExitCallback;

	public void onRequestPermissionsResult(FragmentActivity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

	}
}
