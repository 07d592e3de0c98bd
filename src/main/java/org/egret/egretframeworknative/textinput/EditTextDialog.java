/*
 * Shows a full-screen translucent dialog that holds one edit field, configured once from the
 * constructor arguments in onCreate. When offsetX is Integer.MIN_VALUE the field is a
 * PluginEditText placed under a title; otherwise a CustomEditText sits at the given offset inside
 * a frame. onCreate sets the text, input type, IME action and length limit, attaches a
 * DialogTouchListener to the root and requests the keyboard after 200 ms. It also hooks up a
 * TextInputWrapper with the dialog as its callback; onActionDone hides the keyboard and dismisses
 * the dialog on the UI thread.
 */
package org.egret.egretframeworknative.textinput;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.egret.egretframeworknative.egretjni.PluginEditText;
import org.egret.egretframeworknative.engine.EgretNativeUI;

public class EditTextDialog extends Dialog implements TextInputWrapper.EditorActionCallback{
	/**
	 * keyboardType codes; 0 to 6 choose the same input types as the inputMode switch in
	 * EditTextContainer.
	 */
	private final int typeAny = 0;
	private final int typeEmail = 1;
	private final int typeNumber = 2;
	private final int typePhone = 3;
	private final int typeUrl = 4;
	private final int typeDecimal = 5;
	private final int typeSingleLine = 6;
	/**
	 * inputMode codes, combined with the keyboard type to form the field's input type.
	 */
	private final int modePassword = 0;
	private final int modeNoSuggestions = 1;
	private final int modeCapWords = 2;
	private final int modeCapSentences = 3;
	private final int modeCapCharacters = 4;
	/**
	 * imeAction codes, ORed into the field's IME options in onCreate.
	 */
	private final int actionNone = 0;
	private final int actionDone = 1;
	private final int actionSend = 2;
	private final int actionSearch = 3;
	private final int actionGo = 4;
	private final String title;
	private final String initialText;
	private final int keyboardType;
	private final int inputMode;
	private final int imeAction;
	private final int maxLength;
	/**
	 * Integer.MIN_VALUE in offsetX selects the titled layout; any other value is a pixel offset
	 * for the framed layout.
	 */
	private final int offsetX;
	private final int offsetY;
	private final int editWidth;
	private final int editHeight;
	/**
	 * Applied in pixels, not sp, and only in the framed layout.
	 */
	private final int textSize;
	/**
	 * Built in onCreate, so showKeyboard, hideKeyboard and the touch listener depend on onCreate
	 * having run.
	 */
	EditText editText;
	/**
	 * When true, onCreate adds the multi-line flag to the type flags.
	 */
	private boolean multiline;
	private int inputModeFlags;
	private int typeFlags;

    public EditTextDialog(Context context, String title, String text,
			int keyboardType, int inputMode, int imeAction, int maxLength,
			int offsetX, int offsetY, int editWidth, int editHeight,int textSize) {
		// The translucent full-screen theme; onCreate then sets its own window background.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	this.title = title;
    	initialText = text;
        this.keyboardType = keyboardType;
        this.inputMode = inputMode;
        this.imeAction = imeAction;
        this.maxLength = maxLength;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.editWidth = editWidth;
        this.editHeight = editHeight;
        this.textSize = textSize;
    }
    
    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives Math.round(15.0) = 15, and at
     * density 2.75 gives Math.round(27.5) = 28.
     */
    private int dpToPx(float dp) {
    	Context ctx = getContext();
    	final float scale = ctx.getResources().getDisplayMetrics().density;
    	return Math.round(dp * scale);
    }
    
    final void showKeyboard() {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	/**
	 * Set only by wrapWithTitle and null in the framed layout, so DialogTouchListener then treats
	 * every touch as falling outside the title.
	 */
	TextView titleView;
	
	/**
	 * Builds a vertical, centered layout: a 20 sp title with 10 dp side margins, above the field
	 * at full width.
	 */
	protected final LinearLayout wrapWithTitle(EditText edt) {
		LinearLayout contentLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams contentLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLayoutLp);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		
		titleView = new TextView(getContext());
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.leftMargin = dpToPx(10);
		titleParams.rightMargin = dpToPx(10);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setText(title);
		contentLayout.addView(titleView, titleParams);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		//补充title位置
		contentLayout.addView(edt, lp);
		return contentLayout;
	}
	
