/*
 * Static helpers that persist PondTicket objects in the pond_ticket table through the shared
 * DBHelper database. toContentValues is the single path for writes: both insert and update pass
 * through it, and it refreshes the ticket's hash before copying its fields. queryAll is the single
 * path for reads, mapping every column back through the ticket's setters, and query narrows it to
 * one row. update looks up the ticket by id and then inserts or overwrites it. No method here
 * opens a transaction or catches exceptions.
 */
package velnelia.fishgame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.data.PondTicket;

/**
 * 鱼塘门票表
 */
public class PondTicketDB {

	/**
	 * "offset,count" LIMIT that selects only the first row.
	 */
	public static final String LIMIT_FIRST = "0,1";

	/**
	 * Before building the values, calls value.setMd5(value.generateMD5()), which changes the
	 * caller's object. This happens first so that getMd5 below returns the freshly computed hash,
	 * stored in the mac column. The id is not included, so the table assigns it on insert and an
	 * update leaves it untouched.
	 */
	private static ContentValues toContentValues(PondTicket value) {
		// 更新MAC值
		value.setMd5(value.generateMD5());
		ContentValues cv = new ContentValues();
		cv.put("pond_id", value.getPondId());
		cv.put("user_id", value.getUserId());
		cv.put("ticket_type", value.getTicketType());
		cv.put("price", value.getPrice());
		cv.put("quantity", value.getQuantity());
		cv.put("total", value.getTotal());
		cv.put("buy_time", value.getBuyTime());
		cv.put("unit_time", value.getUnitTime());
		cv.put("expire_time", value.getExpireTime());
		// expired is stored as 1 or 0, and queryAll treats only 1 as true.
		cv.put("expired", value.isExpired() ? 1 : 0);
		cv.put("fish_num", value.getFishNum());
		cv.put("fish_weight", value.getFishWeight());
		cv.put("fish_price", value.getFishPrice());
		// The upper-case column names here must match the names queryAll reads back.
		cv.put("FISH_SELL_TIME", value.getFishSellTime());
		cv.put("FISH_GOLD", value.getFishGold());
		cv.put("mac", value.getMd5());
		cv.put("timestamp", value.getTimestamp());
		return cv;
	}

	/**
	 * Returns the number of rows deleted. A null where clause removes every ticket.
	 */
	public static int delete(Context context, String where, String[] whereArgs) {
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		return db.delete("pond_ticket", where, whereArgs);
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public static long insert(Context context, PondTicket value) {
		long result = -1;
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		ContentValues cv = toContentValues(value);
		result = db.insert("pond_ticket", null, cv);
		return result;
	}

	/**
	 * Returns the first ticket matching the filter, or null when nothing matches.
	 */
	public static PondTicket query(Context context, String where, String[] whereArgs) {
		PondTicket item = null;
		List<PondTicket> list = queryAll(context, where, whereArgs, null, LIMIT_FIRST);
		if (list.size() > 0) {
			item = list.get(0);
		}
		return item;
	}

	/**
	 * Maps each row to a new PondTicket, looking columns up by name. Returns an empty list rather
	 * than null when nothing matches.
	 */
	public static List<PondTicket> queryAll(Context context, String where, String[] whereArgs,
			String orderBy, String limit) {
		List<PondTicket> items = new ArrayList<>();
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query("pond_ticket", null, where, whereArgs, null, null,
				orderBy, limit);
		if (cursor == null) {
			return items;
		}
		try {
			while (cursor.moveToNext()) {
				PondTicket item = new PondTicket();
				item.setId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setPondId(cursor.getInt(cursor.getColumnIndex("pond_id")));
				item.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				item.setTicketType(cursor.getInt(cursor.getColumnIndex("ticket_type")));
				item.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
				item.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
				item.setTotal(cursor.getInt(cursor.getColumnIndex("total")));
				item.setBuyTime(cursor.getLong(cursor.getColumnIndex("buy_time")));
				item.setUnitTime(cursor.getLong(cursor.getColumnIndex("unit_time")));
				item.setExpireTime(cursor.getLong(cursor.getColumnIndex("expire_time")));
				// Only a stored value of exactly 1 counts as expired.
				final boolean expired = cursor.getInt(cursor.getColumnIndex("expired")) == 1;
				item.setExpired(expired);
				item.setFishNum(cursor.getLong(cursor.getColumnIndex("fish_num")));
				item.setFishWeight(cursor.getLong(cursor.getColumnIndex("fish_weight")));
				item.setFishPrice(cursor.getInt(cursor.getColumnIndex("fish_price")));
				item.setFishSellTime(cursor.getLong(cursor.getColumnIndex("FISH_SELL_TIME")));
				item.setFishGold(cursor.getInt(cursor.getColumnIndex("FISH_GOLD")));
				// The stored hash is loaded as read and is not recomputed here.
				item.setMd5(cursor.getString(cursor.getColumnIndex("mac")));
				item.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/**
	 * Upsert keyed on getId(). Returns 1 when a missing ticket is inserted, 0 if that insert
	 * fails, and otherwise the number of rows db.update changed.
	 */
	public static long update(Context context, PondTicket value) {
		long result = 0;
		String where = "id = ?";
		String[] whereArgs = new String[] { Integer.toString(value.getId()) };
		PondTicket item = query(context, where, whereArgs);
		if (item == null) {
			long newId = insert(context, value);
			if (newId != -1) {
				result = 1;
			}
		} else {
			SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
			ContentValues cv = toContentValues(value);
			// Every column except id is overwritten with the current ticket values, including the
			// new hash.
			result = db.update("pond_ticket", cv, where, whereArgs);
		}
		return result;
	}

}
