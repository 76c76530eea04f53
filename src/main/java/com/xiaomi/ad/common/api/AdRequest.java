/*
 * Holds an ad request's placement id and ad count, read from or written as JSON text.
 */
package com.xiaomi.ad.common.api;

import android.text.TextUtils;

import com.miui.zeus.log.Logger2;

import org.json.JSONObject;

public class AdRequest {
    private static final int DEFAULT_AD_COUNT = 1;
    private static final String KEY_AD_COUNT = "adCount";
    private static final String KEY_UP_ID = "upId";
    private static final String TAG = "AdRequest";
    public int adCount = DEFAULT_AD_COUNT;
    private JSONObject mSource;
    public String upId;

    /**
     * Null input leaves upId null and adCount at 1. A missing "upId" becomes an empty string via
     * optString. The source object is kept so toString returns it with any extra keys.
     */
    AdRequest(JSONObject jSONObject) {
        if (jSONObject != null) {
            this.mSource = jSONObject;
            this.upId = jSONObject.optString(KEY_UP_ID);
            this.adCount = this.mSource.optInt(KEY_AD_COUNT, DEFAULT_AD_COUNT);
        }
    }

    public AdRequest() {
    }

    /**
     * Returns null for null or empty text and for malformed JSON.
     */
    public static AdRequest deserialize(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                return new AdRequest(new JSONObject(str));
            }
        } catch (Exception e) {
            Logger2.error(TAG, "deserialize exception:", e);
        }
        return null;
    }

    /**
     * Built requests are serialised from their fields; org.json drops the "upId" key when upId is
     * null.
     */
    public String toString() {
        if (this.mSource != null) {
            return this.mSource.toString();
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put(KEY_UP_ID, this.upId);
            jSONObject.put(KEY_AD_COUNT, this.adCount);
            return jSONObject.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
