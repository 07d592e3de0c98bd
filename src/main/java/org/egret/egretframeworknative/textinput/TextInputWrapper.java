/*
 * Text watcher and editor-action listener for an EditText, holding the view and a completion
 * callback weakly. When an editor action comes from the wrapped view and the operator is
 * registered under "egtEditTextOp", it finishes the keyboard on Done and sends the whole current
 * text to the engine. On Done it also calls the callback and consumes the action.
 */
package org.egret.egretframeworknative.textinput;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.egret.egretframeworknative.NativeRegistry;

public class TextInputWrapper implements TextWatcher, TextView.OnEditorActionListener {
  public static String TAG = "EGTTextInputWrapper";
  /**
   * Weak references so the wrapper does not keep the view or callback alive; onEditorAction copes
   * with either being cleared.
   */
  private WeakReference<EditText> editTextRef;
  private WeakReference<EditorActionCallback> listenerRef;
  private String lastText;

  private  boolean isEnabled(){
    return true;
  }

  public TextInputWrapper(EditText editText, EditorActionCallback listener) {
    this.editTextRef = new WeakReference<EditText>(editText);
    this.listenerRef = new WeakReference<EditorActionCallback>(listener);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Snapshot of the text before each change, kept as lastText.
    lastText = s.toString();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {

    if (!isEnabled()) {
      TextInputOperator operator = (TextInputOperator) NativeRegistry.get("egtEditTextOp");
      int count = s.length() - lastText.length();
      if (count > 0) {
        CharSequence appendText = s.subSequence(lastText.length(), s.length());
        String text = appendText.toString();
        if (operator != null) {
          operator.insertText(text);
        }
      } else {
        // one deleteBackward per removed character
        while (operator != null && count < 0) {
          operator.deleteBackward();
          ++count;
        }
      }
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    EditorActionCallback listener = listenerRef.get();
    final EditText editText = editTextRef.get();
    // Forwarding needs the wrapped view to still exist and to be the one that raised the action;
    // actions from another view go only to the Done handling below.
    if (editText != null && (editText == v) && isEnabled()) {
      final TextInputOperator operator = (TextInputOperator) NativeRegistry.get("egtEditTextOp");
      if (operator != null) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // finishKeyboard is called before the text is sent, so on Done the engine is told the
          // keyboard has finished before it receives the full text.
          operator.finishKeyboard();
        }
        // The whole current text is sent on every forwarded action, not just the characters that
        // changed.
        operator.insertText(v.getText().toString());
      }
    }
    // Done is consumed and the callback runs even when forwarding was skipped; any other action
    // returns false so default handling continues.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      if (listener != null) {
        listener.onActionDone();
      }
      return true;
    }
    return false;
  }

  interface EditorActionCallback {
    void onActionDone();
  }
}
