/*
 * Reads a string from a JSON object with a fallback value.
 */
package velnelia.fishgame.game.utils;

import org.json.JSONObject;

/**
 * JSON 工具
 */
public class JSONUtils {

    /**
     * 取字符串值，没有该键时返回 defaultValue
     */
    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        // A null object gives defaultValue instead of throwing.
        if (jsonObject == null) {
            return defaultValue;
        }
        return jsonObject.optString(key, defaultValue);
    }
}
