/*
 * Join table between videos and tags, with a lookup that returns the tags linked to one video.
 * VideoDB.insert writes the rows, and getVideoFromCursor calls the lookup when loading a video in
 * full.
 */
package com.cyrenia.documentales.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class VideoTagDB {
	public static final String TABLE = "videos_tags";
	
	public static final String ID = BaseColumns._ID;
	public static final String VIDEO_ID = "video_id";
	public static final String TAG_ID = "tag_id";
	
	/**
	 * No uniqueness constraint, so a repeated pair returns the tag twice.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE + " (" + ID + " integer primary key autoincrement," + 
																				VIDEO_ID + " integer not null," + 
																				TAG_ID + " integer not null)";
	
	/**
	 * Returns an empty list when the video has no links; the cursor is closed here but db stays
	 * open for the caller.
	 */
	public static ArrayList<Tag> getTagsByVideo(SQLiteDatabase db,Video video) {
		ArrayList<Tag> results = new ArrayList<Tag>();
		
		// Selects tags.* so TagDB.getTagFromCursor finds _id and name; the video id is bound as
		// its decimal string.
		Cursor c = db.rawQuery("select " + TagDB.TABLE + ".* from " + TagDB.TABLE + " inner join " + TABLE + " on " + TABLE + "." + TAG_ID + " = " + TagDB.TABLE + "." + TagDB.ID + " where " + TABLE + "." + VIDEO_ID + " = ?", new String[]{video.id + ""});
		
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			Tag tag = TagDB.getTagFromCursor(c);
			results.add(tag);
			c.moveToNext();
		}
		c.close();
		
		return results;
	}
}