	@Override
	public void onActionDone() {
		hideKeyboard();
		EgretNativeUI.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				EditTextDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Sizes the field to editWidth by editHeight, strips its font padding and padding, gives it a
	 * colored background and white text, and positions it with margins at the offset.
	 */
	protected final FrameLayout wrapWithFrame(EditText edt) {
		FrameLayout ll = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(lp);
		
		edt.setWidth(editWidth);
		edt.setHeight(editHeight);
		edt.setIncludeFontPadding(false);//去掉editText内部的Padding
		edt.setPadding(0, 0, 0, 0);
		edt.setBackgroundDrawable(null);
		edt.setBackgroundDrawable(new ColorDrawable(0x8800FF00));
		edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		edt.setTextColor(Color.WHITE);
		
		final float density = getContext().getResources().getDisplayMetrics().density;
        
		FrameLayout.LayoutParams lpNew = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
        
        // Padding was set to zero just above, so these offsets are zero and the margins equal the
        // rounded offsets.
        int paddingLeft = -1*edt.getPaddingLeft();
        int paddingTop = -1*edt.getPaddingTop();
		
		// offsetX / density * density gives back offsetX, since the int is divided by a float, and
		// the added 0.5 rounds it: offsetX 120 at density 3.0 gives 120.5, cast to 120.
		lpNew.setMargins((paddingLeft + (int) (offsetX / density * density + 0.5f)),(paddingTop +(int) ( offsetY / density * density + 0.5f)),-1, -1);
		ll.addView(edt, lpNew);
        
		return ll;
	}

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));
        // The same MIN_VALUE test picks both the field class and, below, the layout that wraps it.
        if (offsetX != Integer.MIN_VALUE) {
        	editText = new CustomEditText(getContext());
        } else {
        	editText = new PluginEditText(getContext());
        }
        ViewGroup rootView;
        if (offsetX != Integer.MIN_VALUE) {
        	rootView = wrapWithFrame(editText);
        } else {
        	rootView = wrapWithTitle(editText);
        }
        // Touches that reach the root layout end the edit through DialogTouchListener.
        rootView.setOnTouchListener(new DialogTouchListener(this));
        setContentView(rootView);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        
        editText.setText(initialText);
        // Codes outside 0 to 6 leave typeFlags at its current value, which is zero on first
        // creation.
        switch (keyboardType) {
        case typeAny:
            typeFlags = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            break;
        case typeEmail:
            typeFlags = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            break;
        case typeNumber:
            typeFlags = InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_SIGNED;
            break;
        case typePhone:
            typeFlags = InputType.TYPE_CLASS_PHONE;
            break;
        case typeUrl:
            typeFlags = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_URI;
            break;
        case typeDecimal:
            typeFlags = InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
            break;
        case typeSingleLine:
            typeFlags = InputType.TYPE_CLASS_TEXT;
            break;
        }
        if(multiline) {
            typeFlags |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        editText.setInputType(typeFlags | inputModeFlags);
        switch (inputMode) {
        case modePassword:
            inputModeFlags = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            break;
        case modeNoSuggestions:
            inputModeFlags = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            break;
        case modeCapWords:
            inputModeFlags = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            break;
        case modeCapSentences:
            inputModeFlags = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            break;
        case modeCapCharacters:
            inputModeFlags = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            break;
        }
        // The final input type is the inputMode flags ORed with the keyboard type; keyboardType 2
        // with inputMode 1 gives TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_SIGNED |
        // TYPE_TEXT_FLAG_NO_SUGGESTIONS.
        editText.setInputType(inputModeFlags | typeFlags);
        int options = editText.getImeOptions();
        // Codes outside 0 to 4 fall back to IME_ACTION_NONE.
        switch (imeAction) {
        case actionNone:
            editText.setImeOptions(options
                    | EditorInfo.IME_ACTION_NONE);
            break;
        case actionDone:
            editText.setImeOptions(options
                    | EditorInfo.IME_ACTION_DONE);
            break;
        case actionSend:
            editText.setImeOptions(options
                    | EditorInfo.IME_ACTION_SEND);
            break;
        case actionSearch:
            editText.setImeOptions(options
                    | EditorInfo.IME_ACTION_SEARCH);
            break;
        case actionGo:
            editText.setImeOptions(options
                    | EditorInfo.IME_ACTION_GO);
            break;
        default:
            editText.setImeOptions(options
                    | EditorInfo.IME_ACTION_NONE);
            break;
        }
        // Zero or a negative value leaves the field without a length filter.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }
        Handler handler = new Handler();
        // The keyboard request waits 200 ms on the creating thread's looper, after the content
        // view has been set.
        handler.postDelayed(new Runnable() {
			public void run() {
				showKeyboard();
			}
		}, 200);
        // The listeners are attached after the initial setText, so that text does not reach the
        // wrapper's change callbacks.
        TextInputWrapper inputWrapper = new TextInputWrapper(editText, this);
        editText.setOnEditorActionListener(inputWrapper);
        editText.addTextChangedListener(inputWrapper);
    }
}
