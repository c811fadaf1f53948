/*
 * A ListView that, on its first layout, slides each on-screen row up from one screen height below
 * into place. The starts are staggered so the rows arrive in sequence.
 */
package com.cyrenia.documentales;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

public class SlideUpLayout extends ListView implements
		ViewTreeObserver.OnGlobalLayoutListener {

	private Context mContext;
	

	public SlideUpLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initLayoutObserver();
	}
	
	

	private void initLayoutObserver() {

		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}


	/**
	 * The listener removes itself so this runs only once, and only on API 11 or later. The delay
	 * grows by 70 ms per row, so row 0 starts at once and row 3 after 210 ms. The loop stops at
	 * the first row whose top is below the screen.
	 */
	@Override
	public void onGlobalLayout() {
		// property animations need API 11
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// only animate the first layout
			getViewTreeObserver().removeGlobalOnLayoutListener(this);

			int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

			long delay = 0;
			int childViewCount = getChildCount();
			for (int i = 0; i < childViewCount; i++) {
				View child = getChildAt(i);
				int[] location = new int[2];
				child.getLocationOnScreen(location);
				if (location[1] > screenHeight) {
					break;
				}
				child.setTranslationY(screenHeight);
				ObjectAnimator anim = makeSlideUpAnimation(child, screenHeight, delay);
				anim.start();

				delay += 70;
			}
		}
	}
		

	/**
	 * Animates translationY from its current offset to 0 over 400 ms, slowing down as it arrives,
	 * after the given start delay.
	 */
	private ObjectAnimator makeSlideUpAnimation(Object target,
			int height, long delay) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target,
                "translationY", 0f);
		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		animator.setInterpolator(interpolator);
		animator.setStartDelay(delay);
		animator.setDuration(400);
	    return animator;
	 }

}
