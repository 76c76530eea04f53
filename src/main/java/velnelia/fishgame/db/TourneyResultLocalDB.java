/*
 * Stores one player's local result for a tourney in the SQLite table tourney_result_local, keyed
 * by the pair tourney_id and user_id. All reads go through queryAll, and query and queryById cut
 * it down to the first match. update is an upsert on that key pair and falls back to insert. Both
 * write paths fill the mac column from generateMD5, while reads load the stored value unchanged
 * through setMd5. The transact flag decides whether a write opens its own transaction.
 */
package velnelia.fishgame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.data.TourneyResultLocal;

public class TourneyResultLocalDB {
    public final static String TAG = "TourneyResultLocalDB";

    /**
     * Offset 0, count 1: only the first matching row is returned.
     */
    public final static String LIMIT_FIRST = "0,1";

    public static int delete(Context context, String whereClause, String[] whereArgs) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        return db.delete("tourney_result_local", whereClause, whereArgs);
    }

    /**
     * Returns the new row id, or -1 on a SQLite error or a caught exception. An opened transaction
     * is rolled back on failure, because setTransactionSuccessful is then skipped.
     */
    public static long insert(Context context, TourneyResultLocal result, boolean transact) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long row = -1;
        if (transact) {
            db.beginTransaction();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("tourney_id", result.getTourneyId());
            values.put("weight", result.getWeight());
            values.put("num", result.getNum());
            values.put("valid_weight", result.getValidWeight());
            values.put("valid_num", result.getValidNum());
            values.put("state", result.getState());
            values.put("exit_time", result.getExitTime());
            values.put("user_id", result.getUserId());
            // mac is filled from generateMD5 on every write, here and in update, using the values
            // being saved.
            values.put("mac", result.generateMD5());

            row = db.insert("tourney_result_local", null, values);
            if (transact) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (transact) {
                db.endTransaction();
            }
        }
        return row;
    }

    public static TourneyResultLocal query(Context context, String selection, String[] selectionArgs) {
        TourneyResultLocal result = null;
        List<TourneyResultLocal> list = queryAll(context, selection, selectionArgs, null, LIMIT_FIRST);
        if (list.size() > 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * Returns an empty list, never null, when nothing matches. Each row becomes one
     * TourneyResultLocal, and the cursor is closed in finally even if a getter throws.
     */
    public static List<TourneyResultLocal> queryAll(Context context, String selection, String[] selectionArgs, String sortOrder, String limit) {
        List<TourneyResultLocal> rt = new ArrayList<>();

        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("tourney_result_local", null, selection, selectionArgs, null, null, sortOrder, limit);

        if (cursor == null)
            return rt;
        try {
            while (cursor.moveToNext()) {
                TourneyResultLocal result = new TourneyResultLocal();
                result.setTourneyId(cursor.getInt(cursor.getColumnIndex("tourney_id")));
                result.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
                result.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                result.setValidWeight(cursor.getInt(cursor.getColumnIndex("valid_weight")));
                result.setValidNum(cursor.getInt(cursor.getColumnIndex("valid_num")));
                result.setState(cursor.getInt(cursor.getColumnIndex("state")));
                result.setExitTime(cursor.getLong(cursor.getColumnIndex("exit_time")));
                result.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                // The stored mac is loaded as it is; nothing here compares it with a fresh
                // generateMD5.
                result.setMd5(cursor.getString(cursor.getColumnIndex("mac")));

                rt.add(result);
            }
        }
        finally {
            cursor.close();
        }
        return rt;
    }

    /**
     * Looks up by the composite key and returns null when this user has no result for the tourney.
     */
    public static TourneyResultLocal queryById(Context context, int tourneyId, String userId) {
        String selection = "tourney_id = ? AND user_id = ?";
        String[] selectionArgs = {Integer.toString(tourneyId), userId};
        return query(context, selection, selectionArgs);
    }

    /**
     * Upsert on tourney_id and user_id: if no row exists yet, it inserts and returns 1 on success.
     * Otherwise it returns the number of rows updated. It returns 0 when the insert fails or an
     * exception is caught.
     */
    public static int update(Context context, TourneyResultLocal result, boolean transact) {
        int row = 0;
        String selection = "tourney_id = ? AND user_id = ?";
        String[] selectionArgs = {Integer.toString(result.getTourneyId()), result.getUserId()};

        TourneyResultLocal old = query(context, selection, selectionArgs);
        if (old == null) {
            if (insert(context, result, transact) != -1) {
                row = 1;
            }
            return row;
        }

        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (transact) {
            db.beginTransaction();
        }

        try {
            // The key columns are left out because the selection matches them. mac is regenerated
            // so it matches the values written now.
            ContentValues values = new ContentValues();
            values.put("weight", result.getWeight());
            values.put("num", result.getNum());
            values.put("valid_weight", result.getValidWeight());
            values.put("valid_num", result.getValidNum());
            values.put("state", result.getState());
            values.put("exit_time", result.getExitTime());
            values.put("mac", result.generateMD5());

            row = db.update("tourney_result_local", values, selection, selectionArgs);

            if (transact) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (transact)
            {
                db.endTransaction();
            }
        }

        return row;
    }
}
