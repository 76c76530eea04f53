/*
 * Stores FishStage objects in the fish_stage table and keeps each stage's FishAction list in step
 * through FishActionDB, linked by stage_id. A write that includes the list deletes all stored
 * actions for that stage id and inserts the current ones, so the in-memory list replaces what was
 * stored. updateBase skips that step and writes only the stage row. Reads load each stage row and
 * then query its actions, which costs one extra query per stage. update first looks the stage up
 * by id and inserts it when none exists.
 */
package velnelia.fishgame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.data.fishstage.FishAction;
import velnelia.fishgame.game.data.fishstage.FishStage;

/**
 * 鱼阶段数据操作类
 */
public class FishStageDB {
    public final static String TAG = "FishStageDB";
    /**
     * Offset 0, count 1: single-row lookups read at most one stage.
     */
    public final static String LIMIT_FIRST = "0,1";

    /**
     * Removes only fish_stage rows; this method does not touch actions with a matching stage_id.
     */
    public static int delete(Context context, String selection, String[] selectionArgs) {
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete("fish_stage", selection, selectionArgs);
    }

    /**
     * Writes the stage row under its own id, then replaces its actions. Returns the row id from
     * SQLiteDatabase.insert, or -1 if anything in the try block throws, including a null action
     * list.
     */
    public static long insert(Context context, FishStage stage, boolean isTransaction) {
        long id = -1;
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (isTransaction) {
            db.beginTransaction();
        }
        try {
            ContentValues cv = putContentValues(stage);
            cv.put("id", stage.getId());
            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so the
            // action rewrite below still runs in that case.
            id = db.insert("fish_stage", null, cv);

            // 先删除后插入
            FishActionDB.delete(context, "stage_id = ?",
                    new String[]{Integer.toString(stage.getId())});
            List<FishAction> list = stage.getActionList();
            for (int i = 0; i < list.size(); i++) {
                FishAction act = list.get(i);
                // Each action gets this stage's id before it is inserted, which changes the
                // objects in the caller's list.
                act.setStageId(stage.getId());
                FishActionDB.insert(context, act);
            }
            if (isTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Reset so that a failure during the action rewrite is reported even though the stage
            // row insert already returned an id. setTransactionSuccessful was skipped, so when a
            // transaction is in use it is rolled back.
            id = -1;
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (isTransaction) {
                db.endTransaction();
            }
        }
        return id;
    }

    @NonNull
    private static ContentValues putContentValues(FishStage stage) {
        ContentValues cv = new ContentValues();
        cv.put("time_begin", stage.getTimeBegin());
        cv.put("key_delay", stage.getKeyDelay());
        cv.put("fish_type", stage.getFishType());
        cv.put("min_weight", stage.getMinWeight());
        cv.put("max_weight", stage.getMaxWeight());
        cv.put("desc", stage.getDesc());
        cv.put("ponds", stage.ponds);
        cv.put("timestamp", stage.getTimestamp());
        cv.put("sensitivity_min", stage.sensitivityMin);
        cv.put("sensitivity_max", stage.sensitivityMax);
        cv.put("bobber", stage.bobber);
        return cv;
    }

    public static FishStage query(Context context, String selection, String[] selectionArgs) {
        List<FishStage> stageList =
                queryAll(context, selection, selectionArgs, null, LIMIT_FIRST);
        return stageList.size() > 0 ? stageList.get(0) : null;
    }

    public static List<FishStage> queryAll(Context context, String selection, String[] selectionArgs,
                                           String groupBy, String limit) {
        List<FishStage> stageList = new ArrayList<FishStage>();
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // groupBy fills the orderBy slot of SQLiteDatabase.query, so it orders the rows; a null
        // limit returns all matches.
        Cursor cursor = db.query("fish_stage",
                null, selection, selectionArgs, null, null, groupBy, limit);
        if (cursor == null) {
            return stageList;
        }
        try {
            while (cursor.moveToNext()) {
                FishStage stage = new FishStage();
                stage.setId(cursor.getInt(cursor
                        .getColumnIndex("id")));
                stage.setTimeBegin(cursor.getInt(cursor
                        .getColumnIndex("time_begin")));
                stage.setKeyDelay(cursor.getInt(cursor
                        .getColumnIndex("key_delay")));
                stage.setFishType(cursor.getInt(cursor
                        .getColumnIndex("fish_type")));
                stage.setMinWeight(cursor.getInt(cursor
                        .getColumnIndex("min_weight")));
                stage.setMaxWeight(cursor.getInt(cursor
                        .getColumnIndex("max_weight")));
                stage.setDesc(cursor.getString(cursor
                        .getColumnIndex("desc")));
                stage.ponds = cursor.getString(cursor.getColumnIndex("ponds"));
                stage.setTimestamp(cursor.getLong(cursor
                        .getColumnIndex("timestamp")));
                stage.sensitivityMin = cursor.getFloat(cursor.getColumnIndex("sensitivity_min"));
                stage.sensitivityMax = cursor.getFloat(cursor.getColumnIndex("sensitivity_max"));
                stage.bobber = cursor.getInt(cursor.getColumnIndex("bobber"));

                // 查找该阶段的动作
                List<FishAction> actList = FishActionDB.queryAll(context,
                        "stage_id = ?",
                        new String[]{Integer.toString(stage.getId())}, null, null);
                // The action query runs while this cursor is still open, once per stage row.
                // setActionList is skipped when the result is null, leaving whatever FishStage
                // holds by default.
                if (actList != null) {
                    stage.setActionList(actList);
                }

                stageList.add(stage);
            }
        } finally {
            // Closed in finally so an exception from a column read or from the nested action query
            // still releases the cursor.
            cursor.close();
        }
        return stageList;
    }

    /**
     * All stages for one fish type, each with its actions loaded.
     */
    public static List<FishStage> queryByFish(Context context, int fishType) {
        return queryAll(context, "fish_type = ?",
                new String[]{Integer.toString(fishType)}, null, null);
    }

    public static FishStage queryById(Context context, int id) {
        // Unlike query, no LIMIT is passed, so every row with this id is read and has its actions
        // loaded, though only the first is returned.
        List<FishStage> stages = queryAll(context, "id = ?",
                new String[]{Integer.toString(id)}, null, null);
        if (stages.size() > 0) {
            return stages.get(0);
        }
        return null;
    }


    /**
     * Updates the stage row and rewrites its action list.
     */
    public static int update(Context context, FishStage stage, boolean isTransaction) {
        return update(context, stage, isTransaction, true);
    }

    /**
     * Updates only the fish_stage row and leaves the stored actions unchanged. If the stage does
     * not exist yet, the insert fallback still writes its actions.
     */
    public static int updateBase(Context context, FishStage stage, boolean isTransaction) {
        return update(context, stage, isTransaction, false);
    }


    public static int update(Context context, FishStage stage,
                             boolean isTransaction, boolean isWithList) {
        int num = 0;
        // Uses query, which also loads the old stage's actions, only to test whether the row
        // exists.
        FishStage oldStage = query(context, "id = ?",
                new String[]{Integer.toString(stage.getId())});
        if (oldStage == null) {
            // Missing row, so the stage is inserted and the result becomes a count: -1 becomes 0
            // and any row id becomes 1.
            return insert(context, stage, isTransaction) == -1 ? 0 : 1;
        }

        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (isTransaction) {
            db.beginTransaction();
        }
        try {
            ContentValues cv = putContentValues(stage);
            num = db.update("fish_stage", cv, "id = ?",
                    new String[]{Integer.toString(stage.getId())});

            // Delete-then-insert: a stage 5 with three actions ends with exactly those three rows
            // for stage_id 5, whatever was stored before.
            if (isWithList) {
                // 先删除后插入
                FishActionDB.delete(context, "stage_id = ?",
                        new String[]{Integer.toString(stage.getId())});
                List<FishAction> actions = stage.getActionList();
                for (int i = 0; i < actions.size(); i++) {
                    FishAction act = actions.get(i);
                    act.setStageId(stage.getId());
                    FishActionDB.insert(context, act);
                }
            }

            if (isTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Any exception reports 0 rows changed, even if the stage row update already ran; with
            // isTransaction true, that update is rolled back as well.
            num = 0;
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
