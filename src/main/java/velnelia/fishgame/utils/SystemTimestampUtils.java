/*
 * Stores server-provided settings and sync timestamps in one private SharedPreferences file and
 * maps them to and from a SystemTimestamps object. loadSystemProperties reads the same sixteen
 * keys that saveSystemProperties writes, with a fixed default for each key never saved. Each reset
 * method loads the full set, zeroes one timestamp and saves all sixteen keys back, so the file
 * must be loaded before any partial change.
 */
package velnelia.fishgame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import velnelia.fishgame.network.data.SystemTimestamps;

/**
 * 保存系统属性和时间戳的存储
 */

public class SystemTimestampUtils {
    /**
     * Name of the preferences file that all methods here use.
     */
    public final static String SEEBOBER_SYSTEM_PROPERTY = "SeeboberSystemProperty";
    public final static String FISH_GEAR_TIMESTAMP = "fish_gear_timestamp";
    public final static String FISH_POND_TIMESTAMP = "fish_pond_timestamp";
    public final static String FISH_STAGE_TIMESTAMP = "fish_stage_timestamp";
    public final static String SPLASH_AD_VIEW = "splash_ad_view";
    public final static String SYS_MSG_TIMESTAMP = "sys_msg_timestamp";
    public final static String USER_MSG_TIMESTAMP = "user_msg_timestamp";
    public final static String ALL_MONEY = "all_money";
    public final static String NIGHT_WEIGHT_FACTOR = "night_weight_factor";
    public final static String MAX_WEIGHT_FACTOR = "max_weight_factor";
    public final static String ROOT_FORBID = "root_forbid";
    public final static String FISH_REPORT_LIMIT = "fish_report_limit";
    public final static String LINE_SET_LIMIT = "line_set_limit";
    public final static String LAST_PAY_TIME = "last_pay_time";
    public final static String MAINT_START_TIME = "maint_start_time";
    public final static String MAINT_END_TIME = "maint_end_time";
    public final static String FEEDBACK_ENABLE = "feedback_enable";

    /**
     * Neither load nor save reads or writes this key.
     */
    public final static String GAME_DATA_TIMESTAMP = "game_data_timestamp";


    public static void resetGearTimestamp(Context context) {
        SystemTimestamps properties = loadSystemProperties(context);
        // A stored value of 0 is the same value load returns when the key was never saved.
        properties.fishGearTimestamp = 0;
        saveSystemProperties(context, properties);
    }

    public static void resetPondTimestamp(Context context) {
        SystemTimestamps properties = loadSystemProperties(context);
        properties.fishPondTimestamp = 0;
        saveSystemProperties(context, properties);
    }

    public static void resetStageTimestamp(Context context) {
        SystemTimestamps properties = loadSystemProperties(context);
        properties.fishStageTimestamp = 0;
        saveSystemProperties(context, properties);
    }

    public static SystemTimestamps loadSystemProperties(Context context) {
        SystemTimestamps systemTimestamps = new SystemTimestamps();
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences sp = context.getSharedPreferences(SEEBOBER_SYSTEM_PROPERTY,
                context.MODE_PRIVATE);
        // Each getter must match the type that save used for the key; SharedPreferences throws
        // ClassCastException when a key holds a different type.
        systemTimestamps.fishStageTimestamp = sp.getLong(FISH_STAGE_TIMESTAMP, 0);
        systemTimestamps.fishPondTimestamp = sp.getLong(FISH_POND_TIMESTAMP, 0);
        systemTimestamps.fishGearTimestamp = sp.getLong(FISH_GEAR_TIMESTAMP, 0);
        // The defaults here ("OFF", 1.05f, 1.0f, 1, 7, 7, empty strings and 1) are what callers
        // see until the first save.
        systemTimestamps.splashAdview = sp.getString(SPLASH_AD_VIEW, "OFF");
        systemTimestamps.userMsgTimestamp = sp.getLong(USER_MSG_TIMESTAMP, 0);
        systemTimestamps.sysMsgTimestamp = sp.getLong(SYS_MSG_TIMESTAMP, 0);
        systemTimestamps.allMoney = sp.getInt(ALL_MONEY, 0);
        systemTimestamps.lastPayTime = sp.getLong(LAST_PAY_TIME, 0);
        systemTimestamps.nightWeightFactor = sp.getFloat(NIGHT_WEIGHT_FACTOR, 1.05f);
        systemTimestamps.maxWeightFactor = sp.getFloat(MAX_WEIGHT_FACTOR, 1.0f);
        systemTimestamps.rootForbid = sp.getInt(ROOT_FORBID, 1);
        systemTimestamps.fishReportLimit = sp.getInt(FISH_REPORT_LIMIT, 7);
        systemTimestamps.lineSetLimit = sp.getInt(LINE_SET_LIMIT, 7);
        systemTimestamps.maintStartTime = sp.getString(MAINT_START_TIME, "");
        systemTimestamps.maintEndTime = sp.getString(MAINT_END_TIME, "");
        systemTimestamps.feedbackEnable = sp.getInt(FEEDBACK_ENABLE, 1);
        return systemTimestamps;
    }

    public static void saveSystemProperties(Context context, SystemTimestamps systemTimestamps) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SEEBOBER_SYSTEM_PROPERTY,
                context.MODE_PRIVATE).edit();
        editor.putLong(FISH_STAGE_TIMESTAMP, systemTimestamps.fishStageTimestamp);
        editor.putLong(FISH_POND_TIMESTAMP, systemTimestamps.fishPondTimestamp);
        editor.putLong(FISH_GEAR_TIMESTAMP, systemTimestamps.fishGearTimestamp);
        editor.putString(SPLASH_AD_VIEW, systemTimestamps.splashAdview);
        editor.putLong(SYS_MSG_TIMESTAMP, systemTimestamps.sysMsgTimestamp);
        editor.putLong(USER_MSG_TIMESTAMP, systemTimestamps.userMsgTimestamp);
        editor.putInt(ALL_MONEY, systemTimestamps.allMoney);
        editor.putLong(LAST_PAY_TIME, systemTimestamps.lastPayTime);
        editor.putFloat(NIGHT_WEIGHT_FACTOR, systemTimestamps.nightWeightFactor);
        editor.putFloat(MAX_WEIGHT_FACTOR, systemTimestamps.maxWeightFactor);
        editor.putInt(ROOT_FORBID, systemTimestamps.rootForbid);
        editor.putInt(FISH_REPORT_LIMIT, systemTimestamps.fishReportLimit);
        editor.putInt(LINE_SET_LIMIT, systemTimestamps.lineSetLimit);
        editor.putString(MAINT_START_TIME, systemTimestamps.maintStartTime);
        editor.putString(MAINT_END_TIME, systemTimestamps.maintEndTime);
        editor.putInt(FEEDBACK_ENABLE, systemTimestamps.feedbackEnable);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following load already sees these values.
        editor.apply();
    }
}
