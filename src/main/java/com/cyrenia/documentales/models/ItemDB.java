/*
 * Stores and reads Item rows in the items table; their links to videos live in videos_items
 * through VideoItemDB.
 */
package com.cyrenia.documentales.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ItemDB {
	public static final String TABLE = "items";
	
	public static final String ID = BaseColumns._ID;
	public static final String URL = "url";
	public static final String IMAGE = "image";
	
	/**
	 * url and image are both not null, so an Item with either field null fails to insert and gets
	 * id -1.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE + " (" + ID + " integer primary key autoincrement," +
																				URL + " text not null," + 
																				IMAGE + " text not null)"; 
	/**
	 * The generated row id is written back so VideoDB.insert can link the item by it.
	 */
	public static Item insert(SQLiteDatabase db,Item item) {
		ContentValues values = new ContentValues();
		values.put(URL, item.url);
		values.put(IMAGE, item.image);
		
		item.id = db.insert(TABLE,null,values);
		
		return item;
	}
	
	/**
	 * Reads columns by name, so it also serves the items.* join in VideoItemDB.
	 */
	public static Item getItemFromCursor(Cursor c) {
		Item item = new Item();
		
		item.id = c.getLong(c.getColumnIndex(ID));
		item.url = c.getString(c.getColumnIndex(URL));
		item.image = c.getString(c.getColumnIndex(IMAGE));
		
		return item;
	}
}
