/*
 * Maps Tourney objects to rows of the SQLite table tourney and back, getting the database from
 * DBHelper.getInstance on every call. All reads go through queryAll; query, queryById and
 * queryByType narrow it with a selection, sort or LIMIT_FIRST. update is an upsert keyed on id
 * that falls back to insert when no row exists yet. refreshState reads every tourney in state 1 or
 * 2, recomputes the state from the clock and writes changes back through update. The transact flag
 * decides whether a write opens its own transaction.
 */
package velnelia.fishgame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.data.Tourney;

public class TourneyDB {
    public final static String TAG = "TourneyDB";

    /**
     * SQLite limit in offset,count form: skip 0 rows and return at most 1.
     */
    public final static String LIMIT_FIRST = "0,1";

    /**
     * Returns the number of rows removed; a null whereClause removes every row in the table.
     */
    public static int delete(Context context, String whereClause, String[] whereArgs) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        return db.delete("tourney", whereClause, whereArgs);
    }

    /**
     * Every column, id included, comes from the Tourney. Returns the new row id, or -1 if SQLite
     * rejects the row or an exception is caught. With transact false the caller owns any
     * surrounding transaction.
     */
    public static long insert(Context context, Tourney tourney, boolean transact) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long row = -1;
        if (transact) {
            db.beginTransaction();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("id", tourney.getId());
            values.put("type", tourney.getType());
            values.put("name", tourney.getName());
            values.put("creator", tourney.getCreator());
            values.put("creator_name", tourney.getCreatorName());
            values.put("pond_id", tourney.getPondId());
            values.put("pond_fee", tourney.getPondFee());
            values.put("start_time", tourney.getStartTime());
            values.put("duration", tourney.getDuration());
            values.put("fee", tourney.getFee());
            values.put("award_players", tourney.getAwardPlayers());
            values.put("award_name", tourney.getAwardName());
            values.put("award_url", tourney.getAwardUrl());
            values.put("prize", tourney.getPrize());
            values.put("invite_code", tourney.getInviteCode());
            values.put("player_num", tourney.getPlayerNum());
            values.put("state", tourney.getState());
            values.put("score_type", tourney.getScoreType());

            // If this throws, setTransactionSuccessful is skipped, so endTransaction in finally
            // rolls the transaction back and row stays -1.
            row = db.insert("tourney", null, values);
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

    /**
     * Returns the first matching row, or null when none match. No sort order is passed, so with
     * several matches SQLite decides which row comes first.
     */
    public static Tourney query(Context context, String selection, String[] selectionArgs) {
        Tourney tourney = null;
        List<Tourney> tourneys = queryAll(context, selection, selectionArgs, null, LIMIT_FIRST);
        if (tourneys.size() > 0) {
            tourney = tourneys.get(0);
        }
        return tourney;
    }

    /**
     * A null selection, sortOrder or limit means all rows, unspecified order and no limit. The
     * result is an empty list, never null, when nothing matches.
     */
    public static List<Tourney> queryAll(Context context, String selection, String[] selectionArgs, String sortOrder, String limit) {
        List<Tourney> rt = new ArrayList<>();

        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("tourney", null, selection, selectionArgs, null, null, sortOrder, limit);

        if (cursor == null)
            return rt;
        // Because of the finally block, the cursor is closed even if a getter throws partway
        // through a row; that exception then propagates and the rows built so far are discarded.
        try {
            while (cursor.moveToNext()) {
                Tourney tourney = new Tourney();
                tourney.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tourney.setType(cursor.getInt(cursor.getColumnIndex("type")));
                tourney.setName(cursor.getString(cursor.getColumnIndex("name")));
                tourney.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
                tourney.setCreatorName(cursor.getString(cursor.getColumnIndex("creator_name")));
                tourney.setPondId(cursor.getInt(cursor.getColumnIndex("pond_id")));
                tourney.setPondFee(cursor.getInt(cursor.getColumnIndex("pond_fee")));
                // start_time is read as a long because refreshState compares it with
                // System.currentTimeMillis().
                tourney.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                tourney.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                tourney.setFee(cursor.getInt(cursor.getColumnIndex("fee")));
                tourney.setAwardPlayers(cursor.getInt(cursor.getColumnIndex("award_players")));
                tourney.setAwardName(cursor.getString(cursor.getColumnIndex("award_name")));
                tourney.setAwardUrl(cursor.getString(cursor.getColumnIndex("award_url")));
                tourney.setPrize(cursor.getInt(cursor.getColumnIndex("prize")));
                tourney.setInviteCode(cursor.getInt(cursor.getColumnIndex("invite_code")));
                tourney.setPlayerNum(cursor.getInt(cursor.getColumnIndex("player_num")));
                tourney.setState(cursor.getInt(cursor.getColumnIndex("state")));
                tourney.setScoreType(cursor.getInt(cursor.getColumnIndex("score_type")));

                rt.add(tourney);
            }
        }
        finally {
            cursor.close();
        }
        return rt;
    }

    /**
     * Unlike query, no limit is passed, so every row with this id is read before the first is
     * kept. Returns null when the id is absent.
     */
    public static Tourney queryById(Context context, int tourneyId) {
        Tourney tourney = null;
        String selection = "id = ?";
        String[] selectionArgs = {Integer.toString(tourneyId)};
        List<Tourney> list = queryAll(context, selection, selectionArgs, null, null);
        if (list.size() > 0)
            tourney = list.get(0);
        return tourney;
    }

    /**
     * Newest start time first; returns an empty list when no tourney has this type.
     */
    public static List<Tourney> queryByType(Context context, int type) {
        String selection = "type = ?";
        String[] selectionArgs = {Integer.toString(type)};
        String sort = "start_time DESC";
        return queryAll(context, selection, selectionArgs, sort, null);
    }

    // Recomputes the state of tourneys in state 1 or 2 from their start time and duration (seconds)
    public static void refreshState(Context context) {
        // Formats to the literal clause (state = 1) OR (state = 2), so the empty argument array
        // passed below binds nothing.
        String selection = String.format("(%s = %d) OR (%s = %d)", "state", 1,
                "state", 2);

        List<Tourney> list = queryAll(context, selection, new String[] {}, null, null);

        long now = System.currentTimeMillis();
        for (int i = 0; i < list.size(); i++) {
            Tourney tourney = list.get(i);

            int state;
            // The comparisons are strict: a tourney starting exactly at now stays in state 1, and
            // one ending exactly at now stays in state 2.
            if (tourney.getStartTime() < now) {
                // The 1000L makes the multiplication long, so large durations cannot overflow int.
                // For example, start 1,000,000 ms with duration 600 s ends at 1,600,000 ms, giving
                // state 2 at now = 1,200,000 and state 3 at now = 2,000,000.
                if (tourney.getStartTime() + tourney.getDuration() * 1000L < now) {
                    state = 3;
                } else {
                    state = 2;
                }
            } else {
                state = 1;
            }
            // Only rows whose state changed are written. Each write runs in its own transaction
            // through update, which finds the existing row by id and overwrites it.
            if (tourney.getState() != state)
            {
                tourney.setState(state);
                update(context, tourney, true);
            }
        }
    }

    /**
     * Upsert keyed on id: returns 1 when the fallback insert succeeds, otherwise the number of
     * rows updated. It returns 0 if the insert fails or an exception is caught. The existence
     * check runs before the transaction that guards the write.
     */
    public static int update(Context context, Tourney tourney, boolean transact) {
        int row = 0;
        String selection = "id = ?";
        String[] selectionArgs = {Integer.toString(tourney.getId())};

        Tourney old = query(context, selection, selectionArgs);
        if (old == null) {
            if (insert(context, tourney, transact) != -1) {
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
            // id is left out of the values because it is the key matched by the selection.
            ContentValues values = new ContentValues();
            values.put("type", tourney.getType());
            values.put("name", tourney.getName());
            values.put("creator", tourney.getCreator());
            values.put("creator_name", tourney.getCreatorName());
            values.put("pond_id", tourney.getPondId());
            values.put("pond_fee", tourney.getPondFee());
            values.put("start_time", tourney.getStartTime());
            values.put("duration", tourney.getDuration());
            values.put("fee", tourney.getFee());
            values.put("award_players", tourney.getAwardPlayers());
            values.put("award_name", tourney.getAwardName());
            values.put("award_url", tourney.getAwardUrl());
            values.put("prize", tourney.getPrize());
            values.put("invite_code", tourney.getInviteCode());
            values.put("player_num", tourney.getPlayerNum());
            values.put("state", tourney.getState());
            values.put("score_type", tourney.getScoreType());

            // As in insert, an exception here skips setTransactionSuccessful, so an opened
            // transaction is rolled back and row stays 0.
            row = db.update("tourney", values, selection, selectionArgs);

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
