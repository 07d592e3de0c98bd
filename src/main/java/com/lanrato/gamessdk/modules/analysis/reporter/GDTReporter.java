/*
 * Sends the SDK's analytics events to the GDTAction and ActionUtils libraries. init reads app_id,
 * app_key and an optional app_channel_uid, requires an Application context and starts GDTAction.
 * After that, onResume logs START_APP, reportRegEvent logs a registration, and reportPayEvent logs
 * ADD_TO_CART followed by a purchase with the amount in fen. A failed check in init sets
 * reporterType to 0, which makes isReportData false and silences these paths; the role events do
 * nothing. Purchase amounts go through the base-class ROI rule, and a refererUid matching
 * REFERER_UID_TEST then raises large amounts by half.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *广点通上报实现，目前只处理：
 *1.初始化，2.注册上报，3.充值上报，4.启动游戏
 *
 */
public class GDTReporter extends BaseDataReporter {

    /**
     * 6 enables reporting; init writes 0 on a failed check.
     */
    private int reporterType = 6;         //上报类型，默认是广点通
    /**
     * Read from app_channel_uid before the id checks, so it is set even when init then disables
     * reporting.
     */
    private String refererUid = "";
    /**
     * Compared with refererUid in reportPayEvent to decide the 1.5 multiplier.
     */
    private final String REFERER_UID_TEST = "30638146";

