package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' AdRequest (no ad network here).
 */
public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		/**
		 * The device ID is ignored here.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
