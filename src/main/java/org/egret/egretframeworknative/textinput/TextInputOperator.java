/*
 * Drives text input for the native engine through two views: a PluginEditText for plain keyboard
 * input and an EditTextContainer for positioned input. openIMEKeyboard2 parses a JSON config,
 * replaces its text with the engine's current content, and picks a system edit dialog, the
 * container added to the contain layout, or the bare keyboard. Position, size, text and colour
 * setters wrap tasks that run on the UI thread. Context and layout are held weakly; when either is
 * gone, the affected call logs an error and does nothing. setContainLayout has to be called before
 * a positioned edit can open.
 */
package org.egret.egretframeworknative.textinput;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.GL2JNIView;
import org.egret.egretframeworknative.NativeRegistry;
import org.egret.egretframeworknative.egretjni.EditorActionHandler;
import org.egret.egretframeworknative.egretjni.PluginEditText;
import org.egret.egretframeworknative.engine.EgretNativeUI;
import org.json.JSONException;
import org.json.JSONObject;

public class TextInputOperator {
  /**
   * Held weakly so the operator does not keep the Context alive; view creation and dialog opening
   * check it for null first.
   */
  public WeakReference<Context> contextRef;
  private int maxLength = -1;
  public PluginEditText editText;
  public EditorActionHandler editHandler;
  private WeakReference<FrameLayout> containLayoutRef;
  /**
   * Mode of the last opened input; isFullscreen treats 1 as fullscreen.
   */
  private int inputType = 0;
  /**
   * Package-private so the posted tasks can reach the container directly.
   */
  EditTextContainer customEditText;

  public TextInputOperator(Context context) {
    contextRef = new WeakReference<Context>(context);
    // If the context is already gone, both creators only log, and editText and customEditText stay
    // null.
    createEditText();
    createCustomEditText();
  }

