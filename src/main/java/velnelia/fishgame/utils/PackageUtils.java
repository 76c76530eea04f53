/*
 * Reads this app's PackageInfo and returns its version code or version name, with fallbacks when
 * the package info cannot be read.
 */
package velnelia.fishgame.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic package info, which holds both version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A NameNotFoundException is logged and gives null, which the getters turn into 0 or "".
        return null;
    }

    /**
     * 版本号，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 版本名称，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
