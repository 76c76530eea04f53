/*
 * Creates ad workers for a requested AdType through three static methods, one per worker
 * interface: display ads through IAdWorker, rewarded video through IRewardVideoAdWorker and
 * plaster video through IVideoAdWorker. Each method checks its arguments, then refuses with
 * InterruptedException until the plugin reports a successful load, and only then picks a concrete
 * class with a switch. A type that its method does not handle is logged and yields null rather
 * than an exception, so callers must check the result.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.log.Logger2;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    private static final String TAG = "AdWorkerFactory";

    /**
     * The container is not checked here: BannerAd rejects a null container itself, and FloatAd and
     * StimulateAd never receive it. Example: passing AD_REWARDED_VIDEO here falls to default,
     * logs, and returns null.
     */
    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) throws InterruptedException {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }
        if (type == null) {
            throw new IllegalArgumentException("Illegal Argument : type is null");
        }

        // InterruptedException here means the plugin has not finished loading, not that the thread
        // was interrupted, so the caller is expected to wait and call again.
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been loaded, please wait");
        }

        switch (type) {
            case AD_SPLASH:
                return new SplashAd(context, container, listener);
            case AD_INTERSTITIAL:
                return new InterstitialAd(context, container, listener);
            case AD_BANNER:
                return new BannerAd(context, container, listener);
            case AD_STANDARD_NEWSFEED:
                return new NewsFeedAd(context, container, listener);
            case AD_FLOAT_AD:
                return new FloatAd(context, listener);
            case AD_STIMULATE_DOWNLOAD:
                return new StimulateAd(context, listener);
            default:
                break;
        }

        Logger2.d(TAG, "Unknown Ad type : " + type);
        return null;
    }

    /**
     * Only AD_REWARDED_VIDEO yields a worker, and every display type returns null; positionId is
     * passed on without a check here.
     */
    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String positionId, AdType type) throws InterruptedException {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }
        if (type == null) {
            throw new IllegalArgumentException("Illegal Argument : type is null");
        }

        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been loaded, please wait");
        }

        switch (type) {
            case AD_REWARDED_VIDEO:
                return new RewardedVideoAd(context, positionId);
            default:
                break;
        }

        Logger2.d(TAG, "Unknown Ad type : " + type);
        return null;
    }

    /**
     * Only AD_PLASTER_VIDEO yields a worker and other types return null; the wider throws clause
     * makes callers catch Exception.
     */
    public static IVideoAdWorker getVideoAdWorker(Context context, String positionId, AdType type) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }
        if (type == null) {
            throw new IllegalArgumentException("Illegal Argument : type is null");
        }

        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been loaded, please wait");
        }

        switch (type) {
            case AD_PLASTER_VIDEO:
                return new PlasterVideoAd(context, positionId);
            default:
                break;
        }

        Logger2.d(TAG, "Unknown Ad type : " + type);
        return null;
    }
}
