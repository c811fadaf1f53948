/*
 * Join table between videos and items, with a lookup that returns the items linked to one video.
 * VideoDB.insert writes the rows, and getVideoFromCursor calls the lookup when loading a video in
 * full.
 */
package com.cyrenia.documentales.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class VideoItemDB {
	public static final String TABLE = "videos_items";
	
	public static final String ID = BaseColumns._ID;
	public static final String VIDEO_ID = "video_id";
	public static final String ITEM_ID = "item_id";
	
	/**
	 * Pairs are not unique, so a repeated link returns the same item twice.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE + " (" + ID + " integer primary key autoincrement," + 
																				VIDEO_ID + " integer not null," + 
																				ITEM_ID + " integer not null)";
	/**
	 * Returns an empty list when the video has no links; the cursor is closed but db is left open.
	 */
	public static ArrayList<Item> getItemsByVideo(SQLiteDatabase db,Video video) {
		ArrayList<Item> results = new ArrayList<Item>();
		
		// Selects items.* so ItemDB.getItemFromCursor can read _id, url and image. The first
		// returned item is what Video.getImage falls back to, and PlayVideoController picks from
		// this list by index.
		Cursor c = db.rawQuery("select " + ItemDB.TABLE + ".* from " + ItemDB.TABLE + " inner join " + TABLE + " on " + TABLE + "." + ITEM_ID + " = " + ItemDB.TABLE + "." + ItemDB.ID + " where " + TABLE + "." + VIDEO_ID + " = ?", new String[]{video.id + ""});
		
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			Item item = ItemDB.getItemFromCursor(c);
			results.add(item);
			c.moveToNext();
		}
		c.close();
		
		return results;
	}
}
