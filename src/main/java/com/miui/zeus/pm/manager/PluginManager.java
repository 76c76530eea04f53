/*
 * Loads plugin packages by name and keeps them cached, choosing between a bundled asset copy and a
 * previously downloaded copy, and refreshes the downloaded copy in the background.
 * loadPluginBlocked wraps loadPluginBlockedInternal in a load-diagnose session. The internal
 * method reuses a plugin already in mPlugins; otherwise it loads both candidate files, keeps a
 * compatible one (preferring a newer download), checks the crash count, initializes the launcher
 * and registers the package with CrashMonitor. If no usable local copy exists, it blocks on an
 * AsyncTask that downloads and then loads. Update checks are rate-limited by a per-plugin
 * timestamp in preferences; DownloadPluginRunnable fetches update info, downloads to a temporary
 * file, verifies it and moves it into place, and may arm a receiver that exits the process on a
 * home-key press or on screen off.
 */
package com.miui.zeus.pm.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.miui.zeus.log.Logger2;
import com.miui.zeus.crash.monitor.CrashMonitor;
import com.miui.zeus.pm.interfaces.IPluginLauncher;
import com.miui.zeus.pm.manager.diagnose.PluginDownloadDiagnoseTracker;
import com.miui.zeus.pm.manager.diagnose.PluginLoadDiagnoseTracker;
import com.miui.zeus.pm.manager.diagnose.PluginRequestDiagnoseTracker;
import com.miui.zeus.utils.PluginVersion;
import com.miui.zeus.utils.AppContextHolder;
import com.miui.zeus.utils.ExecutorUtils;
import com.miui.zeus.utils.HashUtils;
import com.miui.zeus.utils.MiuiUtils;
import com.miui.zeus.utils.PreferencesHelper;
import com.miui.zeus.utils.TimeUtils2;
import com.miui.zeus.utils.system.SystemInfoHelper;
import com.miui.zeus.utils.task.LoggedTask;
import com.miui.zeus.utils.net.ErrorCode;
import com.miui.zeus.utils.net.HttpUtils;
import com.miui.zeus.utils.net.UpdateResponse;
import com.miui.zeus.utils.io.FileUtils;
import com.miui.zeus.utils.network.NetworkUtils;
import com.miui.zeus.utils.signature.SignatureVerifier;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

/**
 * Process-wide singleton. mPlugins holds initialized plugins, and mEnableUpdate gates both
 * background update checks and the download fallback used when no local plugin loads.
 */
final class PluginManager implements IPluginManager {
    private static final String TAG = "PluginManager";
    private static final String PREF_NAME = "plugin_updater";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile PluginManager sInstance;
    /**
     * Maps plugin name to a plugin whose launcher onCreate returned normally. It is a concurrent
     * map because initPlugin can run on an AsyncTask thread while callers read it through
     * getPlugins.
     */
    private Map<String, IPlugin> mPlugins = new ConcurrentHashMap<>();
    /**
     * Backs the "plugin_updater" preferences, which store the last update-check time in
     * milliseconds, keyed by plugin name.
     */
    private PreferencesHelper mPrefsWrapper;
    /**
     * Read on background threads in downloadPluginAsync and DownloadPluginRunnable, and changed
     * through setEnableUpdate.
     */
    private boolean mEnableUpdate = true;
    private Context mContext;
    /**
     * 最大崩溃次数
     */
    private static final int MAX_CRASH_NUM = 20;

