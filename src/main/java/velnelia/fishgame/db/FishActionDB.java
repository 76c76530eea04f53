/*
 * Static helpers that read and write fish_action rows through the shared DBHelper connection,
 * mapping each row to a FishAction and back. Reads go through queryAll, and query takes its first
 * row. update calls query by id to choose between an SQL UPDATE and a fresh insert.
 */
package velnelia.fishgame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.data.fishstage.FishAction;

public class FishActionDB {

	public static final String LIMIT_FIRST = "0,1";

	/**
	 * Returns the number of rows removed; a null where removes every row in the table.
	 */
	public static int delete(Context context, String where, String[] selectionArgs) {
		return DBHelper.getInstance(context).getWritableDatabase().delete(DBHelper.TABLE_FISH_ACTION, where, selectionArgs);
	}

	public static int deleteByStage(Context context, int stageId) {
		// For stageId 7 this removes every action whose stage_id is 7.
		return delete(context, "stage_id = ?",
				new String[] { Integer.toString(stageId) });
	}

	public static long insert(Context context, FishAction fishAction) {
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("stage_id", fishAction.getStageId());
		values.put("dir", fishAction.getDir());
		values.put("size", fishAction.getSize());
		values.put("during", fishAction.getDuring());
		values.put("delay", fishAction.getDelay());
		values.put("key_delay", fishAction.getKeyDelay());

		// id is left out, so SQLite assigns it. Returns the new row id, or -1 when the insert
		// fails.
		return db.insert(DBHelper.TABLE_FISH_ACTION, null, values);
	}

	public static FishAction query(Context context, String where, String[] selectionArgs) {
		FishAction data = null;
		// Reads at most one row. With no orderBy, SQLite decides which matching row comes first.
		List<FishAction> datas = queryAll(context, where, selectionArgs, null, LIMIT_FIRST);
		if (datas.size() > 0) {
			data = datas.get(0);
		}
		return data;
	}
	
	public static List<FishAction> queryAll(Context context, String where, String[] selectionArgs, String orderBy,
			String limit) {
		List<FishAction> datas = new ArrayList<FishAction>();

		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

		final Cursor cursor = db.query(DBHelper.TABLE_FISH_ACTION,
										null,
										where,// WHERE
										selectionArgs, // WHERE 参数
										null,
										null,
										orderBy,
										limit);

		if (cursor == null) {
			return datas;
		}

		try {
			while (cursor.moveToNext()) {
				FishAction data = new FishAction();

				data.setId(cursor.getInt(cursor.getColumnIndex("id")));

				data.setStageId(cursor.getInt(cursor.getColumnIndex("stage_id")));
				data.setDir(cursor.getInt(cursor.getColumnIndex("dir")));
				// size is declared INTEGER but read as a float, and SQLite converts the stored
				// value.
				data.setSize(cursor.getFloat(cursor.getColumnIndex("size")));
				data.setDuring(cursor.getInt(cursor.getColumnIndex("during")));
				data.setDelay(cursor.getInt(cursor.getColumnIndex("delay")));
				data.setKeyDelay(cursor.getInt(cursor.getColumnIndex("key_delay")));

				datas.add(data);
			}

		} finally {
			// Closed in finally, so an exception while reading a row still releases the cursor.
			cursor.close();
		}

		return datas;
	}
	
	public static long update(Context context, FishAction data) {

		// A missing id leads to an insert whose result is turned into 0 or 1, so callers always
		// get a row count. That new row gets its id from SQLite, not from data.
		FishAction exist = query(context, "id = ?", new String[] { Integer.toString(data.getId()) });
		if (exist == null) {
			return insert(context, data) == -1 ? 0 : 1;
		}

		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

		String where = "id = ?";
		String[] selectionArgs = { Integer.toString(data.getId()) };

		ContentValues values = new ContentValues();

		values.put("stage_id", data.getStageId());
		values.put("dir", data.getDir());
		values.put("size", data.getSize());
		values.put("during", data.getDuring());
		values.put("delay", data.getDelay());
		values.put("key_delay", data.getKeyDelay());

		// Returns the count of rows changed, which is 1 for a matched id because id is the primary
		// key.
		return db.update(DBHelper.TABLE_FISH_ACTION, values, where, selectionArgs);
	}
}
