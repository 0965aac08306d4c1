/*
 * Tests whether an epoch-millisecond time falls within the current local day, using the default
 * Calendar time zone.
 */
package app.util;

import java.util.Calendar;

public class DateUtils {

	public static boolean isToday(long time) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(year, month, day, 23, 59, 59);
		cal.set(Calendar.MILLISECOND, 999);
		long endTime = cal.getTimeInMillis();
		// Milliseconds are not reset by set, so each bound sets them explicitly.
		cal.set(year, month, day, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long startTime = cal.getTimeInMillis();
		// Both bounds are inclusive, so 00:00:00.000 and 23:59:59.999 of today both count as
		// today.
		if (endTime >= time) {
			if (time >= startTime)
				return true;
		}
		return false;
	}
}
