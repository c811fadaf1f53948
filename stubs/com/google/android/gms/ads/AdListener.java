package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' AdListener (no ad network here).
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
