/*
 * Records play time per user per day in the game_duration table, where a row is identified by its
 * GAME_DATE value together with its user_id. update is the upserting write: it looks for the pair,
 * inserts a new row when none exists and otherwise overwrites the stored duration. Reads go
 * through queryAll, which maps rows to GameDuration objects, and queryByDate fetches one pair.
 */
package velnelia.fishgame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.data.GameDuration;

/**
 * 游戏时长数据操作类
 */
public class GameDurationDB {
    public final static String TAG = "GameDurationDB";
    /**
     * Offset 0, count 1: query returns at most one row.
     */
    public final static String LIMIT_FIRST = "0,1";

    /**
     * Returns the number of rows removed; a null selection removes all of them.
     */
    public static int delete(Context context, String selection, String[] selectionArgs) {
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        return db.delete("game_duration", selection, selectionArgs);
    }

    /**
     * Writes user_id, GAME_DATE and duration and returns the new row id, or -1 on failure. Unlike
     * update, it does not check whether the date and user pair already has a row.
     */
    public static long insert(Context context, GameDuration gameDuration, boolean isTransaction) {
        long id = -1;
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (isTransaction) {
            db.beginTransaction();
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("user_id", gameDuration.userId);
            cv.put("GAME_DATE", gameDuration.date);
            cv.put("duration", gameDuration.duration);
            id = db.insert("game_duration", null, cv);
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
        return id;
    }

    public static GameDuration query(Context context, String selection, String[] selectionArgs) {
        List<GameDuration> gameDurationList =
                queryAll(context, selection, selectionArgs, null, LIMIT_FIRST);
        return gameDurationList.size() > 0 ? gameDurationList.get(0) : null;
    }

    public static List<GameDuration> queryAll(Context context, String selection, String[] selectionArgs,
                                              String groupBy, String limit) {
        List<GameDuration> gameDurationList = new ArrayList<GameDuration>();
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // groupBy lands in the orderBy slot of SQLiteDatabase.query, so it sets the row order.
        Cursor cursor = db.query("game_duration",
                null, selection, selectionArgs, null, null, groupBy, limit);
        if (cursor == null) {
            return gameDurationList;
        }
        try {
            while (cursor.moveToNext()) {
                GameDuration gameDuration = new GameDuration();
                gameDuration.duration = cursor.getInt(cursor
                        .getColumnIndex("duration"));
                gameDuration.date = cursor.getString(cursor
                        .getColumnIndex("GAME_DATE"));
                gameDuration.userId = cursor.getString(cursor
                        .getColumnIndex("user_id"));

                gameDurationList.add(gameDuration);
            }
        } finally {
            cursor.close();
        }
        return gameDurationList;
    }

    /**
     * The date comes first in the bind array to match the order of the placeholders, and it must
     * equal the stored GAME_DATE value exactly.
     */
    public static GameDuration queryByDate(Context context,  String date, String userId) {
        return query(context, "GAME_DATE = ?  AND "
                + "user_id = ? ", new String[]{date, userId});
    }


    public static int update(Context context, GameDuration gameDuration, boolean isTransaction) {
        int num = 0;
        // Same date and user lookup as queryByDate, built inline; the bind order must stay date
        // first, then user, to follow the placeholders.
        GameDuration oldGameDuration = query(context, "GAME_DATE" +
                        " = ?  AND " + "user_id" + " = ? ",
                new String[]{gameDuration.date, gameDuration.userId});
        if (oldGameDuration == null) {
            // No row for this pair yet, so one is inserted and the row id becomes a count: -1
            // becomes 0 and any real id becomes 1.
            return insert(context, gameDuration, isTransaction) == -1 ? 0 : 1;
        }

        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (isTransaction) {
            db.beginTransaction();
        }
        try {
            ContentValues cv = new ContentValues();
            // Only duration is written, and it replaces the stored value rather than adding to it:
            // a stored 30 updated with 45 becomes 45, not 75. The caller must pass the new total.
            cv.put("duration", gameDuration.duration);
            num = db.update("game_duration", cv, "GAME_DATE" +
                            " = ?  AND " + "user_id" + " = ? ",
                    new String[]{gameDuration.date, gameDuration.userId});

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
        // Rows changed by the update, or 0 if it threw.
        return num;
    }

}
