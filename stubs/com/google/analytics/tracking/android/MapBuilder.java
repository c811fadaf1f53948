package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's MapBuilder (no analytics service here): builds the fields
 * of an event or app view hit.
 */
public class MapBuilder {
	private final Map<String, String> mMap = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().put("&t", "event").put("&ec", category).put("&ea", action).put("&el", label)
				.put("&ev", value == null ? null : value.toString());
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().put("&t", "appview");
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mMap);
	}

	private MapBuilder put(String key, String value) {
		if (value != null) {
			mMap.put(key, value);
		}
		return this;
	}
}
