package com.xz.ydls.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The host's part, not app code: the phone's media library (authority "media"), which Robolectric
 * does not have. Audio rows live in one SQLite table that takes whatever columns are written;
 * content://media/.../audio/media[/id] is served with query, insert, update, delete and getType.
 * MediaStore.scanFile (Android hands a camera's file:// output on that way) enters the file as a row.
 */
public class MediaProvider extends ContentProvider {
	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, mime_type TEXT)");
		return true;
	}

	private static String where(Uri uri, String selection) {
		try {
			long id = ContentUris.parseId(uri);
			return "_id=" + id + (selection == null ? "" : " AND (" + selection + ")");
		} catch (NumberFormatException | UnsupportedOperationException e) {
			return selection;
		}
	}

	private void columns(ContentValues values) {
		for (String key : values.keySet()) {
			try (Cursor c = mDb.rawQuery("SELECT * FROM audio LIMIT 0", null)) {
				if (c.getColumnIndex(key) < 0) {
					mDb.execSQL("ALTER TABLE audio ADD COLUMN \"" + key.replace("\"", "") + "\"");
				}
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return mDb.query("audio", projection, where(uri, selection), args, null, null, order);
	}

	@Override
	public String getType(Uri uri) {
		try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "audio/mpeg";
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		columns(values);
		return ContentUris.withAppendedId(uri, mDb.insert("audio", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		columns(values);
		return mDb.update("audio", values, where(uri, selection), args);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("_data", arg);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Files.getContentUri("external"), values));
		return out;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return mDb.delete("audio", where(uri, selection), args);
	}
}
