package org.egret.egretframeworknative.textinput;

import android.graphics.Color;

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
    // Opaque white is used when the key is missing or parsing fails.
    int fontColor = Color.WHITE;
    try {
      String jsonString = new String(json.getBytes("utf-8"));
      JSONObject inputConfig = new JSONObject(jsonString);
      fontColor = inputConfig.has(TextInputOperator.InputConfig.KEY_FONT_COLOR) ? inputConfig.getInt(TextInputOperator.InputConfig.KEY_FONT_COLOR) : Color.WHITE;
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
