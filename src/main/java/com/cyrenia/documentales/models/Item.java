/*
 * Plain record for one playable entry: row id, media URL and image URL.
 */
package com.cyrenia.documentales.models;

public class Item {
	public long id;
	public String url;
	public String image;
}
