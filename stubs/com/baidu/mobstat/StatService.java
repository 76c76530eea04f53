// Stand-in for Baidu Mobile Stat (com.baidu.mobstat, not served by any registry): accepts the calls
// and sends nothing.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;

public class StatService {
    public static void init(Context context, String appKey, String channel) {
    }

    public static void start(Context context) {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
