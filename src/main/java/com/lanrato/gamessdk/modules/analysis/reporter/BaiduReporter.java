/*
 * Forwards the SDK's analytics events to the BaiduAction library. init checks the app id and name
 * from the config map, requires an Application context and starts BaiduAction; after that,
 * registration, purchase, role creation and role upgrade events are logged as BaiduAction actions.
 * A failed check in init sets reporterType to 0, which makes isReportData false. Registration and
 * purchase reporting check that flag, but role events, setOAID and permission results still call
 * BaiduAction. The uid given to setUniqueUid is stored and later sent as reg_uid, so it must be
 * set before reportRegEvent for the registration to carry it.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 百度上报
 *
 */
public class BaiduReporter extends BaseDataReporter {

    /**
     * Starts at 3, the value isReportData checks for; init writes 0 on any failed check, and
     * nothing sets it back.
     */
    private int reporterType = 3;         //上报类型，默认是百度
    /**
     * Stays empty until setUniqueUid runs; reportRegEvent sends whatever it holds at that moment.
     */
    private String userId = "";
    public BaiduReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return 3 == reporterType;
    }

    @Override
    public void init(Context context, HashMap hashMap) {
        // A missing key yields null, which TextUtils.isEmpty treats as empty, so the checks below
        // disable reporting; app_key is not checked.
        String strAppId = (String)hashMap.get("app_id");
        String strAppName = (String)hashMap.get("app_name");
        String strAppKey = (String)hashMap.get("app_key");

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

        Logger.i("BaiDuReporter init() --> appid:" + strAppId + ",appName:" + strAppName);
        // BaiduAction is started only with an Application context; any other context, such as an
        // Activity, leaves the reporter disabled.
        if (!(context instanceof Application)) {
            Logger.printErrorLog(TAG,"context is NOT Applicaiton! 忽略数据上报");
            reporterType =  0;
        }else{
            //初始化之前先启动debug模式，打印log
            BaiduAction.setPrintLog(true);
            //初始化
            BaiduAction.init(context, Long.parseLong(strAppId), strAppKey);
            //授权隐私状态，默认已授权
            BaiduAction.setPrivacyStatus(1);
        }
    }

    @Override
    public void reportRegEvent(HashMap hashMap) {
        // account_type must be present as an Integer, otherwise the unboxing cast throws before
        // the disabled check runs.
        int accountType = (Integer)hashMap.get("account_type");
        Logger.printLog(TAG,"BaiDuReporter reportRegEvent:" + accountType);
        if (!isReportData() || accountType == 0) {
            Logger.printErrorLog(TAG, "reportRegEvent ks ignore!,accountType:"+ accountType);
            return;
        }
        String regTypeStr;
        // Only account type 3 is labelled mobile; every other nonzero type, e.g. 1 or 2, is sent
        // as account.
        if (accountType != 3) {
            regTypeStr = "account";
        } else {
            //手机号注册
            regTypeStr = "mobile";
        }
        Logger.d("BaiDuReporter reportRegEvent --> regTypeStr:" + regTypeStr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reg_type", regTypeStr);
            // Empty string if setUniqueUid has not been called yet.
            jsonObject.put("reg_uid", userId);

            BaiduAction.logAction("REGISTER", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportPayEvent(HashMap hashMap) {
        // Calling super first lets a roi_state in the map replace roiReportInnerFlag before
        // getReportMoneyByType reads it below.
        super.reportPayEvent(hashMap);
        try {
            if (isReportData()){
                //支付金额数据处理
                int money;
                // A missing money key defaults to 1 yuan.
                if (!hashMap.containsKey("money")){
                    //未传金额时默认1元
                    money = 1;
                }else {
                    String strMoney = (String) hashMap.get("money");
                    // The string is parsed as a float and truncated, so "6.99" becomes 6; a
                    // non-numeric string throws, the outer catch swallows it, and nothing is
                    // reported.
                    money = (int) Float.parseFloat(strMoney);
                }

                // The next step applies the ROI rule and converts yuan to fen: 6 yuan under flag
                // "2" gives 600, under flag "0.5" gives 3.0 * 100 = 300, and under flag "0" any
                // amount gives 100.
                Logger.i("BaiDuReporter reportPayEvent, ROI is config, money:"+money);
                //按照roiReportInnerFlag配置计算上报金额
                money = (int) (getReportMoneyByType(money) * 100);
                //如果金额为0，则不在上报
                if (money == 0){
                    // Reached when the ROI rule returns 0, e.g. flag "-1" or more than 14 days
                    // since first launch.
                    Logger.printErrorLog(TAG,"该渠道不上报充值数据！渠道：" + getClass().getSimpleName());
                    return;
                }
                //上报金额，单位为分
                Logger.i("BaiDuReporter reportPayEvent, final money:"+money);
                JSONObject jsonObject = new JSONObject();
                // The amount is in fen as an int.
                jsonObject.put("purchase_money", money);
                BaiduAction.logAction("PURCHASE", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reportRoleCreateEvent(HashMap hashMap) {
        Logger.i("BaiDuReporter reportRoleCreateEvent()");
        // No isReportData check, so this reaches BaiduAction even after init disabled the
        // reporter.
        BaiduAction.logAction("CREATE_ROLE");
    }

    @Override
    public void reportRoleUpdateEvent(HashMap hashMap) {
        // role_info must hold a Bundle; without it nothing is logged.
        Bundle bundle = null;
        if (hashMap.containsKey("role_info")) {
            bundle = (Bundle) hashMap.get("role_info");
        }

        if(bundle != null){
            int roleLevel = 0;
            try {
                // The level is only logged; a non-numeric roleLevel leaves 0, and UPGRADE is still
                // sent without any level.
                roleLevel = Integer.parseInt(bundle.getString("roleLevel", "0"));
            } catch (Exception e) {
            }

            Logger.i("BaiDuReporter reportRoleUpdateEvent()，level:"+roleLevel);
            BaiduAction.logAction("UPGRADE");
        }
    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        Logger.i("BaiDuReporter onLaunchApp()");
    }

    /**
     * 设置oaid
     *
     * @param oaid
     */
    @Override
    public void setOAID(String oaid) {
        // The OAID goes to BaiduAction without an isReportData check.
        super.setOAID(oaid);
        //设置oaid
        BaiduAction.setOaid(oaid);
    }

    /**
     * 设置用户唯一标识
     *
     * @param uid
     */
    @Override
    public void setUniqueUid(String uid) {
        super.setUniqueUid(uid);
        // Only stored here; it is sent with the next reportRegEvent.
        userId = uid;
    }

    /**
     * 权限回调
     *
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param grantResults 获取成功
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to BaiduAction without checking isReportData.
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
