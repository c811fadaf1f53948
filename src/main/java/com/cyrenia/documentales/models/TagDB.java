/*
 * Applies the categories pattern to the tags table. getByNameOrCreate looks a tag up by name and
 * inserts it only when it is missing, so each name maps to one row. The returned Tag carries the
 * id that VideoDB.insert later writes into videos_tags. The caller owns the SQLiteDatabase, and
 * none of these methods close it.
 */
package com.cyrenia.documentales.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class TagDB {
	public static final String TABLE = "tags";
	
	public static final String ID = BaseColumns._ID;
	public static final String NAME = "name";
	
	/**
	 * name is not unique in the schema; uniqueness comes only from callers using
	 * getByNameOrCreate.
	 */
	public static String CREATE_TABLE = "create table " + TABLE + " (" + ID + " integer primary key autoincrement," + 
																		NAME + " text not null)";
	
	/**
	 * When the name is found, a new Tag built from the row is returned and the argument is left
	 * untouched.
	 */
	public static Tag getByNameOrCreate(SQLiteDatabase db,Tag tag) {
		Tag result = getByName(db,tag.name);
		if (result == null) {
			result = insert(db,tag);
		}
		return result;
	}
	
	public static Tag getByName(SQLiteDatabase db,String name) {
		// Exact, case-sensitive match through a bound argument.
		Cursor c = db.query(TABLE,new String[]{ID,NAME},NAME + " = ?",new String[]{name},null,null,null);
		c.moveToFirst();
		Tag result = null;
		if (c.getCount() > 0) {
			result = getTagFromCursor(c);
			c.close();
		} else {
			c.close();
		}
		return result;
	}
	
	/**
	 * Sets tag.id to the new row id, or to -1 on failure, and returns the same object.
	 */
	public static Tag insert(SQLiteDatabase db,Tag tag) {
		ContentValues values = new ContentValues();
		values.put(NAME, tag.name);
		tag.id = db.insert(TABLE, null, values);
		
		return tag;
	}
	
	/**
	 * Reads by column name, so the tags.* join in VideoTagDB can reuse it.
	 */
	public static Tag getTagFromCursor(Cursor c) {
		Tag result = new Tag();
		result.id = c.getLong(c.getColumnIndex(ID));
		result.name = c.getString(c.getColumnIndex(NAME));
		return result;
	}
}
