/*
 * Runnable that asks the input method service to show the soft keyboard for the operator's
 * PluginEditText, waits, then tells the native engine the keyboard has shown.
 */
package org.egret.egretframeworknative.textinput;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import org.egret.egretframeworknative.EGTJniShell;

class ShowSoftInputTask implements Runnable {

  final TextInputOperator operator;
  final Context context;

  ShowSoftInputTask(TextInputOperator operator, Context context) {
    this.operator = operator;
    this.context = context;
  }

  @Override
  public void run() {
    InputMethodManager imm =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(operator.editText, 0);
    try {
      // Blocks whichever thread runs this task for 200 ms before the notification.
      Thread.sleep(200);
    } catch (Exception e) {
      e.printStackTrace();
    }
    EGTJniShell.handleKeyboardDidShow();
  }
}
