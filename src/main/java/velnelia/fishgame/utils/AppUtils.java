/*
 * Static helpers for the app's channel name, version code and name, and a root check; the version
 * calls pass straight to PackageUtils.
 */
package velnelia.fishgame.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 应用信息：渠道、版本、root
 */
public class AppUtils {

    /**
     * 渠道名，即 manifest 的 meta-data BaiduMobAd_CHANNEL
     */
    public static String getBaiduChannel(Context context) {
        // Reads the manifest meta-data value through CommonUtils.getMetaValue.
        return CommonUtils.getMetaValue(context, "BaiduMobAd_CHANNEL");
    }

    public static int getVersionCode(Context context) {
        return PackageUtils.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return PackageUtils.getVersionName(context);
    }

    /**
     * 系统是否已 root：测试签名的系统，或可找到 su 程序
     */
    public static boolean isRooted() {
        // A build tagged with test keys counts as rooted without any file check.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Otherwise any su binary in one of these common locations counts as rooted.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
                "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            // The first path found ends the search; none found gives false.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
