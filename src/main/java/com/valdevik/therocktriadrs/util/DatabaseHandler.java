/*
 * Stores favorites in one SQLite table whose columns match the Content fields needed to rebuild
 * and reopen an item. AddtoFavorite writes a row keyed by content id and replaces any row with
 * that id. RemoveFav deletes by name. getFavRow and getAllFavorites both go through query, which
 * turns each cursor row back into a new Content, sorted by name. A change of schema version drops
 * the table and every saved favorite.
 */
package com.valdevik.therocktriadrs.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdevik.therocktriadrs.entity.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites, kept in SQLite with all that reopening an item needs.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Raising this runs onUpgrade, which drops the table and all stored favorites instead of
	 * migrating them.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "yourwebview_favorite";
	private static final String TABLE_FAVORITE = "favorite";

	/**
	 * The primary key, so the table holds at most one row per content id.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_PATH = "path";
	private static final String KEY_CATEGORY = "category";
	private static final String KEY_TYPE = "type";
	private static final String KEY_PATHMP3 = "pathmp3";
	private static final String KEY_IMAGE = "image";
	private static final String KEY_TEMPLATE = "template";
	private static final String KEY_ICON = "icon";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
				+ KEY_NAME + " TEXT, " + KEY_PATH + " TEXT, " + KEY_CATEGORY + " TEXT, "
				+ KEY_TYPE + " TEXT, " + KEY_PATHMP3 + " TEXT, " + KEY_IMAGE + " TEXT, "
				+ KEY_TEMPLATE + " TEXT, " + KEY_ICON + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
		onCreate(db);
	}

	public void AddtoFavorite(Content content) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, content.getId());
		values.put(KEY_NAME, content.getName());
		values.put(KEY_PATH, content.getPath());
		values.put(KEY_CATEGORY, content.getCategory());
		values.put(KEY_TYPE, content.getType());
		values.put(KEY_PATHMP3, content.getPathMp3());
		values.put(KEY_IMAGE, content.getContentImage());
		values.put(KEY_TEMPLATE, content.getContentTemplate());
		values.put(KEY_ICON, content.getResIcon());
		// CONFLICT_REPLACE means adding a content whose id is already stored overwrites that row.
		// Adding the same item twice keeps one favorite; a different content with the same id
		// replaces the first.
		getWritableDatabase().insertWithOnConflict(TABLE_FAVORITE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void RemoveFav(String name) {
		// Matches on name, not id, so every row with this name is deleted whatever its id.
		getWritableDatabase().delete(TABLE_FAVORITE, KEY_NAME + " = ?", new String[]{name});
	}

	/**
	 * Empty when the id is not a favorite, and at most one element since id is the primary key.
	 */
	public List<Content> getFavRow(int id) {
		return query(KEY_ID + " = ?", new String[]{String.valueOf(id)});
	}

	public ArrayList<Content> getAllFavorites() {
		return query(null, null);
	}

	private ArrayList<Content> query(String selection, String[] selectionArgs) {
		ArrayList<Content> contents = new ArrayList<>();
		// Null columns select all of them. Rows are sorted by name, so the favorites page is
		// alphabetical rather than in the order items were added.
		Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE, null, selection, selectionArgs, null, null, KEY_NAME);
		while (cursor.moveToNext()) {
			Content content = new Content();
			// getColumnIndexOrThrow throws if a column is absent, so a table that does not match
			// these keys fails loudly.
			content.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
			content.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
			content.setPath(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PATH)));
			content.setCategory(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY)));
			content.setType(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TYPE)));
			content.setPathMp3(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PATHMP3)));
			content.setContentImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE)));
			content.setContentTemplate(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TEMPLATE)));
			content.setResIcon(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ICON)));
			contents.add(content);
		}
		cursor.close();
		return contents;
	}
}
