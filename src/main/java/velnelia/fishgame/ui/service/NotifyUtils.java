/*
 * Keeps the set of already-announced tourney ids as one '|'-separated string in a preference file,
 * with the timing constants the notification service uses. loadNotifiedTourneys and
 * saveNotifiedTourneys are inverses: load splits the string and parses each piece, save joins the
 * set with the same separator and commits it.
 */
package velnelia.fishgame.ui.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import velnelia.fishgame.game.utils.StringUtils;
import velnelia.fishgame.utils.preference.DBPreferenceUtils;

public class NotifyUtils {
	public static final String TAG = "NotifyUtils";
	
	public static final String SERVICE_PREFERENCE_FILE = "service_notify_file";
	public static final String NOTIFIED_TOURNEYS = "NotifiedTourneys";
	/**
	 * Milliseconds between checks, i.e. 10 seconds.
	 */
	public static final int REFRESH_INTERVAL = 10000;
	// 观察最近3分钟的比赛
	public static final int NOTIFY_PERIOD = 3 * 60 * 1000;
	
	public static Set<Integer> loadNotifiedTourneys(Context context) {
		Set<Integer> list = new HashSet<Integer>();
		DBPreferenceUtils preference = DBPreferenceUtils.getInstance(context, SERVICE_PREFERENCE_FILE);
		String notifiedList = preference.getString(NOTIFIED_TOURNEYS, "");

		// The separator is escaped because split takes a regex, where a bare "|" would split
		// between every character.
		String[] items = notifiedList.split("\\|");
		for (int i = 0; i < items.length; i++) {
			try {
				// Pieces that do not parse as int are skipped, so "3|5|x" loads as {3,5}.
				int item = Integer.parseInt(items[i]);
				list.add(item);
			}
			catch (Exception e) {
			
			}
		}
		
		return list;
	}
	
	public static void saveNotifiedTourneys(Context context, Set<Integer> list) {
		String notifiedList = StringUtils.join(list.toArray(), '|');
		DBPreferenceUtils preference = DBPreferenceUtils.getInstance(context, SERVICE_PREFERENCE_FILE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(NOTIFIED_TOURNEYS, notifiedList);
		// commit writes synchronously and returns a success flag that is not checked here.
		editor.commit();
	}
}
