/*
 * Static helpers that store configuration entries in the preference table. Each entry is
 * identified by its section and name pair and holds a string in config_value. All reads go through
 * queryAll; query, queryByKey and update use its first row only. update checks whether the section
 * and name pair exists, then either inserts a full entry or rewrites only config_value. Writes can
 * optionally run inside a transaction that commits only if no exception occurs.
 */
package velnelia.fishgame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.utils.preference.PreferenceValue;

/**
 * 配置表
 */
public class PreferenceDB {

	public static final String TAG = "PreferenceDB";

	public static final String LIMIT_FIRST = "0,1";

	/**
	 * Returns the number of rows deleted. A null where clause deletes every entry.
	 */
	public static int delete(Context context, String where, String[] whereArgs) {
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		return db.delete("preference", where, whereArgs);
	}

	/**
	 * Inserts section, name and config_value. Returns the new row id, or -1 when the insert fails
	 * or an exception is caught and logged.
	 */
	public static long insert(Context context, PreferenceValue value, boolean transaction) {
		long result = -1;
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		if (transaction) {
			db.beginTransaction();
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("section", value.section);
			cv.put("name", value.name);
			cv.put("config_value", value.value);
			result = db.insert("preference", null, cv);
			if (transaction) {
				// Skipped on an exception, so endTransaction rolls the insert back.
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			if (transaction) {
				db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * Returns the first matching entry, or null when nothing matches.
	 */
	public static PreferenceValue query(Context context, String where, String[] whereArgs) {
		PreferenceValue item = null;
		List<PreferenceValue> list = queryAll(context, where, whereArgs, null, LIMIT_FIRST);
		if (list.size() > 0) {
			item = list.get(0);
		}
		return item;
	}

	/**
	 * Builds one PreferenceValue per row from section, name and config_value. Returns an empty
	 * list rather than null when nothing matches.
	 */
	public static List<PreferenceValue> queryAll(Context context, String where, String[] whereArgs,
			String orderBy, String limit) {
		List<PreferenceValue> items = new ArrayList<>();
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query("preference", null, where, whereArgs, null, null,
				orderBy, limit);
		if (cursor == null) {
			return items;
		}
		try {
			while (cursor.moveToNext()) {
				PreferenceValue item = new PreferenceValue();
				item.section = cursor.getString(cursor.getColumnIndex("section"));
				item.name = cursor.getString(cursor.getColumnIndex("name"));
				item.value = cursor.getString(cursor.getColumnIndex("config_value"));
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/**
	 * Looks up an entry by its section and name, returning null when there is none.
	 */
	public static PreferenceValue queryByKey(Context context, String section, String name) {
		String where = "section = ? AND name = ?";
		String[] whereArgs = new String[] { section, name };
		return query(context, where, whereArgs);
	}

	/**
	 * Upsert keyed on section and name. Example: for section "game" and name "sound" with no row,
	 * a new row is inserted and the result is 1. If the row exists, only config_value changes and
	 * the result is the row count from db.update. The result is 0 when a write fails.
	 */
	public static int update(Context context, PreferenceValue value, boolean transaction) {
		int result = 0;
		String where = "section = ? AND name = ?";
		String[] whereArgs = new String[] { value.section, value.name };
		PreferenceValue item = query(context, where, whereArgs);
		if (item == null) {
			// insert opens its own transaction when the flag is true.
			long newId = insert(context, value, transaction);
			if (newId != -1) {
				result = 1;
			}
		} else {
			SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
			if (transaction) {
				db.beginTransaction();
			}
			try {
				ContentValues cv = new ContentValues();
				// section and name already match the where clause, so only the value column is
				// written.
				cv.put("config_value", value.value);
				result = db.update("preference", cv, where, whereArgs);
				if (transaction) {
					db.setTransactionSuccessful();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			} finally {
				if (transaction) {
					db.endTransaction();
				}
			}
		}
		return result;
	}

	/**
	 * Removes every row with the same section and name as value and returns that count.
	 */
	public static int delete(Context context, PreferenceValue value) {
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		int rows = db.delete("preference", "section = ? AND name = ?",
				new String[] { value.section, value.name });
		return rows;
	}
}
