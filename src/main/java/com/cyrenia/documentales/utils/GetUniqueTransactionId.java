/*
 * Each payload is built from the stored email, the sku and a random UUID, so two purchases of the
 * same sku differ.
 */
package com.cyrenia.documentales.utils;

import android.content.Context;

import java.util.UUID;

/**
 * The developer payload of a purchase: Base64 of "email/sku/unique part".
 */
public class GetUniqueTransactionId {

	public static String generateTransactionId(Context context, String sku) {
		// When no email is found, concatenation writes the text null in its place.
		String transaction = GetEmailHelper.getEmail(context) + "/" + sku + "/" + UUID.randomUUID();
		return Base64.encode(transaction.getBytes());
	}
}
