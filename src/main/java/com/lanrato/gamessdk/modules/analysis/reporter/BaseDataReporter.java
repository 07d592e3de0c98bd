/*
 * Shared base for the analytics reporters. It stores the context, reads the local ROI flag from
 * game.cfg, and supplies empty defaults for the reporting and lifecycle callbacks, so subclasses
 * override only what they send. Its core is getReportMoneyByType, which subclasses call from
 * reportPayEvent after super.reportPayEvent may have replaced the flag with an online roi_state.
 * That method combines the flag with the first-launch time and the first-day marker, both kept in
 * ApplicationPrefUtils preferences under fixed keys and shared by all reporters. isReportData
 * returns false here, so each subclass overrides it to enable reporting.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

/**
 * 上报事件抽象接口
 *
 */
public abstract class BaseDataReporter implements IDataReporter{

    /**
     * Log tag shared by every reporter subclass.
     */
    public static final String TAG ="ThirdDataReporter";

    /**
     * Set through setContext in the constructor; getReportMoneyByType uses it for preference
     * access and subclasses use it for their library calls.
     */
    public Context context;

    /**
     * Interpreted by getReportMoneyByType as "0" or empty, "-1", "1" to "3", "-2", or a decimal
     * ratio; "0" unless game.cfg or an online roi_state says otherwise.
     */
    protected String roiReportInnerFlag = "0"; //读取配置的针对ROI上报的规则

