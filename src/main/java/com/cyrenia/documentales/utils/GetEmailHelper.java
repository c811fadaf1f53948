/*
 * Reads the cached email first and asks AccountManager only when none is stored.
 */
package com.cyrenia.documentales.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The device's Google account name, kept in the default SharedPreferences once found.
 */
public class GetEmailHelper {
	private static final String PREF_EMAIL = "email";

	/**
	 * Returns null when no email is stored and the device has no Google account.
	 */
	public static String getEmail(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String email = prefs.getString(PREF_EMAIL, null);
		if (email == null) {
			// Takes the first Google account. Once stored, it is never looked up again, so a later
			// change of accounts is not seen.
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			if (accounts.length > 0) {
				email = accounts[0].name;
				// commit writes synchronously, so the value is saved when this returns.
				prefs.edit().putString(PREF_EMAIL, email).commit();
			}
		}
		return email;
	}
}
