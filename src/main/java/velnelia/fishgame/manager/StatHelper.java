/*
 * Wraps Baidu Mobile Statistics. start configures the SDK with the app key and a channel read from
 * the manifest, and the pause and resume hooks forward Activity lifecycle events.
 */
package velnelia.fishgame.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.mobstat.StatService;

public class StatHelper {
    public static final String BAIDU_APP_KEY = "YOUR_BAIDU_APP_KEY";

    public static synchronized void onPause(Activity activity) {
        StatService.onPause(activity);
    }

    public static synchronized void onResume(Activity activity) {
        StatService.onResume(activity);
    }

    public static void setAuthorizedState(Context context, boolean b) {
        StatService.setAuthorizedState(context, b);
    }

    public static void start(Context context) {
        PackageManager manager;
        ApplicationInfo info = null;
        // This default channel is kept when the package info lookup fails.
        String appChannel = "update";
        try {
            manager = context.getPackageManager();
            info = manager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            appChannel = meta.getString("BaiduMobAd_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // init runs before start, and authorization is set to false between them.
        StatService.init(context, BAIDU_APP_KEY, appChannel);
        StatHelper.setAuthorizedState(context, false);
        StatService.start(context);
    }
}
