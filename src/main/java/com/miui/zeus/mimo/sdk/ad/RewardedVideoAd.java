/*
 * Loads a rewarded video through a native ad and shows it in a full-screen proxy activity. load
 * requires the plugin to be ready and no ad to be loaded, then creates a native ad whose callbacks
 * map event codes through AdEventType onto the MimoRewardVideoListener and record mVideoStatus. A
 * successful load stores the ad's uuid. show then passes that uuid, with the position id, in the
 * intent it builds. Only closing the ad or a failed load clears the loaded state; show does not.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.content.Intent;

import com.miui.zeus.logging.Logger2;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.miui.zeus.utils.event.AdEventType;
import com.xiaomi.ad.proxy.ProxyIntentBuilder;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.pojo.AdError;

public class RewardedVideoAd extends BaseVideoAd implements IRewardVideoAdWorker {
    private static final String TAG = "RewardedVideoAd";
    private MimoRewardVideoListener mListener;

    RewardedVideoAd(Context context, String upId) {
        super(context, upId);
    }

    @Override
    public void load() throws Exception {
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new Exception("Plugin hasn't been ready, please wait");
        }
        // Unlike the plaster worker, a second load while an ad is loaded throws, so the caller
        // learns that the request was refused.
        if (mIsLoaded) {
            Logger2.debug(TAG, "There is an ad loaded, skip");
            throw new Exception("There is an ad loaded, skip");
        }
        setLoading();
        mMimoNativeAd = new MimoNativeAd(mPositionId, "mimosdk_adfeedback", new IMimoNativeAdListener() {
            @Override
            public void onAdClicked(IMimoNativeAd mimoNativeAd) {
                mListener.onAdClick();
            }

            @Override
            public void onAdClosed(IMimoNativeAd mimoNativeAd) {
                // Closing is where the loaded state is cleared for this worker, which makes the
                // next load call acceptable.
                setLoaded(false);
                mListener.onAdDismissed();
            }

            @Override
            public void onAdImpressed(IMimoNativeAd mimoNativeAd) {
                mListener.onAdPresent();
            }

            @Override
            public void onAdLoadFailed(IMimoNativeAd mimoNativeAd) {
                setLoaded(false);
                mListener.onAdFailed(AdError.ERROR_NO_AD.name());
            }

            @Override
            public void onAdLoadSucceeded(IMimoNativeAd mimoNativeAd, int size, String mAdUuid) {
                if (size <= 0) {
                    Logger2.warn(TAG, "Load success with size 0");
                    return;
                }

                // The outer class is named because the parameter has the same name as the field;
                // show later reads this field for the intent.
                RewardedVideoAd.this.mAdUuid = mAdUuid;
                setLoaded(true);
                mListener.onAdLoaded(size);
            }

            @Override
            public void onOtherEvent(int eventCode) {
                AdEventType eventType = AdEventType.fromCode(eventCode);
                // Picture start and finish are reported through the same video start and complete
                // callbacks, and they set the same status codes; any other event type is ignored.
                switch (eventType) {
                    case VIDEO_START:
                    case PIC_START:
                        mVideoStatus = 10;
                        mListener.onVideoStart();
                        break;
                    case VIDEO_FINISH:
                    case PIC_FINISH:
                        mVideoStatus = 12;
                        mListener.onVideoComplete();
                        break;
                    case VIDEO_PAUSE:
                        mVideoStatus = 11;
                        mListener.onVideoPause();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStimulateSuccess(IMimoNativeAd mimoNativeAd) {
            }
        });
        mMimoNativeAd.load(buildRequest(mPositionId, 1));
    }

    @Override
    public void setListener(MimoRewardVideoListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void show() {
        // When no ad is ready, show only logs and returns; no listener callback reports this.
        if (!isReady()) {
            Logger2.warn(TAG, "ad is not ready !");
            return;
        }
        // The activity is found by the class name given here, and the type string together with
        // the position id and uuid tell it which loaded ad to display.
        Intent intent = new ProxyIntentBuilder()
                .setTagId(mPositionId)
                .setAdUuid(mAdUuid)
                .setType("rewardVideo")
                .setClassName("com.miui.zeus.mimo.sdk.activityProxy.FullScreenProxyActivity")
                .build(mContext);
        mContext.startActivity(intent);
    }
}