    public BaseDataReporter(Context context){
        setContext(context);
        try {
            // Any failure here is caught and printed, leaving the flag at "0" and skipping the
            // first-day marker.
            Properties properties = SDKUtil.readPropertites(context, "game.cfg");
            //默认不处理，上报真实的充值金额
            roiReportInnerFlag = properties.getProperty("SDK_CONFIG_ROI", "0");
            // On the first construction this stores today's key_reporter marker, so a later "-2"
            // check passes on that same calendar day and fails on any later day.
            isFirstDay(context, "key_reporter");
            Logger.printLog(TAG, "当前充值数据上报状态：" + roiReportInnerFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付事件上报
     *
     * @param map
     */
    @Override
    public void reportPayEvent(HashMap map) {
        // roi_state, when present, must be a String and overwrites the field for this and all
        // later payments on this instance; when absent, the last value, local or earlier online,
        // stays.
        if (!map.containsKey("roi_state")){
            Logger.printWarningLog(TAG, "NOT online roiConfig, local roiConfig used：" + roiReportInnerFlag);
        }else {
            //从远程接口获取roi认证配置
            String strRoiState = (String) map.get("roi_state");
            Logger.printLog(TAG, "get roiConfig from online:" + strRoiState + ", roiConfig from package：" + roiReportInnerFlag);
            roiReportInnerFlag = strRoiState;
        }
    }

    /**
     * 游戏进入上报
     *
     * @param map
     */
    @Override
    public void reportEnterGameEvent(HashMap map) {

    }

    /**
     * 角色创建上报
     *
     * @param map
     */
    @Override
    public void reportRoleCreateEvent(HashMap map) {

    }

    /**
     * 角色升级事件上报
     *
     * @param map
     */
    @Override
    public void reportRoleUpdateEvent(HashMap map) {

    }

    /**
     * 自定义事件上报
     *
     * @param map
     */
    @Override
    public void reportCustomEvent(HashMap map) {

    }

    /**
     * 是否上报数据
     *
     * @return
     */
    protected boolean isReportData(){
        return false;
    }

    @Override
    public void onLaunchApp() {

    }

    /**
     * 设置用户唯一标识（覆盖）
     *
     * @param uid
     */
    @Override
    public void setUniqueUid(String uid) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onExitApp() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置oaid
     *
     * @param oaid
     */
    @Override
    public void setOAID(String oaid) {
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

    }

    /**
     * 根据当前时间计算返回本次客户端上报的ROI充值金额，单位默认元
     *
     * @return
     */
    protected float getReportMoneyByType(float money){
        // The checks run in order: the 14-day cutoff comes first and overrides every flag value.
        Logger.printLog(TAG, "getReportMoneyByType：" + roiReportInnerFlag);
        //场景分析：
        // 1.离线配置文件(默认为0),接口如果不配置，就以离线的为准
        // 2.接口配置不为空,就以接口的为准

        final String[] strRoiDefValue = {"1", "2", "3"};

        // Stored as seconds since the epoch in a string; it is written the first time this method
        // runs with the preference empty, not at construction.
        String firstLaunchAppTime = ApplicationPrefUtils.getString(context, "first_launch_time", "");
        if (TextUtils.isEmpty(firstLaunchAppTime)) {
            firstLaunchAppTime = (System.currentTimeMillis() / 1000) + "";
            ApplicationPrefUtils.setString(context, "first_launch_time", firstLaunchAppTime);
        }
        // The stored seconds are multiplied by 1000 for Date, e.g. 1700000000 becomes
        // 1700000000000 ms.
        Date firstLaunchTimeDate = new Date(Long.parseLong(firstLaunchAppTime) * 1000);
        Date currLaunchTimeDate = new Date(System.currentTimeMillis());
        // Counts whole 24-hour spans, so 14 days and 23 hours still counts as 14 and reports; the
        // 0 return below starts at day 15.
        int daysBetween = daysBetween(firstLaunchTimeDate, currLaunchTimeDate);
        Logger.printLog(TAG, "距离当前用户激活天数：" + daysBetween);
        //激活超过14天后不再上报充值数据
        if (daysBetween > 14) {
            Logger.printErrorLog(TAG, "当前用户激活天数已超14天，不再上报充值数据");
            return 0F;
        }

        // Example with money 30: flag "0" or empty gives 1, "-1" gives 0, "2" gives 30, "-2" gives
        // 30 only on the recorded first day, "0.5" gives 15, and "1.5" or non-numeric text gives
        // 1.
        if ("0".equals(roiReportInnerFlag) || TextUtils.isEmpty(roiReportInnerFlag)) {
            return 1F;
        } else if("-1".equals(roiReportInnerFlag)){
            return 0F;
        }else if(Arrays.asList(strRoiDefValue).contains(roiReportInnerFlag)){
            return money;
        }else if("-2".equals(roiReportInnerFlag)){
            //上报首日首次金额
            if (!isFirstDay(context, "key_reporter")){
                Logger.printWarningLog(TAG,"不符合首日上报,忽略");
                return 0F;
            }else {
                Logger.printLog(TAG,"符合首日上报");
                return money;
            }
        }else {
            //配置的是比例：
            float strRoiDefPercent = 0F;
            //直接根据配置的比例处理
            try {
                // A non-numeric flag leaves the ratio at 0, which falls through to the return of 1
                // below.
                strRoiDefPercent = Float.parseFloat(roiReportInnerFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only ratios strictly between 0 and 1 scale the amount; anything else returns a flat
            // 1.
            if (strRoiDefPercent > 0F && strRoiDefPercent < 1F){
                return strRoiDefPercent * money;
            }else {
                return 1F;
            }
        }
    }

    /**
     * 用于区分是否符合首日上报标准
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean isFirstDay(Context context, String clazzName) {
        // Holds clazzName, an underscore and the yyyy-MM-dd date of the first call; it is written
        // once and never updated.
        String strFirstDayTime = ApplicationPrefUtils.getString(context, "key_user_first_day", "");
        // The formatter uses the default time zone, so the day boundary is local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strCurrDay = clazzName + "_" + sdf.format(new Date());
        boolean bIsFirstDay = true;
        if (!TextUtils.isEmpty(strFirstDayTime)) {
            // A match needs both the same prefix and today's date, so a different clazzName on the
            // first day returns false; with nothing stored, the call records today and returns
            // true.
            bIsFirstDay = strFirstDayTime.contains(strCurrDay);
        } else {
            ApplicationPrefUtils.setString(context, "key_user_first_day", strCurrDay);
        }

        return bIsFirstDay;
    }

    /**
     * 计算两个时间点相差的天数
     *
     * @param fDate 起始时间
     * @param oDate 终止时间
     * @return
     */
    public static int daysBetween(Date fDate, Date oDate) {
        int iDayNum = 0;
        try {
            // The Calendar round-trip gives the same milliseconds as the Dates, so the result
            // depends only on their difference.
            Calendar cal = Calendar.getInstance();
            cal.setTime(fDate);
            long time1 = cal.getTimeInMillis();
            cal.setTime(oDate);
            long time2 = cal.getTimeInMillis();
            // The span is divided by 86,400,000 ms and truncated toward zero, so a negative span
            // of under a day gives 0.
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            // A value outside the int range makes parseInt throw; the catch then returns 0.
            iDayNum = Integer.parseInt(String.valueOf(between_days));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iDayNum;
    }

}
