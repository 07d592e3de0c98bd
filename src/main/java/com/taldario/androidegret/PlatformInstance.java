/*
 * Connects the game's Platform hooks to GameUSDK. beforeInit starts the SDK, and a successful init
 * reaches beforeInitHandler, which calls getChannelId. getChannelId resolves zocId from
 * preferences or an HTTP lookup and then starts sdkLogin. The login result goes through
 * loginTokenHandler to beforeInitCallback, or to callSwitchUser after an account switch, and the
 * stored token lets later login calls answer at once. Logout, switching, exit and pay wrap SDK
 * listeners around the game's callbacks, while role events are merged with cached values in report
 * and sent as GameUGameData; lifecycle calls are forwarded to the SDK.
 */
package com.taldario.androidegret;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.ToastUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the session state, but mActivity and client are static, so they are shared by
 * every instance in the process.
 */
public class PlatformInstance extends Platform {

    private static String TAG = "Platform:Wan37";
    /**
     * getChannelId replaces this with the cached or downloaded channel id; it keeps its current
     * value when neither supplies one.
     */
    public static int zocId = 236;
    public static boolean isDebug = false;
    /**
     * One shared OkHttp client, used by getChannelId for the channel lookup.
     */
    private static OkHttpClient client = new OkHttpClient();
    public static String loadUrl = "https://client.game-host.example/38wan/runtime/game.json";
    public static String loadChannelUrl = "https://channel.game-host.example/getChannelId/117/37wan/?appid=";
    /**
     * Holds the activity from the previous beforeInit call; initSDK compares the new activity
     * against it before beforeInit overwrites it.
     */
    private static FragmentActivity mActivity = null;
    // 生命周期
    protected SDKCallback beforeInitCallback;
    // 登录event
    protected SDKCallback loginCallback;
    /**
     * Set by logout and set back to null by whichever of the SDK logout answer or reStartGame uses
     * it first, so the restart code reaches the game once.
     */
    protected SDKCallback logoutCallback;
    protected SDKCallback doLogoutCallback;
    protected SDKCallback payCallback;
    private int level = 0;
    /**
     * Token from the last successful SDK login; while non-null, login answers at once; resetData
     * and loginFail clear it.
     */
    private String userToken = null;
    /**
     * Set when the SDK reports an account-switch logout, so the next successful login goes to
     * callSwitchUser instead of beforeInitCallback; loginTokenHandler clears it.
     */
    private boolean isSwitch = false;
    /**
     * Last known non-empty role fields, which report uses to fill gaps; an account switch replaces
     * it with an empty UserInfo.
     */
    private UserInfo userInfoTemp = new UserInfo();
    /**
     * Last non-null server name seen in a role event, used to fill events that lack one; initSDK
     * sets it to null.
     */
    private String serverName = "未知";
    /**
     * Number of failed channel lookups so far; nothing in this class resets it, so the retry
     * budget covers the instance's whole life.
     */
    private int channelIdCount = 0;

    public PlatformInstance() {
        client.sslSocketFactory();
    }

    Timer timer;
    TimerTask task;

    /**
     * Schedules sdkLogin 2500 ms later on a daemon Timer thread; cancelling the previous timer
     * first means two quick calls lead to one login, not two.
     */
    private void delayLoginSdk() {
        if (timer != null) {
            timer.cancel();
        }

        task = new TimerTask() {
            @Override
            public void run() {
                sdkLogin();
            }
        };
        timer = new Timer(true);
        timer.schedule(task, 2500);
    }

    @Override
    public void doLogout(FragmentActivity activity, SDKCallback sdkCallback) {
        Log.i(TAG, "doLogout");
        doLogoutCallback = sdkCallback;
    }

    private void initSDK() {
        GameUSDKCheckList.isDebug = true;
        LoggerU.setDebugLevel(3);

        // Clears the remembered server name and level so events of the new session don't inherit
        // earlier values.
        serverName = null;
        level = 0;

        // The switch-account listener is registered before init is called.
        GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                Log.i(TAG, "setSwitchAccountListener logout");
                resetData();
                callGameLogout();

                // isSwitch is set before the delayed login so that loginTokenHandler sends that
                // login's success to callSwitchUser.
                isSwitch = true;
                userInfoTemp = new UserInfo();

                delayLoginSdk();
            }

