package com.taldario.androidegret;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameLoadingView extends FrameLayout {
	protected static final String TAG = "GameLoadingViewTag";
	/**
	 * Container for every child; all bottom margins below are measured from its bottom edge.
	 */
	private RelativeLayout bg;
	private TextView tv;
	private View progress;
	private View frontView;
	/**
	 * Track width in px, 65% of screen width; the fill width is computed as a fraction of it.
	 */
	private int progressWidth;
	private boolean isError = false;
	private LaunchCallback launchCallback;

	public GameLoadingView(Context context) {
		super(context);
		// Must run before the dip2px calls below, or those sizes would use a density of 1.
		DisplayUtil.setContext(context);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		// 背景图Bg
		bg = new RelativeLayout(context);
		ViewGroup.LayoutParams bgParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		bg.setLayoutParams(bgParams);
		this.addView(bg);
		// ImageView背景图
		RelativeLayout.LayoutParams bgimageViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bgimageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bgimageViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ImageView bgimageView = new ImageView(context);
		bgimageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bgimageView.setImageResource(R.drawable.launcher);
		bgimageView.setLayoutParams(bgimageViewParams);
		bg.addView(bgimageView);

		// TextView正在进入
		tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// The text is anchored to the bottom but with a margin of 80% of the height, so it sits
		// near the top; e.g. 1920 px high gives a 1536 px margin.
		tvParams.bottomMargin = (int) (height * 0.8);
		tv.setLayoutParams(tvParams);
		tv.setText(getResources().getString(R.string.launching));
		bg.addView(tv);

		tv.setTextSize(14);
		tv.setShadowLayer(3, 0, 0, Color.BLACK);

		TextView copyRightText = new TextView(context);
		copyRightText.setTextColor(Color.WHITE);
		copyRightText.setTextSize(12);
		RelativeLayout.LayoutParams copyRightParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		copyRightParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		copyRightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		copyRightParams.bottomMargin = DisplayUtil.dip2px(20);
		copyRightText.setLayoutParams(copyRightParams);
		copyRightText
				.setText(getResources().getString(R.string.launchCopyRight));
		copyRightText.setShadowLayer(3, 0, 0, Color.BLACK);
		bg.addView(copyRightText);

		// 进入进度条背景
		progress = new View(context);
		progress.setBackgroundColor(Color.DKGRAY);
		bg.addView(progress);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressWidth = (int) (width * 0.65);
		progressParams.width = progressWidth;
		progressParams.height = DisplayUtil.dip2px(5);
		// Centering by left margin keeps the fill aligned with the track's left edge so it grows
		// rightward; 1080 px wide with a 702 px track gives 189 px.
		progressParams.leftMargin = (width - progressParams.width) / 2;
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// 30 dip more margin places the track above the status text.
		progressParams.bottomMargin = tvParams.bottomMargin + DisplayUtil.dip2px(30);
		progress.setLayoutParams(progressParams);

		// 进入进度条
		frontView = new View(context);
		frontView.setBackgroundColor(Color.GREEN);
		bg.addView(frontView);
		RelativeLayout.LayoutParams frontViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The fill starts empty.
		frontViewParams.width = 0;
		frontViewParams.height = DisplayUtil.dip2px(3);
		frontViewParams.leftMargin = (width - progressParams.width) / 2;
		frontViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		frontViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// The fill is 3 dip tall and 1 dip higher than the 5 dip track, so it is inset 1 dip at
		// top and bottom.
		frontViewParams.bottomMargin = tvParams.bottomMargin + DisplayUtil.dip2px(31);
		frontView.setLayoutParams(frontViewParams);
		isError = false;
		// Loading parts stay hidden until showLoading is called.
		this.hideLoading();
	}

	public void showLoading() {
		tv.setVisibility(View.VISIBLE);
		frontView.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		tv.setVisibility(View.GONE);
		frontView.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
	}

	public void showText() {
		tv.setVisibility(View.VISIBLE);
		tv.setText(getResources().getString(R.string.launching));
	}

	public void flashText() {
		// Each fade lasts 500 ms, so the text blinks once a second.
		AnimationUtils.flashAnimation(tv, 500);
	}

	public void onProgress(float progress) {
		tv.setText(getResources().getString(R.string.progressing));
		// progress is a percent, 0 to 100, so 50 on a 702 px track gives a 351 px fill. The new
		// width shows on the next layout, which the text change asks for.
		frontView.getLayoutParams().width = (int) (progressWidth * progress / 100.0f);
		frontView.setBackgroundColor(Color.GREEN);
		Log.d(TAG, "onProgress" + progress);
	}

	public void onGameZipUpdateProgress(float percent) {
		tv.setText(getResources().getString(R.string.unziping));
		// Same percent-to-pixel mapping as onProgress.
		frontView.getLayoutParams().width = (int) (progressWidth * percent / 100.0f);
		frontView.setBackgroundColor(Color.GREEN);
		Log.d(TAG, "zipProgress" + percent);
	}

	public void onGameZipUpdateError() {
		showError();
		Log.d(TAG, "onGameZipUpdateError" + tv.toString());
		// The flag is set before the callback runs, so the callback sees the error state.
		isError = true;
		if (launchCallback != null) {
			launchCallback.onError();
		}
	}

	public void addCallback(LaunchCallback launchCallback) {
		// Only one callback is held; a later call replaces the earlier one.
		this.launchCallback = launchCallback;

	}

	public void onGameZipUpdateSuccess() {
		isError = false;
		tv.setText(getResources().getString(R.string.entering));
		// Success fills the whole track regardless of earlier progress.
		frontView.getLayoutParams().width = progressWidth;
		frontView.setBackgroundColor(Color.GREEN);
		Log.d(TAG, "onGameZipUpdateSuccess");
		if (launchCallback != null) {
			launchCallback.onSuccess();
		}
	}

	public void showError() {
		tv.setText(getResources().getString(R.string.connectingError));
		// A fixed 15 px red stub marks the error, not scaled by density.
		frontView.getLayoutParams().width = 15;
		frontView.setBackgroundColor(Color.RED);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a callback set, its return value decides whether the touch is consumed and
		// FrameLayout's handling is skipped.
		if (launchCallback != null) {
			return launchCallback.onTouch(event);
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
}
