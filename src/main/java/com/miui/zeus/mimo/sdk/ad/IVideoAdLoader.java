/*
 * Load, readiness, recycling and status contract shared by both video worker interfaces.
 */
package com.miui.zeus.mimo.sdk.ad;

public interface IVideoAdLoader {
    int CUSTOM_STATUS = 10;
    int IDLE_STATUS = 0;

    int getVideoStatus();

    boolean isReady();

    void load() throws Exception;

    void recycle();
}
