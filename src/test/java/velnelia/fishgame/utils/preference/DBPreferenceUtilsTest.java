/*
 * Checks that the SharedPreferences from DBPreferenceUtils, which are stored in a database, delete
 * values on remove and clear, and that sections with different names are kept apart.
 */
package velnelia.fishgame.utils.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBPreferenceUtilsTest {

	/** A removed key and a cleared section are gone from the database once committed; other sections stay. */
	@Test
	public void removeAndClearDeleteTheStoredValues() {
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = DBPreferenceUtils.getInstance(ctx, "SeeBobber");
		SharedPreferences other = DBPreferenceUtils.getInstance(ctx, "APP_PREFERENCE");
		prefs.edit().putInt("a", 1).putInt("b", 2).commit();
		other.edit().putInt("c", 3).commit();

		prefs.edit().remove("a").commit();
		assertFalse(prefs.contains("a"));
		assertEquals(2, prefs.getInt("b", 0));

		// Under the SharedPreferences.Editor contract, clear runs before the puts of the same
		// edit, so "d" survives while "b" goes.
		prefs.edit().clear().putInt("d", 4).commit();
		assertFalse(prefs.contains("b"));
		assertEquals(4, prefs.getInt("d", 0));
		// Clearing "SeeBobber" leaves the "APP_PREFERENCE" section untouched.
		assertEquals(3, other.getInt("c", 0));
	}
}
