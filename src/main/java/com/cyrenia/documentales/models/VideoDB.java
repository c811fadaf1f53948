/*
 * Reads and writes the videos table, and on insert also writes link rows into videos_tags,
 * videos_categories and videos_items. insert expects tags, categories and items to already carry
 * their own ids. The readers build Video objects through getVideoFromCursor, which fills only the
 * columns present in the cursor; when asked for full data, it loads the three linked lists on the
 * same connection. The readers open a connection through DBHelper and close it before returning,
 * while insert uses the caller's connection.
 */
package com.cyrenia.documentales.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class VideoDB {
	private static final String THUMBNAIL = "thumbnail";

	public static final String SITE = "site";

	public static final String DIRECTOR = "director";

	public static final String IMAGE = "image";

	public static final String SINOPSIS = "sinopsis";

	public static final String TABLE = "videos";
	
	public static final String ID = BaseColumns._ID;
	public static final String TITLE = "title";
	public static final String YEAR = "year";
	public static final String DURATION = "duration";
	public static final String AUDIO = "audio";
	public static final String SUBTITLES = "subtitles";
	public static final String PROVIDER = "provider";
	public static final String URL = "url";
	
	public static final int LIMIT = 13;
	
	/**
	 * The first nine columns are not null; director, site and image may be null.
	 */
	public static String CREATE_TABLE = "create table " + TABLE + " (" + ID  + " integer primary key autoincrement," +
																			 TITLE + " text not null," + 
																			 YEAR + " text not null," + 
																			 DURATION + " text not null," + 
																			 AUDIO + " text not null," + 
																			 SUBTITLES + " text not null," +
																			 PROVIDER + " text not null," + 
																			 URL + " text not null," + 
																			 THUMBNAIL + " text not null, " +
																			 SINOPSIS + " text not null," + 
																			 DIRECTOR + " text, " +
																			 SITE + " text," + 
																			 IMAGE + " text)";
	
	public static Video insert(SQLiteDatabase db,Video video) {
		ContentValues values = new ContentValues();
		values.put(TITLE, video.title);
		values.put(YEAR, video.year);
		values.put(DURATION, video.duration);
		values.put(AUDIO, video.audio);
		values.put(SUBTITLES, video.subtitles);
		values.put(PROVIDER, video.provider);
		values.put(URL, video.url);
		// getSinopsis returns the text already stripped of HTML by setSinopsis.
		values.put(SINOPSIS, video.getSinopsis());
		values.put(IMAGE, video.image);
		values.put(THUMBNAIL, video.thumbnail);
		values.put(DIRECTOR, video.director);
		values.put(SITE, video.site);
		
		try {
			// A video without url or synopsis is not inserted and keeps its previous id, normally
			// 0. A null in another not-null column makes insert return -1.
			if (video.url != null && video.getSinopsis() != null) {
				video.id = db.insert(TABLE,null,values);
			}
		} catch (Exception e) {
			// Null means an exception during the row insert itself. A skipped or failed row
			// instead returns the video with id not above 0.
			return null;
		}
		
		// Without a video row there is nothing to link to.
		if (video.id <= 0) {
			return video;
		}
		
		// Each tag.id is written as it is, so tags must first come from TagDB.getByNameOrCreate or
		// TagDB.insert. Failed link inserts are not checked.
		for (Tag tag : video.tags) {
			values = new ContentValues();
			values.put(VideoTagDB.VIDEO_ID, video.id);
			values.put(VideoTagDB.TAG_ID, tag.id);
			db.insert(VideoTagDB.TABLE,null, values);
		}
		
		for (Category category : video.categories) {
			values = new ContentValues();
			values.put(VideoCategoryDB.VIDEO_ID, video.id);
			values.put(VideoCategoryDB.CATEGORY_ID, category.id);
			db.insert(VideoCategoryDB.TABLE,null,values);
		}
		
		// Item ids come from ItemDB.insert, which has to run before this call.
		for (Item item : video.items) {
			values = new ContentValues();
			values.put(VideoItemDB.VIDEO_ID, video.id);
			values.put(VideoItemDB.ITEM_ID, item.id);
			db.insert(VideoItemDB.TABLE,null,values);
		}
		
		return video;
	}
	
	/**
	 * Reads every column with full set, so tags, categories and items are loaded too. With an id
	 * that matches no row, the cursor has no current row and the reads in getVideoFromCursor
	 * throw.
	 */
	public static Video getVideoById(Context context,long id) {
		SQLiteDatabase db = DBHelper.getReadableDatabase(context);
		Cursor cursor = db.rawQuery("select * from " + TABLE + " where " + ID + " = ?",new String[]{id + ""});
		cursor.moveToFirst();
		Video result = getVideoFromCursor(db,cursor,true);
		cursor.close();
		db.close();
		
		return result;
	}
	
	
	public static ArrayList<Video> getVideosByCategoryId(Context context,long categoryId) {
		// Offset 0 starts from the beginning, since autoincrement ids start at 1.
		return getVideosByCategoryId(context,categoryId,0);
	}
	
	// Returns at most LIMIT videos of the category whose id is greater than videoOffsetId
	public static ArrayList<Video> getVideosByCategoryId(Context context,long categoryId, long videoOffsetId) {
		ArrayList<Video> results = new ArrayList<Video>();
		
		SQLiteDatabase db = DBHelper.getReadableDatabase(context);
		// Only id, title, sinopsis, thumbnail and provider are selected, so the other fields of
		// the returned videos stay null and their lists empty. To page, pass the id of the last
		// video received: with ids 3, 5 and 8 and an offset of 5, only 8 and later ids qualify, up
		// to 13 rows.
		Cursor cursor = db.rawQuery("select " + TABLE + "." + ID + "," + TABLE + "." + TITLE + "," + TABLE + "." + SINOPSIS + "," + TABLE + "." + THUMBNAIL + "," + TABLE + "." + PROVIDER + " from " + TABLE + " inner join " + VideoCategoryDB.TABLE + " on " + VideoCategoryDB.TABLE + "." + VideoCategoryDB.VIDEO_ID + " = " + TABLE + "." + ID + " inner join " + CategoryDB.TABLE + " on " + CategoryDB.TABLE + "." + CategoryDB.ID + " = " + VideoCategoryDB.TABLE + "." + VideoCategoryDB.CATEGORY_ID + " where " + CategoryDB.TABLE + "." + CategoryDB.ID + " = ?" + " and " + TABLE + "." + ID + " > ?" + " limit ?", new String[]{categoryId + "",videoOffsetId + "",LIMIT + ""});
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			// A row that fails to map is logged and skipped, so a page can hold fewer than LIMIT
			// videos.
			try {
				Video video = getVideoFromCursor(db,cursor,false);
				results.add(video);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.moveToNext();
		}
		cursor.close();
		
		try {
			// Errors while closing are ignored, since the results have already been read.
			db.close();
		} catch (Exception e) {
			
		}
		
		return results;
	}
	
	
	/**
	 * Each column is read only when getColumnIndex finds it, because callers pass cursors with
	 * different projections; missing fields stay null or empty.
	 */
	private static Video getVideoFromCursor(SQLiteDatabase db,Cursor c,boolean full) {
		Video result = new Video();
		
		if (c.getColumnIndex(ID) >= 0) {
			result.id = c.getLong(c.getColumnIndex(ID));
		}
		if (c.getColumnIndex(TITLE) >= 0 ) {
			result.title = c.getString(c.getColumnIndex(TITLE));
		}
		if (c.getColumnIndex(YEAR) >= 0) {
			result.year = c.getString(c.getColumnIndex(YEAR));
		}
		if (c.getColumnIndex(DURATION) >= 0) {
			result.duration = c.getString(c.getColumnIndex(DURATION));
		}
		if (c.getColumnIndex(AUDIO) >=0) {
			result.audio = c.getString(c.getColumnIndex(AUDIO));
		}
		if (c.getColumnIndex(SUBTITLES) >= 0) {
			result.subtitles = c.getString(c.getColumnIndex(SUBTITLES));
		}
		if (c.getColumnIndex(PROVIDER) >= 0) {
			result.provider = c.getString(c.getColumnIndex(PROVIDER));
		}
		if (c.getColumnIndex(URL) >= 0) {
			result.url = c.getString(c.getColumnIndex(URL));
		}
		if (c.getColumnIndex(SINOPSIS) >= 0) {
			// Goes through setSinopsis, so HTML is stripped again on every read.
			result.setSinopsis(c.getString(c.getColumnIndex(SINOPSIS)));
		}
		if (c.getColumnIndex(IMAGE) >= 0) {
			result.image = c.getString(c.getColumnIndex(IMAGE));
		}
		if (c.getColumnIndex(DIRECTOR) >= 0) {
			result.director = c.getString(c.getColumnIndex(DIRECTOR));
		}
		if (c.getColumnIndex(SITE) >= 0) {
			result.site = c.getString(c.getColumnIndex(SITE));
		}
		if (c.getColumnIndex(THUMBNAIL) >= 0) {
			result.thumbnail = c.getString(c.getColumnIndex(THUMBNAIL));
		}
		
		// full adds three join queries per video on the same db; the paged list passes false and
		// gets empty lists.
		if (full) {
			result.tags = VideoTagDB.getTagsByVideo(db,result);
			result.categories = VideoCategoryDB.getCategoriesByVideo(db,result);
			result.items = VideoItemDB.getItemsByVideo(db, result);
		}
		
		return result;
	}
}
