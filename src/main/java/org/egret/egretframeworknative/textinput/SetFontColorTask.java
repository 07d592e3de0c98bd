package org.egret.egretframeworknative.textinput;

import org.json.JSONObject;

class SetFontColorTask implements Runnable {

  final TextInputOperator operator;
  final String json;

  SetFontColorTask(TextInputOperator operator, String json) {
    this.operator = operator;
    this.json = json;
  }

  @Override
  public void run() {
    // -1 is opaque white; it is used when the key is missing or parsing fails.
    int fontColor = -1;
    try {
      String jsonString = new String(json.getBytes("utf-8"));
      JSONObject inputConfig = new JSONObject(jsonString);
      fontColor = inputConfig.has(TextInputOperator.InputConfig.KEY_FONT_COLOR) ? (int) inputConfig.getInt(TextInputOperator.InputConfig.KEY_FONT_COLOR) : -1;
      // a colour without alpha is made opaque
      if ((fontColor & 0xFF000000) == 0x00000000) {
        fontColor |= 0xFF000000;
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    operator.customEditText.setTextColorByEngine(fontColor);

  }
}
