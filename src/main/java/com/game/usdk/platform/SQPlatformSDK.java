/*
 * Adapts the SQGamesSDK singleton to the Platform base class. Each Platform hook forwards to the
 * SDK, and the SDK callbacks are turned into GameU listener calls. initPlatform has to come first:
 * it passes the Activity to the SDK, starts initialization and registers the back-to-login
 * handler. That handler reports logouts through switchAccountListener. A successful login builds a
 * GameUPlatformUser from the user the SDK has stored and hands it to loginVerifyToken. Every
 * lifecycle hook casts the inherited platformContext to Activity, so that field must hold an
 * Activity.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQSDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;

public class SQPlatformSDK extends Platform {
    /**
     * This tag is used by the android Log calls inside the SDK callbacks.
     */
    public static final String TAG = SQPlatformSDK.class.getSimpleName();

    static {
        // Runs once, when the class loads, so both loggers are already configured before the first
        // instance is built.
        LoggerU.setDebugLevel(3);
        Logger.setDebugLevel(3);
        Logger.setDebug(true);
    }

    public SQPlatformSDK(Context context){
        super(context);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity,savedInstanceState);
        LoggerU.i("[SQPlatformSDK] onCreate");
    }

    @Override
    protected boolean isIgnoreReportEvent() {
        try{
            // When game.cfg has no SDK_CONFIG_FORCE_PERMISSION entry, the default "-1" applies and
            // reporting is ignored. Any other integer turns reporting on. A value such as "abc"
            // throws NumberFormatException, and the method then falls back to the base class
            // decision.
            String permsiionValue = SDKTools.readPropertites(GameUSDK.getInstance().getContext(),"game.cfg").
                    getProperty("SDK_CONFIG_FORCE_PERMISSION","-1");

            return Integer.parseInt(permsiionValue) == -1;
        }
        catch (Exception e){
            e.printStackTrace();
            return super.isIgnoreReportEvent();
        }
    }

    @Override
    public void initPlatform(final Context context, final GameUInitListener listener) {
        LoggerU.e("[SQPlatformSDK] init");
        // The H5 flag is handed over before onCreate and sqSDKInit are called.
        SQGamesSDK.getInstance().setFromH5(GameUSDK.getInstance().isFromH5());
        // The context is cast to Activity, which throws ClassCastException if it is not one.
        SQGamesSDK.getInstance().onCreate((Activity) context);

        SQGamesSDK.getInstance().sqSDKInit((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int statusCode, Bundle kv) {
                // The listener is called without a null check, so initPlatform needs a non-null
                // listener.
                listener.initSuccess();
                Log.i(TAG,"初始化成功");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // The SDK's status code is dropped, and the game always receives -1.
                listener.initFail(-1,msg);
                Log.e(TAG, "初始化失败："+msg);
            }
        });

        // This is registered once, during init. Its success is reported as a logout on
        // switchAccountListener, and only when that inherited field is set. Failures are ignored.
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(new SQSDKCallback() {

            @Override
            public void onSuccess(int statusCode, Bundle kv) {

                if(switchAccountListener != null)
                    switchAccountListener.logoutSuccess();
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    @Override
    public void loginPlatform(final Context context, final GameULoginListener listener) {
        SQGamesSDK.getInstance().sqSDKLogin((Activity) context, new SQSDKCallback() {

            @Override
            public void onSuccess(int statusCode, Bundle kv) {
                // These get calls discard their values; only app_pst is kept, and it becomes the
                // platform token.
                kv.get("code");
                kv.get("msg");
                String access_token = kv.getString("app_pst");
                kv.get("expire_time");
                // The uid is only logged; the platform user id comes from the login account
                // instead.
                String uid = UserInformation.getInstance().getmUser().getUid();

                LoggerU.i("37SDK登录成功,uid:" + uid);
                GameUPlatformUser pInfo = new GameUPlatformUser(context);

                pInfo.setPuid(UserInformation.getInstance().getmUser().getLogin_account());
                pInfo.setPtoken(access_token);
                // Login success is not reported from here: the inherited loginVerifyToken receives
                // the listener and decides the outcome for the game.
                loginVerifyToken(context,pInfo,listener);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                Log.e(TAG, "登录失败：" + msg);
                listener.loginFail(-1, msg);
            }
        });
    }

    @Override
    public void payPlatform(final Context context,final GameUOrder order,String moid,String customParam,final GameUPayListener listener) {
        LoggerU.i("sq data:" + customParam);

        // customParam is the only payment input passed to the SDK. When it is null or empty, a
        // toast is shown and an error logged, and no pay callback is fired.
        if(!TextUtils.isEmpty(customParam)) {
            SQGamesSDK.getInstance().sqSDKGamePay((Activity) context, customParam, new SQSDKCallback() {
                @Override
                public void onSuccess(int statusCode, Bundle kv) {
                    if(listener != null)
                        listener.paySuccess();
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // The SDK's status code is replaced with -1, the same as for init and login
                    // failures.
                    if(listener != null)
                        listener.payFail(-1,msg);
                }
            });
        }
        else{
            String msg = "支付参数 [payData] 异常";
            CommonUtils.showToast(context,msg);
            LoggerU.e(msg);
        }
    }

    @Override
    public void logout(final Context context, final GameULogoutListener listener) {
        // The base class logout runs before the SDK logout is requested.
        super.logout(context,listener);
        SQGamesSDK.getInstance().sqSDKLogout((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int statusCode, Bundle kv) {
                CommonUtils.showToast(context,"登出成功，再次点击登录将弹出登录界面");
                if(listener != null){
                    // The toast is shown whatever happens, but sdkLogout and logoutSuccess both
                    // run only when a listener was supplied.
                    sdkLogout();
                    listener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if(listener != null){
                    // The SDK's status code is passed through unchanged here.
                    listener.logoutFail(statusCode,msg);
                }
            }
        });
    }

    @Override
    public void reportData(GameUGameData gdata) {
        super.reportData(gdata);

        Bundle bundle = new Bundle();
        // Every field is sent as a string; the numeric getters are turned into text by appending
        // an empty string.
        bundle.putString("serverId",gdata.getZoneId());
        bundle.putString("serverName",gdata.getZoneName());
        bundle.putString("roleId",gdata.getRoleId());
        bundle.putString("roleName",gdata.getRoleName());
        bundle.putString("roleLevel",gdata.getRoleLevel()+"");
        bundle.putString("balance",gdata.getBalance()+"");
        bundle.putString("vipLevel",gdata.getVipLevel()+"");
        bundle.putString("extData",gdata.getExtData()+"");

        // dataType is set only for 1001 to 1004 and for 3000. For example, 1005 logs a warning,
        // and the bundle is then still reported without a dataType key.
        switch (gdata.getDataType()){
            case 1001:
                bundle.putInt("dataType", 1001);
                break;
            case 1002:
                bundle.putInt("dataType", 1002);
                break;
            case 1003:
                bundle.putInt("dataType", 1003);
                break;
            case 1004:
                bundle.putInt("dataType", 1004);
                break;
            case 1005:
                LoggerU.w("data report type [GAMEDATA_TYPE_EXIT] " +
                        "don't support!");
                break;
            case 1006:
                LoggerU.w("data report type [GAMEDATA_TYPE_INGOT_CONSUME] " +
                        "don't support!");
                break;
            case 1007:
                LoggerU.w("data report type [GAMEDATA_TYPE_POWER_CHANGE] " +
                        "don't support!");
                break;
            case 3000:
                bundle.putInt("dataType", 3000);
                break;
            default:
                LoggerU.w("data report type [" + gdata.getDataType() + "] " +
                        "don't support!");
                break;
        }

        // The report goes through the stored platformContext, not through a context passed in.
        SQGamesSDK.getInstance().sqSDKReportRoleInfo((Activity) platformContext,bundle);
    }

    @Override
    public void exit(Context context,final GameUExitListener listener){
        super.exit(context,listener);
        // On success the listener is called without a null check. On failure nothing is called, so
        // the game gets no exit result in that case.
        SQGamesSDK.getInstance().sqSDKExit((Activity) context, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int statusCode, Bundle extras) {
                listener.exitSuccess();
            }

            @Override
            public void onFailure(int statusCode, String error) {

            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle hook from here on forwards to the SDK using the Activity held in
        // platformContext.
        SQGamesSDK.getInstance().onPause((Activity) platformContext);
    }

    @Override
    public void onResume() {
        super.onResume();

        SQGamesSDK.getInstance().onResume((Activity) platformContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SQGamesSDK.getInstance().onDestroy((Activity) platformContext);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        SQGamesSDK.getInstance().onActivityResult((Activity) platformContext,requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode,permissions,grantResults);

        SQGamesSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SQGamesSDK.getInstance().onNewIntent(intent);

    }


    @Override
    public void onStart() {
        // onStart and onStop tell the SDK before the base class, while the other hooks call super
        // first.
        SQGamesSDK.getInstance().onStart((Activity) platformContext);
        super.onStart();
    }

    @Override
    public void onRestart() {

        super.onRestart();
        SQGamesSDK.getInstance().onRestart((Activity) platformContext);
    }

    @Override
    public void onStop() {
        SQGamesSDK.getInstance().onStop((Activity) platformContext);
        super.onStop();
    }

    @Override
    public void performFeature(int featureId, final GameUGoPageListener listener) {
        super.performFeature(featureId, listener);

        // Feature 4 opens the user center with argument 3, and feature 3 opens it with argument 1.
        // Feature 7 starts phone binding and reports back through the listener. Any other id gets
        // only the base class handling.
        switch (featureId){
            case 4:
                SQGamesSDK.getInstance().sqOpenUserCenter((Activity) platformContext, 3);
                break;
            case 3:
                SQGamesSDK.getInstance().sqOpenUserCenter((Activity) platformContext, 1);
                break;
            case 7:
                SQGamesSDK.getInstance().sqBindPhone((Activity) platformContext, new BaseGameSDKCallback() {

                    @Override
                    public void onSuccess(int code, Bundle bundle) {
                        if(listener != null){
                            listener.performSuccess(code);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        if(listener != null){
                            listener.performFail(code,error);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Does nothing, so the listener is never called.
     */
    @Override
    public void queryAntiAddiction(Context context, GameURealNameListener listener) {

    }

    /**
     * 打开网页
     */
    @Override
    public void openWebView(String url,final GameUGoPageListener webViewListener){
        // Loads the url with a fixed title and an empty Bundle; webViewListener is never called.
        SQGamesSDK.getInstance().sqLoadUrl((Activity) platformContext, url, "网页内容", new Bundle());
    }


}
