/*
 * Keeps one process-wide SQLiteOpenHelper for database2.sqlite. On first open it creates the seven
 * tables and fills them from the bundled raw videos resource through JSONImporter. Model classes
 * get connections through the static getReadableDatabase and getWritableDatabase, which build the
 * helper lazily from the first context passed. reset drops the helper, so the next call builds a
 * new one.
 */
package com.cyrenia.documentales.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrenia.documentales.JSONImporter;
import com.cyrenia.documentales.R;

import java.io.IOException;
import java.io.InputStream;

public class DBHelper extends SQLiteOpenHelper {
	private static int VERSION = 1;
	public static String DB_NAME = "database2.sqlite";
	private static DBHelper sDBHelper = null;
	
	private Context mContext;
	
	/**
	 * Only the reference is cleared; connections opened by the old helper are not closed here.
	 */
	public static void reset() {
		sDBHelper = null;
	}
	
	public static SQLiteDatabase getReadableDatabase(Context context) {
		if (sDBHelper == null) {
			sDBHelper = new DBHelper(context,DB_NAME,null,VERSION);
		}
		return sDBHelper.getReadableDatabase();
	}
	
	public static SQLiteDatabase getWritableDatabase(Context context) {
		if (sDBHelper == null) {
			sDBHelper = new DBHelper(context,DB_NAME,null,VERSION);
		}
		return sDBHelper.getWritableDatabase();
	}
	
	/**
	 * The context is kept because onCreate needs it to open the raw resource.
	 */
	public DBHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table must exist before the import below writes into them; their order among
		// themselves does not matter, since none declares a foreign key.
		db.execSQL(VideoDB.CREATE_TABLE);
		db.execSQL(CategoryDB.CREATE_TABLE);
		db.execSQL(TagDB.CREATE_TABLE);
		db.execSQL(VideoCategoryDB.CREATE_TABLE);
		db.execSQL(VideoTagDB.CREATE_TABLE);
		db.execSQL(ItemDB.CREATE_TABLE);
		db.execSQL(VideoItemDB.CREATE_TABLE);
		
		// Seed the new database with the bundled video catalogue
		InputStream is = mContext.getResources().openRawResource(R.raw.videos);
		try {
			// An IOException is only printed and onCreate returns normally, so the database keeps
			// whatever rows were written and onCreate does not run for it again.
			JSONImporter.importFromStream(mContext,db, is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With VERSION at 1 this is not called; raising VERSION reaches it, and as written it leaves
	 * the existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
