package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Play services' AdView (no ad network here): a plain View that layouts can
 * hold; every ad it is asked to load fails with ERROR_CODE_NO_FILL.
 */
public class AdView extends View {
	private AdListener mAdListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		// Runs synchronously before loadAd returns; the real AdView reports later.
		if (mAdListener != null) {
			mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
