/*
 * Drives VivoPlatformSDK the way GameUSDK would, with a local HTTP server receiving the delivery
 * posts. setUp starts the server, points SDKNetworkApi.host at it, resets vivo SDK state by
 * reflection, creates VivoApplication and then builds the adapter from the config. Tests run init,
 * login, pay, exit and logout through GameUSDK and read the results from the Recorder's event
 * list, the server's posted forms and Robolectric's log. The main looper is paused and advanced by
 * hand while the server answers on its own threads, so some checks poll.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.a.b;
import com.vivo.unionsdk.a.e;
import com.vivo.unionsdk.a.f;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VivoPlatformSDKTest {
    /**
     * A reply with code 1. Queued in answers, it becomes the server's reply to the next post,
     * which the tests then expect to be logged as failed.
     */
    private static final String ERROR = "{\"code\":1,\"msg\":\"order not found\"}";

    /**
     * The decoded form of each answered request, in order. It is copy-on-write because the server
     * thread adds entries while the test thread reads.
     */
    private final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();
    /**
     * Replies handed out one per request; when the queue is empty the server answers with code 0.
     */
    private final Queue<String> answers = new ConcurrentLinkedQueue<>();
    /**
     * Recorder callbacks as short strings, with codes kept for failures; most asserts compare
     * against this list.
     */
    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    private HttpServer server;
    /**
     * Path of the latest request. It is written on a server thread, hence volatile.
     */
    private volatile String path;
    private Activity activity;
    private VivoPlatformSDK adapter;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back for
        // SDKNetworkApi.host.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            Map<String, String> form = new TreeMap<>();
            // Splits the form body at & and each pair at its first =, decoding both sides as
            // UTF-8; the TreeMap keeps the keys sorted.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            String answer = answers.isEmpty() ? "{\"code\":0,\"msg\":\"ok\"}" : answers.poll();
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            // The form is recorded only after the reply has been written and the exchange closed.
            posts.add(form);
        });
        server.start();
        SDKNetworkApi.host = "http://127.0.0.1:" + server.getAddress().getPort();
        // Clears state that outlives a single test: the channel manager, VivoUnionSDK's queued pay
        // result and missed orders, and Platform.payExtData.
        resetChannelManager();
        set(VivoUnionSDK.class, null, "nextPayResult", -1);
        ((List<?>) get(VivoUnionSDK.class, null, "missOrders")).clear();
        Platform.payExtData = null;
        // the USDK's application starts the vivo SDK, then the USDK creates and drives the adapter
        VivoApplication application = new VivoApplication();
        application.onProxyAttachBaseContext(RuntimeEnvironment.getApplication());
        application.onProxyCreate();
        // setup() takes the activity through create, start and resume before the adapter is built
        // on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        startAdapter();
    }

    @After
    public void tearDown() {
        // Stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** What GameUSDK does with PLATFORM_CLASS=com.game.usdk.platform.VivoPlatformSDK. */
    private void startAdapter() throws Exception {
        // Reads the config from the activity's assets and forces PLATFORM_CLASS to the vivo
        // adapter.
        Map<String, String> config = SDKTools.getAssetPropConfig(activity, "config_sdk.properties");
        config.put("PLATFORM_CLASS", VivoPlatformSDK.class.getName());
        // Built by reflection through its Context constructor, using the class name from the
        // config.
        adapter = (VivoPlatformSDK) Class.forName(config.get("PLATFORM_CLASS")).getConstructor(Context.class).newInstance(activity);
        GameUSDK usdk = GameUSDK.getInstance();
        set(GameUSDK.class, usdk, "config", config);
        set(GameUSDK.class, usdk, "context", activity);
        set(GameUSDK.class, usdk, "platform", adapter);
        // GameUSDK's config, context and platform are set before onCreate and init run; the
        // recorder also takes switch-account callbacks.
        usdk.setSwitchAccountListener(recorder);
        usdk.onCreate(activity, null);
        usdk.init(activity, recorder);
        // Runs the looper tasks that are already due, so init's result is recorded before the test
        // body starts.
        idle(Duration.ZERO);
    }

    @Test
    public void initSetsPayExtDataAndLoginVerifiesTheVivoAccount() {
        // Init alone records init and builds payExtData from channel ch01 and pay version V2.
        assertEquals(List.of("init"), events);
        assertEquals("{\"channelInfo\":\"ch01\",\"pay_version\":\"V2\"}", Platform.payExtData);

        GameUSDK.getInstance().login(activity, recorder);
        // Login success arrives exactly 1500 ms later: at 1499 ms only init is recorded, and at
        // 1500 ms login follows.
        idle(Duration.ofMillis(1499));
        assertEquals(1, events.size());
        idle(Duration.ofMillis(1));
        assertEquals("login", events.get(1));
        assertTrue(logged("queryMissOrderResult:"));

        // A cancelled login reports -2 after 1500 ms and then succeeds by itself 2000 ms after
        // that failure.
        VivoUnionSDK.cancelNextLogin();
        GameUSDK.getInstance().login(activity, recorder);
        idle(Duration.ofMillis(1500));
        assertEquals("loginFail -2", events.get(2));
        idle(Duration.ofMillis(1999));
        assertEquals(3, events.size());
        idle(Duration.ofMillis(1));
        assertEquals("login", events.get(3));

        // A logout from the vivo side reaches the recorder without any looper time.
        VivoUnionSDK.logoutAccount();
        assertEquals("logout", events.get(4));
    }

    @Test
    public void initWithoutAppIdFails() {
        // Drops setUp's init event so only this init's result is left.
        events.clear();
        // A context without config_sdk.properties makes init fail with -1.
        new VivoPlatformSDK(activity).init(noConfig(activity), recorder);
        idle(Duration.ofSeconds(1));
        assertEquals(List.of("initFail -1"), events);
    }

    @Test
    public void payAnswersEachVivoResultAndDeliversPaidOrdersAfterFiveSeconds() throws Exception {
        // With nextPayResult still -1 from setUp, the pay logs its VivoPayInfo and fails with -2.
        // The real pay money 6 is logged as orderAmount 600.0, and cpOrderNo and extInfo both
        // carry the cp order id.
        pay("o1");
        assertTrue(logged("VivoPayInfo{appId=1000, cpOrderNo=o1, extInfo=o1, notifyUrl=, orderAmount=600.0,"
                + " productDesc=Gems, productName=Gems, vivoSignature=, extUid="));
        assertEquals("payFail -2", events.get(1));
        // A vivo result of -5 comes back to the game as payFail -1.
        VivoUnionSDK.payNextOrder(-5);
        pay("o2");
        assertEquals("payFail -1", events.get(2));

        // With result 0, delivery waits 5000 ms: nothing is posted at 4999 ms, even after 100 ms
        // of real time for the server.
        VivoUnionSDK.payNextOrder(0);
        pay("o3");
        idle(Duration.ofMillis(4999));
        Thread.sleep(100);
        assertTrue(posts.isEmpty());
        idle(Duration.ofMillis(1));
        // At 5000 ms the delivery is posted, and paid is recorded only after the server has
        // answered, so the test polls for it.
        runUntil(() -> events.contains("paid"));
        Map<String, String> form = posts.get(0);
        assertEquals("/charge_android_sdk/pay_to_game/vivo/1000", path);
        assertEquals("o3", form.get("cpOrderNumber"));
        // The posted sign must match the MD5 that sign() rebuilds from the other fields.
        assertEquals(sign(form), form.get("sign"));
        // The posted order number is reported as complete and not as a supplement.
        assertTrue(logged("reportOrderComplete:[" + form.get("orderNumber") + "], isSupplement:false"));
    }

    @Test
    public void deliveryRetriesOnErrorsAndGivesUpAtTheFifth() throws Exception {
        // Binds a free loopback port, then closes it, so delivery to that host fails to connect.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        String live = SDKNetworkApi.host;
        SDKNetworkApi.host = "http://127.0.0.1:" + closed.getLocalPort();
        closed.close();
        // Five error replies wait for the posts made once the live host is back.
        for (int i = 0; i < 5; i++) {
            answers.add(ERROR);
        }
        // With result -100 the adapter still attempts delivery. The posts that reach the server
        // all get errors, and after five of them payFail -1 is reported.
        VivoUnionSDK.payNextOrder(-100);
        pay("o1");
        runUntil(() -> logged("发货失败：java.net.ConnectException"));
        SDKNetworkApi.host = live;
        runUntil(() -> events.contains("payFail -1"));
        assertEquals(5, posts.size());
        // Ten more seconds of looper time and 200 ms of real time bring no sixth post.
        idle(Duration.ofSeconds(10));
        Thread.sleep(200);
        assertEquals(5, posts.size());
    }

    @Test
    public void missOrderIsSuppliedAtTheNextSessionWithoutPaySuccess() throws Exception {
        // A paid order is still waiting for its 5000 ms delivery when onDestroy runs, and nothing
        // is posted afterwards in that session.
        VivoUnionSDK.payNextOrder(0);
        pay("o1");
        GameUSDK.getInstance().onDestroy();
        idle(Duration.ofSeconds(10));
        Thread.sleep(200);
        assertTrue(posts.isEmpty());

        // In a new session, login sends the missed order as a supplement. The queued error makes
        // it fail, and no second post follows within ten seconds.
        startAdapter();
        answers.add(ERROR);
        GameUSDK.getInstance().login(activity, recorder);
        idle(Duration.ofMillis(1500));
        runUntil(() -> logged("补单失败：code=1"));
        idle(Duration.ofSeconds(10));
        Thread.sleep(200);
        assertEquals(1, posts.size());

        // The next pay fails with -2 but still sends the supplement again; this time it succeeds
        // and carries the missed order o1.
        pay("o2");
        runUntil(() -> logged("isSupplement:true"));
        assertEquals("o1", posts.get(1).get("cpOrderNumber"));
        // The supplied order adds no paid event.
        assertEquals(List.of("init", "init", "login", "payFail -2"), events);
    }

    @Test
    public void exitReportDataFeaturesRealNameAndLogout() {
        // A cancelled exit records nothing; a confirmed one reports exit 500 ms later.
        GameUSDK.getInstance().exit(activity, recorder);
        VivoUnionSDK.cancelExit();
        GameUSDK.getInstance().exit(activity, recorder);
        VivoUnionSDK.confirmExit();
        idle(Duration.ofMillis(499));
        assertFalse(events.contains("exit"));
        idle(Duration.ofMillis(1));
        assertEquals(List.of("init", "exit"), events);

        GameUGameData data = new GameUGameData();
        // Data type 1002 is not passed to vivo, while 1003 is reported as VivoRoleInfo with the
        // role and zone fields.
        data.setDataType(1002);
        data.setRoleId("r1");
        data.setRoleLevel(12);
        data.setRoleName("Ann");
        data.setZoneId("z1");
        data.setZoneName("Zone 1");
        GameUSDK.getInstance().reportData(data);
        assertFalse(logged("reportRoleInfo"));
        data.setDataType(1003);
        GameUSDK.getInstance().reportData(data);
        assertTrue(logged("reportRoleInfo:VivoRoleInfo{roleId=r1, roleLevel=12, roleName=Ann, zoneId=z1, zoneName=Zone 1}"));

        // Feature 1 jumps to the forum and feature 3 to the game center.
        GameUSDK.getInstance().performFeature(1);
        assertTrue(logged("jumpTo:FORUM"));
        GameUSDK.getInstance().performFeature(3);
        assertTrue(logged("jumpGameCenter"));

        // A real-name result of 1 shows the toast checked below.
        adapter.showFXRealNameView();
        VivoUnionSDK.finishRealName(1);
        assertEquals("实名制成功", ShadowToast.getTextOfLatestToast());

        // Logout with a null listener still reports logout to the recorder.
        GameUSDK.getInstance().logout(activity, null);
        assertEquals("logout", events.get(2));
    }

    private void pay(String cpOrderId) {
        // Builds an order with the given cp id, product Gems and real pay money 6, and pays
        // through GameUSDK with the recorder as listener.
        GameUOrder order = new GameUOrder();
        order.setCpOrderId(cpOrderId);
        order.setProductName("Gems");
        order.setRealPayMoney(6);
        GameUSDK.getInstance().pay(activity, order, recorder);
    }

    private static String sign(Map<String, String> form) {
        // Rebuilds the expected sign from every field except sign, in key order, as key=value&
        // with the trailing & kept. It then takes the MD5 of that text followed by the MD5 of the
        // sign key; for {a=1, sign=x} it hashes a=1& plus MD5 of the key.
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(form).entrySet()) {
            if (!param.getKey().equals("sign")) {
                signed.append(param.getKey()).append('=').append(param.getValue()).append('&');
            }
        }
        return CommonUtils.getMd5EncryptionStr(signed + CommonUtils.getMd5EncryptionStr("YOUR_SIGN_KEY"));
    }

    /** Runs the main looper 100 ms at a time while the delivery server answers, until done. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 1000 rounds of 5 ms real sleep and 100 ms of looper time. The sleep gives the
        // server thread real time, and the final assert fails the test if done never becomes true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            idle(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Advances the paused main looper by the duration and runs every task due within it;
     * Duration.ZERO runs only the tasks already due.
     */
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * True if any captured log line under any tag contains the text, including lines logged
     * earlier in the same test.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    /** A context whose assets hold no config_sdk.properties. */
    static Context noConfig(Context context) {
        // Only getAssets changes, to the system assets, so config_sdk.properties is not found
        // while everything else comes from the wrapped context.
        return new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
    }

    /** The vivo SDK's channel-info manager is a singleton: back to not started, channel "ch01" verified. */
    static void resetChannelManager() throws Exception {
        // Sets e.channelInfo to ch01 and f.resultCode to 0, then resets four fields of the
        // instance that b.驶() returns.
        e.channelInfo = "ch01";
        f.resultCode = 0;
        set(b.class, b.驶(), "士", 0);
        set(b.class, b.驶(), "channelInfoRead", false);
        set(b.class, b.驶(), "始", null);
        set(b.class, b.驶(), "式", new Vector<>());
    }

    /**
     * Reads a field declared on type itself, even a private one; with a null target the field must
     * be static.
     */
    static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Writes a field declared on type itself by reflection; getDeclaredField does not search
     * superclasses, and a null target means a static field.
     */
    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Turns each listener callback into an event string. Failures keep their code, and a login
     * whose user has an empty token records no token instead of login.
     */
    private class Recorder implements GameUInitListener, GameULoginListener, GameUPayListener, GameUExitListener,
            GameUSwitchAccountListener {
        public void initSuccess() { events.add("init"); }
        public void initFail(int code, String msg) { events.add("initFail " + code); }
        public void loginSuccess(GameUser user) { events.add(user.getToken().isEmpty() ? "no token" : "login"); }
        public void loginFail(int code, String msg) { events.add("loginFail " + code); }
        public void paySuccess() { events.add("paid"); }
        public void payFail(int code, String msg) { events.add("payFail " + code); }
        public void exitSuccess() { events.add("exit"); }
        public void logoutSuccess() { events.add("logout"); }
        public void logoutFail(int code, String msg) { events.add("logoutFail " + code); }
    }
}
