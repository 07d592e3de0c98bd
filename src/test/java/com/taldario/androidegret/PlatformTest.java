/*
 * Tests the base behavior of Platform through an anonymous subclass whose hooks record each call
 * as "name message" in calls. setUp resets the harness, builds a FragmentActivity, initializes an
 * EgretGameEngine on it, links the engine with connectEgret and then starts it, so events sent
 * through EGTJniShell.gameCalls reach the platform. The tests then check event dispatch, the exit
 * and error dialogs, UserInfo merging, queuing before init, and the URL and version helpers.
 */
package com.taldario.androidegret;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private FragmentActivity activity;
    /**
     * This list is shared by the hooks and by the callbacks each test registers, so its order is
     * the order in which they ran.
     */
    private final List<String> calls = new ArrayList<String>();

    /** Records each hook the game's events reach. */
    private final Platform platform = new Platform() {
        @Override public void loginSuccess(String m) { calls.add("loginSuccess " + m); }
        @Override public void loginFailure(String m) { calls.add("loginFailure " + m); }
        @Override public void share(String m) { calls.add("share " + m); }
        @Override public void set_share_info(String m) { calls.add("set_share_info " + m); }
        @Override public void follow(String m) { calls.add("follow " + m); }
        @Override public void initResponse(String m) { calls.add("initResponse " + m); }
        @Override public void openForum(String m) { calls.add("openForum " + m); }
        @Override public void openGift(String m) { calls.add("openGift " + m); }
    };

    @Before
    public void setUp() throws Exception {
        GameHarness.reset();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EgretGameEngine engine = new EgretGameEngine();
        engine.init(activity);
        // connectEgret alone hands the engine to the platform.
        platform.connectEgret(activity, engine, 3, true, new SDKCallback<org.json.JSONObject>() {
            @Override
            public void callback(int code, org.json.JSONObject data) {
                // The handshake callback logs its code, which appears as "hs 0" once __hs arrives.
                calls.add("hs " + code);
            }
        });
        engine.start("game", new EgretGameEngine.LoadListener() {
            public void onProgress(float percent) {}
            public void onZipProgress(float percent) {}
            public void onSuccess() {}
            public void onError(String message) {}
        });
    }

    @Test
    public void eachSdkEventReachesItsHook() {
        // Each of the nine events is sent with the value "m"; all but __hs map to a hook of the
        // same name, while __hs is answered through the connectEgret callback.
        String[] events = {"__login_success", "__login_failure", "__share", "__set_share_info", "__follow",
                "__init_response", "__open_forum", "__open_gift", "__hs"};
        for (String event : events) {
            EGTJniShell.gameCalls(event, "m");
        }
        assertEquals(List.of("loginSuccess m", "loginFailure m", "share m", "set_share_info m", "follow m",
                "initResponse m", "openForum m", "openGift m", "hs 0"), calls);
    }

    @Test
    public void theExitDialogTellsTheGameThenTheCaller() throws Exception {
        // Cancel is pressed first and confirm second, and each round opens a fresh dialog through
        // beforeExit.
        for (int button : new int[] {cn.pedant.SweetAlert.R.id.cancel_button, cn.pedant.SweetAlert.R.id.confirm_button}) {
            platform.beforeExit(activity, new SDKCallback<String>() {
                @Override
                public void callback(int code, String data) {
                    calls.add("exit " + code);
                }
            });
            SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("确定要退出游戏吗？", dialog.getContentText());
            dialog.findViewById(button).performClick();
        }
        // Cancel gives RESUME to the caller and -3 to the game; confirm gives EXIT and 0.
        assertEquals(List.of("exit " + PlatformCode.RESUME, "exit " + PlatformCode.EXIT), calls);
        assertEquals(List.of("{\"code\":-3}", "{\"code\":0}"), GameHarness.received("__exit"));
    }

    @Test
    public void errorDialogsRunTheirListenerAndHideAllClosesTheRest() {
        Platform.showError(activity, "a", "重试", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                calls.add("retry");
            }
        });
        SweetAlertDialog first = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The two-argument form supplies a default confirm text and no listener.
        Platform.showError(activity, "b", "c");
        SweetAlertDialog second = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", second.getConfirmText());
        // Clicking the first dialog still runs its own listener after a second dialog has been
        // opened.
        first.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(List.of("retry"), calls);
        Platform.hideAllError();
        // The second of idle time lets dismissal finish before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
    }

    @Test
    public void updatesMergeIntoTheFirstUserInfo() {
        UserInfo first = new UserInfo("{\"uid\":\"u\",\"level\":30,\"vip\":3,\"rank\":9,\"serverIdNum\":4}");
        platform.onLogin(activity, first);
        // onLogin keeps the given object itself, so later updates change this instance.
        assertSame(first, platform.userInfo);
        platform.onUpdate(activity, new UserInfo("{\"level\":25,\"vip\":5,\"rank\":2}"));
        // The zeros in the pay update leave serverIdNum at 4 and rank at the 2 from onUpdate, so
        // zero values do not overwrite.
        platform.onPay(activity, null, new UserInfo("{\"serverIdNum\":0,\"rank\":0,\"name\":\"n\"}"));
        assertEquals("u", first.uid);
        assertEquals(30, first.level);
        assertEquals(5, first.vip);
        assertEquals(2, first.rank);
        assertEquals(4, first.serverIdNum);
    }

    @Test
    public void initCallbacksWaitForFinishInit() {
        // Callbacks registered before finishInit are held back until it runs.
        platform.callbackAfterSDKInit(new SDKCallback() {
            @Override
            public void callback(int code, Object data) {
                calls.add("queued " + code + " " + data);
            }
        });
        assertTrue(calls.isEmpty());
        // finishInit runs the queued callback with its own code and data, and callbacks registered
        // afterwards run at once with the same values.
        platform.finishInit(0, "ok");
        platform.callbackAfterSDKInit(new SDKCallback() {
            @Override
            public void callback(int code, Object data) {
                calls.add("late " + code + " " + data);
            }
        });
        assertEquals(List.of("queued 0 ok", "late 0 ok"), calls);
    }

    @Test
    public void urlsAndVersions() {
        platform.openUrl(activity, "http://example.org/a");
        // openUrl starts an ACTION_VIEW intent whose data is the given URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://example.org/a"), intent.getData());
        assertEquals("http://test.platform.game.example/sdk/payresult/0/3", platform.getPayURL());
        assertEquals(36, Platform.getVersionCode(activity));
        assertEquals("1.36", Platform.getVersionName(activity));
    }
}
