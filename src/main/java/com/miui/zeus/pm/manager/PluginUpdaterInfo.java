/*
 * Carries what the updater needs about one plugin: its name, the SDK and joiner API versions, the
 * update URL, the app key and token, a signature MD5 and whether a pre-bundled asset is expected.
 * Every field is fixed at construction except the current plugin version. Callers set that version
 * through a chained setter before the info is used to build a request.
 */
package com.miui.zeus.pm.manager;

import com.miui.zeus.utils.Version;

/**
 * Information for plugin updater.
 */
public final class PluginUpdaterInfo {
    // Name of plugin
    private final String mPluginName;

    private final Version mSdkVersion;
    private final Version mSdkJoinerApiVersion;

    // Update url of plugin
    private final String mUpdateUrl;

    private final String mAppKey;
    private final String mAppToken;

    private final String mSignatureMd5;

    /**
     * Starts null; PluginUpdater calls toString on it while building the request, so it must be
     * set first.
     */
    private Version mCurrentPluginVersion;

    private final boolean mNeedPreAsset;

    /**
     * The shorter form sets needPreAsset to true.
     */
    public PluginUpdaterInfo(String pluginName, Version versionSdk, Version versionJoiner, String updateUrl,
            String appKey, String appToken, String signatureMd5) {
        mPluginName = pluginName;
        mSdkVersion = versionSdk;
        mSdkJoinerApiVersion = versionJoiner;
        mUpdateUrl = updateUrl;
        mAppKey = appKey;
        mAppToken = appToken;
        mSignatureMd5 = signatureMd5;
        mNeedPreAsset = true;
    }

    public PluginUpdaterInfo(String pluginName, Version versionSdk, Version versionJoiner, String updateUrl,
            String appKey, String appToken, String signatureMd5, boolean needPreAsset) {
        mPluginName = pluginName;
        mSdkVersion = versionSdk;
        mSdkJoinerApiVersion = versionJoiner;
        mUpdateUrl = updateUrl;
        mAppKey = appKey;
        mAppToken = appToken;
        mSignatureMd5 = signatureMd5;
        mNeedPreAsset = needPreAsset;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppToken() {
        return mAppToken;
    }

    public Version getCurrentPluginVersion() {
        return mCurrentPluginVersion;
    }

    public boolean getNeedPreAsset() {
        return mNeedPreAsset;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public Version getSdkJoinerApiVersion() {
        return mSdkJoinerApiVersion;
    }

    public Version getSdkVersion() {
        return mSdkVersion;
    }

    public String getSignatureMd5() {
        return mSignatureMd5;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    /**
     * Returns this so the call can be chained, e.g. new
     * PluginUpdaterInfo(...).setCurrentPluginVersion(v).
     */
    public PluginUpdaterInfo setCurrentPluginVersion(Version currentPluginVersion) {
        mCurrentPluginVersion = currentPluginVersion;
        return this;
    }
}
