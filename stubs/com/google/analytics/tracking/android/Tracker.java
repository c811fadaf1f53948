package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's Tracker (no analytics service here): each hit it is sent,
 * with the fields set on it, is written to the log under "GAv3"; nothing goes over the network.
 */
public class Tracker {
	private final Map<String, String> mFields = new HashMap<String, String>();

	public void set(String key, String value) {
		mFields.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> fields = new HashMap<String, String>(mFields);
		fields.putAll(hit);
		Log.i("GAv3", "hit " + fields);
	}
}
