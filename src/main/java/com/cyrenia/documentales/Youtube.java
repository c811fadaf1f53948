/*
 * Holds the YouTube developer key and reads the version code of the installed YouTube app,
 * throwing if that package is missing.
 */
package com.cyrenia.documentales;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Youtube {
	public static final String DEVELOPER_KEY="YOUR_YOUTUBE_DEVELOPER_KEY";	
	
	public static int getVersion(Context context) throws Exception{
		PackageInfo pi=context.getPackageManager().getPackageInfo("com.google.android.youtube", PackageManager.GET_META_DATA);
		return pi.versionCode;
	}
	
}
