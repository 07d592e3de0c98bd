/*
 * Sends registration and payment events to the PAPAction library. init needs app_id, app_key and
 * an Application context before it calls PAPAction.init. A failed check sets reporterType to 0, so
 * isReportData turns false and reportRegEvent drops its events. Pay amounts are converted to fen
 * before sending, and the role and custom event hooks do nothing.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.xunmeng.pap.action.PAPAction;
import com.xunmeng.pap.action.PAPActionHelper;

import java.util.HashMap;

/**
 * @Desc : 用来上报pdd数据
 *
 */
public class PDDReporter extends BaseDataReporter {
    private int reporterType = 5;
    
    public PDDReporter(Context context) {
        super(context);
    }
    
    @Override
    protected boolean isReportData() {
        return 5 == reporterType;
    }
    
    @Override
    public void init(Context context, HashMap config) {
        String appId = (String)config.get("app_id");
        String appKey = (String)config.get("app_key");

        if(TextUtils.isEmpty(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = 0;
            return;
        }
        
        if (TextUtils.isEmpty(appKey)) {
            Logger.printErrorLog(TAG, "appKey 为空，忽略数据上报");
            reporterType = 0;
            return;
        }
        Logger.i("PDDReporter init() --> appid:" + appId);
        if (!(context instanceof Application)) {
            Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
            reporterType = 0;
        } else {
            PAPAction.init(context, appId, appKey, true);
        }
    }
    
    @Override
    public void reportRegEvent(HashMap paramMap) {
        // 先检查是否存在
        int accountType = (int) paramMap.get("account_type");
        Logger.printLog(TAG, "PDDReporter reportRegEvent:" + accountType);
        if (!isReportData() || accountType == 0) {
            Logger.printErrorLog(TAG, "reportRegEvent pdd ignore!,accountType:" + accountType);
            return;
        }

        // 根据accountType进行相关转换,默认是3
        int regType = 3;
        // accountType 3 is sent as regType 4, and any other non-zero type is sent as 3. A failure
        // inside PAPActionHelper is caught and logged, not thrown.
        if (accountType == 3) {
            regType = 4;
        }

        Logger.d("PDDReporter reportRegEvent --> regType:" + regType);
        try {
            PAPActionHelper.onEventRegister(regType, true);
        } catch (Exception e) {
            Logger.e("pdd report reg event exception!");
        }
    }
    
    @Override
    public void reportPayEvent(HashMap paramMap) {
        super.reportPayEvent(paramMap);
        try {
            int money;
            // An absent money key counts as 1. A present String is parsed and truncated, so "12.9"
            // gives 12, and a value that cannot be parsed falls to the catch below.
            if (!paramMap.containsKey("money")) {
                money = 1;
            } else {
                money = (int) Float.parseFloat((String) paramMap.get("money"));
            }
            Logger.i("PDDReporter reportPayEvent, ROI is config, money:" + money);

            // pdd上报单位是分
            money = (int) (getReportMoneyByType(money) * 100);
            // The scaled amount is truncated, so 12 becomes 1200 fen. Any result under 0.01
            // becomes 0 and returns without sending, just as when the channel skips pay reports.
            Logger.i("PDDReporter reportPayEvent, money:" + money);
            if (money == 0) {
                Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            }

            PAPActionHelper.onEventOrderWay(2, money, true);
        } catch (Exception e) {
            Logger.e("pdd report pay event exception!");
        }
    }
    
    @Override
    public void reportRoleCreateEvent(HashMap paramMap) {

    }
    
    @Override
    public void reportRoleUpdateEvent(HashMap paramMap) {

    }
    
    @Override
    public void reportCustomEvent(HashMap paramMap) {

    }

}
