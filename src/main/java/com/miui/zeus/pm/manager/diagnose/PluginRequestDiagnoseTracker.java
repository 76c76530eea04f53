/*
 * Reports failed requests to the update server under the event PLUGIN_UPDATE; a session with no
 * error message clears mNeedTrack, so nothing is sent. The whole session time goes into lat, and
 * the size and download latency are fixed at 0.
 */
package com.miui.zeus.pm.manager.diagnose;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.utils.system.SystemInfoHelper;
import com.xiaomi.analytics.Action;

/**
 * 标识插件请求服务端接口进行下载更新异常场景。
 */

public class PluginRequestDiagnoseTracker extends PluginDiagnoseTrackerBase {

    private String mDownloadUrl;

    public PluginRequestDiagnoseTracker(Context context) {
        super(context, "PLUGIN_UPDATE");
    }

    @Override
    protected void endSessionInternal() {
        if (TextUtils.isEmpty(mErrorMessage)) {
            // Success is not reported, so mReason is never set on this path.
            mNeedTrack = false;
        } else {
            setReason(false);
        }
    }

    @Override
    protected void fillCustomizedAction(Action action) {
        action.addParam("url", mDownloadUrl).addParam("fs", 0)
                .addParam("as", SystemInfoHelper.getSystemAppInfo()).addParam("lat", getFetchTime())
                .addParam("dlat", 0);
    }

    public long getStartTime() {
        return mStartTime;
    }

    public PluginRequestDiagnoseTracker setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    @Override
    protected PluginDiagnoseTrackerBase setReason(boolean success) {
        if (!success) {
            // Only failures reach here from endSessionInternal, always with a non-empty message,
            // and "Timeout" anywhere in it gives request_timeout.
            if (mErrorMessage.contains("Timeout")) {
                mReason = "request_timeout";
            } else {
                mReason = "request_fail";
            }
        }
        return this;
    }
}
