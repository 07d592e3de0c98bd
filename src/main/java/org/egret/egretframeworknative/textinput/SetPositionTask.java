/*
 * Holds a float position until run, which truncates each coordinate toward zero (10.9 becomes 10)
 * before moving the field.
 */
package org.egret.egretframeworknative.textinput;

/** Moves the positioned field to (x, y). */
class SetPositionTask implements Runnable {

  final TextInputOperator operator;
  final float x;
  final float y;

  SetPositionTask(TextInputOperator operator, float x, float y) {
    this.operator = operator;
    this.x = x;
    this.y = y;
  }

  @Override
  public void run() {
    operator.customEditText.setPosition((int) x, (int) y);
  }
}
