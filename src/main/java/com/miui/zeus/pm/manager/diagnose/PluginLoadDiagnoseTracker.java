/*
 * Reports plugin initialization under the event PLUGIN_INIT; the reason comes from the error
 * message and from whether the plugin file existed, and no parameters are added beyond the common
 * ones.
 */
package com.miui.zeus.pm.manager.diagnose;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.analytics.Action;

/**
 * 标识插件加载异常场景。
 */

public class PluginLoadDiagnoseTracker extends PluginDiagnoseTrackerBase {

    public PluginLoadDiagnoseTracker(Context context) {
        super(context, "PLUGIN_INIT");
    }

    @Override
    protected void endSessionInternal() {
        if (TextUtils.isEmpty(mErrorMessage)) {
            setReason(true);
        } else {
            setReason(false);
        }
    }

    @Override
    protected PluginDiagnoseTrackerBase setReason(boolean success) {
        if (success) {
            mReason = "success";
        } else if (!success && mPluginExisted) {
            mReason = "fail_existent";
        } else {
            mReason = "fail_nonexistent";
        }
        return this;
    }

    @Override
    protected void fillCustomizedAction(Action action) {

    }
}
