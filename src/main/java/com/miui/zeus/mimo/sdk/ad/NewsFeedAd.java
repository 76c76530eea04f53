/*
 * Loads native feed ads for a container supplied by the caller and hands out their views on
 * request, relaying native ad events to a MimoAdListener. Each load replaces the current
 * MimoNativeAd with a new one for the given upId and ad count. updateAdView asks that ad for the
 * view at an index. recycle destroys the ad and empties the container. isReady, show and
 * loadAndShow throw UnsupportedOperationException.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.logging.Logger;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.view.AdContainerView;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

public class NewsFeedAd implements IAdWorker {
    private static final String TAG = "NewsFeedAd";
    /**
     * Read only by recycle, which clears its children; it may be null, since the constructor
     * accepts any value.
     */
    private ViewGroup mContainer;
    private View mCurrentView;
    private IMimoNativeAd mMimoNativeAd;
    /**
     * Required: the constructor rejects null, and every native ad callback below calls it.
     */
    private MimoAdListener mListener;

    NewsFeedAd(Context context, ViewGroup container, MimoAdListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }
        mContainer = container;
        mListener = listener;
    }

    @Override
    public void load(String upId) throws InterruptedException {
        // Defaults to a request for one ad.
        load(upId, 1);
    }


    @Override
    public void load(final String upId, int adCount) throws InterruptedException {
        // A plugin that is not ready is thrown to the caller as InterruptedException before any
        // state changes.
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }
        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }
        // There is no running or loaded guard. Each call destroys the previous MimoNativeAd and
        // builds a new one.
        try {
            IMimoNativeAdListener adListener = new IMimoNativeAdListener() {
                @Override
                public void onStimulateSuccess(IMimoNativeAd adWorker) {
                    //no-op
                }

                @Override
                public void onAdImpressed(IMimoNativeAd adWorker) {
                    mListener.onAdPresent();
                }

                @Override
                public void onOtherEvent(int eventCode) {
                    //no-op
                }

                @Override
                public void onAdLoadFailed(IMimoNativeAd adWorker) {
                    Logger.d(TAG, "onAdLoadFailed");
                    // This worker keeps no load state, so a failure is simply forwarded as
                    // ERROR_NO_AD.
                    mListener.onAdFailed(AdError.ERROR_NO_AD.name());
                }

                @Override
                public void onAdLoadSucceeded(IMimoNativeAd adWorker, int adCountInResp, String
                        upId) {
                    Logger.d(TAG, "onAdLoadSucceeded");
                    // A success with zero ads is only logged, and the listener gets no callback
                    // for it.
                    if (adCountInResp <= 0) {
                        Logger.e(TAG, "Load success with size 0 ??");
                        return;
                    }

                    mListener.onAdLoaded(adCountInResp);
                }

                @Override
                public void onAdClosed(IMimoNativeAd adWorker) {
                    // The dismissal is reported before the current view is closed.
                    mListener.onAdDismissed();
                    if (mCurrentView != null) {
                        ((AdContainerView) mCurrentView).close();
                    }
                }

                @Override
                public void onAdClicked(IMimoNativeAd adWorker) {
                    mListener.onAdClick();
                }
            };
            if (mMimoNativeAd != null) {
                // The old ad is destroyed first, which releases every view it handed out, so views
                // from an earlier load are released on reload.
                mMimoNativeAd.destroy();
            }
            mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", adListener);
            // Exceptions from building or starting the new ad are only logged. Load failures from
            // the plugin reach the listener through onAdLoadFailed.
            mMimoNativeAd.load(buildRequest(upId, adCount));
        } catch (Exception e) {
            Logger.e(TAG, "load exception:", e);
        }
    }

    @Override
    public void loadAndShow(String upId) {
        throw new UnsupportedOperationException(
                "Don't support loadAndShow() operation");
    }

    @Override
    public View updateAdView(View convertView, int adIndex) {
        // Returns null when no ad exists. Once an ad exists, getView throws IllegalStateException
        // until its plugin load has gone through, and returns null if the plugin cannot build a
        // view.
        View view = null;
        if (mMimoNativeAd != null) {
            view = mMimoNativeAd.getView(convertView, adIndex);
        }
        return view;
    }

    @Override
    public void recycle() {
        // The ad is destroyed before the container is emptied, so its views are released first.
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
    }

    @Override
    public boolean isReady() {
        throw new UnsupportedOperationException(
                "Don't support isReady() operation");
    }

    @Override
    public void show(int adIndex) {
        throw new UnsupportedOperationException(
                "Don't support show() operation");
    }

    @Override
    public void show() {
        throw new UnsupportedOperationException(
                "Don't support show() operation");
    }

    private AdRequest buildRequest(final String upId, int adCount) {
        AdRequest adRequest = new AdRequest();
        adRequest.upId = upId;
        // The caller's count is passed through unchanged; for example, load(upId) sends 1.
        adRequest.adCount = adCount;
        return adRequest;
    }
}
