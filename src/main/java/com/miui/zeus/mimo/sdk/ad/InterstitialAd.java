/*
 * Shows one interstitial ad over an anchor view, built on a single MimoNativeAd that is replaced
 * on every load. Two volatile flags form a small state machine. load sets running. The native ad's
 * load callbacks clear running and mark the ad loaded on success or not loaded on failure. isReady
 * is true only when the ad is loaded and not running. show takes the first ad view and wraps it in
 * a PopupContainer centred on the anchor, and dismissPopup or recycle tears that down and clears
 * the loaded flag, so each loaded ad can be shown once before another load is needed.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.miui.zeus.logging.Logger;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.popup.PopupContainer;
import com.miui.zeus.mimo.sdk.view.AdContainerView;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

class InterstitialAd implements IAdWorker {
    private static final String TAG = "InterstitialAd";
    /**
     * Set true only by a successful load callback; cleared when a new load starts, when a load
     * fails and whenever dismissPopup runs.
     */
    private volatile boolean mIsLoaded;
    /**
     * True from startTransaction until the native ad reports a load success or failure; while set,
     * load returns without doing anything and isReady returns false.
     */
    private volatile boolean mIsRunning;

    private Context mContext;
    private View mAnchor;
    private PopupContainer mViewContainer;
    private View mCurrentView;
    private IMimoNativeAd mMimoNativeAd;
    private MimoAdListener mListener;
    /**
     * Set when the ad itself reports closed, so the popup's dismiss listener does not report
     * onAdDismissed a second time; reset to false by each show.
     */
    private boolean mSkipped;

    InterstitialAd(Context context, View anchor, MimoAdListener listener) {
        init(context, anchor, listener);
    }

    @Override
    public void load(String upId, int adCount) {
        throw new UnsupportedOperationException(
                "Don't support load() operation");
    }

    @Override
    public void load(String upId) {
        // These guards run before the upId check, so a call made while busy or already loaded
        // returns quietly even with an empty upId. A loaded ad blocks further loads until it is
        // shown and dismissed or recycled, because only dismissPopup clears mIsLoaded.
        if (mIsRunning) {
            Logger.d(TAG, "There is already a interstitial task running, please wait");
            return;
        }

        if (mIsLoaded) {
            Logger.d(TAG, "There is an ad loaded, skip");
            return;
        }

        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }

        // Marks the worker running and destroys any previous native ad before a new one is
        // created, so one worker holds at most one MimoNativeAd.
        startTransaction(mListener);

        mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", new IMimoNativeAdListener() {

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
                // The transaction ends before the listener is called, so a listener that calls
                // load again from onAdFailed is not turned away by the running guard.
                stopTransaction(false);
                mListener.onAdFailed(AdError.ERROR_NO_AD.name());
            }

            @Override
            public void onAdLoadSucceeded(IMimoNativeAd adWorker, int adCountInResp, String upId) {
                if (adCountInResp <= 0) {
                    Logger.e(TAG, "Load success with size 0 ??");
                    return;
                }
                // Marking the ad loaded before onAdLoaded means isReady already returns true
                // inside that callback, so show can be called from it.
                stopTransaction(true);
                mListener.onAdLoaded(adCountInResp);
            }

            @Override
            public void onAdClosed(IMimoNativeAd adWorker) {
                // dismissPopup also ends the transaction with loaded set to false, so after the ad
                // closes a new load is required.
                mSkipped = true;
                try {
                    dismissPopup();
                } catch (Exception e) {
                }
                mListener.onAdDismissed();
            }

            @Override
            public void onAdClicked(IMimoNativeAd adWorker) {
                // The click is reported before the popup is removed, and mSkipped is not set here,
                // so a dismiss that arrives through the popup's window listener still reaches
                // onAdDismissed.
                mListener.onAdClick();
                try {
                    dismissPopup();
                } catch (Exception e) {
                }
            }
        });
        // The request built here always asks for a single ad.
        mMimoNativeAd.load(buildRequest(upId, 1));
    }

    @Override
    public void loadAndShow(String upId) {
        throw new UnsupportedOperationException(
                "Don't support loadAndShow() operation");
    }

    @Override
    public void recycle() {
        // The view is closed before dismissPopup releases it and nulls the field. The cast holds
        // because MimoNativeAd.getView returns an AdContainerView.
        if (mCurrentView != null) {
            ((AdContainerView) mCurrentView).close();
        }
        dismissPopup();
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
    }

    @Override
    public boolean isReady() {
        if (mIsRunning) {
            Logger.d(TAG, "There is already a interstitial task running, please wait");
        }
        if (!mIsLoaded) {
            Logger.d(TAG, "There are no ad loaded");
        }

        // The log lines above explain a false result. For example, running=false and loaded=true
        // gives true; every other combination gives false.
        return !mIsRunning && mIsLoaded;
    }

    @Override
    public void show(int adIndex) {
        throw new UnsupportedOperationException(
                "Don't support show() operation");
    }

    @Override
    public void show() throws Exception {
        // The checks run in order: plugin, then anchor, then readiness, and each failure is thrown
        // to the caller. Failures after this point go to the listener or to the log instead.
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }
        if (mAnchor == null) {
            throw new Exception("InterstitialAd don't have an anchor!");
        }
        if (!isReady()) {
            throw new Exception("Ad is not ready!");
        }
        try {
            // Only the first ad, at index 0, is shown. A null view is reported as
            // ERROR_CREATE_VIEW. An exception from getView, such as its load-state check, lands in
            // the catch below and is only logged.
            mCurrentView = mMimoNativeAd.getView(null, 0);
            if (mCurrentView == null) {
                mListener.onAdFailed(AdError.ERROR_CREATE_VIEW.name());
                return;
            }

            mSkipped = false;
            mViewContainer = new PopupContainer(mContext);
            // Both width and height are given as -1, and outside touches are set not to dismiss
            // the popup.
            mViewContainer.setHeight(-1);
            mViewContainer.setWidth(-1);
            mViewContainer.setOutsideDismiss(false);
            mViewContainer.setAdView(mCurrentView);
            mViewContainer.showAt(mAnchor, Gravity.CENTER, 0, 0);

            mViewContainer.setOnWindowListener(new PopupContainer.WindowListener() {
                @Override
                public void onShow(PopupContainer popupContainer) {
                    //no-op
                }

                @Override
                public void onDismiss(PopupContainer popupContainer) {
                    // Reports a dismissal that onAdClosed has not already reported.
                    if (!mSkipped) {
                        mListener.onAdDismissed();
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "show exception:", e);
        }
    }

    @Override
    public View updateAdView(View convertView, int adIndex) {
        throw new UnsupportedOperationException(
                "Don't support updateAdView() operation");
    }

    private AdRequest buildRequest(final String upId, int adCount) {
        AdRequest adRequest = new AdRequest();
        adRequest.upId = upId;
        adRequest.adCount = 1;
        return adRequest;
    }

    private void init(Context context, View anchor, final MimoAdListener listener) {
        // All three arguments are required, so a missing one fails here at construction instead of
        // later in load or show.
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }
        if (anchor == null) {
            throw new IllegalArgumentException("Illegal Argument : anchor is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }
        mContext = context;
        mAnchor = anchor;
        mListener = listener;
    }

    private void startTransaction(MimoAdListener listener) {
        mListener = listener;
        mIsRunning = true;
        mIsLoaded = false;
        if (mMimoNativeAd != null) {
            // Destroying the old native ad also releases every view it handed out.
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
    }

    private void stopTransaction(boolean isLoaded) {
        mIsRunning = false;
        mIsLoaded = isLoaded;
    }

    private void dismissPopup() {
        Logger.d(TAG, "dismissPopup in");
        if (mCurrentView != null) {
            ((AdContainerView) mCurrentView).release();
            mCurrentView = null;
        }
        if (mViewContainer != null && mViewContainer.isDisplaying()) {
            Logger.d(TAG, "dismissPopup in");
            mViewContainer.cancel();
            mViewContainer = null;
        }
        // Every dismissal leaves the worker neither running nor loaded, so a shown ad cannot be
        // shown again without a new load.
        stopTransaction(false);
    }

}
