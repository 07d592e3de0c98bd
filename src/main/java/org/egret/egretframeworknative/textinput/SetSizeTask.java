/*
 * Holds a size until run. The width is truncated to int pixels for setWidth, while the height goes
 * to setEditTextHeight still as a float.
 */
package org.egret.egretframeworknative.textinput;

/** Sizes the positioned field in pixels. */
class SetSizeTask implements Runnable {

  final TextInputOperator operator;
  final float width;
  final float height;

  SetSizeTask(TextInputOperator operator, float width, float height) {
    this.operator = operator;
    this.width = width;
    this.height = height;
  }

  @Override
  public void run() {
    operator.customEditText.editText.setWidth((int) width);
    operator.customEditText.setEditTextHeight(height);
  }
}
