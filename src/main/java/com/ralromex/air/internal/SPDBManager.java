/*
 * Wraps the SDK's SQLite file, whose only table, tb_friends, is created the first time the file is
 * opened. open must be called before any query, insert, update, delete or transaction method,
 * because those use the database that open sets. close shuts it through the helper.
 */
package com.ralromex.air.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's local store: tb_friends keeps the signed-in user's friends between starts.
 */
public class SPDBManager {

	private static final String DB_NAME = "tving_air.db";
	private static final int DB_VERSION = 1;

	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public SPDBManager(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE tb_friends (userid TEXT PRIMARY KEY, email TEXT, name TEXT, nickName TEXT,"
						+ " videoCount INTEGER, appCount INTEGER, last_view TEXT, last_view_date INTEGER,"
						+ " status INTEGER, type INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// A version change drops tb_friends with all its rows and rebuilds it empty, so
				// nothing is migrated.
				db.execSQL("DROP TABLE IF EXISTS tb_friends");
				onCreate(db);
			}
		};
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	/**
	 * selection is used as written, with no bound arguments, so any values must already be inside
	 * the string.
	 */
	public Cursor query(String table, String[] columns, String selection, String orderBy) {
		return db.query(table, columns, selection, null, null, null, orderBy);
	}

	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause) {
		return db.update(table, values, whereClause, null);
	}

	public int delete(String table, String whereClause) {
		return db.delete(table, whereClause, null);
	}

	/**
	 * A null where clause makes SQLite delete every row; the number of removed rows is returned.
	 */
	public int deleteAll(String table) {
		return db.delete(table, null, null);
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}
}
