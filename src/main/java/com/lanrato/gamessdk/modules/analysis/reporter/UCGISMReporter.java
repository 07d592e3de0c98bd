/*
 * Forwards registration, payment, role and app lifecycle events to GismSDK. init requires app_id,
 * app_name, app_channel and an Application context before it initialises GismSDK. A failed check
 * sets reporterType to 0, so isReportData turns false and reportRegEvent drops its events. Each
 * login account is reported for payment once: a boolean stored through DBUtil under a key built
 * from the account is checked before sending and set after GismSDK.onEvent returns. onLaunchApp
 * also requests an OAID, which its callback only logs.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.callback.onOaidGetCallback;

import java.util.HashMap;

/**
 * @Desc : 用来上报优创数据
 * 
 */
public class UCGISMReporter extends BaseDataReporter {
    private int reporterType = 2;

    /**
     * These name the preference file and key prefix for the per-account pay flag. The stored key
     * is KEY_PAY_REPORTED_ followed by the login account, so every payment without a login_account
     * shares the one key that ends in the underscore.
     */
    private static final String SP_FILE_DATA_REPORT = "SP_FILE_DATA_REPORT";
    private static final String KEY_PAY_REPORTED = "KEY_PAY_REPORTED";

    public UCGISMReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        // 看看是否当前的上报类型是优创，否则忽略本上报
        return 2 == reporterType;
    }

    /**
     * The checks stop at the first empty value. All three values, app_channel included, go into
     * GismConfig, and GismSDK.debug() is switched on before each init.
     */
    @Override
    public void init(Context context, HashMap config) {
        String appId = (String)config.get("app_id");
        String appName = (String)config.get("app_name");
        String appChannel = (String)config.get("app_channel");
        
        // 先检查是否存在,不存在的话，则忽略
        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = 0;
            return;
        }
        
        if (TextUtils.isEmpty(appName)) {
            Logger.printErrorLog(TAG, "appName 为空，忽略数据上报");
            reporterType = 0;
            return;
        }
        
        if (TextUtils.isEmpty(appChannel)) {
            Logger.printErrorLog(TAG, "referer 为空，忽略数据上报");
            reporterType = 0;
            return;
        }
        
        Logger.i("UCGISMReporter init() --> appid:" + appId + ",appName:" + appName);
        if (!(context instanceof Application)) {
            Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
            reporterType = 0;
        }
        else {
            GismSDK.debug();
            GismSDK.init(GismConfig.newBuilder((Application)context).appID(appId).appName(appName)
                    .appChannel(appChannel).build());
        }
        
    }
    
    @Override
    public void reportRegEvent(HashMap paramMap) {
        // 先检查是否存在
        int accountType = (int)paramMap.get("account_type");
        Logger.printLog(TAG, "UCGISMReporter reportRegEvent:" + accountType);
        if (!isReportData() || accountType == 0) {
            Logger.printErrorLog(TAG, "reportRegister() ucgism ignore!,accountType:" + accountType);
            return;
        }
        
        // 根据accountType进行相关转换,默认是account
        String regTypeStr = "account";
        // accountType 3 registers as "mobile" and every other non-zero type as "account". A 0 type
        // or a disabled reporter returns before GismSDK is called.
        if (accountType == 3) {
            regTypeStr = "mobile";
        }
        
        Logger.d("UCGISMReporter reportRegEvent --> regTypeStr:" + regTypeStr);
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType(regTypeStr).build());
    }
    
    @Override
    public void reportPayEvent(HashMap paramMap) {
        super.reportPayEvent(paramMap);
        try {
            // A missing money key yields 0, but a parse failure yields 1. Money is parsed first,
            // so in that case loginAccount stays empty and the payment is flagged under the shared
            // empty-account key.
            float money = 0f;
            String loginAccount = "";
            try {
                if (!paramMap.containsKey("money")) {
                    money = 0f;
                }
                else {
                    money = Float.parseFloat((String)paramMap.get("money"));
                }

                if (!paramMap.containsKey("login_account")) {
                    loginAccount = "";
                }
                else {
                    loginAccount = (String)paramMap.get("login_account");
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // 解析失败时默认金额为1
                money = 1;
            }

            // 检查账号支付是否已经上报成功，如未成功则进行上报
            boolean isPayReported = DBUtil.getBoolean(context, SP_FILE_DATA_REPORT, KEY_PAY_REPORTED + "_" + loginAccount);
            // An account whose flag is already true is not reported again. The flag is written
            // only after GismSDK.onEvent returns, so an exception while sending leaves it false
            // and a later payment tries again.
            if(isPayReported) {
                Logger.w("UCGISMReporter pay event isReported, ignore! ");
                return;
            }

            // The amount is truncated before conversion, so "12.9" is passed as 12. The float
            // result is sent as it is, and a 0 result skips the report without setting the flag.
            money = getReportMoneyByType((int) money);
            Logger.i("UCGISMReporter reportPayEvent, report money:" + money + ", account:" + loginAccount);
            if (money == 0f) {
                Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            }
            GismSDK.onEvent(GismEventBuilder.onPayEvent().contentNum(1).isPaySuccess(true).payAmount(money).build());
            DBUtil.setBoolean(context, SP_FILE_DATA_REPORT, KEY_PAY_REPORTED + "_" + loginAccount, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void reportRoleCreateEvent(HashMap paramMap) {
        Logger.i("UCGISMReporter reportRoleCreateEvent()");
        GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
    }
    
    @Override
    public void reportRoleUpdateEvent(HashMap paramMap) {

        // A role_info Bundle is required. roleLevel is parsed from its String, so "12" reports
        // level 12, while a missing or non-numeric value such as "12a" reports level 0.
        Bundle roleBundle = null;
        if (paramMap.containsKey("role_info")) {
            roleBundle = (Bundle)paramMap.get("role_info");
        }
        if (roleBundle == null) {
            return;
        }
        
        int roleLevel = 0;
        // roleLevel暂支持Integer
        try {
            roleLevel = Integer.valueOf(roleBundle.getString("roleLevel", "0"));
        }
        catch (Exception e) {
            // 解析失败时保持默认等级0
        }
        
        Logger.i("UCGISMReporter reportRoleUpdateEvent()，level:" + roleLevel);
        
        GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(roleLevel).build());
    }
    
    @Override
    public void reportCustomEvent(HashMap paramMap) {
        
    }
    
    @Override
    public void onExitApp() {
        super.onExitApp();
        Logger.i("UCGISMReporter onExitApp()");
        GismSDK.onExitApp();
    }
    
    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        Logger.i("UCGISMReporter onLaunchApp()");
        GismSDK.onLaunchApp();
        GismSDK.getOaid(new onOaidGetCallback() {
            @Override
            public void onOaidGet(String s) {
                Logger.i("UCGISMReporter onOaidGet:" + s);
            }
        });
    }

}
