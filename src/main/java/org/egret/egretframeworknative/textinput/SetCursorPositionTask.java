package org.egret.egretframeworknative.textinput;

/** Selects the positioned field's text from x to y; equal values place the cursor there. */
class SetCursorPositionTask implements Runnable {

  final TextInputOperator operator;
  final int x;
  final int y;

  SetCursorPositionTask(TextInputOperator operator, int x, int y) {
    this.operator = operator;
    this.x = x;
    this.y = y;
  }

  @Override
  public void run() {
    // x and y must lie within the text's length, or setSelection throws IndexOutOfBoundsException.
    operator.customEditText.editText.setSelection(x, y);
  }
}
