/*
 * Asks an update server whether a newer plugin is available. The request is a POST that carries
 * the host package name and version code, the plugin, SDK and joiner API versions from a
 * PluginUpdaterInfo, and a JSON client-info blob. The overridden hooks buildHttpRequest and
 * parseHttpResponse supply the request and the response parser to the inherited HttpConnector.
 * doUpdate calls connect with the app key and token, and a connection attempt that throws is
 * retried once.
 */
package com.miui.zeus.pm.manager;

import android.text.TextUtils;

import com.miui.zeus.logger.Logger2;
import com.miui.zeus.utils.AppContextHolder;
import com.miui.zeus.utils.http.HttpConnector;
import com.miui.zeus.utils.http.HttpRequest;
import com.miui.zeus.utils.http.HttpResult;
import com.miui.zeus.utils.http.JsonResponse;
import com.miui.zeus.utils.system.SystemInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin Updater.
 */
final class PluginUpdater extends HttpConnector<PluginUpdater.RemotePlugin> {
    /**
     * Fields are filled by parse(JSONObject) from the keys url, v, fs and md5.
     */
    public static class RemotePlugin extends JsonResponse {
        // Url for downloading new plugin
        public String mPluginUrl;

        public boolean mForceStop;

        // Plugin's md5
        public String mMd5;

        public String mVersion;

        private RemotePlugin(String response) throws JSONException {
            super(response);
        }

        @Override
        public boolean hasContent() {
            // An update counts as present only when both a download URL and a version came back.
            return !TextUtils.isEmpty(mPluginUrl) && !TextUtils.isEmpty(mVersion);
        }

        @Override
        protected void parse(JSONObject json) {
            mPluginUrl = json.optString("url");
            // A missing "url" becomes the empty string, while a missing "v" or "md5" stays null;
            // hasContent treats null and empty alike.
            mVersion = json.optString("v", null);
            // Only the integer 1 sets force-stop; a missing field or any other value means false.
            mForceStop = json.optInt("fs", 0) == 1;
            mMd5 = json.optString("md5", null);
        }

        /**
         * Logs the raw response and returns null, instead of throwing, when construction fails for
         * any reason.
         */
        public static RemotePlugin parse(String response) {
            RemotePlugin plugin;
            try {
                plugin = new RemotePlugin(response);
            } catch (Exception e) {
                Logger2.b(TAG,
                        new StringBuffer().append("parse response exception, response: ").append(response).toString(), e);
                plugin = null;
            }
            return plugin;
        }
    }

    private static final int MAX_RETRY_COUNT = 2;
    private static final String KEY_HOST_PACKAGE_NAME = "pn";
    private static final String KEY_API_LEVEL = "apiLevel";
    private static final String KEY_HOST_PACKAGE_VERSION = "v";

    private PluginUpdaterInfo mPluginUpdaterInfo;

    private static final String TAG = "PluginUpdater";

    public PluginUpdater(PluginUpdaterInfo pluginUpdaterInfo) {
        // pluginUpdaterInfo must be non-null, because its URL is read here.
        super(pluginUpdaterInfo.getUpdateUrl());
        mPluginUpdaterInfo = pluginUpdaterInfo;
    }

    private void addClientInfo(HttpRequest request) {
        request.addParam("clientInfo", new PluginUpdaterClientInfo(mContext, mPluginUpdaterInfo).clientInfo());
    }

    private void addSdkAndPluginInfo(HttpRequest request) {
        request.addParam("pln", mPluginUpdaterInfo.getPluginName());
        // The current plugin version must have been set on the info object, because toString is
        // called on it here.
        request.addParam("plv", mPluginUpdaterInfo.getCurrentPluginVersion().toString());
        request.addParam("sv", mPluginUpdaterInfo.getSdkVersion().toString());
        request.addParam("jav", mPluginUpdaterInfo.getSdkJoinerApiVersion().toString());
    }

    @Override
    protected HttpRequest buildHttpRequest() {
        HttpRequest request = HttpRequest.create(mUrl);
        request.setMethod(HttpRequest.Method.POST);
        // apiLevel is fixed at "1"; pn and v identify the host package and its version code.
        request.addParam(KEY_API_LEVEL, "1");
        request.addParam(KEY_HOST_PACKAGE_NAME, mContext.getPackageName());
        request.addParam(KEY_HOST_PACKAGE_VERSION, String.valueOf(SystemInfoHelper.getVersionCode(mContext)));
        addSdkAndPluginInfo(request);
        addClientInfo(request);

        Logger2.d(getFullTag(), new StringBuffer().append("HttpRequest: ").append(request.toString()).toString());
        return request;
    }

    /**
     * Get RemotePlugin if updates available.
     */
    public HttpResult<RemotePlugin> doUpdate() {
        if (mPluginUpdaterInfo == null) {
            return null;
        }

        HttpResult<RemotePlugin> result = null;
        int retryCount = 0;
        // The post-increment allows exactly MAX_RETRY_COUNT attempts: counts 0 and 1 pass, and 2
        // ends the loop.
        while (retryCount++ < MAX_RETRY_COUNT) {
            try {
                result = connect(AppContextHolder.getContext(), mPluginUpdaterInfo.getAppKey(),
                        mPluginUpdaterInfo.getAppToken());
                // The first attempt that does not throw is returned as is, even when its result
                // has no content.
                return result;
            } catch (Exception e) {
                Logger2.b(getFullTag(), "doUpdate exception", e);
            }
        }
        // Reached only when every attempt threw, so this is null.
        return result;
    }

    @Override
    protected String getTagPrefix() {
        return TAG;
    }

    @Override
    protected RemotePlugin parseHttpResponse(String value) {
        return RemotePlugin.parse(value);
    }
}
