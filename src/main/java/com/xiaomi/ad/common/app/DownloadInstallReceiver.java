/*
 * Listens for download-complete and package-added broadcasts and hands the download id or the
 * installed package name to the DownloadInstallManager singleton.
 */
package com.xiaomi.ad.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.zeus.log.Logger2;

public class DownloadInstallReceiver extends BroadcastReceiver {
    public static final String TAG = "DownloadInstallReceiver";

    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                Logger2.info(TAG, "onReceive : " + intent.getAction());
                if ("android.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
                    // Defaults to -1 when the broadcast carries no download id.
                    long longExtra = intent.getLongExtra("extra_download_id", -1);
                    DownloadInstallManager.getInstance(context).handleDownloadComplete(longExtra);
                } else if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                    // PACKAGE_ADDED data is a "package:<name>" URI, whose scheme-specific part is
                    // the bare package name.
                    DownloadInstallManager.getInstance(context).handleInstallComplete(intent.getData().getSchemeSpecificPart());
                }
            } catch (Exception e) {
                // Any exception, such as missing intent data, is swallowed so the receiver never
                // throws.
                e.printStackTrace();
            }
        }
    }

    public void register(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
            // Separate filters are needed because DOWNLOAD_COMPLETE has no data; adding the
            // package scheme to this filter would stop it from matching.
            context.registerReceiver(this, intentFilter);
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("android.intent.action.PACKAGE_ADDED");
            // PACKAGE_ADDED intents carry a package URI, and a filter without a data scheme does
            // not match intents that have data.
            intentFilter2.addDataScheme("package");
            context.registerReceiver(this, intentFilter2);
        } catch (Exception e) {
            Logger2.error(TAG, "register", e);
        }
    }

    public void unregister(Context context) {
        // Throws IllegalArgumentException if this receiver was never registered.
        context.unregisterReceiver(this);
    }
}
