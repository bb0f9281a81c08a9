package com.cyvidor.seeratunnabi.quran.hadees.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvidor.seeratunnabi.quran.hadees.utils.Audios;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The app's database of categories and their audios, made from the SQL script in the assets the
 * first time it is opened.
 */
public class DbHelperClass extends SQLiteOpenHelper {
	private static final String DB_NAME = "seerah.db";
	private static final String DB_SCRIPT = "database.sql";
	private static final String AUDIO_COLUMNS = "SELECT _id, name, is_new, url, duration FROM audio";
	private final Context context;

	public DbHelperClass(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	/**
	 * Makes the database if it is not there yet; a database already made is kept as it is.
	 */
	public void createDatabase() throws IOException {
		try {
			getWritableDatabase();
		} catch (UncheckedIOException e) {
			throw e.getCause();
		}
	}

	/**
	 * Runs the script one line, one statement at a time, inside the transaction that the helper
	 * opens for onCreate, so a failed script leaves no half-made database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(context.getAssets().open(DB_SCRIPT), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					db.execSQL(line);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor getCategoryList() {
		return getReadableDatabase().rawQuery("SELECT _id, name FROM category ORDER BY _id", null);
	}

	public Cursor getCategory(long id) {
		return firstRow("SELECT _id, name FROM category WHERE _id = ?", id);
	}

	public Cursor getAudioList(long categoryId) {
		return getReadableDatabase().rawQuery(AUDIO_COLUMNS + " WHERE category_id = ? ORDER BY _id",
				new String[] { String.valueOf(categoryId) });
	}

	public Cursor getAudioById(long id) {
		return firstRow(AUDIO_COLUMNS + " WHERE _id = ?", id);
	}

	public ArrayList<Integer> getAudioIdList(Cursor cursor) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
		}
		return ids;
	}

	public ArrayList<Audios> getUriAndDur(Cursor cursor) {
		ArrayList<Audios> audios = new ArrayList<Audios>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			audios.add(new Audios(cursor.getString(cursor.getColumnIndex("url")),
					cursor.getString(cursor.getColumnIndex("duration"))));
		}
		return audios;
	}

	private Cursor firstRow(String sql, long id) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(id) });
		cursor.moveToFirst();
		return cursor;
	}
}
