/*
 * Fades a view in or out, or makes it blink, using alpha animations. showAndHiddenAnimation picks
 * the start and end opacity from the requested state, makes the view visible so the fade can be
 * seen, and on finish clears the animation and removes a faded-out view from layout.
 * flashAnimation attaches an endlessly repeating, reversing fade.
 */
package com.taldario.androidegret;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {

	public static enum AnimationState {
		STATE_SHOW, STATE_HIDDEN
	}

	/**
	 * A show fades alpha 0 to 1 and a hide fades 1 to 0. A null state leaves both at 0, so the
	 * view ends up GONE like a hide.
	 */
	public static void showAndHiddenAnimation(final View view,
			AnimationState animationstate, long duration) {

		float start = 0;
		float end = 0;
		if (animationstate == AnimationState.STATE_SHOW) {
			end = 1;
			view.setVisibility(View.VISIBLE);
		} else if (animationstate == AnimationState.STATE_HIDDEN) {
			start = 1;
			// The view must be visible for the fade-out to be drawn; it is set to GONE only once
			// the animation ends.
			view.setVisibility(View.VISIBLE);
		}
		// 设置透明度渐变
		AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
		alphaAnimation.setDuration(duration);
		// Fill-after holds the final opacity until the end listener clears the animation.
		alphaAnimation.setFillAfter(true);
		// The listener needs an effectively final copy of the target opacity to decide whether to
		// hide the view.
		final float finalEnd = end;
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing drops the held alpha, so a faded-in view stays at full opacity and a
				// faded-out view is then hidden by GONE.
				view.clearAnimation();
				if (finalEnd == 0) {
					view.setVisibility(View.GONE);
				}
			}
		});
		view.setAnimation(alphaAnimation);
		alphaAnimation.start();
	}
	
	/**
	 * Alpha runs 1 to 0 linearly over duration and then back, without end, so one full blink takes
	 * twice duration; with 500 that is one second.
	 */
	public static void flashAnimation(final View view, long duration) {
		 AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
	
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {  
		   
			}   
			@Override   
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) { 
			} 
		});

		view.setAnimation(alphaAnimation);
	}

}
