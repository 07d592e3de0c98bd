/*
 * Robolectric tests of MainActivity's startup and of the game bridge; each test starts the
 * activity through GameHarness after reset() has cleared the shared static state. Startup is
 * tested four ways: with a channel id cached in SharedPreferences, with an answer from a
 * ChannelIdServer, with an HTTP error, and with an unreachable port. The later tests send bridge
 * events with gameCalls and read the game's answers back from log lines through received() and
 * logs(). PlatformInstance.zocId, loadChannelUrl and NativeRegistry.ready are static, so results
 * can leak from one test to the next unless they are reset or set again.
 */
package com.taldario.androidegret;

import static com.taldario.androidegret.GameHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lanrato.h5gamessdk.SQGamesSDK;
import com.taldario.channelserver.ChannelIdServer;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.NativeRegistry;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A pay request whose nested orderInfo carries the id "o1" and the time "1700000000"; one test
     * removes its sign field to take the other branch of the order mapping.
     */
    private static final String PAY = "{\"cost\":6,\"itemName\":\"60元宝\",\"id\":\"o1\",\"itemId\":\"p1\",\"orderInfo\":"
            + "{\"money\":6,\"game_coin\":600,\"sid\":1,\"actor_id\":\"r1\",\"name\":\"勇者\",\"time\":\"1700000000\","
            + "\"sign\":\"s\",\"order_no\":\"o1\",\"product_id\":\"p1\",\"subject\":\"60元宝\",\"ext\":\"x\"}}";
    private ChannelIdServer server;

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @After
    public void tearDown() {
        // Only the tests that assign a server create one, so the field stays null in the others.
        if (server != null) server.stop();
    }

    /**
     * Reads the same preferences file and key that cacheChannelId writes, and returns 0 when no id
     * has been stored.
     */
    private int storedChannelId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("getChannelId", Context.MODE_PRIVATE)
                .getInt(CHANNEL_KEY, 0);
    }

    @Test
    public void launchScreenEndsWhenTheGameRunsAndATouchRetriesAfterAnError() throws Exception {
        // A cached id lets startup go ahead without a channel server, as
        // startUpTakesTheCachedChannelIdThenLogsIn shows.
        cacheChannelId(5);
        ActivityController<MainActivity> controller = start();
        ViewGroup root = (ViewGroup) controller.get().findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) root.getChildAt(0);
        assertTrue(NativeRegistry.ready);
        // Once the game is running, only one child remains in the content layout, which means the
        // launch screen has been removed.
        assertEquals(1, layout.getChildCount());

        // loadingView is private, so it is read through reflection to drive its error path
        // directly.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("loadingView");
        field.setAccessible(true);
        GameLoadingView loadingView = (GameLoadingView) field.get(controller.get());
        loadingView.onGameZipUpdateError();
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP touch on the error screen triggers the retry, and the loading view is added
        // back as the second child.
        loadingView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertSame(loadingView, layout.getChildAt(1));
        runFor(3000, true);
        assertEquals(1, layout.getChildCount());
        // Two loadGame lines are expected: one from startup and one from the retry that the touch
        // started.
        assertEquals(2, logs(EGTJniShell.TAG).stream().filter(m -> m.startsWith("loadGame:")).count());
    }

    @Test
    public void startUpTakesTheCachedChannelIdThenLogsIn() throws Exception {
        cacheChannelId(77);
        start();
        assertEquals(77, PlatformInstance.zocId);
        assertTrue(logs("SQGamesSDK").contains("sqSDKInit fromH5:false"));
        // Exactly one sqSDKLogin comes from startup without any call from the game.
        assertEquals(1, logs("SQGamesSDK").stream().filter(m -> m.startsWith("sqSDKLogin")).count());
        assertTrue(NativeRegistry.ready);
    }

    @Test
    public void startUpAsksTheChannelServerAndStoresItsAnswer() throws Exception {
        server = new ChannelIdServer(0, Collections.singletonMap("1000:com.taldario.androidegret", 88));
        PlatformInstance.loadChannelUrl = server.url();
        start();
        // The answer 88 is both used and stored, so the next launch can take it from the cache.
        assertEquals(88, PlatformInstance.zocId);
        assertEquals(88, storedChannelId());
        assertTrue(NativeRegistry.ready);
    }

    @Test
    public void anHttpErrorToastsAndLoginStillStarts() throws Exception {
        server = new ChannelIdServer(0, Collections.<String, Integer>emptyMap());
        PlatformInstance.loadChannelUrl = server.url();
        start();
        assertEquals("网络连接失败，点击屏幕重试", ShadowToast.getTextOfLatestToast());
        // zocId keeps the 236 that reset() set, and nothing is stored (storedChannelId returns its
        // default of 0), yet the game still comes up.
        assertEquals(236, PlatformInstance.zocId);
        assertEquals(0, storedChannelId());
        assertTrue(NativeRegistry.ready);
    }

    @Test
    public void aFailedChannelRequestIsSentAgainUntilTheTwelfthToastsAndLogsIn() throws Exception {
        int port;
        // A free port is found and its socket closed again, so every request to that port fails to
        // connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        PlatformInstance.loadChannelUrl = "http://127.0.0.1:" + port + "/getChannelId/117/37wan/?appid=";
        ActivityController<MainActivity> controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        // The wide 60-second budget leaves room for every retry before login goes ahead.
        runFor(60000, true);
        assertTrue(NativeRegistry.ready);
        java.lang.reflect.Field platformField = MainActivity.class.getDeclaredField("platform");
        platformField.setAccessible(true);
        java.lang.reflect.Field count = PlatformInstance.class.getDeclaredField("channelIdCount");
        count.setAccessible(true);
        // Both private fields are read by reflection; the counter ends at 11 and only one toast is
        // shown, so the earlier failures retry without any message to the player.
        assertEquals(11, count.get(platformField.get(controller.get())));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络错误，请检查网络。"));
        assertEquals(236, PlatformInstance.zocId);
    }

    @Test
    public void theBridgeAnswersTheHandshakeAndCountsRegisteredCalls() throws Exception {
        cacheChannelId(5);
        start();
        gameCalls("__hs", "hi");
        // The handshake echoes msg back and carries zocId 5 from the cache, with isDebug false.
        assertEquals("{\"msg\":\"hi\",\"isDebug\":false,\"zocId\":5}", received("__hs").get(0));
        List<String> info = logs(EGTJniShell.TAG);
        // The last bridge log line ends with "|__hs|1", which records the registered call that was
        // answered.
        assertTrue(info.get(info.size() - 1).contains("|__hs|1"));
        gameCalls("__nobody", "x");
        // An unregistered name adds nothing to the bridge log; it is reported under the
        // ExternalInterface tag instead.
        assertEquals(info.size(), logs(EGTJniShell.TAG).size());
        assertTrue(logs("ExternalInterface").get(0).contains("__nobody"));
    }

    @Test
    public void initAndLoginAnswerTheGame() throws Exception {
        cacheChannelId(5);
        start();
        gameCalls("__init", "");
        assertEquals("{\"code\":0}", received("__init").get(0));
        gameCalls("__login", "");
        JSONObject login = new JSONObject(received("__login").get(0));
        assertEquals(0, login.getInt("code"));
        assertFalse(login.getJSONObject("token").getString("pst").isEmpty());
        // The count stays at 1 after __login, so this call answers the game without starting a
        // second SDK login.
        assertEquals(1, logs("SQGamesSDK").stream().filter(m -> m.startsWith("sqSDKLogin")).count());
    }

    @Test
    public void logoutResetsTheSessionAndRestartsTheGame() throws Exception {
        cacheChannelId(5);
        start();
        gameCalls("__logout", "");
        assertTrue(logs("SQGamesSDK").contains("sqSDKLogout"));
        assertEquals("{\"code\":2}", received("__logout").get(0));
        gameCalls("__login", "");
        // After a logout, __login does reach the SDK again and the count rises to 2.
        assertEquals(2, logs("SQGamesSDK").stream().filter(m -> m.startsWith("sqSDKLogin")).count());
        // untilReady is false so the full 3.5 seconds elapse, letting the delayed restart run even
        // though ready is already true.
        runFor(3500, false);
        assertEquals(1, received("__logout").size());
        assertTrue(NativeRegistry.ready);
        assertTrue(logs(EGTJniShell.TAG).stream().filter(m -> m.startsWith("loadGame:")).count() >= 2);
    }

    @Test
    public void backToTheLoginViewLogsTheGameOutAndSwitchesUser() throws Exception {
        cacheChannelId(5);
        start();
        SQGamesSDK.getInstance().backToLoginView();
        // One idle runs the work already posted: __beLogout arrives at once, while __switch_user
        // only arrives after the 3.5-second run below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, received("__beLogout").size());
        assertEquals(0, received("__switch_user").size());
        runFor(3500, false);
        assertEquals(1, received("__switch_user").size());
    }

    @Test
    public void payGoesToTheSqPayWhichAnswersUnpaidUnlessThePlayerPays() throws Exception {
        cacheChannelId(5);
        start();
        gameCalls("__pay", PAY);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"code\":-1}", received("__pay").get(0));
        // payNextOrder makes the next order succeed, so the second __pay is answered with code 0
        // instead of -1.
        SQGamesSDK.getInstance().payNextOrder();
        gameCalls("__pay", PAY);
        assertEquals("{\"code\":0}", received("__pay").get(1));
        List<String> pays = logs("SQGamesSDK");
        // The last SQGamesSDK line holds the order JSON after the "sqSDKGamePay:" prefix.
        JSONObject order = new JSONObject(pays.get(pays.size() - 1).substring("sqSDKGamePay:".length()));
        assertEquals("o1", order.getString("cpOrderId"));
        assertEquals(100, order.getInt("radio"));

        // Without sign, the order takes its orderTime from the time field and leaves out
        // cpOrderId.
        gameCalls("__pay", PAY.replace("\"sign\":\"s\",", ""));
        pays = logs("SQGamesSDK");
        order = new JSONObject(pays.get(pays.size() - 1).substring("sqSDKGamePay:".length()));
        assertEquals("1700000000", order.getString("orderTime"));
        assertFalse(order.has("cpOrderId"));
    }

    @Test
    public void roleReportsReachTheUsdkAndTheSqSdk() throws Exception {
        cacheChannelId(5);
        start();
        gameCalls("__on_register", "{\"serverId\":\"s1\",\"serverName\":\"一区\",\"userId\":\"r1\",\"name\":\"勇者\",\"level\":1}");
        gameCalls("__on_login", "{\"userId\":\"r1\",\"level\":5}");
        gameCalls("__on_update", "{\"level\":5}");
        gameCalls("__on_update", "{\"level\":6}");
        List<String> reports = logs("SQGamesSDK");
        // Only the role reports are kept; their order follows the four calls above.
        reports.removeIf(m -> !m.startsWith("sqSDKReportRoleInfo"));
        assertEquals(4, reports.size());
        String[] types = {"dataType=1002", "dataType=1003", "dataType=1001", "dataType=1004"};
        for (int i = 0; i < 4; i++) {
            assertTrue(reports.get(i), reports.get(i).contains(types[i]));
            // serverName appears in every report, including those whose calls omit it, so later
            // reports reuse the data from registration.
            assertTrue(reports.get(i).contains("serverName=一区"));
        }
        // The last report combines the name from registration with the level 6 from the latest
        // update.
        assertTrue(reports.get(3).contains("roleName=勇者") && reports.get(3).contains("roleLevel=6"));
        assertTrue(logs("GameUSDK").stream().anyMatch(m -> m.startsWith("reportData:GameUGameData{dataType=1004")));
    }

    @Test
    public void keysReachTheGameBackAsksTheSdkExitAndLifecycleReachesTheSdks() throws Exception {
        cacheChannelId(5);
        ActivityController<MainActivity> controller = start();
        gameCalls("runKeyEventListener", "{\"egretInterfaceName\":\"onKey\"}");
        // The back key reaches the listener registered by runKeyEventListener as code 4
        // (KEYCODE_BACK) and action 0 (ACTION_DOWN).
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("{\"type\":\"keyEvent\",\"code\":4,\"action\":0}", received("onKey").get(0));
        assertTrue(logs("SQGamesSDK").contains("sqSDKExit"));
        // Back only asks the SDK to exit; the activity itself keeps running.
        assertFalse(controller.get().isFinishing());
        // This chain takes the activity through each callback once so every lifecycle name is
        // logged; after destroy, ready is false.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        List<String> sq = logs("SQGamesSDK");
        for (String call : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy"}) {
            assertTrue(call, sq.contains(call));
        }
        assertFalse(NativeRegistry.ready);
    }
}
