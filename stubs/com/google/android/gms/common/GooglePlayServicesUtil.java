package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (the Play services app can't be had
 * here): tells whether its package is installed, and shows no dialogs.
 */
public class GooglePlayServicesUtil {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return SERVICE_MISSING;
		}
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		// Always null; the real one gives a dialog for recoverable codes.
		return null;
	}
}
