/*
 * Builds the clientInfo JSON string that is sent with each update request. Device, user and
 * application info from ClientInfoHelper, plus a context object naming the plugin and its SDK
 * versions, go under four fixed keys of one object. A failure while building is logged, and
 * whatever was added so far is still serialized.
 */
package com.miui.zeus.pm.manager;

import android.content.Context;

import com.miui.zeus.logger.Logger2;
import com.miui.zeus.utils.clientInfo.ClientInfoHelper;

import org.json.JSONObject;

/**
 * Client info of plugin updater.
 */
final class PluginUpdaterClientInfo {
    private Context mContext;
    private PluginUpdaterInfo mPluginUpdaterInfo;

    private static final String TAG = "PluginUpdaterClientInfo";

    public PluginUpdaterClientInfo(Context context, PluginUpdaterInfo pluginUpdaterInfo) {
        mContext = context;
        mPluginUpdaterInfo = pluginUpdaterInfo;
    }

    private JSONObject buildApplicationInfo() {
        return ClientInfoHelper.getApplicationInfo(mContext);
    }

    private JSONObject buildContext() {
        JSONObject context = new JSONObject();
        try {
            context.put("pln", mPluginUpdaterInfo.getPluginName());
            // Version objects go in as objects here, whereas PluginUpdater adds the same values as
            // strings through toString().
            context.put("plv", mPluginUpdaterInfo.getCurrentPluginVersion());
            context.put("sv", mPluginUpdaterInfo.getSdkVersion());
            context.put("jav", mPluginUpdaterInfo.getSdkJoinerApiVersion());
        } catch (Exception e) {
            Logger2.b(TAG, "buildCommonApplicationInfo exception", e);
        }
        return context;
    }

    private JSONObject buildDeviceInfo() {
        return ClientInfoHelper.getDeviceInfo(mContext);
    }

    private JSONObject buildUserInfo() {
        return ClientInfoHelper.getUserInfo(mContext);
    }

    public String clientInfo() {
        JSONObject info = new JSONObject();
        // If a put throws, later sections are skipped, but the earlier ones stay in the returned
        // string.
        try {
            info.put("deviceInfo", buildDeviceInfo());
            info.put("userInfo", buildUserInfo());
            info.put("applicationInfo", buildApplicationInfo());
            info.put("context", buildContext());
        } catch (Exception e) {
            Logger2.b(TAG, "clientInfo exception", e);
        }
        return info.toString();
    }
}
