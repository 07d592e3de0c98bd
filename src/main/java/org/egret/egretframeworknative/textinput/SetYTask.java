/*
 * Moves the field only vertically. It truncates the new y to an int and reuses the field's current
 * horizontal offset.
 */
package org.egret.egretframeworknative.textinput;

import android.widget.FrameLayout;

/** Moves the positioned field to y, keeping its x. */
class SetYTask implements Runnable {

  final TextInputOperator operator;
  final float y;

  SetYTask(TextInputOperator operator, float y) {
    this.operator = operator;
    this.y = y;
  }

  @Override
  public void run() {
    EditTextContainer container = operator.customEditText;
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.editText.getLayoutParams();
    // Rebuilds x as the left margin plus the left padding (30 + 6 gives 36). The field's layout
    // params must be FrameLayout ones.
    container.setPosition(lp.leftMargin + container.editText.getPaddingLeft(), (int) y);
  }
}
