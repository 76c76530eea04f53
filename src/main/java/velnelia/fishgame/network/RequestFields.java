/*
 * Key names used to build network requests. Interface fields are implicitly public, static and
 * final, so a class that implements this interface can use them unqualified.
 */
package velnelia.fishgame.network;

/**
 * 网络请求中使用的常量定义
 */
public interface RequestFields {
    public static String FIELD_CODE = "code";
    public static String FIELD_VERSION = "version";
    public static String FIELD_OS = "os";
    public static String FIELD_DATA = "data";
    public static String FIELD_LANG = "lang";

    public static String PASSWORD = "password";
    public static String FILE = "file";
    public static String FILENAME = "filename";
    public static String USER_ID = "userId";
    public static String TEAM_ID = "teamId";
}
