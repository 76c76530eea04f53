/*
 * Shared screen sizes plus calendar and formatting helpers. All calendar work starts from
 * getDayStart, which truncates an instant to midnight in a GMT+8 calendar. getWeekStart steps that
 * midnight back to Monday, getMonthStart moves it to day 1 and shifts whole months, and the week
 * date strings add whole days to that Monday. Units differ: getToday returns milliseconds while
 * the week and month starts return seconds, so callers multiply by 1000 before mixing them.
 */
package velnelia.fishgame;

import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 公共单元：屏幕尺寸、日期工具和包名/签名。
 * 日、周、月都按 GMT+8 计算，一周从星期一 00:00 开始，到星期日结束。
 */
public class PubUnit {
    /**
     * Screen and widget sizes shared as plain statics; getTextSize reads phoneWidth, so it returns
     * 0 until phoneWidth has been set.
     */
    public static int phoneWidth;
    public static int phoneHeight;
    public static int buttonWidth;
    public static int buttonHeight;
    public static int medalWidth;
    public static int medalHeight;
    public static int bmpBackWidth;
    public static int bmpBackHeight;
    public static int buttonTextSize;
    public static boolean isZh;

    public static final long DAY_MS = 86400000L;

    /**
     * 应用包名
     */
    public static String getPK() {
        return "velnelia.fishgame.mi";
    }

    /**
     * 发布签名（Signature.toCharsString）
     */
    public static String getSign() {
        return "SIGN_PLACEHOLDER";
    }

    /**
     * 第二个发布签名
     */
    public static String getSign2() {
        return "SIGN2_PLACEHOLDER";
    }

    /**
     * 按钮文字大小，按屏幕宽度计算：1080 像素宽为 40
     */
    public static int getTextSize() {
        // Integer division truncates: a width of 720 gives 26, not 26.67.
        return phoneWidth / 27;
    }

    /**
     * 设置视图的宽和高
     */
    public static void adjustImage(View view, int width, int height) {
        // Reuses the view's current LayoutParams, so the view must already have them (added to a
        // parent or given params); a view without them throws NullPointerException here.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 各种鱼的数量，用逗号连接，如 {3, 0, 5} 为 "3,0,5"
     */
    public static String allFishToString(int[] allFish) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allFish.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(allFish[i]);
        }
        return sb.toString();
    }

    /**
     * allFishToString 的逆运算；null 或 "" 得到空数组
     */
    public static int[] allFishFromString(String str) {
        if (str == null || str.length() == 0) {
            return new int[0];
        }
        // split drops trailing empty items, so "3,0," gives {3, 0}, while an empty middle item as
        // in "3,,5" makes parseInt throw NumberFormatException.
        String[] items = str.split(",");
        int[] allFish = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            allFish[i] = Integer.parseInt(items[i].trim());
        }
        return allFish;
    }

    private static Calendar getDayStart(long ms) {
        // GMT+8 is a constant offset with no daylight saving, so every day is exactly DAY_MS long
        // and callers can add whole days in milliseconds.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(ms);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static String formatDate(long ms) {
        // A new formatter per call, because SimpleDateFormat keeps mutable state; format accepts
        // the Long millisecond value directly.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return fmt.format(ms);
    }

    /**
     * 今天 00:00 的时间（毫秒）
     */
    public static long getToday() {
        return getDayStart(System.currentTimeMillis()).getTimeInMillis();
    }

    /**
     * ms 所在周的星期一 00:00（秒）
     */
    public static int getWeekStart(long ms) {
        Calendar calendar = getDayStart(ms);
        // 星期一往回 0 天，星期日往回 6 天
        int back = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -back);
        return (int) (calendar.getTimeInMillis() / 1000L);
    }

    private static long getMonthStart(long sec, int addMonths) {
        Calendar calendar = getDayStart(sec * 1000L);
        // Day 1 is set before adding months, so a date on the 31st is never clamped into a short
        // month; from the 31st of one month, an addMonths of 1 lands on the 1st of the next.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, addMonths);
        return calendar.getTimeInMillis() / 1000L;
    }

    /**
     * 本月 1 日 00:00（秒）
     */
    public static long getMonthStart() {
        return getMonthStart(System.currentTimeMillis() / 1000L, 0);
    }

    /**
     * sec 所在月的下一月 1 日 00:00（秒）
     */
    public static long getNextMonthStart(long sec) {
        return getMonthStart(sec, 1);
    }

    /**
     * sec 所在月的上一月 1 日 00:00（秒）
     */
    public static long getPriorMonthStart(long sec) {
        return getMonthStart(sec, -1);
    }

    /**
     * 本周剩余天数（含今天）：星期一为 7，星期日为 1
     */
    public static int getWeekLeft() {
        long now = System.currentTimeMillis();
        long weekEnd = getWeekStart(now) * 1000L + 7 * DAY_MS;
        // Rounds the remaining time up to whole days: on Monday at 10:00 the remaining 6 days 14
        // hours count as 7, and on Sunday at 10:00 the remaining 14 hours count as 1.
        return (int) ((weekEnd - now + DAY_MS - 1) / DAY_MS);
    }

    /**
     * 本周星期日的日期
     */
    public static String getCurrentSunday() {
        return formatDate(getWeekStart(System.currentTimeMillis()) * 1000L + 6 * DAY_MS);
    }

    /**
     * 上周星期一的日期
     */
    public static String getPreviousWeekday() {
        // Seven days before this week's Monday is last week's Monday.
        return formatDate(getWeekStart(System.currentTimeMillis()) * 1000L - 7 * DAY_MS);
    }

    /**
     * 上周星期日的日期
     */
    public static String getPreviousWeekSunday() {
        return formatDate(getWeekStart(System.currentTimeMillis()) * 1000L - DAY_MS);
    }

    /**
     * 分转为元，如 650 为 "6.50"
     */
    public static String getFee(int fen) {
        // Divides as a double before formatting, so 5 fen gives "0.05"; the pattern always shows
        // two decimals.
        return new DecimalFormat("0.00").format(fen / 100.0);
    }
}
