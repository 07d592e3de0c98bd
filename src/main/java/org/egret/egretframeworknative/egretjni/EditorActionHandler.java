/*
 * Keeps lastText as the text already handed to the game and, after each change, diffs the new text
 * against it by their common prefix only. setLastText lets text set from elsewhere become the base
 * for the next diff.
 */
package org.egret.egretframeworknative.egretjni;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.egret.egretframeworknative.NativeRegistry;
import org.egret.egretframeworknative.textinput.TextInputOperator;

/**
 * Hands the typing in the hidden PluginEditText to the game's text field through the
 * "egtEditTextOp" operator: characters removed since the last text become deleteBackward calls,
 * characters added become insertText. An editor action ends the edit.
 */
public class EditorActionHandler implements TextView.OnEditorActionListener, TextWatcher {
    private String lastText = "";

    public void setLastText(String text) {
        lastText = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int same = 0;
        // Counts the length of the shared prefix. For example, "abc" then "abd" gives 2, which
        // leads to one deleteBackward and insertText("d").
        while (same < text.length() && same < lastText.length() && text.charAt(same) == lastText.charAt(same)) {
            same++;
        }
        TextInputOperator operator = (TextInputOperator) NativeRegistry.get("egtEditTextOp");
        if (operator != null) {
            // Everything after the prefix is deleted even if it reappears, so "abc" to "xbc"
            // deletes 3 characters and inserts "xbc".
            for (int i = same; i < lastText.length(); i++) {
                operator.deleteBackward();
            }
            if (same < text.length()) {
                operator.insertText(text.substring(same));
            }
        }
        // Updated even without an operator, so later diffs start from the field's actual text.
        lastText = text;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        TextInputOperator operator = (TextInputOperator) NativeRegistry.get("egtEditTextOp");
        if (operator != null) {
            operator.finishKeyboard();
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden whether or not an operator exists, and the action is always
        // reported as handled.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return true;
    }
}
