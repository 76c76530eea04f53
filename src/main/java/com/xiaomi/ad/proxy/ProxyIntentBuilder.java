/*
 * Collects an optional tag id, ad uuid and type, plus a target class name. build turns these into
 * an Intent that starts that class, carrying the values in a Bundle stored under the extra key
 * "data".
 */
package com.xiaomi.ad.proxy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class ProxyIntentBuilder {
    /**
     * Class names meant for setClassName; build resolves them in the package of the context it is
     * given.
     */
    public static final String FULL_SCREEN_PROXY_ACTIVITY = "com.miui.zeus.mimo.sdk.activityProxy.FullScreenProxyActivity";
    public static final String PROXY_ACTIVITY = "com.miui.zeus.mimo.sdk.activityProxy.ProxyActivity";
    private String tagId, adUuid,className,type;
    public Intent build(Context context) {
        Bundle bundle = new Bundle();
        // Null or empty values are left out, so the receiver finds the key absent rather than
        // empty.
        if (!TextUtils.isEmpty(tagId)) {
            bundle.putString("tagId", tagId);
        }
        if (!TextUtils.isEmpty(adUuid)) {
            bundle.putString("adUuid", adUuid);
        }

        if (!TextUtils.isEmpty(type)) {
            bundle.putString("type", type);
        }

        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtra("data", bundle);
        // NEW_TASK lets build be used with a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public ProxyIntentBuilder setTagId(String tagId) {
        this.tagId = tagId;
        return this;
    }

    public ProxyIntentBuilder setAdUuid(String adUuid) {
        this.adUuid = adUuid;
        return this;
    }

    public ProxyIntentBuilder setClassName(String className) {
        this.className = className;
        return this;
    }

    public ProxyIntentBuilder setType(String type) {
        this.type = type;
        return this;
    }
}
