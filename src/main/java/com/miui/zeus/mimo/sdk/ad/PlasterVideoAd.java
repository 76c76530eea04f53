/*
 * Runs a video ad that plays inside a view group the caller supplies. The constructor fetches the
 * plugin class loader on a separate thread, waits at most 1000 ms for it, and joins a media proxy
 * through it. load creates a native ad whose callbacks forward load results, clicks, impressions,
 * closes and video events to the MimoVideoListener and record mVideoStatus. play and pause go
 * through the proxy by position id. show takes the ad's view and posts it into the container on
 * the main thread. setListener must run before load and show, because every callback and the
 * view-creation failure path call mListener directly.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.logging.Logger2;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;
import com.miui.zeus.utils.AppContextHolder;
import com.xiaomi.ad.api.IMediaManagerProxy;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.pojo.AdError;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class PlasterVideoAd extends BaseVideoAd implements IVideoAdWorker {
    private static final String TAG = "PlasterVideoAd";
    IMediaManagerProxy mProxy;
    private MimoVideoListener mListener;
    private View mCurrentView;

    PlasterVideoAd(Context context, String upId) throws Exception {
        super(context, upId);
        FutureTask<ClassLoader> loadTask = new FutureTask<>(new Callable<ClassLoader>() {
            @Override
            public ClassLoader call() {
                return PluginHelper.getInstance().getPluginClassLoaderBlocked();
            }
        });
        new Thread(loadTask).start();
        // FutureTask.get with a timeout throws TimeoutException if the plugin class loader has not
        // arrived within 1000 ms, and the constructor passes it on to the caller; the worker
        // thread started above keeps running.
        ClassLoader classLoader = loadTask.get(1000, TimeUnit.MILLISECONDS);
        if (classLoader == null) {
            Logger2.error(TAG, "Plugin Classloader is null?");
            // The object is still built in this case, but mProxy stays null, so play and pause
            // return false from then on.
            return;
        }
        // A null from join is treated as fatal: the constructor throws, and the caller gets no
        // instance.
        mProxy = IMediaManagerProxy.Joiner.join(classLoader);
        if (mProxy == null) {
            throw new Exception("Media proxy init fail");
        }
    }

    @Override
    public void load() throws InterruptedException {
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }

        // A repeated load while an ad is loaded returns quietly here, whereas the rewarded worker
        // throws in the same case.
        if (mIsLoaded) {
            Logger2.debug(TAG, "There is an ad loaded, skip");
            return;
        }
        setLoading();
        mMimoNativeAd = new MimoNativeAd(mPositionId, "mimosdk_adfeedback", new IMimoNativeAdListener() {

            @Override
            public void onAdClicked(IMimoNativeAd mimoNativeAd) {
                mListener.onAdClick();
            }

            @Override
            public void onAdClosed(IMimoNativeAd mimoNativeAd) {
                mListener.onAdDismissed();
            }

            @Override
            public void onAdImpressed(IMimoNativeAd mimoNativeAd) {
                mListener.onAdPresent();
            }

            @Override
            public void onAdLoadFailed(IMimoNativeAd mimoNativeAd) {
                setLoaded(false);
                mListener.onAdFailed(AdError.ERROR_NO_AD.name());
            }

            @Override
            public void onAdLoadSucceeded(IMimoNativeAd mimoNativeAd, int size, String mAdUuid) {
                // A success callback with zero or fewer ads is only logged: neither setLoaded nor
                // the listener is called.
                if (size <= 0) {
                    Logger2.warn(TAG, "Load success with size 0 ??");
                    return;
                }
                setLoaded(true);
                mListener.onAdLoaded(size);
            }

            @Override
            public void onOtherEvent(int eventCode) {
                // 10: video start, 11: video pause, 12: video complete
                switch (eventCode) {
                    // The stored status uses the same code as the event, so 10, 11 and 12 mean
                    // start, pause and complete both here and in play and pause; any other code
                    // changes nothing.
                    case 10:
                        mVideoStatus = 10;
                        mListener.onVideoStart();
                        break;
                    case 12:
                        mVideoStatus = 12;
                        mListener.onVideoComplete();
                        break;
                    case 11:
                        mVideoStatus = 11;
                        mListener.onVideoPause();
                        break;
                }
            }

            @Override
            public void onStimulateSuccess(IMimoNativeAd mimoNativeAd) {
            }
        });
        mMimoNativeAd.load(buildRequest(mPositionId, 1));
    }

    @Override
    public boolean pause() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (mProxy == null) {
            return false;
        }
        // The status becomes 11 only when the proxy reports that the pause took effect; on false
        // the earlier status is kept.
        if (mProxy.pause(mPositionId)) {
            Logger2.debug(TAG, "real pause");
            mVideoStatus = 11;
            return true;
        }
        return false;
    }

    @Override
    public boolean play() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (mProxy == null) {
            return false;
        }
        // The status becomes 10 only if the proxy confirms playback started, matching the code the
        // start event records.
        if (mProxy.play(mPositionId)) {
            mVideoStatus = 10;
            return true;
        }
        return false;
    }

    @Override
    public void setListener(MimoVideoListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void show(final ViewGroup container) throws Exception {
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }
        if (container == null) {
            throw new Exception("Container is null");
        }
        if (!isReady()) {
            throw new Exception("Ad is not ready!");
        }
        // The view is created with no view to reuse and type 0; if that gives null, the failure
        // goes to the listener and the loaded state is left unchanged.
        mCurrentView = mMimoNativeAd.getView(null, 0);
        if (mCurrentView == null) {
            mListener.onAdFailed(AdError.ERROR_CREATE_VIEW.name());
            return;
        }

        Logger2.warn(TAG, "Ready to add view");
        // Adding the view is posted to the main handler, so show itself may be called from another
        // thread; any exception from addView, such as the view already having a parent, is
        // dropped.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    container.addView(mCurrentView);
                } catch (Exception ignore) {

                }
            }
        });

        // The loaded state is cleared as soon as the add is posted, before the view is actually in
        // the container, so a following load is not skipped.
        setLoaded(false);
    }
}
