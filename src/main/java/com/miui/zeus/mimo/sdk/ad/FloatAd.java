/*
 * Shows a single ad in its own floating window rather than in a caller's container. loadAndShow
 * validates its input, then posts the creation and load of a MimoNativeAd to the shared handler;
 * on a successful load the ad's view is wrapped in a FloatView and added to the WindowManager at
 * the class-wide gravity. Native ad events go to the MimoAdListener, and a close recycles,
 * destroying the ad and removing the window. Only one native ad can exist per instance, so recycle
 * must run before another loadAndShow can proceed.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.miui.zeus.log.Logger2;
import com.miui.zeus.mimo.sdk.widget.FloatView;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.utils.AppContextHolder;
import com.miui.zeus.utils.task.LoggedTask;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

public class FloatAd implements IAdWorker{
    private static final String TAG = "FloatAd";
    /**
     * Static, so setGravity affects every FloatAd window created afterwards but not windows
     * already shown, whose params were fixed when they were added.
     */
    private static int sGravity = Gravity.LEFT | Gravity.TOP;
    private Context mContext;
    private FloatView mFloatView;
    private MimoAdListener mListener;
    private IMimoNativeAd mMimoNativeAd;
    private WindowManager mWindowManager;

    FloatAd(Context context, MimoAdListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }
        mContext = context;
        mListener = listener;
    }

    private AdRequest buildRequest(String upId, int count) {
        AdRequest request = new AdRequest();
        request.upId = upId;
        request.adCount = 1;
        return request;
    }

    private WindowManager getWindowManager(final Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public static void setGravity(int gravity) {
        sGravity = gravity;
    }

    /**
     * Each call builds a new FloatView and adds another window, replacing mFloatView. The window
     * wraps its content at offset 0,0 from the gravity corner, never takes focus, and lets touches
     * outside it pass to windows behind.
     */
    public void createSmallWindow(final Context context, final View view) {

        final WindowManager windowManager = getWindowManager(context);
        mFloatView = new FloatView(context, view);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = 1999;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = sGravity;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = 0;
        mFloatView.setParams(params);
        windowManager.addView(mFloatView, params);
    }

    @Override
    public boolean isReady() {
        throw new UnsupportedOperationException("Don't support isReady() operation");
    }

    @Override
    public void load(String upId, int count) {
        throw new UnsupportedOperationException("Don't support load() operation");
    }

    @Override
    public void loadAndShow(String upId) throws InterruptedException {
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }
        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }
        // This early check rejects only when a native ad already exists; a load still queued on
        // the handler is caught by the repeated check inside the task.
        if (mMimoNativeAd != null) {
            Logger2.e(TAG, "FloatAd has existed, call recycle() first");
            return;
        }
        final IMimoNativeAdListener floatListener = new IMimoNativeAdListener() {
            @Override
            public void onAdClicked(IMimoNativeAd ad) {
                mListener.onAdClick();
            }

            @Override
            public void onAdImpressed(IMimoNativeAd ad) {
                mListener.onAdPresent();
            }

            @Override
            public void onAdClosed(IMimoNativeAd ad) {
                mListener.onAdDismissed();
                // Recycling on close removes the window and clears mMimoNativeAd, so loadAndShow
                // can be called again.
                try {
                    recycle();
                } catch (Exception e) {
                    Logger2.e(TAG, "onAdClosed exception : ", e);
                }
            }

            @Override
            public void onAdLoadSucceeded(final IMimoNativeAd ad, int size, String message) {
                Logger2.d(TAG, "Ad load success at upId:" + ad.getTagId());
                // A zero-size success is only logged; no window appears and the listener is not
                // told.
                if (size <= 0) {
                    Logger2.e(TAG, "Load success with size 0 ??");
                    return;
                }
                // Uses the callback's ad rather than the field; onAdLoaded is never called here,
                // so the listener first hears of a shown ad through onAdPresent.
                View view = ad.getView(null, 0);
                if (view != null) {
                    createSmallWindow(mContext, view);
                }
            }

            @Override
            public void onAdLoadFailed(IMimoNativeAd ad) {
                Logger2.d(TAG, "onAdLoadFailed in");
                // Every load failure is reported with the ERROR_NO_AD name as the message,
                // whatever the cause.
                mListener.onAdFailed(AdError.ERROR_NO_AD.name());
            }

            @Override
            public void onOtherEvent(int func) {
            }

			@Override
			public void onStimulateSuccess(IMimoNativeAd ad) {
			}
		};

        // Creation and load are deferred to the handler, so loadAndShow returns before any request
        // starts and every callback comes later.
        AppContextHolder.getHandler().post(new LoggedTask("", "") {
            @Override
            protected void execute() {
                // Checked again because two calls can both pass the first check before either task
                // runs; the later task then returns without creating a second ad.
                if (mMimoNativeAd != null) {
                    Logger2.e(TAG, "FloatAd has existed, call recycle() first");
                    return;
                }
                mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", floatListener);
                mMimoNativeAd.load(buildRequest(upId, 1));
            }
        });
    }

    @Override
    public void recycle() {
        Logger2.d(TAG, "recycle in");
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
        // mFloatView is set only in createSmallWindow, after getWindowManager has filled
        // mWindowManager, so removeView here always has a manager.
        if (mFloatView != null) {
            mWindowManager.removeView(mFloatView);
            mFloatView = null;
        }
    }

    @Override
    public void show(int index) {
        throw new UnsupportedOperationException("Don't support show() operation");
    }

    @Override
    public View updateAdView(View view, int position) {
        throw new UnsupportedOperationException("Don't support updateAdView() operation");
    }

    @Override
    public void load(String upId) {
        throw new UnsupportedOperationException("Don't support load() operation");
    }

    @Override
    public void show() {
        throw new UnsupportedOperationException("Don't support show() operation");
    }
}