    /**
     * Twelve hours must pass after the stored check time before checkUpdate queues another
     * request, unless debug mode is on.
     */
    private static final long MIN_INTERVAL = TimeUtils2.MILLIS_PER_HOUR * 12;
    private static final long CHECK_INTERNAL_WHEN_FAILED = TimeUtils2.MILLIS_PER_MINUTE * 20;
    /**
     * Twelve hours minus twenty minutes, that is 11h40m. After a failure the code stores now minus
     * this value, so the 12-hour window ends about twenty minutes after the failure instead of
     * twelve hours later.
     */
    private static final long RECORD_BACK_INTERVAL_WHEN_FAILED = MIN_INTERVAL - CHECK_INTERNAL_WHEN_FAILED;
    /**
     * Twenty seconds, used as both the connect and the read timeout when downloading the plugin
     * file.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = TimeUtils2.MILLIS_PER_SECOND * 20;

    /**
     * Registered at most once, and only after a newly downloaded plugin has been moved into place.
     * It acts only while sKillProcess is true: it exits the process 100 ms after a system-dialog
     * close whose reason is "homekey", or after screen off while the keyguard is not locked.
     */
    private static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores null intents, and every broadcast unless the latest update response asked
			// for a forced stop.
			if (intent == null || !sKillProcess) {
				return;
			}
			try {
				String action = intent.getAction();
				Logger2.buildTag(TAG);
				new StringBuilder().append("action = ").append(action);
				if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
					String reason = intent.getStringExtra("reason");
					if (!TextUtils.isEmpty(reason) && reason.equals("homekey")) {
						AppContextHolder.getHandler().postDelayed(new LoggedTask(TAG, "") {
							@Override
							protected void execute() {
								System.exit(0);
							}
						}, 100);
					}
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					// Screen off with the keyguard locked does nothing; only screen off without a
					// lock leads to the exit.
					if (!SystemInfoHelper.isKeyguardLocked(context)) {
						AppContextHolder.getHandler().postDelayed(new LoggedTask(TAG, "") {
							@Override
							protected void execute() {
								System.exit(0);
							}
						}, 100);
					}
				} else {
					// Reached only for an action outside the two added to the filter in
					// registerBackgroundBroadcast.
					Logger2.w(TAG, "Unknown action: " + action);
				}
			} catch (Throwable th) {
			}
		}

	};

    /**
     * Overwritten by each update response that carries a plugin URL, so a later response can clear
     * it again even after the receiver has been registered.
     */
    private static boolean sKillProcess = false;

    /**
     * Ensures registerBackgroundBroadcast adds the receiver only once per process; nothing here
     * unregisters it.
     */
    private static boolean sRegister = false;

    /**
     * for singleton
     */
    private PluginManager() {
        // Captures the application context once, so AppContextHolder must already hold a context
        // when getInstance is first called.
        mContext = AppContextHolder.getContext();
        mPrefsWrapper = new PreferencesHelper(PREF_NAME);
    }

    /**
     * Skips null or empty package names, so CrashMonitor only receives real package strings.
     */
    private void addPlugPackageNameToCrashMonitor(String pluginPackage) {
        if (TextUtils.isEmpty(pluginPackage)) {
            return;
        }
        CrashMonitor.getInstance().addPackage(pluginPackage);
    }

    /**
     * Runs its three gates on the caller's thread and hands only the request and download to the
     * cached thread pool. hasLocalPlugin is passed through so that a NO_CONTENT response can be
     * reported as pluginAlreadyExist. The timestamp is written later by the runnable, not here.
     */
    private void checkUpdate(final PluginUpdaterInfo pluginUpdaterInfo, final IPlugin currentPlugin,
                             final boolean hasLocalPlugin) {

        // 1. 判定是否禁止联网
        if (MiuiUtils.shouldSkipNetwork(mContext, TAG)) {
            Logger2.w(TAG, "Shouldn't access network, skip");
            return;
        }

        // 2. 判定网络是否可以接入
        if (!NetworkUtils.isNetworkAccessible(mContext)) {
            Logger2.i(TAG, "Network not accessible");
            return;
        }

        // 3. 判定本地更新的结果是否需要重新请求服务器更新
        long lastCheckTime = getLastUpdateTime(pluginUpdaterInfo.getPluginName());
        Logger2.i(TAG, "Last check time is " + TimeUtils2.formatTime(lastCheckTime));
        // A plugin never checked reads as 0 and is therefore always due. Debug mode skips the
        // interval, so every call reaches the download step.
        boolean shouldCheck = TimeUtils2.isTimeout(lastCheckTime, MIN_INTERVAL) || AppContextHolder.isDebugMode();
        if (!shouldCheck) {
            Logger2.w(TAG, "Not expired, skip");
            return;
        }

        //4. 异步下载新的插件包
        ExecutorUtils.cachedThreadPool.execute(new DownloadPluginRunnable(pluginUpdaterInfo, currentPlugin, hasLocalPlugin));
    }

    /**
     * Each of these factories builds a fresh tracker from the application context; the caller
     * starts and ends its session.
     */
    private PluginDownloadDiagnoseTracker createDownloadTracker() {
        return new PluginDownloadDiagnoseTracker(AppContextHolder.getContext());
    }

    private PluginLoadDiagnoseTracker createLoadTracker() {
        return new PluginLoadDiagnoseTracker(AppContextHolder.getContext());
    }

    private PluginRequestDiagnoseTracker createRequestTracker() {
        return new PluginRequestDiagnoseTracker(AppContextHolder.getContext());
    }

    /**
     * Despite its name, it blocks the calling thread on get() until the background task finishes.
     * It returns the downloaded plugin only when it loaded and initPlugin was reached, and null
     * otherwise. The InterruptedException and ExecutionException come from that get().
     */
    private IPlugin downloadPluginAsync(final PluginLoadDiagnoseTracker tracker, final String pluginName, final PluginUpdaterInfo pluginUpdaterInfo) throws InterruptedException, ExecutionException {
        final long startTime = System.currentTimeMillis();

        // Created outside the task so the finally block, the load and the returned value all refer
        // to the same download-location plugin.
        final IPlugin downloadApkPlugin = ApkPluginBase.Factory.createDownLoadApkPlugin(pluginName);
        boolean isLoadOk = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    //1. 判定是否需要关闭更新
                    tracker.setPluginExisted(false);
                    if (!mEnableUpdate) {
                        Logger2.w(TAG, "Can't find local plugin, and the enable Update is closed, ignore");
                        return false;
                    }

                    //2. 删除垃圾插件包
                    if (downloadApkPlugin.loadSucceeded()) {
                        Logger2.i(TAG, "Find fake apk, delete");
                        File fakeApk = new File(downloadApkPlugin.getPluginFilePath());
                        if (fakeApk.exists()) {
                            fakeApk.delete();
                        }
                    }

                    //3. 判定是否需要访问网络
                    if (!NetworkUtils.isNetworkAccessible(mContext)) {
                        Logger2.i(TAG, "Network not accessible");
                        tracker.setErrorMessage("noNetwork");
                        return false;
                    }

                    //4. 同步下载插件包
                    Logger2.i(TAG, "Can't find local plugin, start download");
                    // No local plugin is in use, so the recorded version is reset to 0.0.0. The
                    // runnable below gets a null current plugin, which skips its newer-version
                    // check and accepts any version.
                    pluginUpdaterInfo.setCurrentPluginVersion(new PluginVersion(0, 0, 0));
                    // Stamped before the download so that the checkUpdate in the finally block
                    // sees a fresh time and, outside debug mode, stops at the interval gate
                    // instead of sending a second request.
                    saveUpdateTime(pluginUpdaterInfo.getPluginName());
                    // Calls run() directly so the download finishes on this thread before loading.
                    // It takes the DownloadPluginRunnable class lock, so it waits for any
                    // background update already running.
                    new DownloadPluginRunnable(pluginUpdaterInfo, null, false).run();
                    Logger2.i(TAG, "Plugin has downloaded, start load plugin");

                    //5. 加载本地插件包
                    downloadApkPlugin.loadPluginBlocked();
                    tracker.setPluginVersion(downloadApkPlugin.getVersion().toString());

                    if (downloadApkPlugin.loadSucceeded()) {
                        //6. 初始化插件包
                        Logger2.i(TAG, "Load successful, init plugin");
                        // Returns true even if initPlugin found no launcher and left mPlugins
                        // unchanged.
                        initPlugin(pluginName, downloadApkPlugin);
                        return true;
                    } else {
                        Logger2.i(TAG, "Load fail, please check");
                        // The same "noPluginName" label is used here for a failed load of the
                        // downloaded file.
                        tracker.setErrorMessage("noPluginName");
                    }
                } catch (Exception e) {
                    Logger2.e(TAG, "Prepare download plugin exception:", e);
                } finally {
                    // Runs after success, failure or an exception, and passes true for
                    // hasLocalPlugin even when the load failed.
                    if (mEnableUpdate && downloadApkPlugin != null) {
                        checkUpdate(pluginUpdaterInfo, downloadApkPlugin, true);
                    }
                }
                return false;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        // The elapsed time covers the whole download and load, measured from before the task was
        // started.
        if (isLoadOk) {
            Logger2.i(TAG, "Load download plugin success, cost time : " + (System.currentTimeMillis() - startTime));
            return downloadApkPlugin;
        }
        return null;
    }

    /**
     * Lazily creates the single instance. The inner null check stops two threads that both saw
     * null from constructing twice.
     */
    public static PluginManager getInstance() {
        if (sInstance == null) {
            synchronized (PluginManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns 0 for a plugin never checked, which the interval gate treats as long expired.
     */
    private long getLastUpdateTime(String pluginName) {
        return mPrefsWrapper.getLong(pluginName, 0L);
    }

    /**
     * Returns the live concurrent map rather than a copy, so callers see plugins added later.
     */
    @Override
    public Map<String, IPlugin> getPlugins() {
        return this.mPlugins;
    }

    /**
     * The launcher's onCreate gets the application context and the plugin file path. The plugin is
     * cached only if a launcher exists and onCreate returns normally. The package goes to
     * CrashMonitor even without a launcher, but not if onCreate throws, because the exception
     * skips that call.
     */
    private void initPlugin(String pluginName, IPlugin plugin) {
        try {
            IPluginLauncher pluginLauncher = plugin.getLauncher();
            if (pluginLauncher != null) {
                pluginLauncher.onCreate(mContext, plugin.getPluginFilePath());
                mPlugins.put(pluginName, plugin);
            }
            addPlugPackageNameToCrashMonitor(plugin.getPackageName());
        } catch (Exception ex) {
            Logger2.e(TAG, "initPlugin exception:", ex);
        }
    }

    /**
     * 判定插件包是否存在过度的崩溃记录，如果崩溃次数n>20次，取消加载，并且从服务器更新
     */
    private boolean isMorethanMaxCrashNum(PluginUpdaterInfo pluginUpdaterInfo, IPlugin plugin) {
        // The count comes from CrashMonitor.getCrashCount() with no plugin argument. 21 or more
        // blocks loading and 20 does not. When the limit is exceeded, an update check is queued as
        // a side effect so a replacement can be fetched. A null plugin or info always returns
        // false.
        boolean ret = false;
        if (plugin != null && pluginUpdaterInfo != null) {
            int crashNum = CrashMonitor.getInstance().getCrashCount();
            if (crashNum > MAX_CRASH_NUM) {
                ret = true;
                checkUpdate(pluginUpdaterInfo, plugin, true);
                Logger2.e(TAG, "Current crash num is more than max crash num.");
            }
        }
        return ret;
    }

    /**
     * 实现逻辑
     * 1. 根据pluginUpdaterInfo规则，判定本地插件，是否存在
     * 2. 如果本地插件存在，尝试加载插件
     * 3. 判定插件包是否存在过度的崩溃记录，如果超过崩溃次数n>20次，取消加载，并且从服务器更新插件包(放置异步线程)
     * 4. 插件包加载成功，更新插件包(放置异步线程)
     * 5. 插件包加载失败，尝试打开下载插件包
     *
     * @param pluginUpdaterInfo 更新插件包的规则数据，如：插件包名pluginName,更新地址updateUrl等
     * @return IPlugin 插件管理类
     */
    private IPlugin loadPluginBlockedInternal(PluginUpdaterInfo pluginUpdaterInfo, PluginLoadDiagnoseTracker tracker)
            throws InterruptedException, ExecutionException {

        // Stays null until a candidate is chosen; both catch blocks use it to decide between
        // rethrowing, logging and falling back to download.
        IPlugin plugin = null;
        //1. 根据pluginUpdaterInfo规则，判定本地插件，是否存在， 并加载本地存在的插件包
        // 2. 如果本地插件存在，尝试加载插件
        // 3. 判定插件包是否存在过度的崩溃记录，如果崩溃次数n>20次，取消加载，并且从服务器更新插件包(放置异步线程)
        // 4. 插件包加载成功，更新插件包(放置异步线程)
        if (pluginUpdaterInfo == null) {
            Logger2.e(TAG, "PluginUpdaterInfo name is null!");
            tracker.setErrorMessage("noPluginName");
            return null;
        }

        //1. 获取插件包名称
        String pluginName = pluginUpdaterInfo.getPluginName();
        if (TextUtils.isEmpty(pluginName)) {
            Logger2.e(TAG, "Plugin name is empty!");
            tracker.setErrorMessage("noPluginName");
            return null;
        }

        Logger2.i(TAG, "Load plugin[" + pluginName + "] " + pluginUpdaterInfo.getUpdateUrl());

        // getSdkVersion must not be null: it is dereferenced here and used in every compatibility
        // check.
        PluginVersion sdkVersion = pluginUpdaterInfo.getSdkVersion();
        tracker.setPluginName(pluginName).setSdkVersion(sdkVersion.toString());
        if (pluginUpdaterInfo.getCurrentPluginVersion() != null) {
            tracker.setPluginVersion(pluginUpdaterInfo.getCurrentPluginVersion().toString());
        }

        //2. 如果本地插件存在，初始化插件包, 如：发送信息到CrashMonitor,用于统计崩溃率
        if (mPlugins.containsKey(pluginName)) {
            // A cached plugin is returned without reloading and without queuing an update check,
            // because the checkUpdate call below is only on the fresh-load path.
            plugin = mPlugins.get(pluginName);
            //3. 判定插件包是否存在过度的崩溃记录，如果超过崩溃次数n>20次，取消加载，并且从服务器更新插件包(放置异步线程)
            if (isMorethanMaxCrashNum(pluginUpdaterInfo, plugin)) {
                tracker.setErrorMessage("crashMoreThenMaxTime");
                return null;
            }
            // Registered again on every call, so CrashMonitor keeps seeing the package each time a
            // cached plugin is reused.
            addPlugPackageNameToCrashMonitor(plugin.getPackageName());
        } else {

            //1. 加载assest中的apk插件包
            //2. 加载downLoad中的apk插件包
            //3. 判定选出最终的待加载插件包
            try {
                //1. 加载assest中的apk插件包
                IPlugin assetApkPlugin = ApkPluginBase.Factory.createAssetApkPlugin(pluginName);
                //2. 加载downLoad中的apk插件包
                IPlugin downloadApkPlugin = ApkPluginBase.Factory.createDownLoadApkPlugin(pluginName);

                //3. 判定assest中插件包是否可以加载
                if (unAbleToLoadPlugin(assetApkPlugin, sdkVersion)) {
                    // unAbleToLoadPlugin also loads the plugin as a side effect, so both
                    // candidates are fully loaded before one is chosen.
                    assetApkPlugin = null;
                }

                //4. 判定downLoad中插件包是否可以加载
                if (unAbleToLoadPlugin(downloadApkPlugin, sdkVersion)) {
                    downloadApkPlugin = null;
                }

                if (assetApkPlugin == null && downloadApkPlugin == null) {
                    // Thrown inside the try block while plugin is still null, so the
                    // PluginLoadException handler below falls back to downloading.
                    throw new PluginLoadException("Load plugin[" + pluginName + "] failed");
                }

                //6、选出最终待加载的插件包
                if (downloadApkPlugin != null
                        && (assetApkPlugin == null || downloadApkPlugin.getVersion().isNewerThan(assetApkPlugin.getVersion()))) {
                    // The download copy wins when it is the only usable one, or when its version
                    // isNewerThan the asset's. For example, asset 1.2.0 with download 1.3.0 picks
                    // the download, while equal versions keep the asset.
                    assetApkPlugin = downloadApkPlugin;
                }

                plugin = assetApkPlugin;

                tracker.setPluginVersion(plugin.getVersion().toString());
                Logger2.i(Logger2.buildTag(TAG), "Use the plugin, its version : " + plugin.getVersion());

                // Recorded on the shared info so the update request and the tracker work from the
                // version actually loaded.
                pluginUpdaterInfo.setCurrentPluginVersion(plugin.getVersion());
                //3. 判定插件包是否存在过度的崩溃记录，如果超过崩溃次数n>20次，取消加载，并且从服务器更新插件包(放置异步线程)
                if (isMorethanMaxCrashNum(pluginUpdaterInfo, plugin)) {
                    tracker.setErrorMessage("crashMoreThenMaxTime");
                    return null;
                }
                // Marked as existing only after the crash-count gate passes.
                tracker.setPluginExisted(true);
                //4.存储插件包
                initPlugin(pluginName, plugin);
            } catch (PluginLoadException ex) {
                //5. 插件加载失败，尝试下载插件包，并加载插件包
                tracker.setPluginExisted(false);
                tracker.setErrorMessage(ex.toString());
                Logger2.e(TAG, "Load plugin[" + pluginName + "] exception", ex);

                //5. 插件加载失败，尝试下载插件包，并加载插件包
                if (plugin != null) {
                    throw ex;
                }

                Logger2.i(TAG, "Try download plugin");

                //5. 插件加载失败，尝试下载插件包，并加载插件包
                return downloadPluginAsync(tracker, pluginName, pluginUpdaterInfo);
            } catch (Exception ex) {
                tracker.setErrorMessage(ex.toString());
                // For any other exception, no chosen plugin means a download fallback. With a
                // chosen plugin the error is only logged, and the method continues to the update
                // check and returns that plugin.
                if (plugin == null) {
                    Logger2.i(TAG, "Try download plugin");
                    return downloadPluginAsync(tracker, pluginName, pluginUpdaterInfo);
                } else {
                    Logger2.e(TAG, "Load plugin[" + pluginName + "] exception", ex);
                }
            }

            //6. 开启插件包的检测更新
            if (mEnableUpdate) {
                // Only the fresh-load path queues a check here; the download fallback queues its
                // own in its finally block.
                checkUpdate(pluginUpdaterInfo, plugin, true);
            }
        }
        return plugin;
    }

    /**
     * The receiver runs on AppContextHolder's handler thread and requires no broadcast permission.
     * It is called only after a downloaded plugin replaced the old file.
     */
    private static void registerBackgroundBroadcast() {
        if (sRegister) {
            return;
        }
        sRegister = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        AppContextHolder.getContext().registerReceiver(RECEIVER, intentFilter, null,
                AppContextHolder.getHandler());
    }

    /**
     * Stamps the current time; used after a successful response and just before a forced download.
     */
    private void saveUpdateTime(String pluginName) {
        long currentTime = System.currentTimeMillis();
        saveUpdateTime(pluginName, currentTime);
    }

    /**
     * 判定插件包是否加载成功，插件包是否与主工程版本兼容，兼容则可以加载，不兼容则返回true
     *
     * @param sdkVersion 主工程sdk版本
     * @return false：插件包支持主包加载，true：插件包不支持主包加载
     */
    private boolean unAbleToLoadPlugin(IPlugin plugin, PluginVersion sdkVersion) {
        if (plugin == null) {
            return true;
        }

        //1. 加载插件包，并获取是否加载成功
        plugin.loadPluginBlocked();
        if (!plugin.loadSucceeded()) {
            Logger2.e(TAG, "Load plugin failed");
            return true;
        }

        //2. 判定插件包与主工程版本的兼容性，兼容则可以加载，不兼容则返回true
        if (!plugin.getVersion().isCompatibleWith(sdkVersion)) {
            Logger2.e(TAG, "Plugin not backward compatible with " + sdkVersion.toString());
            return true;
        }
        return false;
    }

    /**
     * Synchronized on the manager, so loads run one at a time and callers wait while another load
     * blocks on a download. The tracker session is ended even when the internal method throws.
     */
    @Override
    public synchronized IPlugin loadPluginBlocked(PluginUpdaterInfo pluginUpdaterInfo) throws InterruptedException, ExecutionException {
        PluginLoadDiagnoseTracker tracker = createLoadTracker();
        tracker.startSession();
        try {
            return loadPluginBlockedInternal(pluginUpdaterInfo, tracker);
        } finally {
            tracker.endSession();
        }
    }

    @Override
    public void setEnableUpdate(boolean enableUpdate) {
        // Affects later loads and checks; a check already handed to the pool still runs.
        mEnableUpdate = enableUpdate;
    }

    private void saveUpdateTime(String pluginName, long time) {
        mPrefsWrapper.putLong(pluginName, time);
    }

    /**
     * One instance performs one update request and possible download. It uses the manager's
     * preferences, context and sKillProcess flag.
     */
    private class DownloadPluginRunnable extends LoggedTask {
        private PluginUpdaterInfo mPluginUpdaterInfo;
        private IPlugin mCurrentPlugin;
        private String mPluginName;
        private boolean mHasLocalPlugin;

        public DownloadPluginRunnable(PluginUpdaterInfo info, IPlugin plugin, boolean hasLocalPlugin) {
            // info must not be null, since its plugin name is read here to build the task's
            // failure message.
            super(TAG, "Download the plugin[" + info.getPluginName() + "] exception");
            mPluginUpdaterInfo = info;
            mPluginName = info.getPluginName();
            mCurrentPlugin = plugin;
            mHasLocalPlugin = hasLocalPlugin;
        }

        private void updateBlocked() throws IOException {
            PluginRequestDiagnoseTracker requestDiagnoseTracker = createRequestTracker();
            // The download tracker starts with tracking off and is switched on only when a
            // download is attempted or a NO_CONTENT reply finds a local plugin. Both sessions end
            // in the finally block even if an IOException escapes.
            PluginDownloadDiagnoseTracker tracker = createDownloadTracker().setNeedTrack(false);
            Logger2.buildTag(TAG);
            new StringBuilder().append("Update plugin: ").append(mPluginName).append(", currentPlugin: ")
                    .append(mCurrentPlugin);
            try {
                updateBlockedInternal(requestDiagnoseTracker, tracker);
            } finally {
                requestDiagnoseTracker.endSession();
                tracker.endSession();
            }
        }

        private void updateBlockedInternal(PluginRequestDiagnoseTracker requestDiagnoseTracker, PluginDownloadDiagnoseTracker tracker) throws IOException {
            // The request session starts here, so the request elapse set before downloading
            // measures from this point.
            requestDiagnoseTracker.startSession();
            requestDiagnoseTracker.setPluginName(mPluginName)
                    .setSdkVersion(mPluginUpdaterInfo.getSdkVersion().toString());
            if (mPluginUpdaterInfo.getCurrentPluginVersion() != null) {
                requestDiagnoseTracker.setPluginVersion(mPluginUpdaterInfo.getCurrentPluginVersion().toString());
            }
            PluginUpdater pluginUpdater = new PluginUpdater(mPluginUpdaterInfo);
            UpdateResponse updateResponse = pluginUpdater.doUpdate();

            Logger2.buildTag(TAG);
            new StringBuilder().append("response: ").append(updateResponse);
            if (!updateResponse.isSuccess()) { // 异常，则不做处理
                Logger2.w(TAG, "response error");
                // Pushes the stored time back so that the next check becomes due about twenty
                // minutes after this failure.
                saveUpdateTime(mPluginUpdaterInfo.getPluginName(),
                        System.currentTimeMillis() - RECORD_BACK_INTERVAL_WHEN_FAILED);
                if (updateResponse.getError() == null) {
                    Logger2.e(TAG, "response error is null");
                    requestDiagnoseTracker.setErrorMessage("responseError");
                } else {
                    Logger2.e(TAG, "response error is: " + updateResponse.getError().toString());
                    if (updateResponse.getError().getCode() == ErrorCode.TIMEOUT.getCode()) {
                        requestDiagnoseTracker.setErrorMessage("Timeout");
                    } else if (updateResponse.getError().getCode() == ErrorCode.NO_CONTENT.getCode()
                            && mHasLocalPlugin) { // 未找到匹配版本的更新信息，且本地已存在
                        // NO_CONTENT with a local plugin is reported through the download tracker
                        // as pluginAlreadyExist, not as a request error. It reads the current
                        // version, so that version must be set on this path.
                        tracker.setNeedTrack(true).setDownloadUrl("")
                                .setPluginName(mPluginName).setErrorMessage("pluginAlreadyExist")
                                .setSdkVersion(mPluginUpdaterInfo.getSdkVersion().toString())
                                .setPluginVersion(mPluginUpdaterInfo.getCurrentPluginVersion().toString());
                        tracker.startSession();
                    } else {
                        requestDiagnoseTracker.setErrorMessage(updateResponse.getError().toString());
                    }
                }
                return;
            }

            // Stamps the current time, so the next check waits the full twelve hours unless a
            // failure below moves the time back again.
            saveUpdateTime(mPluginUpdaterInfo.getPluginName());

            PluginUpdater.RemotePlugin remotePlugin = (PluginUpdater.RemotePlugin) updateResponse.getData();
            if (remotePlugin == null) {
                requestDiagnoseTracker.setErrorMessage("noRemotePlugin");
                Logger2.i(TAG, "No remote plugin");
                return;
            }

            if (TextUtils.isEmpty(remotePlugin.mPluginUrl)) {
                requestDiagnoseTracker.setErrorMessage("noRemotePlugin");
                Logger2.buildTag(TAG);
                return;
            }
            // Set before the download is attempted, so a forced-stop request stays set even if the
            // download fails; it only matters once the receiver is registered.
            sKillProcess = remotePlugin.mForceStop;
            Logger2.i(TAG, "url : " + remotePlugin.mPluginUrl);
            tracker.setNeedTrack(true).setDownloadUrl(remotePlugin.mPluginUrl)
                    .setRequestElapse(System.currentTimeMillis() - requestDiagnoseTracker.getStartTime())
                    .setPluginName(mPluginName).setSdkVersion(mPluginUpdaterInfo.getSdkVersion().toString());
            tracker.startSession();
            HttpURLConnection connection = HttpUtils.openConnection(remotePlugin.mPluginUrl, null);
            connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
            connection.setReadTimeout(DEFAULT_CONNECTION_TIMEOUT);
            try {
                // getResponseCode sends the request. 408 is treated as a timeout, and any other
                // status code continues to reading the body. An IOException here is labelled
                // httpUnauthorized.
                if (connection.getResponseCode() == 408) {
                    Logger2.e(TAG, "Download failed for timeout");
                    tracker.setErrorMessage("Timeout");
                    return;
                }
            } catch (IOException e) {
                Logger2.e(TAG, "Download failed for http unauthorized");
                tracker.setErrorMessage("httpUnauthorized");
                return;
            }
            // The final path is the download location the loaders read. Writing to a .tmp file
            // first keeps a partial or unverified download from replacing it.
            String pluginPath = ApkPluginBase.Factory.createDownLoadApkPlugin(mPluginName).getPluginFilePath();
            String tempPath = pluginPath + ".tmp";
            try {
                if (!FileUtils.writeStreamToFile(connection.getInputStream(), tempPath)) {
                    tracker.setErrorMessage("downloadFailed");
                    Logger2.e(TAG, "Download plugin[" + mPluginName + "] failed");
                    // Moves the time back only while the network is still connected. Offline
                    // failures keep the earlier success stamp, which delays the retry by twelve
                    // hours instead of about twenty minutes.
                    if (NetworkUtils.isNetworkConnected(mContext)) {
                        saveUpdateTime(mPluginUpdaterInfo.getPluginName(),
                                System.currentTimeMillis() - RECORD_BACK_INTERVAL_WHEN_FAILED);
                    }
                    return;
                }

                // The MD5 check is skipped when the server sends none; the comparison ignores
                // case.
                if (!TextUtils.isEmpty(remotePlugin.mMd5)) {
                    String md5 = HashUtils.getMd5(new File(tempPath));
                    if (!remotePlugin.mMd5.equalsIgnoreCase(md5)) {
                        tracker.setErrorMessage("MD5_mismatched");
                        Logger2.e(TAG, "MD5 mismatched, expect: "
                                + remotePlugin.mMd5 + ", actual: " + md5);
                        return;
                    }
                }

                PluginVersion remoteVersion = PluginManagerUtils.parseVersion(tempPath);
                // With no current plugin, as in the forced download, any version is accepted.
                // Otherwise the remote version must be valid and newer than the one loaded.
                if (mCurrentPlugin == null) {
                    Logger2.i(TAG, "Can't find local apk, using the update apk");
                } else if (!remoteVersion.isValid() || !remoteVersion.isNewerThan(mCurrentPlugin.getVersion())) {
                    tracker.setErrorMessage("lowVersionPluginDownload");
                    Logger2.e(TAG, "Lower version, download: " + remoteVersion + ", current: " + mCurrentPlugin.getVersion());
                    return;
                }

                tracker.setPluginVersion(remoteVersion.toString());

                String pluginLauncher = PluginManagerUtils.parseLauncher(tempPath);
                if (TextUtils.isEmpty(pluginLauncher)) {
                    Logger2.e(TAG, "No Launcher, " + remotePlugin.mPluginUrl);
                    tracker.setErrorMessage("noLaunchInPlugin");
                    return;
                }

                // Compares the APK signature MD5 against the expected value carried in the updater
                // info.
                if (!SignatureVerifier.verify(SystemInfoHelper.getSignatureMd5(mContext, tempPath), mPluginUpdaterInfo.getSignatureMd5())) {
                    Logger2.e(TAG, "Verify signature failed");
                    tracker.setErrorMessage("verifySignatureFailed");
                    return;
                }

                Logger2.buildTag(TAG);
                tracker.setPluginSize(SystemInfoHelper.getFileSize(new File(tempPath)));
                // After a successful move, the receiver is armed and the crash record is cleared,
                // so the crash count starts again for the new file when it is next loaded.
                if (FileUtils.moveFile(tempPath, pluginPath)) {
                    registerBackgroundBroadcast();
                    CrashMonitor.getInstance().clearCrashRecord();
                    Logger2.buildTag(TAG);
                    new StringBuilder().append("Use newer download plugin, version: ").append(remoteVersion)
                            .append(" at next time.");
                } else {
                    tracker.setErrorMessage("pluginAlreadyExist");
                    Logger2.e(TAG, "Move " + tempPath + " -> " + pluginPath + " failed!");
                }
            } finally {
                // The finally block deletes the temporary file on every exit after the download
                // started, except in debug mode, where it is kept.
                if (!AppContextHolder.isDebugMode()) {
                    FileUtils.deleteFile(tempPath);
                }
            }
        }

        @Override
        protected void execute() throws IOException {
            // The class-level lock serializes every update, including the direct run() in
            // downloadPluginAsync, so two tasks never write the same .tmp file at once.
            synchronized (DownloadPluginRunnable.class) {
                updateBlocked();
            }
        }
    }
}
