/*
 * Extends the video loader with a listener and show; its status codes 10 to 12 begin at
 * CUSTOM_STATUS.
 */
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public interface IRewardVideoAdWorker extends IVideoAdLoader {
    int REWARD_VIDEO_AD_COMPLETE = 12;
    int REWARD_VIDEO_AD_PAUSE = 11;
    int REWARD_VIDEO_AD_START = 10;

    void setListener(MimoRewardVideoListener listener);

    void show();

}
