/*
 * Sends the SDK's registration, payment, role and lifecycle events to TurboAgent. init validates
 * app_id, app_name and app_channel from the config map, and it starts TurboAgent only when given
 * an Application context. The reporterType field links init to reportRegEvent: any failed check
 * sets it to 0, isReportData then returns false, and registration events are dropped.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;

/**
 * @Desc : 用来上报快手数据
 * 
 */
public class KSReporter extends BaseDataReporter {
    /**
     * 3 means enabled. init can only lower it to 0 and nothing sets it back, so one failed init
     * disables isReportData for the life of this object.
     */
    private int reporterType = 3;
    
    public KSReporter(Context context) {
        super(context);
    }
    
    @Override
    protected boolean isReportData() {
        // 看看是否当前的上报类型是快手，否则忽略本上报
        return 3 == reporterType;
    }
    
    /**
     * The checks stop at the first empty value, so only that value is logged. app_channel must be
     * non-empty for init to go on, though only appId and appName reach TurboConfig.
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
        
        Logger.i("KSReporter init() --> appid:" + appId + ",appName:" + appName);
        if (!(context instanceof Application)) {
            Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
            reporterType = 0;
        }
        else {
            TurboConfig.TurboConfigBuilder configBuilder = TurboConfig.TurboConfigBuilder
                    .create(context).setAppId(appId).setAppName(appName).setEnableDebug(true);
            TurboAgent.init(configBuilder.build());
        }
    }
    
    /**
     * account_type is unboxed before any check, so it must hold an Integer. A 0 type or a disabled
     * reporter returns early. Only type 3 maps to "mobile", which is only logged, since onRegister
     * takes no argument.
     */
    @Override
    public void reportRegEvent(HashMap paramMap) {
        // 先检查是否存在
        int accountType = (int)paramMap.get("account_type");
        Logger.printLog(TAG, "KSReporter reportRegEvent:" + accountType);
        if (!isReportData() || accountType == 0) {
            Logger.printErrorLog(TAG, "reportRegEvent ks ignore!,accountType:" + accountType);
            return;
        }
        
        // 根据accountType进行相关转换,默认是account
        String regTypeStr = "account";
        if (accountType == 3) {
            regTypeStr = "mobile";
        }
        
        Logger.d("KSReporter reportRegEvent --> regTypeStr:" + regTypeStr);
        TurboAgent.onRegister();
    }
    
    /**
     * An absent money key counts as 1. A present String is parsed and truncated, so "12.9" becomes
     * 12. A value that fails to parse or cast ends in the catch below, and nothing is sent.
     */
    @Override
    public void reportPayEvent(HashMap paramMap) {
        super.reportPayEvent(paramMap);
        try {
            int money = 0;
            if (!paramMap.containsKey("money")) {
                money = 1;
            }
            else {
                money = (int) Float.parseFloat((String)paramMap.get("money"));
            }
            
            Logger.i("KSReporter reportPayEvent, ROI is config, money:" + money);
            // A 0 from getReportMoneyByType means this channel skips pay reports. The int cast
            // also turns a fractional result such as 0.5 into 0, which is skipped as well.
            money = (int)getReportMoneyByType(money);
            if (money == 0) {
                Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            }
            
            // 上报金额最少为1
            if (money < 1) {
                // Past the zero check, only negative amounts are below 1, so -3 is sent as 1.
                money = 1;
            }
            
            Logger.i("KSReporter reportPayEvent, final money:" + money);
            
            TurboAgent.onPay(money);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void reportRoleCreateEvent(HashMap paramMap) {
        Logger.i("KSReporter reportRoleCreateEvent()");
        TurboAgent.onGameCreateRole("法师");
    }
    
    /**
     * Without a role_info Bundle, nothing is reported. The level is read as a String, so "12"
     * gives 12, while "12a" or a missing key leaves 0, and that 0 is still sent.
     */
    @Override
    public void reportRoleUpdateEvent(HashMap paramMap) {
        
        Bundle roleBundle = null;
        if (paramMap.containsKey("role_info")) {
            roleBundle = (Bundle)paramMap.get("role_info");
        }
        if (roleBundle == null) {
            return;
        }
        
        int roleLevel = 0;
        try {
            roleLevel = Integer.parseInt(roleBundle.getString("roleLevel", "0"));
        }
        catch (Exception e) {
            // 解析失败时保持默认等级0
        }
        
        Logger.i("KSReporter reportRoleUpdateEvent()，level:" + roleLevel);
        
        TurboAgent.onGameUpgradeRole(roleLevel);
        
    }
    
    @Override
    public void reportCustomEvent(HashMap paramMap) {
        
    }
    
    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        Logger.i("KSReporter onLaunchApp()");
        
        TurboAgent.onAppActive();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Page tracking runs only when the inherited context is an Activity. A reporter built with
        // the Application context skips it.
        if (context instanceof Activity) {
            Logger.i("KSReporter onResume()");
            TurboAgent.onPageResume((Activity)context);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (context instanceof Activity) {
            Logger.i("KSReporter onPause()");
            TurboAgent.onPagePause((Activity)context);
        }
        
    }
    
}
