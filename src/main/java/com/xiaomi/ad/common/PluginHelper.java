/*
 * Loads an ad plugin at most once per successful attempt and exposes its class loader so the SDK's
 * interface proxies can be joined onto plugin classes. asyncLoadPlugin stores a Handler and a
 * listener, then runs syncLoadPlugin on a pooled thread. Every blocking getter also calls
 * syncLoadPlugin, so whichever caller arrives first does the load under the singleton's monitor.
 * After a successful load, initPlugin builds a config proxy and passes it debug and staging flags,
 * the app key and token, the plugin version and the SDK version. The listener then hears of
 * success or failure through the Handler.
 */
package com.xiaomi.ad.common;

import android.os.Handler;

import com.miui.zeus.log.Logger2;
import com.miui.zeus.pm.manager.IPlugin;
import com.miui.zeus.pm.manager.PluginFactory;
import com.miui.zeus.utils.AppContextHolder;
import com.miui.zeus.utils.ExecutorUtils;
import com.miui.zeus.utils.system.SystemInfoHelper;
import com.miui.zeus.utils.task.LoggedTask;
import com.xiaomi.ad.api.IPluginActivityProxy;
import com.xiaomi.ad.api.IPluginLoadListener;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.api.IPluginMimoPluginConfig;

public final class PluginHelper {
    private static final String TAG = "PluginHelper";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PluginHelper sInstance;
    /**
     * Assigned only in asyncLoadPlugin; both notify methods post through it.
     */
    private Handler mHandler;
    /**
     * Only ever set to true; a failed attempt leaves it false, so the next blocking call tries the
     * load again.
     */
    private volatile boolean mLoadSucceeded;
    private volatile IPlugin mPlugin;
    private IPluginMimoPluginConfig mPluginConfigProxy;
    private IPluginLoadListener mPluginLoadListener;

    private PluginHelper() {
    }

    /**
     * Returns null when no class loader is available or the join throws; each config setter checks
     * for null, so configuration is then silently skipped.
     */
    private IPluginMimoPluginConfig createPluginMimoPluginConfigProxy() {
        ClassLoader pluginClassLoader = getPluginClassLoaderBlocked();
        if (pluginClassLoader == null) {
            return null;
        }
        try {
            return IPluginMimoPluginConfig.Joiner.join(pluginClassLoader);
        } catch (Exception e) {
            Logger2.error(TAG, "createPluginMimoPluginConfigProxy exception", e);
            return null;
        }
    }

