/*
 * Finds the current season and today's dawn and dusk boundaries, using the clock in the fixed
 * GMT+8 zone. getCurrentSeason compares today's day of year with four fixed season start dates,
 * getDayNightDivider and getNightStartTimeStr switch on that season to pick their hours, and
 * isNight tests a timestamp against today's divider. Each call reads the current time again, so
 * nothing is cached and results follow the date.
 */
package velnelia.fishgame.game.helper;

import java.util.Calendar;
import java.util.TimeZone;

public class DayNightHelper {

    public static Season getCurrentSeason() {
        Calendar calendar = Calendar.getInstance();
        // The zone is set before any field is read, so the day of year is the GMT+8 day.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        int dayofYear = calendar.get(Calendar.DAY_OF_YEAR);

        // Each start date becomes a day of year in the current year, so leap years move the
        // boundaries along; for example, 1 March in a common year is day 60, which falls between
        // 35 and 125 and gives SPRING.
        calendar.set(Calendar.MONTH, Calendar.FEBRUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 4);
        long springStart = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.set(Calendar.MONTH, Calendar.MAY);
        calendar.set(Calendar.DAY_OF_MONTH, 5);
        long summerStart = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.set(Calendar.MONTH, Calendar.AUGUST);
        calendar.set(Calendar.DAY_OF_MONTH, 8);
        long autumnStart = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.set(Calendar.MONTH, Calendar.NOVEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 7);
        long winterStart = calendar.get(Calendar.DAY_OF_YEAR);

        // Winter wraps the year end, covering days before 4 February and days from 7 November on.
        if (dayofYear < springStart) {
            return Season.WINTER;
        } else if (dayofYear < summerStart) {
            return Season.SPRING;
        } else if (dayofYear < autumnStart) {
            return Season.SUMMER;
        } else if (dayofYear < winterStart) {
            return Season.AUTUMN;
        } else {
            return Season.WINTER;
        }
    }

    public static Divider getDayNightDivider() {
        Divider divider = new Divider();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // The date parts are captured first because each set call below overwrites the hour fields
        // on the same calendar.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        Season season = getCurrentSeason();

        switch (season) {
            case SPRING:
                // Spring and autumn share identical hours; summer has the longest evening window,
                // ending at 21:30.
                calendar.set(year, month, date, 5, 30, 0);
                divider.morningStart = calendar.getTimeInMillis();

                calendar.set(year, month, date, 6, 30, 0);
                divider.morningEnd = calendar.getTimeInMillis();

                calendar.set(year, month, date, 19, 30, 0);
                divider.eveningStart = calendar.getTimeInMillis();

                calendar.set(year, month, date, 20, 30, 0);
                divider.eveningEnd = calendar.getTimeInMillis();
                break;
            case SUMMER:
                calendar.set(year, month, date, 5, 0, 0);
                divider.morningStart = calendar.getTimeInMillis();

                calendar.set(year, month, date, 6, 0, 0);
                divider.morningEnd = calendar.getTimeInMillis();

                calendar.set(year, month, date, 20, 0, 0);
                divider.eveningStart = calendar.getTimeInMillis();

                calendar.set(year, month, date, 21, 30, 0);
                divider.eveningEnd = calendar.getTimeInMillis();
                break;
            case AUTUMN:
                calendar.set(year, month, date, 5, 30, 0);
                divider.morningStart = calendar.getTimeInMillis();

                calendar.set(year, month, date, 6, 30, 0);
                divider.morningEnd = calendar.getTimeInMillis();

                calendar.set(year, month, date, 19, 30, 0);
                divider.eveningStart = calendar.getTimeInMillis();

                calendar.set(year, month, date, 20, 30, 0);
                divider.eveningEnd = calendar.getTimeInMillis();
                break;
            case WINTER:
                calendar.set(year, month, date, 6, 0, 0);
                divider.morningStart = calendar.getTimeInMillis();

                calendar.set(year, month, date, 7, 30, 0);
                divider.morningEnd = calendar.getTimeInMillis();

                calendar.set(year, month, date, 18, 30, 0);
                divider.eveningStart = calendar.getTimeInMillis();

                // Winter has the earliest dusk and the latest dawn of the four tables.
                calendar.set(year, month, date, 20, 00, 0);
                divider.eveningEnd = calendar.getTimeInMillis();
                break;
        }

        return divider;
    }

    /**
     * Each string matches the eveningStart hour that getDayNightDivider sets for the same season.
     */
    public static String getNightStartTimeStr() {
        Season season = getCurrentSeason();
        switch (season) {
            case SPRING:
                return "19:30";
            case SUMMER:
                return "20:00";
            case AUTUMN:
                return "19:30";
            case WINTER:
                return "18:30";
        }
        return "";
    }

    public static boolean isNight(long time) {
        DayNightHelper.Divider divider = DayNightHelper.getDayNightDivider();

        // Only morningEnd and eveningStart are read, so both twilight windows count as night; for
        // example, 06:15 in spring is night and 06:45 is day, and any time is judged against
        // today's boundaries.
        return (time <= divider.morningEnd || time >= divider.eveningStart);
    }

    public enum Season {
        SPRING,
        SUMMER,
        AUTUMN,
        WINTER
    }

    /**
     * All four fields are epoch milliseconds for the current GMT+8 date.
     */
    public static class Divider {

        public long morningStart;

        public long morningEnd;

        public long eveningStart;

        public long eveningEnd;
    }
}
