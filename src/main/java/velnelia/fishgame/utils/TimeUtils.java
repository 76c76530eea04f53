/*
 * Converts between time units and formats timestamps and durations as text. Unit conversions use
 * integer division and truncate, so 1999 ms gives 1 second.
 */
package velnelia.fishgame.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtils {
	public static final long MINUTE_IN_MILLS = 60 * 1000;
	public static final long HOUR_IN_MILLS = 60 * MINUTE_IN_MILLS;
	public static final long DAY_IN_MILLS = 24 * HOUR_IN_MILLS;
	public static final long SECOND_IN_MILLS = 1000;
	
	public static long MillisToSeconds(long millisecond) {
		return (millisecond / SECOND_IN_MILLS);
	}
	
	public static long MillisToMinutes(long millisecond) {
		return (millisecond / MINUTE_IN_MILLS);
	}

	public static long NanoToMillis(long nano) {
		// One millisecond is 1,000,000 nanoseconds.
		return (nano / 1000000);
	}
	
	public static String getHumanizedTimeFullText(Context context, long timeStamp) {
		Calendar localCal = Calendar.getInstance();
		localCal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		localCal.setTimeInMillis(timeStamp);

		Calendar dateTimeCal = new GregorianCalendar();
		// Uses the default time zone; the GMT+8 calendar above does not affect the flags or the
		// output.
		dateTimeCal.setTimeInMillis(timeStamp);

		Calendar nowCal = new GregorianCalendar();

		// The time is always shown. A date is added for another day of this year, and a date plus
		// year for another year. For example, a timestamp from earlier today shows only its time.
		int flags = DateUtils.FORMAT_SHOW_TIME;
		if (dateTimeCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR)) {
			flags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
		} else if (dateTimeCal.get(Calendar.DAY_OF_YEAR) != nowCal.get(Calendar.DAY_OF_YEAR)) {
			flags |= DateUtils.FORMAT_SHOW_DATE;
		}
		return DateUtils.formatDateTime(context, timeStamp, flags);
	}

	public static String getTimeDurationText(long millis) {
		// Example: 3,725,000 ms gives 1 hour with 125,000 left, then 2 minutes with 5,000 left,
		// then 5 seconds, so "1:02:05".
		long hours = millis / HOUR_IN_MILLS;
		long remain = millis % HOUR_IN_MILLS;

		long minutes = remain / MINUTE_IN_MILLS;
		remain = remain % MINUTE_IN_MILLS;

		long seconds = remain / SECOND_IN_MILLS;
		// Hours have no cap, so 90,000,000 ms prints as "25:00:00". Minutes and seconds are
		// zero-padded to two digits.
		return String.format("%d:%02d:%02d", hours, minutes, seconds);
	}
}
