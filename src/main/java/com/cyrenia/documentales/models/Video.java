/*
 * Holds one documentary in memory: the scalar fields that VideoDB stores in columns, plus tag,
 * category and item lists. The lists stay empty unless VideoDB loads them with full set. getImage
 * chooses an image to show, and getYoutubeId extracts an id from an embed URL.
 */
package com.cyrenia.documentales.models;

import android.content.Context;
import android.text.Html;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Video {
	/**
	 * Captures the id after embed/. For example, ".../embed/ab_C-9?x=1" gives "ab_C-9", because
	 * the match stops at the first character that is not a letter, digit, hyphen or underscore.
	 */
	private static Pattern youtubePattern = Pattern.compile("embed/([a-zA-Z0-9-_]+)");
	
	public long id;
	public String title;
	public String year;
	public String duration;
	public String audio;
	public String subtitles;
	public String provider;
	public String url;
	public String thumbnail;
	private String sinopsis;
	public String image;
	public String director;
	public String site;
	
	public ArrayList<Tag> tags = new ArrayList<Tag>();
	public ArrayList<Category> categories = new ArrayList<Category>();
	public ArrayList<Item> items = new ArrayList<Item>();
	
	public Video() {
		
	}
	
	/**
	 * Prefers the stored image, then the first item's image, then a derived YouTube thumbnail, and
	 * otherwise returns null. Reaching the YouTube check reads provider, which must be non-null
	 * there.
	 */
	public String getImage(Context context) {
		String result = null;
		if (image != null) {
			result = image;
		} else if (items.size() > 0)  {
			result = items.get(0).image;
		} else if (provider.equals("youtube")) {
			// Cached in image, so later calls take the first branch.
			image = "http://img.youtube.com/vi/" + getYoutubeId() + "/mqdefault.jpg"; 
			result = image;
		}
		return result;
	}

	public String getYoutubeId() {
		// url must be non-null; the first match anywhere in it is used.
		Matcher result = youtubePattern.matcher(url);
		if (result.find()) {
			return result.group(1);
		} else {
			return null;
		}
	}

	public String getUrl() {
		return url;
	}

	public String getSinopsis() {
		return sinopsis;
	}
	
	public void setSinopsis(String sinopsis) {
		// Stores the text with HTML markup removed and entities decoded, so getSinopsis returns
		// plain text.
		this.sinopsis = Html.fromHtml(sinopsis).toString();
	}
	
	
}
