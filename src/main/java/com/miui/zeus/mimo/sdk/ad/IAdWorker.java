/*
 * Operations of a display ad worker; BannerAd and FloatAd support only loadAndShow and recycle,
 * and throw UnsupportedOperationException for the rest.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.view.View;

public interface IAdWorker {

    boolean isReady();

    void load(String upId) throws InterruptedException;

    void load(String upId, int count) throws InterruptedException;

    void loadAndShow(String upId) throws InterruptedException;

    void recycle();

    void show() throws Exception;

    void show(int index);

    View updateAdView(View view, int position);
}
