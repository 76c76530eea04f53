/*
 * Keeps users in the follow_user table, with each row tagged by an integer type so that several
 * lists share one table. isFollowedUser and isBannedUser test membership for type 2 and type 3.
 * Rows are written from FollowInfo objects and read back into new FollowInfo objects by queryAll,
 * which the other lookups wrap. No method here uses a transaction.
 */
package velnelia.fishgame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.network.data.FollowInfo;

public class FollowUserDB {
    /**
     * Offset 0, count 1 for single-row lookups.
     */
    public final static String LIMIT_FIRST = "0,1";

    public static int delete(Context context, String selection, String[] selectionArgs) {
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete("follow_user", selection, selectionArgs);
    }

    /**
     * A null selection deletes every row of every type and returns how many were removed.
     */
    public static int deleteAll(Context context) {
        return delete(context, null, null);
    }

    public static int deleteByType(Context context, int type) {
        return delete(context, "type = ?",
                new String[]{Integer.toString(type)});
    }

    /**
     * Deletes one user from one type only; the same user id stored under another type stays.
     */
    public static int deleteByUserId(Context context, int type, String userId) {
        return delete(context, "type = ? AND " +
                        "user_id = ?",
                new String[]{Integer.toString(type), userId});
    }

    /**
     * No existence check is made first, so whether a repeat of the same type and user id is stored
     * depends on the table's constraints. Returns the new row id, or -1 on failure.
     */
    public static long insert(Context context, int type, FollowInfo followInfo) {
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("type", type);
        cv.put("user_id", followInfo.userId);
        cv.put("user_name", followInfo.username);
        cv.put("level", followInfo.level);
        cv.put("pic_url", followInfo.picUrl);
        cv.put("msg_num", followInfo.msgNum);
        cv.put("update_time", followInfo.updateTime);
        cv.put("REMARK", followInfo.remark);
        return db.insert("follow_user", null, cv);
    }

    /**
     * True when a row with type 3 and this user id exists.
     */
    public static boolean isBannedUser(Context context, String userId) {
        FollowInfo info = query(context, "type = ? AND " +
                "user_id = ?",
                new String[]{Integer.toString(3), userId});
        return info != null;
    }

    /**
     * True when a row with type 2 and this user id exists.
     */
    public static boolean isFollowedUser(Context context, String userId) {
        FollowInfo info = query(context, "type = ? AND " +
                        "user_id = ?",
                new String[]{Integer.toString(2), userId});
        return info != null;
    }

    public static FollowInfo query(Context context, String selection, String[] selectionArgs) {
        List<FollowInfo> userList =
                queryAll(context, selection, selectionArgs, null, LIMIT_FIRST);
        return userList.size() > 0 ? userList.get(0) : null;
    }

    public static List<FollowInfo> queryAll(Context context, String selection, String[] selectionArgs,
                                            String groupBy, String limit) {
        List<FollowInfo> userList = new ArrayList<FollowInfo>();
        DBHelper helper = DBHelper.getInstance(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // groupBy is passed in the orderBy slot of SQLiteDatabase.query, so it orders the rows; a
        // null limit returns every match.
        Cursor cursor = db.query("follow_user",
                null, selection, selectionArgs, null, null, groupBy, limit);
        if (cursor == null) {
            return userList;
        }
        try {
            while (cursor.moveToNext()) {
                // The type column is not read back, so the returned FollowInfo carries no type;
                // only the selection that was used tells which list it came from.
                FollowInfo followInfo = new FollowInfo();
                followInfo.userId = cursor.getString(cursor
                        .getColumnIndex("user_id"));
                followInfo.username = cursor.getString(cursor
                        .getColumnIndex("user_name"));
                followInfo.level = cursor.getInt(cursor
                        .getColumnIndex("level"));
                followInfo.picUrl = cursor.getString(cursor
                        .getColumnIndex("pic_url"));
                followInfo.msgNum = cursor.getInt(cursor
                        .getColumnIndex("msg_num"));
                followInfo.updateTime = cursor.getLong(cursor
                        .getColumnIndex("update_time"));
                followInfo.remark = cursor.getString(cursor
                        .getColumnIndex("REMARK"));

                userList.add(followInfo);
            }
        } finally {
            cursor.close();
        }
        return userList;
    }

    /**
     * Every user stored under one type, in the table's own row order.
     */
    public static List<FollowInfo> queryFollowUsers(Context context, int type) {
        return queryAll(context, "type = ?",
                new String[]{Integer.toString(type)}, null, null);
    }

}
