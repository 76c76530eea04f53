// Stand-in for the anti-addiction kit's log switch (com.antiaddiction.sdk, not served by any registry).
package com.antiaddiction.sdk.utils;

public class LogUtil {
    static boolean isDebug;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }
}
