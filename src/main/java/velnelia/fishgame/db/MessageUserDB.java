/*
 * Static helpers that store user messages as rows of the message_user table through the shared
 * DBHelper database, mapping each row to and from MessageData. queryAll builds every result list,
 * and query and queryLatest narrow it to one row using LIMIT_FIRST. update first calls query by
 * id, then either inserts a new row or overwrites the existing one, so it never creates two rows
 * for the same id. Writes may be wrapped in a transaction that is committed only when the write
 * completes without throwing.
 */
package velnelia.fishgame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.network.data.MessageData;

/**
 * 用户消息表
 */
public class MessageUserDB {

	public static final String TAG = "MessageUserDB";

	/**
	 * LIMIT clause "0,1": start at offset 0 and take one row.
	 */
	public static final String LIMIT_FIRST = "0,1";

	/**
	 * Returns the number of rows removed. A null where clause deletes the whole table.
	 */
	public static int delete(Context context, String where, String[] whereArgs) {
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		return db.delete("message_user", where, whereArgs);
	}

	/**
	 * Reads MAX(update_time), the newest timestamp among stored user messages.
	 */
	public static long getMaxTimestamp(Context context) {
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT MAX(update_time) FROM message_user", null);
		// A missing cursor yields Long.MAX_VALUE rather than 0.
		if (cursor == null) {
			return Long.MAX_VALUE;
		}
		try {
			// An aggregate query returns a single row, so column 0 holds the maximum.
			if (cursor.moveToNext()) {
				return cursor.getLong(0);
			} else {
				return 0;
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Inserts all fields except id, which the table assigns. Returns the new row id, or -1 on
	 * failure, including when an exception is caught.
	 */
	public static long insert(Context context, MessageData value, boolean transaction) {
		long result = -1;
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		// Pass transaction as false to run the insert without its own transaction.
		if (transaction) {
			db.beginTransaction();
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("user_id", value.userId);
			cv.put("title", value.title);
			cv.put("content", value.content);
			cv.put("url", value.url);
			cv.put("update_time", value.updateTime);
			// read is written as 1 for true and 0 for false.
			cv.put("read", value.read ? 1 : 0);
			result = db.insert("message_user", null, cv);
			// If this call is skipped because an exception was thrown, endTransaction discards the
			// insert.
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
		return result;
	}

	/**
	 * First matching row in unspecified order, or null if there is none.
	 */
	public static MessageData query(Context context, String where, String[] whereArgs) {
		MessageData item = null;
		List<MessageData> list = queryAll(context, where, whereArgs, null, LIMIT_FIRST);
		if (list.size() > 0) {
			item = list.get(0);
		}
		return item;
	}

	/**
	 * Builds one MessageData per cursor row and closes the cursor in finally, even if mapping
	 * throws. Returns an empty list when no cursor is obtained or nothing matches.
	 */
	public static List<MessageData> queryAll(Context context, String where, String[] whereArgs,
			String orderBy, String limit) {
		List<MessageData> items = new ArrayList<>();
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query("message_user", null, where, whereArgs, null, null,
				orderBy, limit);
		if (cursor == null) {
			return items;
		}
		try {
			while (cursor.moveToNext()) {
				MessageData item = new MessageData();
				item.id = cursor.getLong(cursor.getColumnIndex("id"));
				item.userId = cursor.getString(cursor.getColumnIndex("user_id"));
				item.title = cursor.getString(cursor.getColumnIndex("title"));
				item.content = cursor.getString(cursor.getColumnIndex("content"));
				item.url = cursor.getString(cursor.getColumnIndex("url"));
				item.updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
				// Values greater than 0 map to true.
				item.read = cursor.getInt(cursor.getColumnIndex("read")) > 0 ? true : false;
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/**
	 * Newest message by update_time, or null when the table is empty.
	 */
	public static MessageData queryLatest(Context context) {
		MessageData item = null;
		List<MessageData> list = queryAll(context, null, null, "update_time DESC",
				LIMIT_FIRST);
		if (list.size() > 0) {
			item = list.get(0);
		}
		return item;
	}

	/**
	 * Every unread message, meaning rows with read equal to 0.
	 */
	public static List<MessageData> queryUnread(Context context) {
		String where = "read = ?";
		String[] whereArgs = new String[] { "0" };
		return queryAll(context, where, whereArgs, null, null);
	}

	/**
	 * Looks the row up by value.id. If it is absent, the message is inserted and the result is 1
	 * on success. If it is present, all columns except id are replaced and the result is the
	 * updated row count. The result is 0 when a write fails.
	 */
	public static int update(Context context, MessageData value, boolean transaction) {
		int result = 0;
		String where = "id = ?";
		String[] whereArgs = new String[] { Long.toString(value.id) };
		MessageData item = query(context, where, whereArgs);
		if (item == null) {
			// insert manages its own transaction according to the same flag.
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
				cv.put("user_id", value.userId);
				cv.put("title", value.title);
				cv.put("content", value.content);
				cv.put("url", value.url);
				cv.put("update_time", value.updateTime);
				cv.put("read", value.read ? 1 : 0);
				result = db.update("message_user", cv, where, whereArgs);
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
	 * Removes the row with id equal to value.id. Returns 1 when such a row exists and 0 otherwise.
	 */
	public static int delete(Context context, MessageData value) {
		String idString = Long.toString(value.id);
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		int rows = db.delete("message_user", "id = ? ",
				new String[] { idString });
		return rows;
	}

}
