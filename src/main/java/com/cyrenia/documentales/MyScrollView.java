/*
 * Forwards every scroll of the content to one optional Callback, without passing the offsets. A
 * later setCallback replaces the earlier listener, and null stops the calls.
 */
package com.cyrenia.documentales;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its Callback each time its content scrolls.
 */
public class MyScrollView extends ScrollView {

	public interface Callback {
		void onScrollChanged();
	}

	private Callback mCallback;

	/**
	 * This two-argument constructor is the one a LayoutInflater calls when the view is declared in
	 * XML.
	 */
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first, so its scroll bookkeeping is done before the callback runs.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallback != null) {
			mCallback.onScrollChanged();
		}
	}
}
