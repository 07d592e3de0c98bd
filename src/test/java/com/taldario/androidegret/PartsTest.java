/*
 * Robolectric unit tests of the small pieces: the launch screen's progress, success and error
 * states and its callbacks, UserInfo merging and serialization, lazy parsing in JSONMessage, the
 * PlatformName, SysUtil and DisplayUtil helpers, and AnimationUtils. Each test builds its own
 * activity or context, so nothing is shared between tests.
 */
package com.taldario.androidegret;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void theLaunchScreenShowsProgressSuccessAndError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameLoadingView view = new GameLoadingView(activity);
        activity.setContentView(view);
        final List<String> calls = new ArrayList<String>();
        // The callback records each event in order, so the final assertion checks both which
        // events fired and their sequence.
        view.addCallback(new LaunchCallback() {
            public void onError() { calls.add("error"); }
            public void onSuccess() { calls.add("success"); }
            public boolean onTouch(MotionEvent event) { calls.add("touch"); return true; }
        });
        // The test relies on child positions: 0 is the image, 1 the status text, 3 the full-width
        // track and 4 the bar; index 2 is not checked.
        ViewGroup bg = (ViewGroup) view.getChildAt(0);
        assertNotNull(((ImageView) bg.getChildAt(0)).getDrawable());
        TextView text = (TextView) bg.getChildAt(1);
        View track = bg.getChildAt(3);
        View bar = bg.getChildAt(4);
        // The bar stays hidden until showLoading runs.
        assertEquals(View.GONE, bar.getVisibility());
        view.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        // The track's layout width is the 100% mark that the bar's width is compared against.
        int full = track.getLayoutParams().width;
        view.onProgress(50);
        shadowOf(Looper.getMainLooper()).idle();
        // onProgress takes effect only after the looper has run, so it is checked through the
        // measured width: 50 gives full / 2.
        assertEquals(full / 2, bar.getWidth());
        assertEquals("正在加载…", text.getText().toString());
        view.onGameZipUpdateProgress(25);
        // Zip progress writes the layout width directly, truncating: with a full width of 301, 25
        // gives (int)(75.25) = 75.
        assertEquals((int) (full * 0.25f), bar.getLayoutParams().width);
        assertEquals("正在解压资源…", text.getText().toString());
        view.onGameZipUpdateSuccess();
        assertEquals(full, bar.getLayoutParams().width);
        view.onGameZipUpdateError();
        // Error shrinks the bar to 15 px and turns it red, whatever the earlier progress was.
        assertEquals(15, bar.getLayoutParams().width);
        assertEquals(Color.RED, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("网络连接失败，点击屏幕重试", text.getText().toString());
        long now = SystemClock.uptimeMillis();
        // The touch is consumed (true) and passed on to the callback's onTouch.
        assertTrue(view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0)));
        // Only the zip success, the error and the touch reach the callback; plain progress updates
        // do not.
        assertEquals(List.of("success", "error", "touch"), calls);
    }

    @Test
    public void userInfoParsesPresentKeysAndWritesEmptyStrings() throws Exception {
        UserInfo info = new UserInfo("{\"uid\":\"u\",\"level\":3,\"friendParams\":{\"a\":1}}");
        // A null friendParams in an update keeps the earlier object, which the assertion on "a"
        // confirms.
        info.parse("{\"friendParams\":null,\"level\":4}");
        info.parse("{\"uid\":\"v\",\"vip\":\"x\",\"level\":5}");
        assertEquals("v", info.uid);
        assertEquals(4, info.level);
        assertEquals(1, info.friendParams.getInt("a"));
        // toString writes missing keys as empty strings and nested objects as JSON text.
        JSONObject json = new JSONObject(info.toString());
        assertEquals("", json.getString("name"));
        assertEquals("{\"a\":1}", json.getString("friendParams"));
    }

    @Test
    public void jsonMessageParsesTextOrKeepsItsObject() {
        JSONMessage message = new JSONMessage("{\"a\":1}");
        // toString is null until toJSON has parsed the text; from then on it returns the text.
        assertNull(message.toString());
        assertEquals(1, message.toJSON().optInt("a"));
        assertEquals("{\"a\":1}", message.toString());
        // Malformed text and a top-level array both give null rather than an exception.
        assertNull(new JSONMessage("{bad").toJSON());
        assertNull(new JSONMessage("[1]").toJSON());
        JSONObject object = new JSONObject();
        // A message built from an object hands back that same instance.
        assertSame(object, new JSONMessage(object).toJSON());
    }

    @Test
    public void smallUtilities() {
        assertTrue(PlatformName.testChannel("wan37"));
        assertFalse(PlatformName.testChannel(null));
        assertEquals(android.os.Build.VERSION.SDK_INT, SysUtil.getSDKVersionNumber());

        Context context = Robolectric.buildActivity(Activity.class).get();
        SysUtil.copyString(context, "copied");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        DisplayUtil.setContext(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Both conversions add 0.5 and truncate: at density 1.5, 5 dip becomes (int)8.0 = 8 px and
        // 10 px becomes (int)7.17 = 7 dip.
        assertEquals((int) (density * 5 + 0.5f), DisplayUtil.dip2px(5));
        assertEquals((int) (10 / density + 0.5f), DisplayUtil.px2dip(10));
    }

    @Test
    public void animationsFadeAndFlash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        AnimationUtils.showAndHiddenAnimation(view, AnimationUtils.AnimationState.STATE_HIDDEN, 100);
        // Hiding leaves the view VISIBLE while the animation runs; it turns GONE only after the
        // looper has advanced.
        assertEquals(View.VISIBLE, view.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.GONE, view.getVisibility());
        AnimationUtils.showAndHiddenAnimation(view, AnimationUtils.AnimationState.STATE_SHOW, 100);
        assertEquals(View.VISIBLE, view.getVisibility());
        AnimationUtils.flashAnimation(view, 500);
        // The flash repeats forever and reverses each cycle.
        assertEquals(android.view.animation.Animation.INFINITE, view.getAnimation().getRepeatCount());
        assertEquals(android.view.animation.Animation.REVERSE, view.getAnimation().getRepeatMode());
    }
}
