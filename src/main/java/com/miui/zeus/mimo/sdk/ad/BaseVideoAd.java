/*
 * Holds the load state shared by video ad loaders: a running flag, a loaded flag, the current
 * native ad and a status code. A load starts with setLoading, which marks running, clears loaded
 * and destroys any previous ad; setLoaded ends it with the given result. isReady is true only
 * between a setLoaded(true) and the next setLoading or recycle.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.log.Logger2;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.xiaomi.ad.common.api.AdRequest;

public abstract class BaseVideoAd implements IVideoAdLoader {
    private static final String TAG = "BaseVideoAd";
    protected String mAdUuid;
    protected Context mContext;
    protected volatile boolean mIsLoaded;
    protected volatile boolean mIsRunning;
    protected IMimoNativeAd mMimoNativeAd;
    protected String mPositionId;
    /**
     * Starts at 0, matching IDLE_STATUS; it is package-private, so classes in this package can
     * change it.
     */
    int mVideoStatus = 0;

    BaseVideoAd(Context context, String positionId){
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }
        if (TextUtils.isEmpty(positionId)) {
            throw new IllegalArgumentException("Illegal Argument : positionId is empty");
        }
        mPositionId = positionId;
        mContext = context;
    }

    AdRequest buildRequest(String upId, int count) {
        AdRequest request = new AdRequest();
        request.upId = upId;
        request.adCount = count;
        return request;
    }

    @Override
    public int getVideoStatus() {
        return mVideoStatus;
    }

    @Override
    public boolean isReady() {
        if (mIsRunning) {
            Logger2.d(TAG, "There is already a task running, please wait");
        }
        if (!mIsLoaded) {
            Logger2.d(TAG, "There are no ad loaded");
        }
        // Example: during a load mIsRunning is true, so this returns false even if an earlier ad
        // had loaded.
        return !mIsRunning && mIsLoaded;
    }

    @Override
    public void recycle() {
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
        setLoaded(false);
    }

    void setLoaded(boolean loaded) {
        mIsRunning = false;
        mIsLoaded = loaded;
    }

    void setLoading() {
        mIsRunning = true;
        mIsLoaded = false;
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
    }
}
