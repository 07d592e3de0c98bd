/*
 * Runnable that hides the soft keyboard bound to the window of the operator's PluginEditText,
 * using the input method service of the operator's weakly held context.
 */
package org.egret.egretframeworknative.textinput;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideSoftInputTask implements Runnable {

  final TextInputOperator operator;

  HideSoftInputTask(TextInputOperator operator) {
    this.operator = operator;
  }

  @Override
  public void run() {
    InputMethodManager imm = (InputMethodManager) operator.contextRef.get().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(operator.editText.getWindowToken(), 0);
  }
}
