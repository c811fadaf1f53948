/*
 * Maps Category objects to the categories table through a schema string, a name lookup, an insert,
 * a sorted listing and a cursor reader that VideoCategoryDB also uses. Lookup and insert work on a
 * database the caller opened and leave it open. getAll opens and closes its own connection through
 * DBHelper.
 */
package com.cyrenia.documentales.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class CategoryDB {
	
	public static final String TABLE = "categories";
	
	public static final String ID = BaseColumns._ID;
	public static final String NAME = "name";
	
	/**
	 * Names are not declared unique, so one row per name is kept only by going through
	 * getByNameOrCreate.
	 */
	public static String CREATE_TABLE = "create table " + TABLE + " (" + ID + " integer primary key autoincrement," + 
																		NAME + " text not null)";
	
	/**
	 * Returns the stored row when the name exists and ignores the passed object; otherwise it
	 * inserts the object, so the result carries a row id.
	 */
	public static Category getByNameOrCreate(SQLiteDatabase db,Category category) {
		Category result = getByName(db,category.name);
		if (result == null) {
			result = insert(db,category);
		}
		return result;
	}
	
	public static Category getByName(SQLiteDatabase db,String name) {
		Cursor c = db.query(TABLE,new String[]{ID,NAME},NAME + " = ?",new String[]{name},null,null,null);
		c.moveToFirst();
		Category result = null;
		// If duplicates exist, only the first match is read.
		if (c.getCount() > 0) {
			result = getCategoryFromCursor(c);
			c.close();
		} else {
			c.close();
		}
		return result;
	}
	
	public static Category insert(SQLiteDatabase db,Category category) {
		ContentValues values = new ContentValues();
		values.put(NAME, category.name);
		// SQLiteDatabase.insert returns -1 on failure, and that value is then stored as the id.
		category.id = db.insert(TABLE, null, values);
		
		return category;
	}
	
	public static ArrayList<Category> getAll(Context context) {
		ArrayList<Category> results = new ArrayList<Category>();
		
		SQLiteDatabase db = DBHelper.getReadableDatabase(context);
		// Sorted by name ascending. On an empty table moveToFirst leaves the cursor after the last
		// row, so the loop adds nothing.
		Cursor c = db.query(TABLE,new String[]{ID,NAME},null,null,null,null,NAME + " ASC");
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			results.add(getCategoryFromCursor(c));
			c.moveToNext();
		}
		c.close();
		// Closes the database handed out by the shared helper; the next DBHelper call reopens it.
		db.close();
		
		return results;
	}
	
	public static Category getCategoryFromCursor(Cursor c) {
		Category result = new Category();
		// Columns are looked up by name, so a join cursor works as long as it has _id and name.
		int idIndex = c.getColumnIndex(ID);
		int nameIndex = c.getColumnIndex(NAME);
		result.id = c.getLong(idIndex);
		result.name = c.getString(nameIndex);
		return result;
	}
}
