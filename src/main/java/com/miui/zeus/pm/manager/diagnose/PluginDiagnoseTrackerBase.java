/*
 * Times one plugin operation and sends its outcome as a custom analytics action. Callers call
 * startSession, fill the plugin, SDK and error fields through chained setters, and then call
 * endSession. endSession records the end time, lets the subclass pick a reason and decide whether
 * to track, builds the shared parameters, adds the subclass's own parameters and sends the action
 * under a fixed analytics event name. mReason and mNeedTrack are shared state that subclasses
 * write during endSessionInternal.
 */
package com.miui.zeus.pm.manager.diagnose;

import android.content.Context;

import com.miui.zeus.utils.AppContextHolder;
import com.miui.zeus.utils.analytics.AnalyticsTracker;
import com.miui.zeus.utils.network.NetworkHelper;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;

/**
 * Base class for tracking plugin diagnose member info.
 */

public abstract class PluginDiagnoseTrackerBase {

    private static final String TAG = "PluginDiagnoseTrackerBase";
    protected final Context mContext;
    protected final String mEvent;

    protected long mStartTime;
    protected long mEndTime;

    /**
     * Defaults to true; a subclass can clear it so that the action is built but not sent.
     */
    protected boolean mNeedTrack = true;
    protected String mPluginName;
    protected String mPluginVersion;
    protected String mSdkVersion;
    protected String mReason;
    protected String mErrorMessage;
    protected boolean mPluginExisted;

    protected PluginDiagnoseTrackerBase(Context context, String event) {
        mContext = context;
        mEvent = event;
    }

    /**
     * Reads mReason, so it must run after endSessionInternal has set it.
     */
    private final Action buildCommonAction() {
        return Actions.newCustomAction().addParam("e", mEvent).addParam("r", mReason).addParam("biz", mPluginName)
                .addParam("traceId", AppContextHolder.getTraceId()).addParam("n", NetworkHelper.getNetworkType
                        (mContext))
                .addParam("ver", mSdkVersion).addParam("pver", mPluginVersion).addParam("pn", mContext.getPackageName
                        ()).addParam
                        ("msg", mErrorMessage);
    }

    private final void doTrack(Action action) {
        AnalyticsTracker.track("systemadsolution_sdkdiagnosislog", action);
    }

    protected abstract void endSessionInternal();

    protected abstract void fillCustomizedAction(Action action);

    public final void endSession() {
        // The order matters: the end time comes first so getFetchTime is valid inside
        // fillCustomizedAction, the reason comes before buildCommonAction reads it, and the send
        // check comes last so endSessionInternal can cancel it.
        mEndTime = System.currentTimeMillis();
        endSessionInternal();
        Action commonAction = buildCommonAction();
        fillCustomizedAction(commonAction);
        if (mNeedTrack) {
            doTrack(commonAction);
        }
    }

    public final long getFetchTime() {
        // Milliseconds from startSession to endSession, e.g. 1000 and 1750 give 750; without
        // startSession the start is 0, so the result is the raw end timestamp.
        return mEndTime - mStartTime;
    }

    public final PluginDiagnoseTrackerBase setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
        return this;
    }

    public final PluginDiagnoseTrackerBase setPluginExisted(boolean isPluginExisted) {
        mPluginExisted = isPluginExisted;
        return this;
    }

    public final PluginDiagnoseTrackerBase setPluginName(String pluginName) {
        mPluginName = pluginName;
        return this;
    }

    public final PluginDiagnoseTrackerBase setPluginVersion(String pluginVersion) {
        mPluginVersion = pluginVersion;
        return this;
    }

    /**
     * Each subclass maps success, and the error message, to a reason code stored in mReason.
     */
    protected abstract PluginDiagnoseTrackerBase setReason(boolean success);

    public final PluginDiagnoseTrackerBase setSdkVersion(String sdkVersion) {
        mSdkVersion = sdkVersion;
        return this;
    }

    public final void startSession() {
        mStartTime = System.currentTimeMillis();
    }
}
