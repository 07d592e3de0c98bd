/*
 * Hosts one borderless edit field inside a scroll view that lies over the engine's frame layout,
 * and passes its text and keyboard state to the native operator registered as egtEditTextOp. The
 * engine starts a session with setTextInputConfig, which resets the field and applies position,
 * font, input type, action key and length limit, and then clears the ended flag. show focuses the
 * field and posts the keyboard request. A touch release on the container or the back key goes to
 * endEdit, which gives the text to the operator. The editor action callback lands in onActionDone,
 * which hides the keyboard, notifies the edit listener and re-lays out the parent frame.
 */
package org.egret.egretframeworknative.textinput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import org.egret.egretframeworknative.NativeRegistry;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

@SuppressLint("ClickableViewAccessibility")
public class EditTextContainer extends ScrollView implements TextInputWrapper.EditorActionCallback, CustomEditText.BackKeyListener {

	public interface EditListener {
		/**
		 * 编辑完毕时调用
		 * @param view
		 */
		public void onEditEnded(EditTextContainer view);
	}

	/**
	 * Created once in setupEditText and kept for the container's whole life; the configuration
	 * methods write to it directly.
	 */
	CustomEditText editText;
	/**
	 * Input type and IME options are read right after the field is built, with the options already
	 * carrying the no-extract flag, so restoreInputConfig can go back to them before each new
	 * configuration.
	 */
	private int defaultInputType;
	private int defaultImeOptions;
	/**
	 * True while no edit is active. endEdit returns at once while it is set, so the text reaches
	 * the operator at most once per session; setTextInputConfig clears it.
	 */
	public boolean ended			 	= true;
	/**
	 * Weak, so the container does not keep the engine's frame alive; it stays null until
	 * setContainLayout is called.
	 */
	WeakReference<FrameLayout> container		= null;
	private EditListener editListener;
	/**
	 * Display density read once in setupEditText and used by both positioning methods.
	 */
	private float density;

