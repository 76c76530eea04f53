/*
 * Checks PubUnit's week and month starts against instants built in GMT+8 while the default zone is
 * set elsewhere, so a result taken in the device zone would differ.
 */
package velnelia.fishgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/** Days, weeks and months are GMT+8 whatever the device zone; a week runs Monday to Sunday. */
public class PubUnitTest {
    /**
     * Read when the test object is made, before any test changes the default zone; restoreZone
     * puts it back after each test.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    private static long sec(int y, int mo, int d, int h, int mi, int s) {
        return ZonedDateTime.of(y, mo, d, h, mi, s, 0, ZoneOffset.ofHours(8)).toEpochSecond();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void weekStartsOnMondayMidnightGmt8() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        long monday = sec(2026, 12, 14, 0, 0, 0);
        // getWeekStart takes milliseconds and answers seconds, hence the factor of 1000 on the way
        // in.
        assertEquals(monday, PubUnit.getWeekStart(monday * 1000L));
        assertEquals(monday, PubUnit.getWeekStart(sec(2026, 12, 20, 23, 59, 59) * 1000L));
        // One millisecond before Monday midnight falls in the week before, 7 × 86400 seconds
        // earlier.
        assertEquals(monday - 7 * 86400, PubUnit.getWeekStart(monday * 1000L - 1));
        // Sunday 20:00 UTC is already Monday in GMT+8
        assertEquals(monday, PubUnit.getWeekStart(ZonedDateTime.of(2026, 12, 13, 20, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli()));
    }

    @Test
    public void monthStepsCrossYearsAndShortMonths() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals(sec(2027, 1, 1, 0, 0, 0), PubUnit.getNextMonthStart(sec(2026, 12, 31, 23, 59, 59)));
        assertEquals(sec(2026, 12, 1, 0, 0, 0), PubUnit.getPriorMonthStart(sec(2027, 1, 1, 0, 0, 0)));
        // From the last day of a 31-day month the prior month start is the first of the short
        // month before it, with no overflow past that month's end.
        assertEquals(sec(2026, 2, 1, 0, 0, 0), PubUnit.getPriorMonthStart(sec(2026, 3, 31, 12, 0, 0)));
        assertEquals(sec(2026, 2, 1, 0, 0, 0), PubUnit.getNextMonthStart(sec(2026, 1, 31, 23, 0, 0)));
        long now = System.currentTimeMillis() / 1000L;
        long start = PubUnit.getMonthStart();
        // getMonthStart reads the clock itself, so this brackets the current time between this
        // month's start and the next.
        assertTrue(start <= now && now < PubUnit.getNextMonthStart(start));
        assertEquals(start, PubUnit.getPriorMonthStart(PubUnit.getNextMonthStart(now)));
    }
}
