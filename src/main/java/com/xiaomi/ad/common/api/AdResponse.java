/*
 * Models an ad server reply on top of BaseResponse. parse(JSONObject) keeps the raw object and
 * pulls out the trigger id, ad list, SDK control block and cache assets. The ad and cache getters
 * return their arrays only when the base class reports success and the array has at least one
 * entry.
 */
package com.xiaomi.ad.common.api;

import com.miui.zeus.log.Logger2;
import com.miui.zeus.utils.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse extends BaseResponse {
    private static final String KEY_AD_INFOS = "adInfos";
    private static final String KEY_AD_SDK_CONTROL = "adSdkControl";
    private static final String KEY_CACHE_ASSETS = "cacheAssets";
    private static final String KEY_TRIGGERID = "triggerId";
    private static final String TAG = "AdResponse";
    JSONArray mAdInfos;
    JSONObject mAdSdkControl;
    JSONArray mCacheAssets;
    JSONObject mOriginalJson;
    String mTriggerId;

    /**
     * Passes the raw JSON text to BaseResponse; a JSONException propagates to the caller.
     */
    protected AdResponse(String str) throws JSONException {
        super(str);
    }

    /**
     * Null unless the reply succeeded and holds at least one ad, so callers need only one null
     * check.
     */
    public JSONArray getAdInfos() {
        if (isSuccessful() && hasContent()) {
            return this.mAdInfos;
        }
        return null;
    }

    public JSONObject getAdSdkControl() {
        return this.mAdSdkControl;
    }

    public JSONArray getCacheAssets() {
        if (isSuccessful() && hasCacheAssets()) {
            return this.mCacheAssets;
        }
        return null;
    }

    public JSONObject getOriginalJson() {
        return this.mOriginalJson;
    }

    public String getTriggerId() {
        return this.mTriggerId;
    }

    /**
     * A present but empty array counts as having no assets.
     */
    public boolean hasCacheAssets() {
        return (this.mCacheAssets == null || this.mCacheAssets.length() <= 0) ? false : true;
    }

    public boolean hasContent() {
        return (this.mAdInfos == null || this.mAdInfos.length() <= 0) ? false : true;
    }

    /**
     * The opt* getters yield null, or "" for the trigger id, for missing or wrongly typed keys, so
     * absent sections leave fields null rather than failing.
     */
    protected void parse(JSONObject jSONObject) {
        try {
            this.mOriginalJson = jSONObject;
            this.mTriggerId = this.mOriginalJson.optString(KEY_TRIGGERID);
            this.mAdInfos = this.mOriginalJson.optJSONArray(KEY_AD_INFOS);
            this.mAdSdkControl = this.mOriginalJson.optJSONObject(KEY_AD_SDK_CONTROL);
            this.mCacheAssets = this.mOriginalJson.optJSONArray(KEY_CACHE_ASSETS);
        } catch (Exception e) {
            Logger2.error(TAG, "parse exception", e);
        }
    }

    /**
     * Static factory that simply constructs; JSON errors propagate.
     */
    public static AdResponse parse(String str) throws JSONException {
        return new AdResponse(str);
    }
}
