/*
 * Reports the outcome of downloading a plugin APK under the event PLUGIN_UPDATE. The reason
 * depends on whether an error message was set. The action adds the URL, the plugin size, system
 * app info, the request latency and the download time measured by the session.
 */
package com.miui.zeus.pm.manager.diagnose;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.utils.system.SystemInfoHelper;
import com.xiaomi.analytics.Action;

/**
 * 标识从远端url下载插件相关的异常场景。
 */

public class PluginDownloadDiagnoseTracker extends PluginDiagnoseTrackerBase {

    private String mDownloadUrl;
    private long mPluginSize;
    private long mRequestElapse;

    public PluginDownloadDiagnoseTracker(Context context) {
        super(context, "PLUGIN_UPDATE");
    }

    @Override
    protected void endSessionInternal() {
        // A null or empty message counts as success; anything else is classified in setReason.
        if (TextUtils.isEmpty(mErrorMessage)) {
            setReason(true);
        } else {
            setReason(false);
        }
    }

    @Override
    protected void fillCustomizedAction(Action action) {
        // lat is the request elapse supplied from outside, while dlat is this session's own
        // end-minus-start time.
        action.addParam("url", mDownloadUrl).addParam("fs", mPluginSize).addParam("as", SystemInfoHelper
                .getSystemAppInfo()).addParam("lat", mRequestElapse).addParam("dlat", getFetchTime());
    }

    public PluginDownloadDiagnoseTracker setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    public PluginDownloadDiagnoseTracker setNeedTrack(boolean needTrack) {
        mNeedTrack = needTrack;
        return this;
    }

    public PluginDownloadDiagnoseTracker setPluginSize(long pluginSize) {
        mPluginSize = pluginSize;
        return this;
    }

    @Override
    protected PluginDiagnoseTrackerBase setReason(boolean success) {
        if (success) {
            mReason = "success";
        } else if(mErrorMessage.contains("Timeout")) {
            mReason = "download_timeout";
        } else if (mErrorMessage.contains("pluginAlreadyExist")) {
            mReason = "existed";
        } else {
            mReason = "download_fail";
        }
        return this;
    }

    public PluginDownloadDiagnoseTracker setRequestElapse(long requestElapse) {
        mRequestElapse = requestElapse;
        return this;
    }

}
