/*
 * Checks that a fresh database from DBHelper reaches version 18 with the columns of its later
 * schema steps in place.
 */
package velnelia.fishgame.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private static List<String> columns(SQLiteDatabase db, String table) {
		// LIMIT 0 returns no rows, yet the cursor still names every column in table order; the try
		// closes it.
		try (Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
			return Arrays.asList(c.getColumnNames());
		}
	}

	@Test
	public void newInstallReplaysEveryStepToTheFinalSchema() {
		SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		assertEquals(18, db.getVersion());
		// step 5 alters the tourney table of step 2; steps 17 and 18 rebuild fish_pond last
		assertEquals("score_type", columns(db, DBHelper.TABLE_TOURNEY).get(17));
		List<String> pond = columns(db, DBHelper.TABLE_FISH_POND);
		assertEquals(Arrays.asList("bet_type", "red_fish_rate", "location_Type"), pond.subList(pond.size() - 3, pond.size()));
		// The duration table has exactly these three columns, in this order.
		assertEquals(Arrays.asList("user_id", "GAME_DATE", "duration"), columns(db, DBHelper.TABLE_GAME_DURATION));
	}
}
