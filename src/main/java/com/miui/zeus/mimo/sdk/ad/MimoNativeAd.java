/*
 * Wraps a plugin-side native ad proxy, creating it on a background thread and handing out views
 * that wrap the plugin's raw views. load starts this work once per instance: a pooled task blocks
 * until the plugin proxy exists, initialises it with the tag id, config key and a listener
 * wrapper, then asks it to load. getView and getViewAsync work only after that load call has gone
 * through, and every AdContainerView they build is tracked so that destroy can release them along
 * with the proxy. destroy nulls mTagId under the instance lock, and the load task checks it so
 * that a proxy arriving after destroy is discarded.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.logging.Logger;
import com.miui.zeus.mimo.sdk.api.IAdViewGenerateListener;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.view.AdContainerView;
import com.miui.zeus.mimo.sdk.listener.MimoNativeAdListenerWrapper;
import com.miui.zeus.utils.ExecutorUtils;
import com.miui.zeus.utils.task.LoggedTask;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;

import java.util.ArrayList;
import java.util.List;

final class MimoNativeAd implements IMimoNativeAd {
    private static final String TAG = "MimoNativeAd";
    private String mTagId;
    private String mConfigKey;
    private IPluginMimoNativeAd mPluginMimoNativeAdProxy;
    private IMimoNativeAdListener mAdListener;
    /**
     * Set once load has queued its task; later load calls then return at once, so each instance
     * starts loading at most once.
     */
    private boolean mStartLoading;
    /**
     * Set after the proxy's init and load calls return without an exception; ensureLoaded requires
     * it together with mStartLoading.
     */
    private boolean mLoadedPluginSucceeded;

    /**
     * Holds every view handed out by getView, so that destroy can release them. It is guarded by
     * its own lock because getViewAsync adds to it from pool threads.
     */
    private List<AdContainerView> sliderContainers;

    MimoNativeAd(String tagId, String configKey, IMimoNativeAdListener adListener) {
        if (TextUtils.isEmpty(tagId)) {
            throw new IllegalArgumentException("TagId can't be null!");
        }
        if (TextUtils.isEmpty(configKey)) {
            throw new IllegalArgumentException("ConfigKey can't be null!");
        }
        if (adListener == null) {
            throw new IllegalArgumentException("ChameleonNativeAdListener can't be null!");
        }
        sliderContainers = new ArrayList<>();
        mTagId = tagId;
        mConfigKey = configKey;
        mAdListener = adListener;
    }

    /**
     * Blocks the calling thread until the plugin returns a proxy; load calls it only from a pool
     * task, which keeps the wait off the caller's thread.
     */
    private IPluginMimoNativeAd createPluginChameleonNativeAdProxyBlocked() {
        return PluginHelper.getInstance().createPluginMimoNativeAdProxyBlocked();
    }

    @Override
    public View getView(View convertView, int adIndex) {
        // ensureLoaded sits outside the try, so its IllegalStateException reaches the caller
        // instead of becoming a null result.
        ensureLoaded("getView");
        try {
            // A null raw view is returned as null. Any exception from the proxy or from the
            // wrapper is logged and also returns null.
            View rawView = mPluginMimoNativeAdProxy.getView(convertView, adIndex, null);
            if(rawView == null) {
                Logger.e(TAG, "Can not create view");
                return null;
            }
            // The wrapper gets the same listener and this instance, and it is tracked before being
            // returned.
            AdContainerView adContainerView = new AdContainerView(mTagId, mConfigKey, rawView, mAdListener, this);
            synchronized (sliderContainers) {
                sliderContainers.add(adContainerView);
            }
            return adContainerView;
        } catch (Exception e) {
            Logger.e(TAG, "Get view exception", e);
            return null;
        }
    }

    @Override
    public void getViewAsync(final View convertView, final int adIndex, final IAdViewGenerateListener adViewGenerateListener) {
        // The listener is checked before ensureLoaded, so a null listener fails with
        // IllegalArgumentException even before load.
        if (adViewGenerateListener == null) {
            throw new IllegalArgumentException("AdViewGenerateListener can't be null!");
        }
        ensureLoaded("getViewAsync");
        // The view is built on a pool thread and delivered on the UI thread. A null view is
        // delivered as well.
        ExecutorUtils.cachedThreadPool.execute(new LoggedTask(TAG, "Generate ad view async exception") {
            @Override
            protected void execute() {
                final View view = getView(convertView, adIndex);
                ensureRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(adViewGenerateListener != null) {
                            adViewGenerateListener.onViewGenerated(MimoNativeAd.this, view);
                        }
                    }
                });
            }
        });
    }

    @Override
    public synchronized void load(final AdRequest request) {
        try {
            // When the plugin is not ready, the call returns without setting mStartLoading, so a
            // later load can still start.
            if (!PluginHelper.getInstance().isLoadSucceeded()) {
                Logger.d(TAG, "Plugin hasn't been ready, please wait");
                return;
            }
            if (mStartLoading) {
                return;
            }
            // Set under the instance lock before the task is queued, so a second concurrent load
            // sees it and returns.
            mStartLoading = true;
            Logger.d(TAG, "MimoNativeAd load in");
            ExecutorUtils.cachedThreadPool.execute(new LoggedTask(TAG, "Load exception") {
                @Override
                protected void execute() {
                    try {
                        Logger.d(TAG, "execute in");
                        IPluginMimoNativeAd proxy = createPluginChameleonNativeAdProxyBlocked();
                        // destroy nulls mTagId under this same lock. If destroy ran while the
                        // proxy was being created, the new proxy is destroyed here and never
                        // stored.
                        synchronized (MimoNativeAd.this) {
                            if (mTagId == null) {
                                if (proxy != null) {
                                    proxy.destroy();
                                }
                                return;
                            }
                            mPluginMimoNativeAdProxy = proxy;
                        }
                        Logger.d(TAG, "proxy build");
                        // A null proxy from the plugin is reported as a load failure, through the
                        // caller's listener, on this pool thread.
                        if (mPluginMimoNativeAdProxy == null) {
                            Logger.e(TAG, "Load plugin failed!");
                            mAdListener.onAdLoadFailed(MimoNativeAd.this);
                            return;
                        }
                        Logger.d(TAG, "Load");
                        // Plugin events reach mAdListener through MimoNativeAdListenerWrapper,
                        // which also receives this instance.
                        mPluginMimoNativeAdProxy.init(mTagId, mConfigKey, new MimoNativeAdListenerWrapper(mAdListener, MimoNativeAd.this));
                        Logger.d(TAG, "init");
                        // The request is passed to the plugin in its string form.
                        mPluginMimoNativeAdProxy.load(request.toString());
                        // Reached only when init and load did not throw; an exception from either
                        // is reported as onAdLoadFailed instead.
                        mLoadedPluginSucceeded = true;
                    } catch (Exception e) {
                        Logger.e(TAG, "Load exception", e);
                        mAdListener.onAdLoadFailed(MimoNativeAd.this);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "Load ad exception", e);
        }
    }

    @Override
    public synchronized void destroy() {
        try {
            // Nulling the tag id first lets a load task that is still waiting on proxy creation
            // see the destroy and drop its proxy.
            mTagId = null;
            Logger.d(TAG, "some one called destroy");
            if (mPluginMimoNativeAdProxy != null) {
                mPluginMimoNativeAdProxy.destroy();
                mPluginMimoNativeAdProxy = null;
            }
            synchronized (sliderContainers) {
                // Every view handed out by getView is released.
                for(AdContainerView sliderContainer : sliderContainers) {
                    sliderContainer.release();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Destroy exception", e);
        }
    }

    @Override
    public int getCirculationMaxTime(String advType) {
        try {
            // Returns 0 when no proxy exists or when the proxy throws.
            if (mPluginMimoNativeAdProxy != null) {
                return mPluginMimoNativeAdProxy.getCirculationMaxTime(advType);
            }
            return 0;
        } catch (Exception e) {
            Logger.e(TAG, "getCirculationMaxTime exception:", e);
        }
        return 0;
    }

    @Override
    public long getGlobalRefreshInterval() {
        try {
            // Falls back to 30 * 1000 = 30000 when no proxy exists or when the proxy throws.
            if (mPluginMimoNativeAdProxy != null) {
                return mPluginMimoNativeAdProxy.getGlobalRefreshInterval();
            }
            return 30*1000;
        } catch (Exception e) {
            Logger.e(TAG, "getGlobalRefreshInterval exception:", e);
        }

        return 30 * 1000;
    }

    @Override
    public String getTagId() {
        return mTagId;
    }

    /**
     * Checks the two load stages in order: load must have been called, and then the background
     * task must have finished its plugin load call. For example, calling getView right after load,
     * while the proxy is still being created, fails the second check.
     */
    private void ensureLoaded(String method) {
        if(!mStartLoading) {
            throw new IllegalStateException("Invoke load before " + method);
        }
        if (!mLoadedPluginSucceeded) {
            throw new IllegalStateException("Don't invoke "+method+" before load plugin succeeded");
        }
    }

    private void ensureRunOnMainThread(Runnable task) {
        ExecutorUtils.runOnUiThread(task);
    }
}