  private void createCustomEditText() {
    Context context = contextRef.get();
    if (context != null) {
      customEditText = new EditTextContainer(context);
      // An ended edit takes the container out of its layout, so the next one adds it again.
      customEditText.setEditListener(new EditTextContainer.EditListener() {
        public void onEditEnded(EditTextContainer view) {
          if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
          }
        }
      });
    } else {
      NativeRegistry.logError("TextInpuOperator", "createEditText:context is lost");
    }
  }

  private void createEditText() {
    Context context = contextRef.get();
    if (context != null) {
      ViewGroup.LayoutParams layoutParams =
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      editText = new PluginEditText(context);
      editText.setLayoutParams(layoutParams);
      editHandler = new EditorActionHandler();
      editText.setOnEditorActionListener(editHandler);
      // Not focusable until showIMEKeyboard turns on focus in touch mode.
      editText.setFocusable(false);
    } else {
      NativeRegistry.logError("TextInpuOperator", "createEditText:context is lost");
    }
  }
  public PluginEditText getEditText() {
    return editText;
  }

  public void setX(float x) {
    EgretNativeUI.runOnUIThread(new SetXTask(this, x));
  }

  public void setPosition(float x, float y) {
    EgretNativeUI.runOnUIThread(new SetPositionTask(this, x, y));
  }

  /**
   * Applied directly on the calling thread, unlike the setters that post tasks to the UI thread.
   */
  public void setMaxLength(int length) {
    maxLength = length;
    editText.setTextMaxLength(length);
  }

  public void setCursorPosition(int x, int y) {
    EgretNativeUI.runOnUIThread(new SetCursorPositionTask(this, x, y));
  }

  /**
   * The container always gets the layout, but the weak reference is replaced only when a different
   * layout arrives; passing the same layout twice keeps the existing reference.
   */
  public void setContainLayout(FrameLayout layout) {
    if (customEditText != null) {
      customEditText.setContainLayout(layout);
    }
    if (containLayoutRef != null) {
      FrameLayout lastLayout = containLayoutRef.get();
      if (lastLayout != null && lastLayout == layout) {
        return;
      }
    }
    containLayoutRef = new WeakReference<FrameLayout>(layout);
  }

  public void openIMEKeyboard2(final String jsonConfig) {
    // show ime keyboard.
    NativeRegistry.logDebug("TextInpuOperator", "openIMEKeyboard()");
    // Malformed JSON or a missing required key makes parse return null, and the call returns
    // without opening anything.
    final InputConfig inputConfig = InputConfig.parse(jsonConfig);
    if (inputConfig == null) {
      return;
    }

    // Text from the JSON is overwritten by the engine's current content.
    inputConfig.text = EGTJniShell.getContentText();

    inputType = inputConfig.inputType;
    // inputType 0 opens the bare keyboard. Any other type without an "x" key (posX still
    // MIN_VALUE) opens the dialog, and with "x" it opens the positioned container.
    if (inputConfig.inputType != 0) {
      if (inputConfig.posX == Integer.MIN_VALUE) {
        openEditDialog(inputConfig);
      } else {
        openCustomizedDialog(inputConfig);
      }
    } else {
        showIMEKeyboard(inputConfig);
    }
  }

  public void closeIMEKeyboard() {
    NativeRegistry.logDebug("TextInpuOperator", "closeIMEKeyboard");

    if (editText != null) {
      // The hide task is posted only while a "ui_handler" view is registered; the debug log is
      // written either way.
      GL2JNIView view = (GL2JNIView) NativeRegistry.get("ui_handler");
      if (view != null) {
        EgretNativeUI.runOnUIThread(new HideSoftInputTask(this));
      }
      NativeRegistry.logDebug("TextInpuOperator", "HideSoftInput");
    }
  }
  public void setY(float y) {
    EgretNativeUI.runOnUIThread(new SetYTask(this, y));
  }

  public void setSize(float width, float height) {
    EgretNativeUI.runOnUIThread(new SetSizeTask(this, width, height));
  }

  /**
   * Both editing calls go straight to the native engine on the caller's thread.
   */
  public void insertText(String text) {
    EGTJniShell.insertText(text);
  }

  public void deleteBackward() {
    EGTJniShell.deleteBackward();
  }
  public void setText(String text) {
    EgretNativeUI.runOnUIThread(new SetTextTask(this, text));
  }

  public void setTextColor(String jsonConfig){
    EgretNativeUI.runOnUIThread(new SetFontColorTask(this, jsonConfig));
  }

  private void openCustomizedDialog(InputConfig inputConfig) {
    if (containLayoutRef == null || containLayoutRef.get() == null) {
      NativeRegistry.logError("TextInpuOperator", "openCustomizedEditDialog : _containLayout is null. ");
    } else {
      final FrameLayout layout = containLayoutRef.get();
      // Skips posting while the container is already attached; AddLayoutTask checks again when it
      // runs.
      if (customEditText.getParent() == null) {
        layout.post(new AddLayoutTask(this, inputConfig, layout));
      }
    }
  }


  private void openEditDialog(final InputConfig inputConfig) {
    Context context = contextRef.get();
    if (context == null) {
      NativeRegistry.logError("TextInpuOperator", "openEditDialog : context is lost");
    } else {
      // All config values go to the dialog unchanged, including posX and posY, which are
      // Integer.MIN_VALUE on this path.
      EgretNativeUI.showEditBoxDialog(context, inputConfig.title, inputConfig.text,
              inputConfig.inputMode, inputConfig.inputFlag, inputConfig.returnType,
              inputConfig.maxLength, inputConfig.posX, inputConfig.posY, inputConfig.width,
              inputConfig.height, inputConfig.fontSize);
      try {
        // Blocks the calling thread for 200 ms before the engine hears the keyboard is up.
        Thread.sleep(200);
      }catch (Exception e){
        e.printStackTrace();
      }
      EGTJniShell.handleKeyboardDidShow();
    }

  }

  private void showIMEKeyboard(InputConfig inputConfig){
    Context context = contextRef.get();
    if (context != null) {
      if (editText != null) {
        // Focus in touch mode has to be enabled first, or requestFocus on a view set non-focusable
        // at creation would fail.
        editText.setFocusableInTouchMode(true);
      }
      if ((editText != null) && editText.requestFocus()) {
        // The handler is detached while the text is reset so setText and append are not reported
        // as edits. It gets the new text as its last text before it is reattached.
        editText.removeTextChangedListener(editHandler);
        editText.setText("");
        editText.append(inputConfig.text);
        editHandler.setLastText(inputConfig.text);
        editText.addTextChangedListener(editHandler);
        // The keyboard is requested only after focus succeeded and the text is in place.
        NativeRegistry.post(new ShowSoftInputTask(this, context));
        NativeRegistry.logDebug("GL2JNIView", "showSoftInput");
      }
    } else {
      NativeRegistry.logError("TextInpuOperator", "openIMEKeyboard(String):context is lost");
    }
  }

  /**
   * Type 1 counts as fullscreen without asking the system; otherwise the input method manager
   * decides.
   */
  public boolean isFullscreen() {
    if (inputType == 1) {
      return true;
    }
    if (editText == null) {
      return false;
    }
    InputMethodManager imm =
        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    return imm.isFullscreenMode();
  }

  public void finishKeyboard(){
    EGTJniShell.handleKeyboardFinish();
  }

  /**
   * Parsed keyboard request. Optional positions and font size use Integer.MIN_VALUE as "absent",
   * width defaults to MATCH_PARENT and height to -1.
   */
  static class InputConfig{

    public static String KEY_X = "x";
    public static String KEY_Y = "y";
    public static String KEY_WIDTH = "width";
    public static String KEY_HEIGHT = "height";
    public static String KEY_FONT_SIZE = "font_size";
    public static String KEY_FONT_COLOR = "font_color";
    public static String KEY_TEXT_ALIGN = "textAlign";
    public static String KEY_VERTICAL_ALIGN = "verticalAlign";
    public static String KEY_PROMPT = "prompt";

    public int inputType;
    public String text;
    public String title;
    public int inputMode;
    public int inputFlag;
    public int returnType;
    public int maxLength;
    public int posX = Integer.MIN_VALUE;
    public int posY = Integer.MIN_VALUE;
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    public int height = -1;
    /**
     * Starts as -1 (0xFFFFFFFF), but populate stores 0xFF000000 when the key is absent.
     */
    public int fontColor = -1;
    public int fontSize = Integer.MIN_VALUE;
    public String prompt;
    public int gravity = Gravity.NO_GRAVITY;

    static InputConfig parse(String json){
      InputConfig config = new InputConfig();

      if (config.populate(json)) {
        return config;
      }
      return null;
    }

    /**
     * The seven keys read with getInt or getString before the optional block are required; a
     * missing one throws JSONException and the result is false. Fields set before the failure stay
     * set, but parse drops the object.
     */
    boolean populate(String jsonConfig) {
      try {
        // The string is encoded to UTF-8 and decoded with the platform default charset; the
        // checked UnsupportedEncodingException comes from getBytes(String).
        String jsonString = new String(jsonConfig.getBytes("utf-8"));
        JSONObject inputConfig = new JSONObject(jsonString);
        inputType = inputConfig.getInt("inputType");
        text = inputConfig.getString("text");
        title = inputConfig.getString("title");
        inputMode = inputConfig.getInt("inputMode");
        inputFlag = inputConfig.getInt("inputFlag");
        returnType = inputConfig.getInt("returnType");
        maxLength = inputConfig.getInt("maxLength");

        posX = inputConfig.has(KEY_X) ? inputConfig.getInt(KEY_X) : Integer.MIN_VALUE;
        posY = inputConfig.has(KEY_Y) ? inputConfig.getInt(KEY_Y) : Integer.MIN_VALUE;
        width = inputConfig.has(KEY_WIDTH) ? inputConfig.getInt(KEY_WIDTH) : ViewGroup.LayoutParams.MATCH_PARENT;
        height = inputConfig.has(KEY_HEIGHT) ? inputConfig.getInt(KEY_HEIGHT) : -1;
        fontSize = inputConfig.has(KEY_FONT_SIZE) ? inputConfig.getInt(KEY_FONT_SIZE) :Integer.MIN_VALUE;
        fontColor = inputConfig.has(KEY_FONT_COLOR) ? inputConfig.getInt(KEY_FONT_COLOR) :0xFF000000;
        String textAlign = inputConfig.has(KEY_TEXT_ALIGN) ? inputConfig.getString(KEY_TEXT_ALIGN) : "left";
        String verticalAlign = inputConfig.has(KEY_VERTICAL_ALIGN) ? inputConfig.getString(KEY_VERTICAL_ALIGN) : "top";
        // Horizontal and vertical gravity are OR-ed together, so "right" with "middle" gives RIGHT
        // | CENTER_VERTICAL. Unknown values fall back to LEFT and TOP.
        if(textAlign.equals("center")){
          gravity = Gravity.CENTER_HORIZONTAL;
        }else if(textAlign.equals("right")){
          gravity = Gravity.RIGHT;
        }else{
          gravity = Gravity.LEFT;
        }

        if(verticalAlign.equals("middle")){
          gravity |= Gravity.CENTER_VERTICAL;
        }else if(verticalAlign.equals("bottom")){
          gravity |= Gravity.BOTTOM;
        }else{
          gravity |= Gravity.TOP;
        }
        // An absent prompt becomes an empty string, not null.
        prompt = inputConfig.has(KEY_PROMPT) ? inputConfig.getString(KEY_PROMPT) : "";

      } catch (JSONException e) {
        e.printStackTrace();
        return false;
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        return false;
      }
      return true;
    }
  }
}
