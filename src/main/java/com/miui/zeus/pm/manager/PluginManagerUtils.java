/*
 * Keeps per-plugin metadata and the host app's version code in one preferences store, and builds
 * the file names used for plugin APKs. Each per-plugin entry is keyed as the plugin name, an
 * underscore and a sub-key, so the getter and setter for a field meet on the same key. Getters
 * return a sentinel (-1, null or the empty string) for an empty name or a missing entry, and
 * setters do nothing for an empty name. The parse methods read launcher metadata and the version
 * name straight from an APK file, through the context held by AppContextHolder.
 */
package com.miui.zeus.pm.manager;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.Logger2;
import com.miui.zeus.utils.AppContextHolder;
import com.miui.zeus.utils.PreferencesHelper;
import com.miui.zeus.utils.Version;
import com.miui.zeus.utils.file.ApkFileHelper;
import com.miui.zeus.utils.system.SystemInfoHelper;

/**
 * Utility class for plugin manager.
 */
class PluginManagerUtils {
    /**
     * Every getter and setter below shares this one preferences file; the host version key carries
     * no plugin prefix, unlike the per-plugin entries.
     */
    private static final PreferencesHelper APK_INFO_PREF = new PreferencesHelper("zeus_pms");
    private static final String TAG = "PluginManagerUtils";

    /**
     * Cache key of host plugin app.
     */
    private static final String KEY_HOST_APP_VERSION = "host_app_version";

    /**
     * Sub cache key for specified plugin name.
     */
    private static final String KEY_SUFFIX_LAUNCHER = "plugin_launcher";
    private static final String KEY_SUFFIX_LAST_MODIFIED_TIME = "last_modified_time";
    private static final String KEY_SUFFIX_VERSION = "plugin_version";

    /**
     * For plugin "foo" these give "foo_download.apk" and "foo_asset.apk".
     */
    private static final String SUFFIX_DOWNLOAD_APK = "_download.apk";
    private static final String SUFFIX_ASSET_APK = "_asset.apk";

    public static final String DOWNLOAD_LIB_DIR = "/download_lib/";
    public static final String ASSET_LIB_DIR = "/asset_lib/";

    public static String getAssetApkName(String pluginName) {
        return new StringBuffer().append(pluginName).append(SUFFIX_ASSET_APK).toString();
    }

    /**
     * Joins the plugin name and sub-key with an underscore, e.g. "foo" and "plugin_version" give
     * "foo_plugin_version".
     */
    private static String getCachedKey(String pluginName, String subKey) {
        return new StringBuffer().append(pluginName).append("_").append(subKey).toString();
    }

    public static String getDownloadApkName(String pluginName) {
        return new StringBuffer().append(pluginName).append(SUFFIX_DOWNLOAD_APK).toString();
    }

    public static int getHostAppVersionCodeInCache() {
        // -1 marks a host version code that was never stored.
        return APK_INFO_PREF.getInt(KEY_HOST_APP_VERSION, -1);
    }

    public static long getLastModifiedTimeInCache(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return -1L;
        }
        return APK_INFO_PREF.getLong(getCachedKey(pluginName, KEY_SUFFIX_LAST_MODIFIED_TIME), -1L);
    }

    public static String getLauncherInCache(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }
        return APK_INFO_PREF.getString(getCachedKey(pluginName, KEY_SUFFIX_LAUNCHER), null);
    }

    public static String getVersionInCache(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return "";
        }
        return APK_INFO_PREF.getString(getCachedKey(pluginName, KEY_SUFFIX_VERSION), "");
    }

    public static boolean isHostAppVersionModified() {
        // Before setHostAppVersionCodeInCache is first called, the stored -1 differs from the
        // installed code unless that is also -1, so the host counts as modified.
        return getHostAppVersionCodeInCache() != SystemInfoHelper.getVersionCode(AppContextHolder.getContext());
    }

    public static String parseLauncher(String path) {
        // An invalid path returns null without touching the package manager.
        if (!ApkFileHelper.isValidPath(path)) {
            return null;
        }
        try {
            // Reads the "Launcher" string from the archive's application meta-data; any exception
            // thrown along this chain is logged and turned into null.
            String launcher = AppContextHolder.getContext().getPackageManager()
                    .getPackageArchiveInfo(path, 16512).applicationInfo.metaData
                    .getString("Launcher");
            return launcher;
        } catch (Exception e) {
            Logger2.b(TAG,
                    new StringBuffer().append("Parse Launcher of Plugin[").append(path).append("] exception").toString(),
                    e);
            return null;
        }
    }

    public static Version parseVersion(String path) {
        Context context = AppContextHolder.getContext();
        // The version name is read from the APK at the given path, and the resulting string is
        // parsed by Version.
        String version = SystemInfoHelper.getVersionName(context, path);
        return new Version(version);
    }

    public static void setHostAppVersionCodeInCache(int versionCode) {
        APK_INFO_PREF.putInt(KEY_HOST_APP_VERSION, versionCode);
    }

    public static void setLastModifiedTimeInCache(String pluginName, long time) {
        // Empty plugin names are ignored, so no entry is ever written under a key that starts with
        // a bare underscore.
        if (TextUtils.isEmpty(pluginName)) {
            return;
        }
        APK_INFO_PREF.putLong(getCachedKey(pluginName, KEY_SUFFIX_LAST_MODIFIED_TIME), time);
    }

    public static void setLauncherInCache(String pluginName, String launcher) {
        if (TextUtils.isEmpty(pluginName)) {
            return;
        }
        APK_INFO_PREF.putString(getCachedKey(pluginName, KEY_SUFFIX_LAUNCHER), launcher);
    }

    public static void setVersionInCache(String pluginName, String version) {
        if (TextUtils.isEmpty(pluginName)) {
            return;
        }
        APK_INFO_PREF.putString(getCachedKey(pluginName, KEY_SUFFIX_VERSION), version);
    }
}
