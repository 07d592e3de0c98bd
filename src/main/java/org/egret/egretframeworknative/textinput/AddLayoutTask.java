/*
 * Runnable posted to a FrameLayout that attaches the operator's shared EditTextContainer to that
 * layout, passes it the input config and the layout, shows it, and tells the native engine the
 * keyboard has shown.
 */
package org.egret.egretframeworknative.textinput;

import android.widget.FrameLayout;

import org.egret.egretframeworknative.EGTJniShell;

class AddLayoutTask implements Runnable {

  final TextInputOperator operator;
  final TextInputOperator.InputConfig config;
  final FrameLayout layout;

  AddLayoutTask(TextInputOperator operator, TextInputOperator.InputConfig config, FrameLayout layout) {
    this.operator = operator;
    this.config = config;
    this.layout = layout;
  }

  @Override

  public void run() {
    // The parent is checked again at run time, so a second queued task for the same container does
    // nothing.
    if (operator.customEditText.getParent() == null) {
      operator.customEditText.setTextInputConfig(config);
      operator.customEditText.setContainLayout(layout);
      layout.addView(operator.customEditText);
      operator.customEditText.show();
      EGTJniShell.handleKeyboardDidShow();
    }
  }
}
