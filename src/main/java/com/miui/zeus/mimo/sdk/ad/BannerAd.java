/*
 * Shows a single banner inside a container supplied by the caller: loadAndShow clears any earlier
 * ad, requests one ad from a MimoNativeAd, and on success adds that ad's view to the container.
 * Native ad events are forwarded to the MimoAdListener as present, click, dismissed, loaded and
 * failed, and a close also recycles. recycle is the one teardown path and runs both before each
 * new load and on close, releasing the view, destroying the native ad and emptying the container.
 * The other IAdWorker operations throw UnsupportedOperationException, so loadAndShow is the only
 * way to display.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.log.Logger2;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.view.AdContainerView;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;

class BannerAd implements IAdWorker {
    private static final String TAG = "BannerAd";
    /**
     * The view last added to mContainer; recycle casts it to AdContainerView to release it, so a
     * view of another type would throw ClassCastException there.
     */
    private View mCurrentView;
    private ViewGroup mContainer;
    private MimoAdListener mListener;
    private IMimoNativeAd mMimoNativeAd;

    BannerAd(Context context, ViewGroup container, MimoAdListener listener) {
        if (container == null) {
            throw new IllegalArgumentException("Illegal Argument : container is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }
        mContainer = container;
        mListener = listener;
    }

    private AdRequest buildRequest(String upId, int count) {
        AdRequest request = new AdRequest();
        request.upId = upId;
        request.adCount = count;
        return request;
    }

    @Override
    public boolean isReady() {
        throw new UnsupportedOperationException("Don't support isReady() operation");
    }

    @Override
    public void load(String upId, int count) {
        throw new UnsupportedOperationException("Don't support load() operation");
    }

    @Override
    public void loadAndShow(String upId) throws InterruptedException {
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }
        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }
        try {
            // Recycling first means a repeated call replaces the shown banner instead of stacking
            // a second view in the container.
            recycle();
            IMimoNativeAdListener natListener = new IMimoNativeAdListener() {
                @Override
                public void onAdImpressed(IMimoNativeAd ad) {
                    mListener.onAdPresent();
                }

                @Override
                public void onAdClicked(IMimoNativeAd ad) {
                    mListener.onAdClick();
                }

                @Override
                public void onAdClosed(IMimoNativeAd ad) {
                    mListener.onAdDismissed();
                    // Exceptions from recycle are swallowed so a teardown failure does not
                    // propagate back into the native ad's close callback.
                    try {
                        recycle();
                    } catch (Exception ignore){
                    }
				}

                @Override
                public void onAdLoadSucceeded(IMimoNativeAd ad, int size, String message) {
                    Logger2.d(TAG, "onAdLoadSucceeded");
                    // A success with no ads is only logged: no view is added, and neither
                    // onAdLoaded nor onAdFailed reaches the listener.
                    if (size <= 0) {
                        Logger2.e(TAG, "Load success with size 0 ??");
                        return;
                    }
                    // Reads the view through the field, not the callback's ad argument, so it
                    // relies on mMimoNativeAd still being the instance that loaded; a null view
                    // still reports onAdLoaded.
                    mCurrentView = mMimoNativeAd.getView(null, 0);
                    if (mCurrentView != null) {
                        mContainer.addView(mCurrentView);
                    }
                    mListener.onAdLoaded(size);
                }

                @Override
                public void onAdLoadFailed(IMimoNativeAd ad) {
                    Logger2.d(TAG, "onAdLoadFailed");
                    mListener.onAdFailed("Ad load failed");
                }

                @Override
                public void onOtherEvent(int func) {
                }

				@Override
				public void onStimulateSuccess(IMimoNativeAd ad) {
				}
			};
            // The native ad is assigned before load so the success callback can reach it through
            // mMimoNativeAd; the request asks for exactly one ad.
            mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", natListener);
            mMimoNativeAd.load(buildRequest(upId, 1));
        } catch (Exception e) {
            // Failures in recycle, construction or load are logged and not rethrown, and the
            // listener gets no onAdFailed for them.
            Logger2.e(TAG, "show exception:", e);
        }
    }

    @Override
    public void recycle() {
        // Releases the view before destroying the ad; removeAllViews afterwards also removes any
        // views the caller placed in the container.
        if (mCurrentView != null) {
            ((AdContainerView)mCurrentView).release();
            mCurrentView = null;
        }
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
    }

    @Override
    public void show(int index) {
        throw new UnsupportedOperationException("Don't support show() operation");
    }

    @Override
    public View updateAdView(View view, int position) {
        throw new UnsupportedOperationException("Don't support updateAdView() operation");
    }

    @Override
    public void load(String upId) {
        throw new UnsupportedOperationException("Don't support load() operation");
    }

    @Override
    public void show() {
        throw new UnsupportedOperationException("Don't support show() operation");
    }
}