    public static PluginHelper getInstance() {
        if (sInstance == null) {
            synchronized (PluginHelper.class) {
                if (sInstance == null) {
                    sInstance = new PluginHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * May block the caller while a load runs; returns null if the attempt failed.
     */
    private IPlugin getPluginBlocked() {
        syncLoadPlugin();
        return mPlugin;
    }

    /**
     * Runs inside syncLoadPlugin's lock after mPlugin is assigned. The proxy is created first
     * because every setter below is a no-op while mPluginConfigProxy is null.
     */
    private void initPlugin() {
        // This re-enters syncLoadPlugin through getPluginClassLoaderBlocked; the monitor is
        // reentrant and mLoadSucceeded is already true, so it returns without loading again.
        mPluginConfigProxy = createPluginMimoPluginConfigProxy();
        setPluginDebugOn(AppContextHolder.isDebugOn());
        setPluginStagingOn(AppContextHolder.isStagingOn());
        setValidatePair();
        setVersion(mPlugin.getVersion().toString());
        setSdkVersion(MimoSdkConfig.getCurrentVersionString());
    }

    /**
     * Posted rather than called directly so the listener runs on the Handler's thread, not on the
     * loader thread.
     */
    private void notifyLoadFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPluginLoadListener != null) {
                    mPluginLoadListener.onPluginLoadFailed();
                }
            }
        });
    }

    private void notifyLoadSuccess() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPluginLoadListener != null) {
                    mPluginLoadListener.onPluginLoadSuccess();
                }
            }
        });
    }

    private void setSdkVersion(String str) {
        if (mPluginConfigProxy != null) {
            try {
                Logger2.debug(TAG, "setSdkVersion:" + str);
                mPluginConfigProxy.setSdkVersion(str);
            } catch (Exception e) {
                Logger2.error(TAG, "setSdkVersion exception", e);
            }
        }
    }

    private void setValidatePair() {
        if (mPluginConfigProxy != null) {
            try {
                Logger2.debug(TAG, "VP: " + MimoSdkConfig.getAppKey());
                mPluginConfigProxy.setValidatePair(MimoSdkConfig.getAppKey(), MimoSdkConfig.getAppToken());
            } catch (Exception e) {
                Logger2.error(TAG, "setValidatePair exception", e);
            }
        }
    }

    private void setVersion(String str) {
        if (mPluginConfigProxy != null) {
            try {
                Logger2.debug(TAG, "setVersion:" + str);
                mPluginConfigProxy.setVersion(str);
            } catch (Exception e) {
                Logger2.error(TAG, "setVersionCode exception", e);
            }
        }
    }

    private void syncLoadPlugin() {
        SystemInfoHelper.checkNotMainThread();
        // Locking on the singleton serialises loads; a thread that waited here finds
        // mLoadSucceeded true and skips straight out.
        synchronized (sInstance) {
            if (!mLoadSucceeded) {
                IPlugin iPlugin = null;
                try {
                    // An exception is treated like a null result, so it falls into the failure
                    // branch and notifies failure.
                    iPlugin = PluginFactory.getPluginManager().loadPluginBlocked(MimoSdkConfig.getPlugUpdateInfo());
                } catch (Exception e) {
                    Logger2.error(TAG, "loadPluginBlocked exception", e);
                }
                if (iPlugin != null) {
                    Logger2.debug(TAG, "Load plugin succeeded");
                    // Must be set before initPlugin, whose class-loader lookup calls back into
                    // this method; otherwise that nested call would start a second load.
                    mLoadSucceeded = true;
                    mPlugin = iPlugin;
                    initPlugin();
                    notifyLoadSuccess();
                } else {
                    Logger2.error(TAG, "Load plugin failed!");
                    notifyLoadFailed();
                }
            }
        }
    }

    public void asyncLoadPlugin(IPluginLoadListener iPluginLoadListener) {
        // new Handler() binds to the calling thread's Looper, so load callbacks return to the
        // thread that asked for the load.
        mHandler = new Handler();
        mPluginLoadListener = iPluginLoadListener;
        ExecutorUtils.cachedThreadPool.execute(new LoggedTask("PluginHelper", "asyncLoadPlugin exception") {
            @Override
            protected void execute() {
                syncLoadPlugin();
            }
        });
    }

    /**
     * Blocks until a load attempt finishes; null if the plugin is unavailable or the join fails.
     */
    public IPluginActivityProxy createMimoPluginActivityProxyBlocked() {
        ClassLoader pluginClassLoader = getPluginClassLoaderBlocked();
        if (pluginClassLoader == null) {
            return null;
        }
        try {
            return IPluginActivityProxy.Joiner.join(pluginClassLoader);
        } catch (Exception e) {
            Logger2.error(TAG, "createMimoPluginActivityProxyBlocked exception", e);
            return null;
        }
    }

    /**
     * Same pattern as the activity proxy: block for the plugin, then join against its class
     * loader, null on any failure.
     */
    public IPluginMimoNativeAd createPluginMimoNativeAdProxyBlocked() {
        ClassLoader pluginClassLoader = getPluginClassLoaderBlocked();
        if (pluginClassLoader == null) {
            return null;
        }
        try {
            return IPluginMimoNativeAd.Joiner.join(pluginClassLoader);
        } catch (Exception e) {
            Logger2.error(TAG, "createPluginMimoNativeAdProxyBlocked exception", e);
            return null;
        }
    }

    /**
     * Returns null when the load failed or getClassLoader throws.
     */
    public ClassLoader getPluginClassLoaderBlocked() {
        ClassLoader classLoader = null;
        IPlugin pluginBlocked = getPluginBlocked();
        if (pluginBlocked != null) {
            try {
                classLoader = pluginBlocked.getClassLoader();
            } catch (Exception e) {
                Logger2.error(TAG, "getPluginClassLoaderBlocked exception", e);
            }
        }
        return classLoader;
    }

    /**
     * Non-blocking check that never triggers a load.
     */
    public boolean isLoadSucceeded() {
        return mLoadSucceeded;
    }

    /**
     * Public so the flag can be changed later; it does nothing until a successful load has created
     * the config proxy.
     */
    public void setPluginDebugOn(boolean z) {
        if (mPluginConfigProxy != null) {
            try {
                Logger2.debug(TAG, "Debug " + z);
                mPluginConfigProxy.setDebugOn(z);
            } catch (Exception e) {
                Logger2.error(TAG, "setPluginDebugOn exception", e);
            }
        }
    }

    /**
     * Like setPluginDebugOn, ignored until the config proxy exists.
     */
    public void setPluginStagingOn(boolean z) {
        if (mPluginConfigProxy != null) {
            try {
                Logger2.debug(TAG, "Staging " + z);
                mPluginConfigProxy.setStagingOn(z);
            } catch (Exception e) {
                Logger2.error(TAG, "setPluginStagingOn exception", e);
            }
        }
    }
}
