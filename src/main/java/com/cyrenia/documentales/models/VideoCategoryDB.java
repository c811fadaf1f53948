/*
 * Join table linking video ids to category ids, with a reader that returns the categories attached
 * to one video. VideoDB.insert writes the rows; this class only looks them up, on a database the
 * caller keeps open.
 */
package com.cyrenia.documentales.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class VideoCategoryDB {
	public static final String TABLE = "videos_categories";
	
	public static final String ID = BaseColumns._ID;
	public static final String VIDEO_ID = "video_id";
	public static final String CATEGORY_ID = "category_id";
	
	/**
	 * The schema has no uniqueness constraint, so a pair inserted twice yields that category twice
	 * from getCategoriesByVideo.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE + " (" + ID + " integer primary key autoincrement," + 
																				VIDEO_ID + " integer not null," + 
																				CATEGORY_ID + " integer not null)";
	
	/**
	 * Returns an empty list when the video has no links; the cursor is closed here but db is not.
	 */
	public static ArrayList<Category> getCategoriesByVideo(SQLiteDatabase db,Video video) {
		ArrayList<Category> results = new ArrayList<Category>();
		
		// Selects categories.* so CategoryDB.getCategoryFromCursor finds _id and name. The video
		// id is bound as a string, e.g. id 42 becomes "42".
		Cursor c = db.rawQuery("select " + CategoryDB.TABLE + ".* from " + CategoryDB.TABLE + " inner join " + TABLE + " on " + TABLE + "." + CATEGORY_ID + " = " + CategoryDB.TABLE + "." + CategoryDB.ID + " where " + TABLE + "." + VIDEO_ID + " = ?", new String[]{video.id + ""});
		
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			Category category = CategoryDB.getCategoryFromCursor(c);
			results.add(category);
			c.moveToNext();
		}
		c.close();
		
		return results;
	}
}
