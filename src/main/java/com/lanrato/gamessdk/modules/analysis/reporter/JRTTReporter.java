/*
 * Sends the SDK's analytics events through the AppLog library. init checks app_id, app_name and
 * app_channel, builds an InitConfig and starts AppLog. The other callbacks then report
 * registration, purchase, role creation and level updates, forward resume and pause to AppLog, and
 * set the user id. Each callback that sends data first checks isReportData, which is false once
 * init has set reporterType to 0 after a failed check. Unlike the Baidu and GDT reporters, it
 * sends purchase amounts in whole yuan rather than fen, after the base-class ROI rule.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 今日头条上报
 *
 */
public class JRTTReporter extends BaseDataReporter {

    /**
     * Event names passed to AppLog.onEventV3 by reportGameData.
     */
    private static final String KEY_JRTT_CREATE_GAMEROLE = "create_gamerole";
    private static final String KEY_JRTT_UPDATE_LEVEL = "update_level";

    /**
     * 1 enables reporting; init writes 0 on a failed check.
     */
    private int reporterType = 1;         //上报类型，默认是今日头条
    public JRTTReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return 1 == reporterType;
    }

    @Override
    public void init(Context context, HashMap hashMap) {
        String strAppId = (String)hashMap.get("app_id");
        String strAppName = (String)hashMap.get("app_name");
        String strReferer = (String)hashMap.get("app_channel");

        if(TextUtils.isEmpty(strAppId)){
            Logger.printErrorLog(TAG,"appId 为空，忽略数据上报");
            reporterType =  0;
            return;
        }

        if(TextUtils.isEmpty(strAppName)){
            Logger.printErrorLog(TAG,"appName 为空，忽略数据上报");
            reporterType =  0;
            return;
        }

        // app_channel is required because it becomes the second argument of InitConfig.
        if(TextUtils.isEmpty(strReferer)){
            Logger.printErrorLog(TAG,"referer 为空，忽略数据上报");
            reporterType =  0;
            return;
        }

        Logger.i("jrtt init() --> appid:" + strAppId + ",appName:" + strAppName);
        InitConfig config = new InitConfig(strAppId, strReferer);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        // Routes AppLog messages to Logger at debug level, and also to the error log when a
        // throwable carries a message.
        config.setLogger(new ILogger() {
            @Override
            public void log(String message, Throwable throwable) {
                Logger.d("[jrtt] "+message);
                if (throwable != null && !TextUtils.isEmpty(throwable.getLocalizedMessage())) {
                    Logger.printErrorLog(Logger.TAG, throwable.getLocalizedMessage());
                }
            }
        });
        // No Application-context check is made here, unlike the other reporters.
        AppLog.init(context,config);
    }

    @Override
    public void reportRegEvent(HashMap hashMap) {
        // account_type must be present as an Integer, otherwise the unboxing throws before the
        // checks.
        int accountType = (Integer) hashMap.get("account_type");
        Logger.printLog(TAG,"jrtt Register:" + accountType);
        if (!isReportData() || accountType == 0) {
            Logger.printErrorLog(TAG, "reportRegister() jrtt ignore!,accountType:" + accountType);
            return;
        }
        Logger.d("jrtt reportRegister() --> accountType:" + accountType);
        // Type 3 is reported as mobile and every other nonzero type as account.
        if (accountType != 3) {
            GameReportHelper.onEventRegister("account", true);
        } else {
            //手机号注册
            GameReportHelper.onEventRegister("mobile", true);
        }
    }

    @Override
    public void reportPayEvent(HashMap hashMap) {
        super.reportPayEvent(hashMap);
        if (!isReportData()) {
            Logger.w("reportPurchase() jrtt ignore! gameDataType:");
            return;
        }

        int iMoney = 1;
        try {
            int payDebugFlag = 0;
            // If present, pay_debug_flag must be an Integer; a value of 1 stops the report
            // entirely.
            if (hashMap.containsKey("pay_debug_flag")){
                payDebugFlag = (Integer) hashMap.get("pay_debug_flag");
            }
            if ( payDebugFlag == 1){
                return;
            }

            // A missing money key means 0 here, yet flag "0" still turns 0 into 1 below, so a
            // payment without an amount can be reported as 1 yuan.
            if (!hashMap.containsKey("money")) {
                //未传金额时为0元
                iMoney = 0;
            } else {
                String strMoney = (String) hashMap.get("money");
                // A non-numeric string throws into the empty catch before assignment, so iMoney
                // keeps its initial 1 and reporting continues.
                iMoney = (int) Float.parseFloat(strMoney);
            }
        } catch (Exception e) {
        }

        try {
            // No conversion to fen here; the cast truncates, so flag "0.5" with 9 yuan gives 4.5
            // and becomes 4, and 1 yuan gives 0.5 and becomes 0, which is skipped.
            iMoney = (int) getReportMoneyByType(iMoney);
            //如果金额为0，则不在上报
            if (iMoney == 0) {
                Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + getClass().getSimpleName());
                return;
            }

            if (iMoney < 1) {
                //金额小于1块时按一块上报
                iMoney = 1;
            }
            Logger.i("reportPayEvent, report money:"+iMoney);
            // Sends quantity 1, currency "¥", success true and the yuan amount, with the other
            // fields null.
            GameReportHelper.onEventPurchase(null, null, null, 1, null, "¥", true, iMoney);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap hashMap) {
        if (!isReportData()) {
            Logger.w("reportRoleCreateEvent() jrtt ignore! gameDataType:" + hashMap);
            return;
        }
        Bundle bundle = null;
        if (hashMap.containsKey("role_info")) {
            bundle = (Bundle) hashMap.get("role_info");
        }

        // With no role_info the bundle stays null, and reportGameData only logs a warning.
        reportGameData(KEY_JRTT_CREATE_GAMEROLE, bundle);
    }

    @Override
    public void reportRoleUpdateEvent(HashMap hashMap) {
        if (!isReportData()) {
            Logger.w("reportRoleUpdateEvent() jrtt ignore! gameDataType:" + hashMap);
            return;
        }
        Bundle bundle = null;
        if (hashMap.containsKey("role_info")) {
            bundle = (Bundle) hashMap.get("role_info");
        }

        reportGameData(KEY_JRTT_UPDATE_LEVEL, bundle);
    }

    /**
     * 有角色属性上报角色信息，没有则忽略
     *
     * @param jrttDataType 上报方法类型 创建角色/等级上报
     * @param roleInfo 角色信息
     */
    private void reportGameData(String jrttDataType, Bundle roleInfo){
        if(roleInfo != null){
            try{

                JSONObject uploadParam = new JSONObject();

                // A missing Bundle key gives null, and putting a null value into JSONObject leaves
                // that key out.
                uploadParam.put("gamerole_id", roleInfo.getString("roleId"));
                uploadParam.put("gamerole_name", roleInfo.getString("roleName"));

                uploadParam.put("server_id", roleInfo.getString("serverId"));
                uploadParam.put("server_name", roleInfo.getString("serverName"));
                // The empty-string prefix turns a missing roleLevel into the text "null" instead
                // of dropping the key.
                uploadParam.put("level", "" + roleInfo.getString("roleLevel"));
                Logger.printLog(TAG,"jrtt reportGameData() --> uploadParam:" + uploadParam.toString());

                AppLog.onEventV3(jrttDataType,uploadParam);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            Logger.w("reportGameData() jrtt ignore! roleInfo is NULL!");
        }
    }

    @Override
    public void onResume() {
        if (!isReportData()) {
            Logger.w("onResume() jrtt ignore!");
            return;
        }

        Logger.i("jrtt onResume()! context:" + context);
        if (null != context) {
            // Uses the context given to the constructor, not the one passed to init.
            AppLog.onResume(context);
        }

    }

    @Override
    public void onPause() {
        if (!isReportData()) {
            Logger.w("onPause() jrtt ignore!");
            return;
        }

        Logger.i("jrtt onPause()! context:" + context);
        if (null != context) {
            AppLog.onPause(context);
        }
    }

    /**
     * 设置用户唯一标识
     *
     * @param uid
     */
    @Override
    public void setUniqueUid(String uid) {
        if (!isReportData()) {
            Logger.w("setUniqueUid() jrtt ignore!");
            return;
        }

        Logger.i("jrtt setUniqueUid() --> " + uid);
        // The uid goes straight to AppLog.setUserUniqueID and is not stored on this object.
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void reportCustomEvent(HashMap map) {
    }
}