            @Override
            public void logoutFail(int i, String s) {
                // On a failed switch logout the game is logged out and told of a user switch at
                // once, and no new SDK login is scheduled.
                resetData();
                callGameLogout();
                callSwitchUser();

                userInfoTemp = new UserInfo();
                ToastUtil.toast(activity, "登出失败");
                Log.i(TAG, s);

            }
        });

        // 初始化SDK，GameUInitListener是初始化监听器。
        GameUSDK.getInstance().init(activity, new GameUInitListener() {

            @Override
            public void initSuccess() {
                Log.i(TAG, "GameUSDK.init()");
                // Message 0 is the only value beforeInitHandler acts on, so only success leads to
                // the channel lookup.
                beforeInitHandler.sendEmptyMessage(0);
            }

            @Override
            public void initFail(int code, String msg) {
                Log.e(TAG, "init fail:" + code + "," + msg);
                ToastUtil.toast(activity, msg);
                // A failure code of 0 is sent as -2 so it can't look like success;
                // beforeInitHandler only logs nonzero values.
                beforeInitHandler.sendEmptyMessage(code == 0 ? -2 : code);
            }
        });

        // mActivity still holds the previous beforeInit's activity here, because beforeInit
        // assigns it after initSDK returns; if it differs, a dialog's button finishes the new
        // activity and ends the process.
        if (mActivity != null && !mActivity.equals(activity)) {
            Log.d(TAG, "mActivity not the same");
            showError(activity, "需要重新启动游戏", null, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    activity.finish();
                    System.exit(0);
                }
            });
        }

    }

    /**
     * Created along with the instance, so it uses the Looper of the constructing thread; it
     * receives init results and the delayed getChannelId retries.
     */
    private Handler beforeInitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "before login handleMessage:" + msg.what);
            if (msg.what == 0) {
                getChannelId();
            }
        }
    };

    @Override
    public void beforeInit(final FragmentActivity activity, final SDKCallback sdkCallback) {
        Log.i(TAG, "beforeInit");
        this.activity = activity;
        beforeInitCallback = sdkCallback;
        initSDK();
        mActivity = activity;
    }

    @Override
    public void onCreate(FragmentActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        GameUSDK.getInstance().onCreate(activity, savedInstanceState);
        Log.i(TAG, "android onCreate");
    }

    /**
     * Resolves zocId and then starts sdkLogin on every path. It reads the preferences cache, keyed
     * by platform id and package name, first; if that is empty it makes one HTTP GET and caches
     * the JSON channelId.
     */
    private void getChannelId() {
        Log.i(TAG, "getChannelId now");
        final String appId = GameUSDK.getInstance().getPlatformId();
        final String packageName = activity.getPackageName();
        final String kChannelId = "channelId:" + appId + ":" + packageName;
        final String kPreferences = "getChannelId";
        SharedPreferences sp = activity.getSharedPreferences(kPreferences, Context.MODE_PRIVATE);
        int channelId = sp.getInt(kChannelId, 0);
        // 0 is the getInt default, so a stored 0 counts as absent and leads to the network lookup.
        if (channelId != 0) {
            Log.i(TAG, "getPlatform local:" + channelId);
            zocId = channelId;
            sdkLogin();
            return;
        }

        // start is set again on each retry, so the time shown in the final toast covers only the
        // last attempt.
        final Date start = new Date();
        Log.i(TAG, "getPlatformId:" + appId + "&p=" + packageName);
        // The URL is loadChannelUrl followed by the app id, then a p parameter holding the package
        // name.
        String url = loadChannelUrl + appId + "&p=" + packageName;
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure sends the request again a second later, up to the twelfth failure, which
                // shows the toast and starts login with the current zocId, as an HTTP error does.
                if (channelIdCount > 10) {
                    Date now = new Date();
                    final long ms = now.getTime() - start.getTime();
                    Log.i(TAG, "getChannelId fail:");
                    final String error = e.getLocalizedMessage();
                    // OkHttp calls back on a worker thread, so the toast is posted to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "网络错误，请检查网络。" + ms + "," + error, Toast.LENGTH_LONG).show();
                        }
                    });
                    // sdkLogin runs here on the OkHttp worker thread, not the UI thread.
                    sdkLogin();
                    return;
                }
                // The retry comes back through beforeInitHandler message 0, which calls
                // getChannelId again, and that reads the cache first.
                channelIdCount++;
                beforeInitHandler.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Date now = new Date();
                Log.i(TAG, "channelId:" + response.toString() + "," + (now.getTime() - start.getTime()));
                if (response.isSuccessful()) {
                    String str = response.body().string();
                    JSONMessage msg = new JSONMessage(str);
                    JSONObject json = msg.toJSON();
                    // If the body gives no JSON object or lacks channelId, zocId keeps its value
                    // and nothing is cached; login still proceeds below.
                    if (json != null) {
                        try {
                            zocId = json.getInt("channelId");
                            SharedPreferences sp = activity.getSharedPreferences(kPreferences, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt(kChannelId, zocId);
                            // apply writes in the background, and zocId is already set in memory
                            // for the login that follows.
                            editor.apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The body isn't read on this path, so the response is closed explicitly.
                    response.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.connectingError), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Every response, successful or not, ends in exactly one sdkLogin call.
                sdkLogin();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        GameUSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRestart(FragmentActivity activity) {
        super.onRestart(activity);
        Log.i(TAG, "onRestart");
        GameUSDK.getInstance().onRestart();
    }

    /**
     * Reports success with code 0 at once; SDK setup and login were already started by beforeInit.
     */
    @Override
    public void init(FragmentActivity activity, SDKCallback sdkCallback) {
        finishInit(0, null);
        sdkCallback.callback(0, "");
    }

    /**
     * Only selects SDK feature 1; openGift selects 2, and neither uses the id argument.
     */
    @Override
    public void openForum(String id) {
        Log.i(TAG, "openForum");
        GameUSDK.getInstance().performFeature(1);
    }

    @Override
    public void openGift(String id) {
        Log.i(TAG, "openForum");
        GameUSDK.getInstance().performFeature(2);
    }

    private Handler loginTokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "loginTokenHandler handleMessage:" + msg.what);
            if (msg.what == 0) {
                // After a switch, the successful login is reported as a user switch and the flag
                // is cleared, so later logins go to beforeInitCallback again.
                if (isSwitch) {
                    callSwitchUser();
                    isSwitch = false;
                } else if (beforeInitCallback != null) {
                    beforeInitCallback.callback(msg.what, null);
                }
            } else {
                // Any nonzero code, including -2 for an SDK failure code of 0, only shows a toast;
                // no callback is invoked.
                Toast.makeText(activity, "登录失败", Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * After 3000 ms, clears the session again and reports code 2 through logoutCallback, unless the
     * SDK's logout answer has already used it.
     */
    private void reStartGame() {
        Log.i(TAG, "reStartGame!!!");
        // new Handler() needs a Looper on the calling thread, here the thread that called logout.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetData();
                                    if (logoutCallback != null) {
                                        logoutCallback.callback(PlatformCode.LOGOUT_ACTION_RESTART, null);
                                        logoutCallback = null;
                                    }
                                }
                            },
                3000);
    }

    /**
     * Clears the session fields (userInfo, token, level) but keeps userInfoTemp and serverName for
     * later reports.
     */
    private void resetData() {
        userInfo = null;
        userToken = null;
        level = 0;
    }

    private void sdkLogout() {
        GameUSDK.getInstance().logout(activity, new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                Log.i(TAG, "sdkLogout success");
                resetData();
                // If reStartGame has already used logoutCallback, the game learns of the logout
                // through callGameLogout instead.
                if (logoutCallback != null) {
                    logoutCallback.callback(PlatformCode.LOGOUT_ACTION_RESTART, null);
                    logoutCallback = null;
                } else {
                    callGameLogout();
                }

                // Every successful SDK logout is followed by a new SDK login 2500 ms later.
                delayLoginSdk();
            }

            @Override
            public void logoutFail(int i, String s) {
                // A failed logout still delivers the restart code, but no new login is scheduled.
                resetData();
                if (logoutCallback != null) {
                    logoutCallback.callback(PlatformCode.LOGOUT_ACTION_RESTART, null);
                    logoutCallback = null;
                }
                ToastUtil.toast(activity, "登出失败");
            }
        });
    }

    /**
     * Only exitSuccess is handled, so callback only ever receives PlatformCode.EXIT.
     */
    private void sdkExit(final SDKCallback callback) {
        // 退出游戏
        GameUSDK.getInstance().exit(activity, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                callback.callback(PlatformCode.EXIT, "");
            }

        });
    }

    /**
     * The token is stored before the message is sent, so a later login call can answer without the
     * SDK. Results travel as messages to loginTokenHandler and are handled on that handler's
     * thread.
     */
    public void sdkLogin() {
        GameUSDK.getInstance().login(activity, new GameULoginListener() {
            @Override
            public void loginSuccess(final GameUser user) {
                userToken = user.getToken();
                Message msg = new Message();
                msg.obj = userToken;
                msg.what = 0;
                loginTokenHandler.sendMessage(msg);
            }

            @Override
            public void loginFail(int code, String error) {
                userToken = null;
                // A failure code of 0 becomes -2 so loginTokenHandler treats it as a failure.
                loginTokenHandler.sendEmptyMessage(code == 0 ? -2 : code);
                Log.i(TAG, error);
            }

        });
    }

    /**
     * Returns def only when the key is absent; for example, pay passes the sid value as def for
     * serverName.
     */
    public String getStringForJson(JSONObject json, String key, String def) throws JSONException {
        String val;
        if (json.has(key)) {
            val = json.getString(key);
        } else {
            val = def;
        }
        return val;
    }

    @Override
    public void login(FragmentActivity activity, SDKCallback sdkCallback) {
        Log.i(TAG, "start login wan37");
        loginCallback = sdkCallback;
        JSONObject jsonresult = new JSONObject();
        JSONObject jsontoken = new JSONObject();
        if (userToken != null) {
            Log.i(TAG, "login result: token present");
            try { //login success
                jsonresult.put("code", 0);
                jsontoken.put("pst", userToken);
                jsonresult.put("token", jsontoken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "userLoginRet here");
            sdkCallback.callback(0, jsonresult.toString());
            setScreenOn(true);
        } else {
            sdkLogin();
        }
    }

    @Override
    public void pay(final FragmentActivity activity, PayInfo info, SDKCallback sdkCallback) {
        Log.i(TAG, info.cost + "," + info.itemName + "," + info.id);
        Log.i(TAG, "orderInfo:" + info.orderInfo.toString());
        payCallback = sdkCallback;

        if (info.orderInfo != null && info.orderInfo.has("payType")) {
            try {
                info.orderInfo.getString("payType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final GameUOrder order = new GameUOrder();
        JSONObject jsonOrder = info.orderInfo;
        try {
            int money = jsonOrder.getInt("money");
            order.setRealPayMoney(money);
            // Integer division: game_coin 1000 with money 10 gives 100, and 1005 with 10 also
            // gives 100.
            order.setRadio(jsonOrder.getInt("game_coin") / money);
            order.setServerId(jsonOrder.getInt("sid"));
            // The sid value, as text, is used when serverName is absent; the role name likewise
            // falls back to actor_id.
            order.setServerName(getStringForJson(jsonOrder, "serverName", jsonOrder.getString("sid")));
            order.setRoleId(jsonOrder.getString("actor_id"));
            order.setRoleName(getStringForJson(jsonOrder, "name", jsonOrder.getString("actor_id")));
            order.setOrderTime(jsonOrder.getString("time"));
            order.setSign(jsonOrder.getString("sign"));
            order.setCpOrderId(jsonOrder.getString("order_no"));
            order.setProductId(jsonOrder.getString("product_id"));
            order.setProductName(jsonOrder.getString("subject"));
            order.setExt(jsonOrder.getString("ext"));

            Log.i(TAG, "cporderId:" + info.id + ",setProductId:" +
                    info.itemId + ",setProductName:" + info.itemName + "，setRealPayMoney:" + money +
                    ",setRadio:" + jsonOrder.getInt("game_coin") / money + ",setServerId:" +
                    jsonOrder.getString("sid") + ",setRoleId:" + jsonOrder.getString("actor_id") +
                    ",setRoleName:" + jsonOrder.getString("name") +
                    ",setOrderTime:" + jsonOrder.getString("time") + "，setSign:" + jsonOrder.getString("sign"));
        } catch (JSONException e) {
            // A JSONException stops filling at the first failing field, and the SDK pay call below
            // still runs with the partly filled order.
            e.printStackTrace();
        }

        // 调用GameUSDK支付方法，GameUPayListener是支付监听器
        GameUSDK.getInstance().pay(this.activity, order, new GameUPayListener() {
            @Override
            public void paySuccess() {
                payCallback.callback(0, "");
            }

            @Override
            public void payFail(int code, final String error) {
                Log.e(TAG, "pay fail:" + code + "," + error);
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                // A failure code of 0 is reported as -2 so the game can't mistake it for success.
                payCallback.callback(code == 0 ? -2 : code, "");
            }

        });
    }

    /**
     * Session data is cleared before the SDK logout; the restart callback fires once, on the SDK's
     * answer or else 3000 ms later.
     */
    @Override
    public void logout(FragmentActivity activity, SDKCallback sdkCallback) {
        Log.i(TAG, "platform.logout()");
        logoutCallback = sdkCallback;
        resetData();
        sdkLogout();
        setScreenOn(false);
        // The 3000 ms fallback delivers the restart code if the SDK hasn't answered by then; in
        // either case resetData runs again.
        reStartGame();
    }

    @Override
    public void afterLogin() {
        super.afterLogin();
        Log.d(TAG, "afterLogin");
    }

    @Override
    public void beforeExit(FragmentActivity activity, final SDKCallback<String> callback) {
        sdkExit(new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                // When the SDK confirms exit, the activity is finished and the process ends with
                // status 1.
                if (code == PlatformCode.EXIT) {
                    activity.finish();
                    System.exit(1);
                } else {
                    callback(code, data);
                }
            }
        });
    }

    @Override
    public void onResume(FragmentActivity activity) {
        // Each lifecycle hook lets the base class run first and then forwards to the matching
        // GameUSDK method.
        super.onResume(activity);
        Log.i(TAG, "onResume");
        GameUSDK.getInstance().onResume();
    }

    @Override
    public void onStart(FragmentActivity activity) {
        super.onStart(activity);
        GameUSDK.getInstance().onStart();
    }

    @Override
    public void onStop(FragmentActivity activity) {
        super.onStop(activity);
        Log.i(TAG, "onStop");
        GameUSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy(FragmentActivity activity) {
        super.onDestroy(activity);
        Log.i(TAG, "onDestroy");
        GameUSDK.getInstance().onDestroy();
    }

    @Override
    public void onPause(FragmentActivity activity) {
        super.onPause(activity);
        Log.i(TAG, "onPause");
        GameUSDK.getInstance().onPause();
    }

    @Override
    public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        GameUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are passed on to the SDK after the base class.
        super.onConfigurationChanged(newConfig);
        GameUSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onServerSelect(FragmentActivity activity, UserInfo data) {
        Log.i(TAG, "onServerSelect:" + data);

        // Remembers a non-null server name, or fills a missing one from the remembered value;
        // nothing is reported.
        if (data.serverName != null) {
            serverName = data.serverName;
        }
        if (data.serverName == null) {
            data.serverName = serverName;
        }
    }

    @Override
    public void onRegister(FragmentActivity activity, UserInfo data) {
        Log.i(TAG, "onRegister:" + data);
        if (data.serverName != null) {
            serverName = data.serverName;
        }
        if (data.serverName == null) {
            data.serverName = serverName;
        }
        // Registration is reported with type 1002 after the server name is filled.
        report(activity, data, 1002);
    }

    @Override
    public void onLogin(FragmentActivity activity, UserInfo data) {
        Log.i(TAG, "onLogin:" + data);
        // The level stored here is the baseline for onUpdate's comparison; two reports follow with
        // the same data, 1003 and then 1001.
        level = data.level;
        if (data.serverName != null) {
            serverName = data.serverName;
        }
        if (data.serverName == null) {
            data.serverName = serverName;
        }
        report(activity, data, 1003);
        report(activity, data, 1001);
    }

    @Override
    public void onUpdate(FragmentActivity activity, UserInfo data) {
        Log.i(TAG, "onUpdate:" + data);
        // Only this level is compared, and onUpdate never stores the new one: after a login at
        // level 10, updates at 11, 11 and 10 report, report and return.
        if (data.level == level) {
            return;
        }
        if (data.serverName != null) {
            serverName = data.serverName;
        }
        if (data.serverName == null) {
            data.serverName = serverName;
        }
        report(activity, data, 1004);
    }

    @Override
    public void preCreate(FragmentActivity activity, UserInfo data) {
        Log.i(TAG, "preCreate:" + data);
        if (data.serverName != null) {
            serverName = data.serverName;
        }
        if (data.serverName == null) {
            data.serverName = serverName;
        }
    }

    @Override
    public void preEnter(FragmentActivity activity, UserInfo data) {
        Log.i(TAG, "preEnter:" + data);
        if (data.serverName != null) {
            serverName = data.serverName;
        }
        if (data.serverName == null) {
            data.serverName = serverName;
        }
    }

    /**
     * Merges the event with userInfoTemp before sending: set fields update the cache, and null or
     * zero fields are filled from it. For example, an onLogin with serverId 5 and then an onUpdate
     * with no serverId sends 5 both times.
     */
    private void report(FragmentActivity activity, UserInfo userInfo, int type) {
        Log.i(TAG, "report:" + userInfo + ", type:" + type);
        if (userInfo.serverId != null) {
            userInfoTemp.serverId = userInfo.serverId;
        } else {
            userInfo.serverId = userInfoTemp.serverId;
        }
        if (userInfo.serverName != null) {
            userInfoTemp.serverName = userInfo.serverName;
        } else {
            userInfo.serverName = userInfoTemp.serverName;
        }
        if (userInfo.userId != null) {
            userInfoTemp.userId = userInfo.userId;
        } else {
            userInfo.userId = userInfoTemp.userId;
        }
        if (userInfo.name != null) {
            userInfoTemp.name = userInfo.name;
        } else {
            userInfo.name = userInfoTemp.name;
        }
        // A balance of 0 counts as missing, so after a balance of 50 a later 0 is sent as 50.
        if (userInfo.balance != 0) {
            userInfoTemp.balance = userInfo.balance;
        } else {
            userInfo.balance = userInfoTemp.balance;
        }
        if (userInfo.level != 0) {
            userInfoTemp.level = userInfo.level;
        } else {
            userInfo.level = userInfoTemp.level;
        }
        if (userInfo.createTime != 0) {
            userInfoTemp.createTime = userInfo.createTime;
        } else {
            userInfo.createTime = userInfoTemp.createTime;
        }
        // This is null only if neither the event nor userInfoTemp had a name; the remembered
        // serverName, which may also be null, is then used.
        if (userInfo.serverName == null) {
            userInfo.serverName = serverName;
        }

        GameUGameData extendData = new GameUGameData();
        extendData.setDataType(type);
        extendData.setZoneId(userInfo.serverId);
        extendData.setZoneName(userInfo.serverName);
        extendData.setRoleId(userInfo.userId);
        extendData.setRoleName(userInfo.name);
        extendData.setPartyName("");
        // vip is not merged with the cache and is sent as text.
        extendData.setVipLevel("" + userInfo.vip);
        extendData.setBalance(userInfo.balance);
        extendData.setRoleLevel(userInfo.level);
        extendData.setRoleCTime("" + userInfo.createTime);
        // Only type 1004, sent by onUpdate, carries the current time in milliseconds as the level
        // change time.
        if (type == 1004)
            extendData.setRoleLevelMTime("" + System.currentTimeMillis());

        GameUSDK.getInstance().reportData(extendData);
    }

    @Override
    public void onRequestPermissionsResult(FragmentActivity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the base class first, then to the SDK.
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        GameUSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
