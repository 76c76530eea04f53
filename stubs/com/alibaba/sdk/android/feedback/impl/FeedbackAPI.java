// Stand-in for Alibaba's feedback SDK (com.alibaba.sdk.android.feedback.impl, not served by any
// registry): keeps the extra info and opens nothing.
package com.alibaba.sdk.android.feedback.impl;

import org.json.JSONObject;

public class FeedbackAPI {
    static JSONObject appExtInfo;

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static void openFeedbackActivity() {
    }
}
