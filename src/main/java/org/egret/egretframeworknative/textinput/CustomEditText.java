/*
 * EditText subclass with zero padding that keeps font metrics for its current text size and
 * recomputes them on every setTextSize. It sends the back key to an optional listener and records
 * explicit width and height overrides, with a flag to remeasure.
 */
package org.egret.egretframeworknative.textinput;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {
    private static final int FONT_METRICS_DIRTY = 0;
    private static final int FONT_METRICS_ONLY = 2;

    private float scaledDensity;
    private int widthOverride;
    private int heightOverride;
    private boolean needsMeasure;

    private BackKeyListener backKeyListener;

    private int fontMetricsState;
    private Paint.FontMetricsInt fontMetrics;

    private int layoutMode;

    private float fontScale;


    public interface BackKeyListener {
        public boolean onBackKey(int keyCode, KeyEvent event);
    }

    public CustomEditText(Context context) {
        super(context);
    
        // Integer.MIN_VALUE means no explicit size yet; setWidth and setHeight store the real
        // value.
        widthOverride = Integer.MIN_VALUE;
        heightOverride = Integer.MIN_VALUE;
    
        fontMetricsState = FONT_METRICS_DIRTY;
        needsMeasure = true;
    
        init(context);
    }

    private void init(Context context) {
        setPadding(0, 0, 0, 0);

        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        getFontMetrics();



        Configuration newConfig = new Configuration();
        try {
            newConfig.updateFrom(getResources().getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The system font scale is divided by 0.88, so a scale of 1.0 gives about 1.136. If
        // copying the configuration throws, the exception is only printed.
        fontScale = newConfig.fontScale / 0.88f;

        layoutMode = -1;
    }

    /**
     * Measures with a new Paint whose size is the pixel text size divided by scaledDensity and
     * truncated, so 48 px at density 3.0 gives 16.
     */
    private void getFontMetrics() {
        Paint paint = new Paint();

        paint.setTextSize((int) (getTextSize() / scaledDensity));
        paint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = paint.getFontMetricsInt();
        fontMetricsState = FONT_METRICS_ONLY;
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }

    /**
     * Overloads TextView.setKeyListener with a different parameter type; it only stores the
     * back-key handler.
     */
    public void setKeyListener(BackKeyListener listener) {
        backKeyListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The listener's return value becomes the result and super is skipped. With no
                // listener, the back key gets default handling.
                if (backKeyListener != null) {
                    return backKeyListener.onBackKey(keyCode, event);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        widthOverride = width;
        needsMeasure = true;
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        heightOverride = height;
        needsMeasure = true;
    }

    @Override
    public void setTextSize(int unit, float size) {
        
        super.setTextSize(unit, size);
        // Runs after super applies the size, so the metrics follow the new value.
        getFontMetrics();

    }
}
