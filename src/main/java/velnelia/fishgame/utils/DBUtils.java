/*
 * Counts the rows of one table with a SELECT COUNT(*) query.
 */
package velnelia.fishgame.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtils {

    // 获取指定的表记录的条数
    public static int getRecordCount(SQLiteDatabase db, String tableName) {
        // tableName is concatenated into the SQL as is, so callers must pass a plain table
        // identifier.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
        if (cursor == null) {
            return -1;
        }

        // -1 means no cursor or no result row; the finally block closes the cursor even if reading
        // throws.
        int rowCount = -1;
        try {
            if (cursor.moveToFirst()) {
                rowCount = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return rowCount;
    }

}
