package com.cyrenia.documentales.utils;

/**
 * Part of the in-app billing stand-in (the store's billing service can't be had here): the
 * user's purchases, of which there are none.
 */
public class Inventory {

	/**
	 * Null for every SKU.
	 */
	public Purchase getPurchase(String sku) {
		return null;
	}
}
