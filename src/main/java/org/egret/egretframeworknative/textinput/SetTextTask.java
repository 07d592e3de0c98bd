package org.egret.egretframeworknative.textinput;

/** Shows the game's text in the positioned field. */
class SetTextTask implements Runnable {

  final TextInputOperator operator;
  final String text;

  SetTextTask(TextInputOperator operator, String text) {
    this.operator = operator;
    this.text = text;
  }

  @Override
  public void run() {
    // Uses setTextByEngine rather than setText, for text that comes from the game.
    operator.customEditText.setTextByEngine(text);
  }
}
