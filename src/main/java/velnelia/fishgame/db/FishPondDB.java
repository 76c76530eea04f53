/*
 * Reads and writes rows of the fish_pond SQLite table as FishPond objects, getting the database
 * from DBHelper.getInstance on every call. Writes build their column values in putContentValues;
 * insert adds the id column, while update uses id only in its WHERE clause. Reads go through
 * queryAll, which maps each cursor row to a new FishPond, and query and queryById wrap it with a
 * one-row limit. update is an upsert: it looks the pond up by id first and falls back to insert
 * when no row exists. Both write paths can run inside their own transaction or leave that to the
 * caller.
 */
package velnelia.fishgame.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.data.FishPond;

/**
 * 钓点数据操作类
 */
public class FishPondDB {
    /**
     * SQLite LIMIT in offset,count form: skip 0 rows and return 1, so query reads at most the
     * first matching row.
     */
    public final static String LIMIT_FIRST = "0,1";
    public final static String TAG = "FishPondDB";

    /**
     * Deletes matching rows and returns the count that SQLiteDatabase.delete reports; a null
     * selection matches every row. No transaction is used here, and exceptions reach the caller.
     */
    public static int delete(Context context, String selection, String[] selectionArgs) {
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete("fish_pond", selection, selectionArgs);
    }

    /**
     * Inserts the pond under its own id and returns the row id from SQLiteDatabase.insert, or -1
     * when the insert fails or throws. When isTransaction is false no transaction is begun here,
     * so a caller can group several writes in one transaction of its own.
     */
    public static long insert(Context context, FishPond pond, boolean isTransaction) {
        long id = -1;
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (isTransaction) {
            db.beginTransaction();
        }
        try {
            ContentValues cv = putContentValues(pond);
            // putContentValues leaves out id, so it is added here, and the stored id then comes
            // from pond.getId() rather than from the database.
            cv.put("id", pond.getId());
            id = db.insert("fish_pond", null, cv);
            if (isTransaction) {
                // Marked successful only after the insert returns; if anything throws,
                // endTransaction in finally rolls the work back.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (isTransaction) {
                db.endTransaction();
            }
        }
        return id;
    }

    /**
     * Maps every stored FishPond field except id to its fish_pond column. insert and update share
     * it, so both write the same column set. Column names here must match the ones queryAll reads
     * back, including the mixed-case location_Type.
     */
    public static ContentValues putContentValues(FishPond pond) {
        ContentValues cv = new ContentValues();
        cv.put("name", pond.getName());
        cv.put("desc", pond.getDesc());
        cv.put("pond_type", pond.getPondType());
        cv.put("area", pond.getArea());
        cv.put("province", pond.getProvince());
        cv.put("location", pond.getLocation());
        cv.put("fish_types", pond.getFishTypes());
        cv.put("little_fish_rate", pond.getLittleFishRate());
        cv.put("big_fish_rate", pond.getBigFishRate());
        cv.put("price_day", pond.getPriceDay());
        cv.put("price_year", pond.getPriceYear());
        cv.put("bonus", pond.getBonus());
        cv.put("dynamic", pond.getDynamic());
        cv.put("take_time_perfect", pond.getTakeTimePerfect());
        cv.put("take_time_normal", pond.getTakeTimeNormal());
        cv.put("big_fish_wait", pond.getBigFishWait());
        cv.put("match_lure", pond.matchLure);
        cv.put("match_lure_rate", pond.matchLureRate);
        cv.put("match_lure_weight", pond.matchLureWeight);
        cv.put("match_bait", pond.matchBait);
        cv.put("match_bait_rate", pond.matchBaitRate);
        cv.put("match_bait_weight", pond.matchBaitWeight);
        cv.put("depth", pond.getDepth());
        cv.put("is_special", pond.isSpecial);
        cv.put("alpha_start", pond.alphaStart);
        cv.put("visible_depth", pond.visibleDepth);
        cv.put("bet_type", pond.betType);
        cv.put("red_fish_rate", pond.redFishRate);
        cv.put("location_Type", pond.locationType);
        return cv;
    }

