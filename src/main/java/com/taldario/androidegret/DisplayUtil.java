/*
 * Converts between dip and pixels using a screen density cached by setContext, and reads the
 * display size from a WindowManager.
 */
package com.taldario.androidegret;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DisplayUtil {
	/**
	 * Stays 1 until setContext runs, so earlier conversions treat dip as pixels.
	 */
	static float scale = 1;

	public static void setContext(Context context) {
		scale = context.getResources().getDisplayMetrics().density;

	}

	public static Point getSize(WindowManager wm) {
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		return point;
	}

	public static int dip2px(float dpValue) {
		// Adding 0.5 before truncating rounds non-negative values, e.g. density 2.75 times 5 dip
		// is 13.75, giving 14 px.
		return (int) (scale * dpValue + 0.5f);
	}

	public static int px2dip(int pxValue) {
		return (int) (pxValue / scale + 0.5f);
	}
}