    public GDTReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return 6 == reporterType;
    }

    @Override
    public void init(Context context, HashMap hashMap) {
        String strAppId = (String)hashMap.get("app_id");
        String strAppKey = (String)hashMap.get("app_key");

        if (hashMap.containsKey("app_channel_uid")) {
            refererUid = (String) hashMap.get("app_channel_uid");
            Logger.printErrorLog(TAG, "refererUid :" + refererUid);
        }

        if(TextUtils.isEmpty(strAppId)){
            Logger.printErrorLog(TAG,"appId 为空，忽略数据上报");
            reporterType =  0;
            return;
        }

        // Unlike app_name elsewhere, app_key is required here because GDTAction.init receives it.
        if(TextUtils.isEmpty(strAppKey)){
            Logger.printErrorLog(TAG,"appKey 为空，忽略数据上报");
            reporterType =  0;
            return;
        }

        Logger.i("GDTReporter init() --> appid:" + strAppId);
        // GDTAction is started only with an Application context.
        if (!(context instanceof Application)) {
            Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
            reporterType =  0;
        }else{
            GDTAction.init(context, strAppId, strAppKey);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes false, so START_APP is sent on every resume while reporting is enabled.
        reportAppStart(false);
    }

    /**
     * A true argument only logs and sends nothing.
     */
    private void reportAppStart(boolean isActiveTestModel){
        Logger.printLog(TAG,"reportAppStart CALL，init:" + isReportData());
        if(isReportData()){
            if(!isActiveTestModel){
                try {
                    GDTAction.logAction("START_APP");
                    Logger.printLog(TAG,"GDT reportAppStart SEND");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                Logger.printErrorLog(TAG,"reportAppStart ignore! isActiveTest model!");
            }
        }
    }

    @Override
    public void reportRegEvent(HashMap hashMap) {
        // account_type must be present as an Integer, otherwise the unboxing throws before the
        // checks.
        int accountType = (Integer)hashMap.get("account_type");
        Logger.printLog(TAG,"GDTReporter reportRegEvent:" + accountType);
        if (!isReportData() || accountType == 0) {
            Logger.printErrorLog(TAG, "reportRegEvent gdt ignore!,accountType:"+ accountType);
            return;
        }

        Logger.i("GDTReporter reportRegEvent --> regType:" + accountType);
        try{
            // The account type only gates this call and is not passed on, so every nonzero type is
            // logged the same way.
            ActionUtils.onRegister( "REGISTER",true);
        }catch (Exception e){
            Logger.e("gdt report reg event exception!");
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap hashMap) {
        //gdt 无统计
    }

    @Override
    public void reportRoleUpdateEvent(HashMap hashMap) {
        //gdt 无统计
    }

    /**
     * 设置用户唯一标识
     *
     * @param uid
     *
     */
    @Override
    public void setUniqueUid(String uid) {
        super.setUniqueUid(uid);
        // The uid is forwarded only while reporting is enabled; it is not stored.
        if(isReportData()){
            GDTAction.setUserUniqueId(uid);
        }
    }

    @Override
    public void reportPayEvent(HashMap hashMap) {
        super.reportPayEvent(hashMap);
        try {
            if (isReportData()){
                // ADD_TO_CART is sent before the amount is computed, so it goes out even when the
                // amount later comes to 0 and no purchase follows.
                reportGDTPayNumData();
                //支付金额数据处理
                int money = 1;

                // Without money the default is 1 yuan; a given string is parsed and truncated to
                // whole yuan.
                if (hashMap.containsKey("money")){
                    //上传具体金额，否则统计不了roi
                    String strMoney = (String) hashMap.get("money");
                    money = (int) Float.parseFloat(strMoney);
                }
                //按照roiReportInnerFlag配置计算上报金额
                money = (int)(getReportMoneyByType(money) * 100);
                //指定广告主的大额充值按 1.5 倍上报
                if (!TextUtils.isEmpty(refererUid)) {
                    // The threshold applies after ROI scaling in fen: under flag "2", a 300-yuan
                    // payment becomes 30000, reaches 20000 and is sent as 45000, while 199 yuan
                    // gives 19900 and is left unchanged.
                    if (REFERER_UID_TEST.equals(refererUid)) {
                        if (money >= 20000) {
                            // The cast truncates, e.g. 20001 * 1.5 = 30001.5 becomes 30001.
                            money = (int) (money * 1.5);
                            Logger.w("GDTReporter reportPayEvent, * 1.5 refererUid is :" + refererUid);
                        }
                    }
                }
                //上报金额，单位为分
                Logger.i("GDTReporter reportPayEvent, report money:"+money);

                // This check comes after the multiplier, but 0 * 1.5 is still 0, so the order does
                // not change the outcome.
                if (money == 0){
                    Logger.printErrorLog(TAG,"该渠道不上报充值数据！渠道：" + getClass().getSimpleName());
                    return;
                }

                // revenue is the amount in fen, with fixed item labels, quantity 1 and currency
                // CNY.
                ActionUtils.onPurchase(
                        //itemid       productId
                        "充值",
                        //itemname      product
                        "充值金额",
                        //category      productCategory
                        "",
                        //quantity      productCount
                        1,
                        //unitPrice    productPrice
                        "",
                        //currencyType   currencyType
                        "CNY",
                        //revenue
                        money,
                        //success        productSuccess
                        true);
            }
        } catch (Exception e) {
            // Any failure, including a non-numeric money string, ends here, and nothing further is
            // sent.
            Logger.e("gdt report pay event exception!");
        }
    }

    /**
     * 视为将订单添加到购物车中上报数据
     * ADD_TO_CART	将产品添加到购物车中
     * outer_action_id : 设备标识
     */
    public void reportGDTPayNumData(){
        Logger.printLog(TAG,"reportGDTPayNumData:" + isReportData());

        try {
            // Without a context the device id cannot be read, so the action is skipped; this
            // method does not check isReportData itself.
            if (null == context) {
                Logger.printErrorLog(TAG,"reportGDTPayData:" + isReportData());
                return;
            } else {
                JSONObject jsonObject = new JSONObject();
                // outer_action_id carries the device id from CommonUtils.getUnionDeviceId.
                jsonObject.put("outer_action_id", CommonUtils.getUnionDeviceId(context));
                GDTAction.logAction("ADD_TO_CART", jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reportCustomEvent(HashMap map) {
        super.reportCustomEvent(map);
    }

    @Override
    public void reportEnterGameEvent(HashMap map) {
        super.reportEnterGameEvent(map);
    }

}