	public EditTextContainer(Context context) {
		super(context);
		initView(context);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView(Context context) {
		setupEditText(context);

		
		// Every touch on the area around the field is consumed, and only the release ends the
		// edit, so a tap outside commits the text once.
		this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    endEdit();
                }
                return true;
            }
		});

	}

	private void setupEditText(Context context) {
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		density = context.getResources().getDisplayMetrics().density;
		
		editText = new CustomEditText(context);
		// The container receives the field's back-key events through onBackKey.
		editText.setKeyListener(this);
		editText.setIncludeFontPadding(false);//去掉editText内部的Padding
		editText.setPadding(0, 0, 0, 0);
		editText.setBackgroundDrawable(null);
		// Defaults are read before any session changes them, so restoreInputConfig always has this
		// baseline.
		defaultInputType = editText.getInputType();
		defaultImeOptions = editText.getImeOptions();
		// 设置输入法扩展显示区域不可见
		defaultImeOptions = defaultImeOptions
				| EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		editText.setImeOptions(defaultImeOptions);
		// One wrapper serves as both the editor-action and the text-change listener, and it is
		// given this container as its editor-action callback.
		TextInputWrapper inputWrapper = new TextInputWrapper(editText, this);
		editText.setOnEditorActionListener(inputWrapper);
		editText.addTextChangedListener(inputWrapper);
        editText.bringToFront();
		addView(editText, lp);
	}


	/**
	 * Guarded by ended, so a second call in the same session does nothing. When an operator is
	 * registered it finishes the keyboard before it receives the text, and onActionDone runs
	 * whether or not an operator exists.
	 */
	final void endEdit() {
		if (ended) {
			return;
		}
		ended = true;

		TextInputOperator operator = (TextInputOperator) NativeRegistry.lookup("egtEditTextOp");
		if (operator != null) {
			try {
				// UTF-8 is a charset every Java platform must support, so the catch branch is not
				// expected to run.
				String enterStr = new String(editText.getText()
						.toString().getBytes("UTF-8"), "UTF-8");
				operator.finishKeyboard();
				operator.insertText(enterStr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		onActionDone();

	}

	final void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private void updateContainer() {
		// Does nothing without a live frame. The layout pass is posted, so it runs on the frame's
		// message queue after the current work.
		if(container != null && container.get() != null)
		{
			final FrameLayout parent = container.get();
			parent.post(new Runnable() {
				
				@Override
				public void run() {
					parent.requestLayout();
					parent.forceLayout();
					parent.invalidate();
				}
			});

		}
	}

	@Override
	public void onActionDone() {
		hideKeyboard();
		
		if (editListener != null) {
			editListener.onEditEnded(this);
		}
		
		updateContainer();
	}

	public void setVerticalPadding(float top,float bottom)
	{
		editText.setPadding(0, (int) top, 0, (int) bottom);
	}

	public void setPosition(int x,int y)
	{
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
        
        // The margins are shifted by the negative padding, so the text itself, not the padded box,
        // lands at (x, y).
        int paddingLeft = -1*editText.getPaddingLeft();
        int paddingTop = -1*editText.getPaddingTop();
		// For x = 100 at density 2.0 with no padding: 100 / 2.0 * 2.0 + 0.5 = 100.5, cast to 100.
		// y is cast without the added 0.5, and the right and bottom margins are passed as -1.
		lp.setMargins((paddingLeft + (int) (x / density * density + 0.5f)),(paddingTop +(int) ( y / density * density)),-1, -1);
		
		editText.setLayoutParams(lp);


	}

	/**
	 * The products are truncated toward zero, so 10.7 dp at density 1.5 gives 16 px.
	 */
	public void setPositionDp(float xDp,float yDp)
	{
		// dp times the screen density gives pixels.
		setPosition((int) (xDp * density), (int) (yDp * density));
	}



	/**
	 * On each axis 0, 1 and 2 map to start, center and end, and any other value falls back to left
	 * or top; for example (1, 2) gives CENTER_HORIZONTAL | BOTTOM.
	 */
	public void setAlignment(int x,int y)
	{
		int alignment = 0;
		switch(x)
		{
		case 0:
			alignment |= Gravity.LEFT;
			break;
		case 1:
			alignment |= Gravity.CENTER_HORIZONTAL;
			break;
		case 2:
			alignment |= Gravity.RIGHT;
			break;
		default:
			alignment |= Gravity.LEFT;
		}

		switch(y)
		{
		case 0:
			alignment |= Gravity.TOP;
			break;
		case 1:
			alignment |= Gravity.CENTER_VERTICAL;
			break;
		case 2:
			alignment |= Gravity.BOTTOM;
			break;
		default:
			alignment |= Gravity.TOP;
		}

		editText.setGravity(alignment);
	}

 	/**
 	 * Restores the type and IME options captured at construction, and replaces any length filter
 	 * with one of Integer.MAX_VALUE, which in effect lifts the limit.
 	 */
 	public void restoreInputConfig() {
		editText.setImeOptions(defaultImeOptions);
		editText.setInputType(defaultInputType);
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Integer.MAX_VALUE)});
	}

	/**
	 * Only the back key is handled and consumed; other keys return false so the field processes
	 * them.
	 */
	@Override
	public boolean onBackKey(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//非输入状态直接退出
			if(editText == null)
			{
				onActionDone();
			}else
			{
				//否则为输入态退出,则插入文字并关闭输入法
				endEdit();
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * 稍后弹出软键盘
	 */
	public void showKeyboardLater() {
		// The handler is bound to the calling thread's looper, so the keyboard request runs after
		// the current message has been handled.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			public void run() {
				showKeyboard();
			}

		});
	}

	/**
	 * Starts the edit once the container is in its layout: the field takes focus and the soft
	 * keyboard pops up.
	 */
	public void show() {
		editText.requestFocus();
		showKeyboardLater();
	}

	/**
	 * 拦截touch事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void setContainLayout(FrameLayout view)
	{
		// Passing the frame already held returns early. Otherwise the previous frame, if it is
		// still alive, is re-laid out before the reference is replaced.
		if(container != null)
		{
			FrameLayout tfl = container.get();
			if(tfl != null)
			{
				if(tfl == view)
				{
					return;
				}
			}
		}
		updateContainer();
		container = new WeakReference<FrameLayout>(view);
	}

	public void setEditListener(EditListener editListener) {
		this.editListener = editListener;
	}

	public void setEditTextHeight(float height)
	{
		editText.setHeight((int) height);
	}
	
	public void setLineHeight(float lineHeight) {
		// The value is the extra spacing added to each line, with a multiplier of 1.
		editText.setLineSpacing(lineHeight, 1);
	}
	
	public void setTextByEngine(String str) {
		//判断与编辑框内的文字是否一致
		if(!editText.getText().toString().equals(str)) {
			// Skipping an equal string avoids resetting the field's text and cursor, and avoids
			// firing its change listeners.
			editText.setText(str);
		}
	}

	public void setTextColorByEngine(final int color) {
		// container is dereferenced here, so setContainLayout must have been called first. The
		// color is applied 10 ms later on the frame's queue.
		FrameLayout parent = container.get();
		parent.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.setTextColor(color);
			}
		}, 10);
	}

	public void setTextInputConfig(TextInputOperator.InputConfig config) {
		int nInputTypeFlags;
		int inputFlagType;
		// Starts from the captured defaults, so a switch whose code is out of range leaves the
		// default input type in place.
		restoreInputConfig();
		nInputTypeFlags = editText.getInputType();
		inputFlagType = editText.getInputType();

		// 设置输入内容
		if(config.text.equals(config.prompt))//显示提示文字的时候不要显示在输入框里
			editText.setText("");
		else {
			editText.setText(config.text);//在输入框中显示
		}

		setPosition(config.posX, config.posY);
		// 字体颜色
		editText.setTextColor(config.fontColor);
		// 字体大小
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.fontSize);
		// 设置输入内容模式
		switch (config.inputMode) {
		case 0:
			nInputTypeFlags = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			break;
		case 1:
			nInputTypeFlags = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case 2:
			nInputTypeFlags = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case 3:
			nInputTypeFlags = InputType.TYPE_CLASS_PHONE;
			break;
        case 4:
            nInputTypeFlags = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            break;
		case 5:
			nInputTypeFlags = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			break;
		case 6:
			nInputTypeFlags = InputType.TYPE_CLASS_TEXT;
			break;
		}
		// 设置输入的格式
		switch (config.inputFlag) {
		case 0:
			inputFlagType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case 1:
			inputFlagType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;
		case 2:
			inputFlagType = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			break;
		case 3:
			inputFlagType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			break;
		case 4:
			inputFlagType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			break;
		}
		// The type class and the flags are ORed together; inputMode 1 with inputFlag 2 gives
		// TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS | TYPE_TEXT_FLAG_CAP_WORDS.
		int newinputType = inputFlagType | nInputTypeFlags;
        // 屏蔽多行的支持
        if ((newinputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) > 0) {
            // The bit is known to be set here, so subtracting it clears only that flag; inputMode
            // 0 therefore ends as a single-line text field.
            newinputType -= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
		editText.setInputType(newinputType);
		editText.setWidth(config.width);
		editText.setHeight(config.height);
		editText.setGravity(config.gravity);
		// The action is ORed onto the current options, which still carry the restored no-extract
		// flag; codes outside 0 to 4 use IME_ACTION_NONE.
		int options = editText.getImeOptions();
		switch (config.returnType) {
		case 0:
			editText.setImeOptions(options | EditorInfo.IME_ACTION_NONE);
			break;
		case 1:
			editText.setImeOptions(options | EditorInfo.IME_ACTION_DONE);
			break;

		case 2:
			editText.setImeOptions(options | EditorInfo.IME_ACTION_SEND);
			break;
		case 3:
			editText.setImeOptions(options | EditorInfo.IME_ACTION_SEARCH);
			break;
		case 4:
			editText.setImeOptions(options | EditorInfo.IME_ACTION_GO);
			break;
		default:
			editText.setImeOptions(options | EditorInfo.IME_ACTION_NONE);
			break;
		}
		// A limit of zero or less keeps the unlimited filter set by restoreInputConfig.
		if (config.maxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(config.maxLength)});
		}

		// Clearing ended last is what lets endEdit run for this session.
		ended = false;
	}


}
