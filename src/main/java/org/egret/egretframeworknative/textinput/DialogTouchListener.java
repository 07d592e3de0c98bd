/*
 * Handles touches on the edit dialog's root layout. A touch on any view other than the title gives
 * the field's text to the registered input operator, after closing its keyboard, and then ends the
 * dialog through its done callback.
 */
package org.egret.egretframeworknative.textinput;

import android.view.MotionEvent;
import android.view.View;

import org.egret.egretframeworknative.NativeRegistry;

import java.io.UnsupportedEncodingException;

class DialogTouchListener implements View.OnTouchListener {
    final EditTextDialog dialog;

    DialogTouchListener(EditTextDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (dialog.titleView != v) {
    		TextInputOperator operator = (TextInputOperator)NativeRegistry.lookup("egtEditTextOp");
    		if (operator != null) {
    			try {
    				String enterStr = new String(dialog.editText.getText().toString().getBytes("UTF-8"), "UTF-8");
    				operator.finishKeyboard();
    				operator.insertText(enterStr);
    			} catch (UnsupportedEncodingException e) {
    				e.printStackTrace();
    			}
    		}
			dialog.onActionDone();
		}
		// Returning false leaves the event unconsumed, whichever view was touched.
		return false;
	}
}
