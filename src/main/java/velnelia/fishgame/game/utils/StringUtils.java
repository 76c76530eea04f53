/*
 * Null-tolerant string checks and a join over an object array.
 */
package velnelia.fishgame.game.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或 ""
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * null、"" 或只有空白字符
     */
    public static boolean isBlank(String s) {
        // trim strips only chars up to U+0020, so a string of full-width spaces is not blank.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 两个字符串相等，两者都为 null 也算相等
     */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 用分隔符连接，如 {3, 7} 和 '|' 得到 "3|7"
     */
    public static String join(Object[] array, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Null elements add nothing but keep their separator: {3, null, 7} gives "3||7"; an
            // empty array gives "".
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }
}
