/*
 * Exercises the text-input operator that the engine registers under "egtEditTextOp", inside a
 * Robolectric activity that shows the engine's view. Before each test, startGame resets the
 * external interface bridge, starts the engine and runs the main looper, then keeps the engine
 * view, the operator and the input method manager in fields. Each test drives the operator and
 * then either idles the main looper or waits on the runtime thread before it checks the field, the
 * soft keyboard and the calls the game logged under EGTJniShell.TAG. gameGot reads those log lines
 * back in log order, so the expected call sequences depend on that order.
 */
package org.egret.egretframeworknative.textinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.NativeRegistry;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.externalinterface.ExternalInterfaceBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TextInputOperatorTest {
    /**
     * The engine's root view; positioned fields are expected to be added to it as children.
     */
    private FrameLayout layout;
    private TextInputOperator operator;
    private InputMethodManager imm;

    @Before
    public void startGame() {
        // The bridge is reset through a static call before the new engine starts, so that state
        // from an earlier test does not carry over.
        ExternalInterfaceBridge.destroy();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EgretGameEngine engine = new EgretGameEngine();
        engine.init(activity);
        activity.setContentView(engine.getView());
        // The listener ignores every callback, and nothing here waits for the load to succeed.
        engine.start("http://127.0.0.1/game.json", new EgretGameEngine.LoadListener() {
            public void onProgress(float percent) {
            }

            public void onZipProgress(float percent) {
            }

            public void onSuccess() {
            }

            public void onError(String message) {
            }
        });
        // Runs the main-looper work queued by init and start before the view and the operator are
        // read.
        idle();
        layout = (FrameLayout) engine.getView();
        operator = (TextInputOperator) NativeRegistry.get("egtEditTextOp");
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Runs only the main-looper tasks that are already due; delayed posts need idleFor, as in
     * settersRunOnTheUiThread.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Posts a latch countdown to the runtime thread and fails the test if it has not run within 5
     * seconds; the tests use it as a barrier for work posted to that thread earlier.
     */
    private static void awaitRuntimeThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        NativeRegistry.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** What the game got from the text fields, in order. */
    private static List<String> gameGot(String... calls) {
        List<String> got = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EGTJniShell.TAG)) {
            for (String call : calls) {
                if (item.msg.startsWith(call)) {
                    got.add(item.msg);
                }
            }
        }
        return got;
    }

    /**
     * The `more` text is spliced in before the closing brace, so it must begin with a comma:
     * config(1, ",\"x\":10") gives {...,"maxLength":5,"x":10}. Every config has empty text, title
     * "Name" and maxLength 5.
     */
    private static String config(int inputType, String more) {
        return "{\"inputType\":" + inputType + ",\"text\":\"\",\"title\":\"Name\",\"inputMode\":1,"
                + "\"inputFlag\":1,\"returnType\":2,\"maxLength\":5" + more + "}";
    }

    /**
     * A single pointer at (1,1), with down time, event time and meta state all 0.
     */
    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(0, 0, action, 1, 1, 0);
    }

    @Test
    public void hiddenFieldTakesTheGameTextFocusAndKeyboardAndTurnsTypingIntoCalls() throws Exception {
        // Sets the game-side text; the full open below is expected to copy "hi" into the field,
        // even though the config's text is empty.
        EGTJniShell.insertText("hi");
        // A config with only inputType and text is expected to leave the field empty and unfocused
        // and not to report the keyboard shown.
        operator.openIMEKeyboard2("{\"inputType\":0,\"text\":\"\"}");
        awaitRuntimeThread();
        assertEquals("", operator.getEditText().getText().toString());
        assertFalse(operator.getEditText().hasFocus());

        // inputType 0 with no position uses the hidden field rather than a positioned one or a
        // dialog.
        operator.openIMEKeyboard2(config(0, ""));
        assertEquals("hi", operator.getEditText().getText().toString());
        assertTrue(operator.getEditText().hasFocus());
        awaitRuntimeThread();
        // The keyboard and the single handleKeyboardDidShow call are checked only after the
        // runtime thread has caught up.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertEquals(1, gameGot("handleKeyboardDidShow").size());

        operator.getEditText().append("!");
        operator.getEditText().setText("hx");
        // Edits are mirrored to the game's content text, so after append and setText the game
        // holds "hx".
        assertEquals("hx", EGTJniShell.getContentText());
        // Replaces the config's limit of 5 with a LengthFilter of 3 in the first filter slot.
        operator.setMaxLength(3);
        assertEquals(3, ((InputFilter.LengthFilter) operator.getEditText().getFilters()[0]).getMax());
        assertFalse(operator.isFullscreen());

        operator.closeIMEKeyboard();
        // Hiding the keyboard goes through the main looper, so the looper is idled before the
        // check.
        idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void positionedFieldIsAddedOnceShownAndConfigured() {
        // The game text equals the prompt, and the field is still expected to open empty.
        EGTJniShell.insertText("Name?");
        int children = layout.getChildCount();
        String json = config(1, ",\"x\":10,\"y\":20,\"width\":200,\"height\":50,\"font_size\":30,"
                + "\"font_color\":65280,\"prompt\":\"Name?\"");
        operator.openIMEKeyboard2(json);
        // Opening twice with the same config must still add only one child and send only one
        // handleKeyboardDidShow.
        operator.openIMEKeyboard2(json);
        idle();

        CustomEditText field = operator.customEditText.editText;
        assertEquals(children + 1, layout.getChildCount());
        assertEquals(layout, operator.customEditText.getParent());
        assertTrue(field.hasFocus());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertEquals("", field.getText().toString());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) field.getLayoutParams();
        // x and y become the left and top margins as given.
        assertEquals(Arrays.asList(10, 20), Arrays.asList(lp.leftMargin, lp.topMargin));
        // font_color 65280 is 0xFF00, and the field's colour is expected to equal it as given,
        // with no alpha byte added.
        assertEquals(0xFF00, field.getCurrentTextColor());
        assertEquals(30f, field.getTextSize(), 0f);
        // inputType 1 maps to an email-address field with suggestions turned off.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, field.getInputType());
        // Only the action bits and the no-extract flag are compared: returnType 2 maps to
        // IME_ACTION_SEND.
        assertEquals(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI,
                field.getImeOptions() & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_EXTRACT_UI));
        assertEquals(5, ((InputFilter.LengthFilter) field.getFilters()[0]).getMax());
        // A positioned field counts as fullscreen, unlike the hidden field in the first test.
        assertTrue(operator.isFullscreen());
        assertEquals(1, gameGot("handleKeyboardDidShow").size());
    }

    @Test
    public void settersRunOnTheUiThread() {
        operator.openIMEKeyboard2(config(1, ",\"x\":0,\"y\":0,\"font_size\":30"));
        idle();
        CustomEditText field = operator.customEditText.editText;
        operator.setPosition(30, 40);
        operator.setX(50);
        operator.setY(60);
        operator.setSize(120, 35);
        operator.setText("hello");
        operator.setCursorPosition(1, 3);
        operator.setTextColor("{\"font_color\":255}");
        // Every setter posts its work to the UI thread, so nothing has changed yet at this point.
        assertEquals("", field.getText().toString());
        // idleFor advances the clock by 10 ms, so posts delayed by up to that time run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) field.getLayoutParams();
        // Later setters win: setPosition(30,40) is overridden by setX(50) and setY(60).
        assertEquals(Arrays.asList(50, 60), Arrays.asList(lp.leftMargin, lp.topMargin));
        // setSize is expected to set the field's maximum width and height.
        assertEquals(Arrays.asList(120, 35), Arrays.asList(field.getMaxWidth(), field.getMaxHeight()));
        assertEquals("hello", field.getText().toString());
        assertEquals(Arrays.asList(1, 3), Arrays.asList(field.getSelectionStart(), field.getSelectionEnd()));
        // setTextColor is expected to add full alpha, so 255 becomes 0xFF0000FF.
        assertEquals(0xFF0000FF, field.getCurrentTextColor());
    }

    @Test
    public void endingAnEditFinishesTheKeyboardAndInsertsTheTextOnce() {
        String positioned = config(1, ",\"x\":0,\"y\":0,\"font_size\":30");
        operator.openIMEKeyboard2(positioned);
        idle();
        EditTextContainer container = operator.customEditText;
        container.editText.setText("ab");
        // A touch-up on the container and then the back key both end this edit, yet the expected
        // log holds only one finish and insert for "ab".
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        container.onBackKey(KeyEvent.KEYCODE_BACK, null);
        idle();
        // Ending the edit detaches the container from the layout and hides the keyboard.
        assertNull(container.getParent());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        operator.openIMEKeyboard2(positioned);
        idle();
        // The reopened field is expected to use the same container object, so the kept reference
        // still reaches it.
        container.editText.setText("abc");
        // A back key sent straight to the field ends the edit and commits "abc".
        container.editText.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // inputType 1 with no position opens an EditTextDialog whose title comes from the config's
        // title.
        operator.openIMEKeyboard2(config(1, ""));
        idle();
        EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        assertEquals("Name", dialog.titleView.getText().toString());
        dialog.editText.setText("d");
        ((View) dialog.titleView.getParent()).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        idle();
        assertFalse(dialog.isShowing());

        operator.openIMEKeyboard2(config(1, ""));
        idle();
        dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        dialog.editText.setText("e");
        // The Done editor action commits "e".
        dialog.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Each of the four endings gives handleKeyboardFinish followed by insertText with that
        // edit's text, exactly once and in this order.
        assertEquals(Arrays.asList("handleKeyboardFinish", "insertText:ab", "handleKeyboardFinish", "insertText:abc",
                "handleKeyboardFinish", "insertText:d", "handleKeyboardFinish", "insertText:e"),
                gameGot("handleKeyboardFinish", "insertText"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aDpPositionIsScaledByTheScreenDensity() {
        EditTextContainer container = new EditTextContainer(layout.getContext());
        container.setPositionDp(10, 20);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.editText.getLayoutParams();
        assertEquals(20, params.leftMargin);
        assertEquals(40, params.topMargin);
    }
}
