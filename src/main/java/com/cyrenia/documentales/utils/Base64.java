/*
 * Wraps android.util.Base64 with NO_WRAP, so encoded payloads never contain line breaks.
 */
package com.cyrenia.documentales.utils;

/**
 * Base64 for the purchase payload, handed on to android.util.Base64.
 */
public class Base64 {

	/**
	 * Throws IllegalArgumentException on input that is not valid Base64.
	 */
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.NO_WRAP);
	}

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
