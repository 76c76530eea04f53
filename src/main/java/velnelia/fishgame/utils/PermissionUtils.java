/*
 * Checks runtime permissions through ContextCompat and reports true only when none is missing.
 */
package velnelia.fishgame.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
	/**
	 * 检查app是否有权限
	 * 
	 * @param context
	 * @param permissions
	 *        传入多个权限String
	 * @return true:都有权限
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		// Null input counts as granted, and so does an empty array, because the loop then never
		// runs.
		if (context == null || permissions == null)
			return true;

		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
