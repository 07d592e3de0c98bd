package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.egret.egretframeworknative.textinput.EditTextDialog;

/**
 * The UI work the runtime asks for from its own thread.
 */
public class EgretNativeUI {

    public static void runOnUIThread(Runnable task) {
        // Always posted, even from the UI thread, so the task runs later rather than inline.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Opens an EditTextDialog with these settings on the UI thread. */
    public static void showEditBoxDialog(final Context context, final String title, final String text,
            final int inputMode, final int inputFlag, final int returnType, final int maxLength,
            final int posX, final int posY, final int width, final int height, final int fontSize) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built and shown on the UI thread after this method has returned.
                new EditTextDialog(context, title, text, inputMode, inputFlag, returnType, maxLength,
                        posX, posY, width, height, fontSize).show();
            }
        });
    }
}
