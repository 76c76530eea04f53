/*
 * Static helpers that keep system messages as rows of the message_system table and convert each
 * row to and from a MessageData object. The database comes from the shared DBHelper instance.
 * queryAll is the single reader: query, queryLatest, queryUnread and update all call it with their
 * own filter, order and limit. update looks for a row with value.id first and falls back to
 * insert, so it works as an upsert. insert and update can wrap their one write in a transaction
 * that commits only if no exception is thrown.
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
 * 系统消息表
 */
public class MessageSystemDB {

	public static final String TAG = "MessageSystemDB";

	/**
	 * SQLite LIMIT in "offset,count" form: skip zero rows and return one, so a query yields at
	 * most a single row.
	 */
	public static final String LIMIT_FIRST = "0,1";

	/**
	 * where and whereArgs go straight to SQLiteDatabase.delete; a null where removes every row.
	 * Returns the number of rows deleted.
	 */
	public static int delete(Context context, String where, String[] whereArgs) {
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		return db.delete("message_system", where, whereArgs);
	}

	/**
	 * Returns the largest update_time stored in the table.
	 */
	public static long getMaxTimestamp(Context context) {
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT MAX(update_time) FROM message_system", null);
		// When no cursor is obtained the result is Long.MAX_VALUE, which is distinct from the 0
		// returned when the cursor has no row.
		if (cursor == null) {
			return Long.MAX_VALUE;
		}
		try {
			// MAX is an aggregate, so the result has at most one row with one column, read at
			// index 0.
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
	 * Writes every field except id, so the table supplies the row id rather than value.id. Returns
	 * the new row id, or -1 when the insert fails or throws.
	 */
	public static long insert(Context context, MessageData value, boolean transaction) {
		long result = -1;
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
			// The boolean is stored as 1 or 0, which queryAll turns back into a boolean with ">
			// 0".
			cv.put("read", value.read ? 1 : 0);
			result = db.insert("message_system", null, cv);
			if (transaction) {
				// Success is marked only after insert returns, so an exception skips this call and
				// endTransaction rolls the write back.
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
	 * Returns the first matching row, with no ordering applied, or null when nothing matches.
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
	 * Reads every matching row into a new MessageData. orderBy and limit are passed to SQLite
	 * unchanged, and null means no ordering or no limit. The result is an empty list, never null,
	 * when nothing matches.
	 */
	public static List<MessageData> queryAll(Context context, String where, String[] whereArgs,
			String orderBy, String limit) {
		List<MessageData> items = new ArrayList<>();
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query("message_system", null, where, whereArgs, null, null,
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
				// Any stored value above 0 counts as read.
				item.read = cursor.getInt(cursor.getColumnIndex("read")) > 0 ? true : false;
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/**
	 * Sorting by update_time in descending order and keeping one row gives the newest message, or
	 * null on an empty table.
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
	 * Returns all rows whose read column is 0, which is how insert and update store false. No
	 * limit or order is applied.
	 */
	public static List<MessageData> queryUnread(Context context) {
		String where = "read = ?";
		String[] whereArgs = new String[] { "0" };
		return queryAll(context, where, whereArgs, null, null);
	}

	/**
	 * Upsert keyed on value.id. Returns 1 when a missing row is inserted, otherwise the row count
	 * from db.update, and 0 if either write fails. Example: if id 7 is absent, a new row is
	 * inserted with a table-assigned id and the result is 1. If id 7 is present, every column but
	 * id is overwritten and the result is 1.
	 */
	public static int update(Context context, MessageData value, boolean transaction) {
		int result = 0;
		String where = "id = ?";
		String[] whereArgs = new String[] { Long.toString(value.id) };
		MessageData item = query(context, where, whereArgs);
		if (item == null) {
			// The transaction flag is passed on, so insert opens its own transaction on this path.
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
				result = db.update("message_system", cv, where, whereArgs);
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
	 * Deletes the row whose id equals value.id. Returns the number of rows removed, which is 0
	 * when no row matches.
	 */
	public static int delete(Context context, MessageData value) {
		String idString = Long.toString(value.id);
		String.format("delete record: %s", value.toString());
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		int rows = db.delete("message_system", "id = ? ",
				new String[] { idString });
		String.format("deleted: %d", rows);
		return rows;
	}

}