    public static FishPond query(Context context, String selection, String[] selectionArgs) {
        // Reuses queryAll with LIMIT_FIRST and no ordering, so when several rows match, the one
        // returned depends on SQLite's row order; returns null when none match.
        List<FishPond> list = queryAll(context, selection, selectionArgs, null, LIMIT_FIRST);
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Suppresses the lint warning that getColumnIndex may return -1; every column named below must
     * exist in fish_pond, or reading it fails.
     */
    @SuppressLint("Range")
    public static List<FishPond> queryAll(Context context, String selection, String[] selectionArgs, String groupBy, String limit) {
        List<FishPond> list = new ArrayList<>();
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // The groupBy argument sits in the orderBy position of SQLiteDatabase.query, so it becomes
        // the ORDER BY clause, and no GROUP BY or HAVING is ever applied. A null limit returns
        // every match.
        Cursor cursor = db.query("fish_pond",
                null, selection, selectionArgs, null, null, groupBy, limit);
        // A null cursor yields an empty list instead of an exception.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                FishPond pond = new FishPond();
                // Each column is looked up by name on every row, so the physical column order of
                // the table does not matter.
                pond.setId(cursor.getInt(cursor.getColumnIndex("id")));
                pond.setName(cursor.getString(cursor.getColumnIndex("name")));
                pond.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                pond.setPondType(cursor.getInt(cursor.getColumnIndex("pond_type")));
                pond.setArea(cursor.getString(cursor.getColumnIndex("area")));
                pond.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                pond.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                pond.setFishTypes(cursor.getString(cursor.getColumnIndex("fish_types")));
                pond.setLittleFishRate(cursor.getInt(cursor.getColumnIndex("little_fish_rate")));
                pond.setBigFishRate(cursor.getInt(cursor.getColumnIndex("big_fish_rate")));
                pond.setPriceDay(cursor.getInt(cursor.getColumnIndex("price_day")));
                pond.setPriceYear(cursor.getInt(cursor
                        .getColumnIndex("price_year")));
                pond.setBonus(cursor.getInt(cursor.getColumnIndex("bonus")));
                pond.setDynamic(cursor.getInt(cursor.getColumnIndex("dynamic")));
                pond.setTakeTimePerfect(cursor.getInt(cursor
                        .getColumnIndex("take_time_perfect")));
                pond.setTakeTimeNormal(cursor.getInt(cursor
                        .getColumnIndex("take_time_normal")));
                pond.setBigFishWait(cursor.getInt(cursor
                        .getColumnIndex("big_fish_wait")));
                pond.setDepth(cursor.getInt(cursor
                        .getColumnIndex("depth")));
                pond.matchLure = cursor.getString(cursor
                        .getColumnIndex("match_lure"));
                pond.matchLureRate = cursor.getFloat(cursor
                        .getColumnIndex("match_lure_rate"));
                pond.matchLureWeight = cursor.getFloat(cursor
                        .getColumnIndex("match_lure_weight"));
                pond.matchBait = cursor.getString(cursor
                        .getColumnIndex("match_bait"));
                pond.matchBaitRate = cursor.getFloat(cursor
                        .getColumnIndex("match_bait_rate"));
                pond.matchBaitWeight = cursor.getFloat(cursor
                        .getColumnIndex("match_bait_weight"));
                pond.isSpecial = cursor.getInt(cursor
                        .getColumnIndex("is_special"));
                pond.alphaStart = cursor.getFloat(cursor
                        .getColumnIndex("alpha_start"));
                pond.visibleDepth = cursor.getFloat(cursor
                        .getColumnIndex("visible_depth"));
                pond.betType = cursor.getInt(cursor
                        .getColumnIndex("bet_type"));
                pond.redFishRate = cursor.getInt(cursor
                        .getColumnIndex("red_fish_rate"));
                pond.locationType = cursor.getInt(cursor
                        .getColumnIndex("location_Type"));

                list.add(pond);
            }
        } finally {
            // Closed in finally so the cursor is released even when a column read throws partway
            // through. Any ponds already built are then lost, because the exception propagates.
            cursor.close();
        }
        return list;
    }

    /**
     * Formats the int id as a string bind argument: 7 becomes "7" for the id = ? placeholder.
     */
    public static FishPond queryById(Context context, int id) {
        return query(context, "id = ?",
                new String[]{Integer.toString(id)});
    }

    /**
     * Shorthand that always wraps the write in its own transaction.
     */
    public static int update(Context context, FishPond pond) {
        return update(context, pond, true);
    }

    public static int update(Context context, FishPond pond, boolean isTransaction) {
        int num = 0;
        // Existence check by id, done as a separate read before any transaction is begun.
        FishPond oldPond = query(context, "id = ?",
                new String[]{Integer.toString(pond.getId())});
        if (oldPond == null) {
            String.format("update: insert pond: %d", pond.getId());
            // No row yet, so the pond is inserted and the row id is turned into a count: -1
            // becomes 0 and any real id becomes 1.
            return insert(context, pond, isTransaction) == -1 ? 0 : 1;
        }

        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (isTransaction) {
            db.beginTransaction();
        }
        try {
            ContentValues cv = putContentValues(pond);
            // Rewrites every non-id column of the row with the matching id. num is the number of
            // rows changed, and it stays 0 if the update throws.
            num = db.update("fish_pond", cv, "id = ?",
                    new String[]{Integer.toString(pond.getId())});
            if (isTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (isTransaction) {
                db.endTransaction();
            }
        }
        return num;
    }
}
