/*
 * Moves the field only horizontally. It truncates the new x to an int and reuses the field's
 * current vertical offset.
 */
package org.egret.egretframeworknative.textinput;

import android.widget.FrameLayout;

/** Moves the positioned field to x, keeping its y. */
class SetXTask implements Runnable {

  final TextInputOperator operator;
  final float x;

  SetXTask(TextInputOperator operator, float x) {
    this.operator = operator;
    this.x = x;
  }

  @Override
  public void run() {
    EditTextContainer container = operator.customEditText;
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.editText.getLayoutParams();
    // Rebuilds y as the top margin plus the top padding (40 + 8 gives 48). The field's layout
    // params must be FrameLayout ones.
    container.setPosition((int) x, lp.topMargin + container.editText.getPaddingTop());
  }
}
