/*
 * Loads native ads for a reward flow and hands out their views through updateAdView. load and
 * updateAdView, together with recycle, are the supported calls; every other IAdWorker method
 * throws UnsupportedOperationException. load checks that the plugin is ready and that upId is not
 * empty, destroys any earlier ad, then creates a native ad that requests ten ads. Its callbacks
 * forward to the MimoAdListener, including onStimulateSuccess, which the other workers ignore. The
 * single mMimoNativeAd field is shared, so views always come from the most recent load.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.logging.Logger2;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

public class StimulateAd implements IAdWorker {
    private final static String TAG = "StimulateAd";
    private IMimoNativeAd mMimoNativeAd;
    private MimoAdListener mListener;

    /**
     * Only the listener is checked and stored; a null listener is rejected here rather than
     * failing later in a callback.
     */
    StimulateAd(Context context, MimoAdListener mListener) {
        if (mListener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }
        this.mListener = mListener;
    }

    private AdRequest buildRequest(String upId, int adCount) {
        AdRequest request = new AdRequest();
        request.upId = upId;
        request.adCount = adCount;
        return request;
    }

    @Override
    public boolean isReady() {
        throw new UnsupportedOperationException("Don't support isReady() operation");
    }

    @Override
    public void load(String upId, int adCount) {
        throw new UnsupportedOperationException("Don't support loadAndShow() operation");
    }

    @Override
    public void show() {
        throw new UnsupportedOperationException("Don't support show() operation");
    }

    @Override
    public void load(final String upId) throws InterruptedException {

        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }

        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }

        // Destroying the previous ad before creating a new one keeps at most one native ad alive
        // per worker.
        recycle();
        // Exceptions from creating or loading the ad are logged and reported to the listener
        // through onAdFailed.
        try {
            final IMimoNativeAdListener listener = new IMimoNativeAdListener() {
                /**
                 * Delegate click method
                 * @param mimoNativeAd Ad info
                 */
                @Override
                public void onAdClicked(IMimoNativeAd mimoNativeAd) {
                    mListener.onAdClick();
                }

                /**
                 * Delegate close ad method
                 * @param mimoNativeAd  Ad info
                 */
                @Override
                public void onAdClosed(IMimoNativeAd mimoNativeAd) {
                    mListener.onAdDismissed();
                }

                /**
                 * Delegate impression method
                 * @param mimoNativeAd Ad info
                 */
                @Override
                public void onAdImpressed(IMimoNativeAd mimoNativeAd) {
                    mListener.onAdPresent();
                }

                /**
                 * Delegate load failed method
                 * @param mimoNativeAd Ad info
                 */
                @Override
                public void onAdLoadFailed(IMimoNativeAd mimoNativeAd) {
                    Logger2.debug(TAG, "onAdLoadFailed");
                    // A failed load and an exception thrown while creating or loading both reach
                    // the listener as ERROR_NO_AD, so the listener cannot tell the two apart.
                    mListener.onAdFailed(AdError.ERROR_NO_AD.name());
                }

                /**
                 * Delegate ad load success
                 * @param mimoNativeAd mimoNativeAd Ad info
                 * @param size Ad size
                 */
                @Override
                public void onAdLoadSucceeded(IMimoNativeAd mimoNativeAd, int size, String mAdUuid) {
                    Logger2.debug(TAG, "onAdLoadSucceeded");
                    // A success with zero or fewer ads is only logged, and the listener receives
                    // neither onAdLoaded nor onAdFailed.
                    if (size <= 0) {
                        Logger2.warn(TAG, "Load success with size 0 ??");
                        return;
                    }
                    mListener.onAdLoaded(size);
                }

                /**
                 * Delegate stimulate success method
                 */
                @Override
                public void onStimulateSuccess(IMimoNativeAd mimoNativeAd) {
                    // This is the one callback here that the splash and video workers leave empty;
                    // it forwards the reward signal to the caller.
                    mListener.onStimulateSuccess();
                }

                @Override
                public void onOtherEvent(int eventType) {
                    // do nothing
                }
            };

            mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", listener);
            // Unlike the other workers, which ask for one ad, this request asks for ten;
            // updateAdView then picks among them by viewType.
            mMimoNativeAd.load(buildRequest(upId, 10));
        } catch (Exception e) {
            Logger2.warn(TAG, "load exception:", e);
            mListener.onAdFailed(AdError.ERROR_NO_AD.name());
        }
    }

    @Override
    public void loadAndShow(String upId) {
        throw new UnsupportedOperationException("Don't support loadAndShow() operation");
    }

    @Override
    public void recycle() {
        // The field is set to null after destroy, so a second recycle does nothing.
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
    }

    @Override
    public View updateAdView(View convertView, int viewType) {
        // Valid only between a load call and recycle, since mMimoNativeAd is null before the first
        // load and after recycle and this line would then throw NullPointerException.
        return mMimoNativeAd.getView(convertView, viewType);
    }

    @Override
    public void show(int viewType) {
        throw new UnsupportedOperationException("Don't support show(index) operation");
    }
}
