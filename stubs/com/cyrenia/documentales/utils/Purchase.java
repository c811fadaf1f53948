package com.cyrenia.documentales.utils;

/**
 * Part of the in-app billing stand-in (the store's billing service can't be had here): a
 * purchase of one SKU with the developer payload it was made with. The stand-in never makes one.
 */
public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;

	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
