/*
 * Tests six reporters that pass game events on to six SDKs, reading what each SDK got from
 * Robolectric's log under that SDK's tag. init takes an application and a config map, and the
 * cases shown turn reporting off when a needed value or a real Application is missing, after which
 * report calls log nothing. Registration, pay, role, lifecycle, id and permission calls are
 * checked for each SDK. getReportMoneyByType is checked against the ROI flag and against stored
 * first-day and first-launch values.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DataReporterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Log tags in the same order as the reporters that started() builds.
     */
    private static final String[] SDKS = {"BaiduAction", "GDTAction", "TurboAgent", "PAPAction", "AppLog", "GismSDK"};

    /**
     * Builds a map from alternating keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException at keyValues[i + 1].
     */
    private static HashMap<String, Object> map(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static List<String> calls(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The six reporters in SDKS order, started with every value they need, logs cleared. */
    private List<IDataReporter> started(android.content.Context context, Object... extra) {
        // A base config with id, name, key and channel; extra pairs are added on top and override
        // matching keys. Logs are cleared after init so only the later calls show.
        HashMap<String, Object> config = map("app_id", "1001", "app_name", "game", "app_key", "key", "app_channel", "ch");
        config.putAll(map(extra));
        List<IDataReporter> reporters = List.of(new BaiduReporter(context), new GDTReporter(context),
                new KSReporter(context), new PDDReporter(context), new JRTTReporter(context), new UCGISMReporter(context));
        for (IDataReporter reporter : reporters) {
            reporter.init(app, config);
        }
        ShadowLog.clear();
        return reporters;
    }

    @Test
    public void initTurnsReportingOffWithoutANeededValueOrAnApplication() {
        // The first five get only app_id. GDT gets a ContextWrapper in place of an Application,
        // plus id and key. The second Baidu gets a name but no id.
        HashMap<String, Object> idOnly = map("app_id", "1001");
        List<IDataReporter> off = List.of(new BaiduReporter(app), new PDDReporter(app), new KSReporter(app),
                new JRTTReporter(app), new UCGISMReporter(app), new GDTReporter(app), new BaiduReporter(app));
        for (int i = 0; i < 5; i++) {
            off.get(i).init(app, idOnly); // no name, key or channel
        }
        off.get(5).init(new ContextWrapper(app), map("app_id", "1001", "app_key", "key"));
        off.get(6).init(app, map("app_name", "game"));
        for (IDataReporter reporter : off) {
            reporter.reportRegEvent(map("account_type", 1));
        }
        // No tag logs anything, not even from init.
        for (String sdk : SDKS) {
            assertEquals(sdk, List.of(), calls(sdk));
        }
        // KS starts with id, name and channel but no key, and logs init 1001 game.
        new KSReporter(app).init(app, map("app_id", "1001", "app_name", "game", "app_channel", "ch"));
        assertEquals(List.of("init 1001 game"), calls("TurboAgent"));
    }

    @Test
    public void registerSkipsAccountTypeZeroAndReportsThreeAsMobile() {
        // Type 0 is skipped by every reporter. Type 3 is reported as mobile, which PDD sends as 4,
        // while type 1 becomes 3 in the role test.
        for (IDataReporter reporter : started(app)) {
            reporter.reportRegEvent(map("account_type", 0));
            reporter.reportRegEvent(map("account_type", 3));
        }
        assertEquals(List.of("logAction REGISTER {\"reg_type\":\"mobile\",\"reg_uid\":\"\"}"), calls("BaiduAction"));
        assertEquals(List.of("onRegister REGISTER true"), calls("GDTAction"));
        assertEquals(List.of("onRegister"), calls("TurboAgent"));
        assertEquals(List.of("onEventRegister 4 true"), calls("PAPAction"));
        assertEquals(List.of("onEventRegister mobile true"), calls("AppLog"));
        assertEquals(List.of("onEvent register isRegisterSuccess=true registerType=mobile"), calls("GismSDK"));
    }

    @Test
    public void payUsesTheGameCfgFlagUntilTheMapGivesRoiStateInEachSdksUnit() {
        // Without roi_state each reporter reports 1, with roi_state 1 the full 300, and with -1
        // nothing. Baidu, GDT and PDD send cents (100 and 30000), TurboAgent and AppLog whole
        // units, and GismSDK a float.
        List<IDataReporter> reporters = started(app);
        for (IDataReporter reporter : reporters) {
            reporter.reportPayEvent(map("money", "300", "login_account", "a1"));
            reporter.reportPayEvent(map("money", "300.00", "login_account", "a2", "roi_state", "1"));
            reporter.reportPayEvent(map("money", "300", "login_account", "a3", "roi_state", "-1"));
        }
        assertEquals(List.of("logAction PURCHASE {\"purchase_money\":100}", "logAction PURCHASE {\"purchase_money\":30000}"),
                calls("BaiduAction"));
        List<String> gdt = calls("GDTAction");
        assertEquals(List.of("onPurchase 充值 1 CNY 100 true", "onPurchase 充值 1 CNY 30000 true"), List.of(gdt.get(1), gdt.get(3)));
        assertEquals(List.of("onPay 1", "onPay 300"), calls("TurboAgent"));
        assertEquals(List.of("onEventOrderWay 2 100 true", "onEventOrderWay 2 30000 true"), calls("PAPAction"));
        assertEquals(List.of("onEventPurchase 1 ¥ true 1", "onEventPurchase 1 ¥ true 300"), calls("AppLog"));
        assertEquals(List.of("onEvent pay contentNum=1 isPaySuccess=true payAmount=1.0",
                "onEvent pay contentNum=1 isPaySuccess=true payAmount=300.0"), calls("GismSDK"));
    }

    @Test
    public void payRulesOfTheSdks() {
        // With app_channel_uid 30638146, GDT reports 199 as 19900 cents but 200 as 30000.
        List<IDataReporter> reporters = started(app, "app_channel_uid", "30638146");
        reporters.get(1).reportPayEvent(map("money", "199", "roi_state", "1"));
        reporters.get(1).reportPayEvent(map("money", "200", "roi_state", "1"));
        List<String> gdt = calls("GDTAction");
        assertEquals(List.of("onPurchase 充值 1 CNY 19900 true", "onPurchase 充值 1 CNY 30000 true"), List.of(gdt.get(1), gdt.get(3)));

        // KS with roi_state 0.5 and JRTT with pay_debug_flag 1 log no pay at all.
        reporters.get(2).reportPayEvent(map("money", "1", "roi_state", "0.5"));
        reporters.get(4).reportPayEvent(map("money", "6", "pay_debug_flag", 1));
        assertEquals(List.of(), calls("TurboAgent"));
        assertEquals(List.of(), calls("AppLog"));

        // A second identical pay for the same account reaches GismSDK only once.
        reporters.get(5).reportPayEvent(map("money", "6", "login_account", "a1"));
        reporters.get(5).reportPayEvent(map("money", "6", "login_account", "a1"));
        assertEquals(1, calls("GismSDK").size());
    }

    @Test
    public void reportMoneyFollowsTheRoiFlag() {
        BaseDataReporter reporter = new PDDReporter(app);
        // Flag and expected money for 50: 0, empty and 7 give 1, -1 gives 0, 2 and -2 give the
        // full 50, and 0.5 gives half, 25.
        String[][] cases = {{"0", "1"}, {"", "1"}, {"-1", "0"}, {"2", "50"}, {"-2", "50"}, {"0.5", "25"}, {"7", "1"}};
        for (String[] flagAndMoney : cases) {
            reporter.roiReportInnerFlag = flagAndMoney[0];
            assertEquals(flagAndMoney[0], Float.parseFloat(flagAndMoney[1]), reporter.getReportMoneyByType(50), 0.001f);
        }
        // Once key_user_first_day holds a key for an earlier day, flag -2 reports 0.
        ApplicationPrefUtils.setString(app, "key_user_first_day", "key_reporter_2000-01-01");
        reporter.roiReportInnerFlag = "-2";
        assertEquals(0f, reporter.getReportMoneyByType(50), 0f);
        // With first_launch_time set 15 × 86400 seconds back, flag 2 also reports 0.
        ApplicationPrefUtils.setString(app, "first_launch_time", "" + (System.currentTimeMillis() / 1000 - 15 * 86400));
        reporter.roiReportInnerFlag = "2";
        assertEquals(0f, reporter.getReportMoneyByType(50), 0f);
    }

    @Test
    public void rolesLifecycleIdsAndPermissionsReachTheSdks() {
        Bundle role = new Bundle();
        role.putString("roleLevel", "12");
        // The context is an Activity that was built but not started; page calls log its class
        // name, Activity.
        for (IDataReporter reporter : started(Robolectric.buildActivity(Activity.class).get())) {
            reporter.reportRoleCreateEvent(map("role_info", role));
            reporter.reportRoleUpdateEvent(map("role_info", role));
            reporter.onLaunchApp();
            reporter.onResume();
            reporter.onPause();
            reporter.onExitApp();
            reporter.setUniqueUid("u1");
            reporter.setOAID("oaid1");
            reporter.onRequestPermissionsResult(7, new String[] {"p"}, new int[] {0});
            reporter.reportRegEvent(map("account_type", 1));
        }
        // Baidu logs no launch, resume, pause or exit, but does receive the oaid and permission
        // results, and its registration carries uid u1 from setUniqueUid.
        assertEquals(List.of("logAction CREATE_ROLE", "logAction UPGRADE", "setOaid oaid1", "onRequestPermissionsResult 7 [p] [0]",
                "logAction REGISTER {\"reg_type\":\"account\",\"reg_uid\":\"u1\"}"), calls("BaiduAction"));
        assertEquals(List.of("logAction START_APP", "setUserUniqueId u1", "onRegister REGISTER true"), calls("GDTAction"));
        assertEquals(List.of("onGameCreateRole 法师", "onGameUpgradeRole 12", "onAppActive", "onPageResume Activity",
                "onPagePause Activity", "onRegister"), calls("TurboAgent"));
        assertEquals(List.of("onEventV3 create_gamerole {\"level\":\"12\"}", "onEventV3 update_level {\"level\":\"12\"}",
                "onResume", "onPause", "setUserUniqueID u1", "onEventRegister account true"), calls("AppLog"));
        assertEquals(List.of("onEvent role", "onEvent upgrade level=12", "onLaunchApp", "getOaid", "onExitApp",
                "onEvent register isRegisterSuccess=true registerType=account"), calls("GismSDK"));
        // PAPAction also logs other calls, so only its registration, type 1 sent as 3, is checked.
        assertTrue(calls("PAPAction").contains("onEventRegister 3 true"));
    }
}
