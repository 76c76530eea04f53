/*
 * Shows a splash ad in a container the caller supplies. loadAndShow is the only supported way to
 * load and show; recycle releases the worker, and the remaining IAdWorker methods throw
 * UnsupportedOperationException. loadAndShow resets state, posts the creation and loading of a
 * native ad to the main handler, and arms a request guard. A successful load builds the view,
 * swaps the request guard for a display guard and fades the view in. A click, a close, a failure
 * or either guard firing ends in dismissSplash, which cancels both guards and fades the container
 * out. The guards are kept in fields so removeCallbacks can cancel exactly the runnables that were
 * posted.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.miui.zeus.logging.Logger2;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.view.AdContainerView;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.utils.AppContextHolder;
import com.miui.zeus.utils.TimeUtils2;
import com.miui.zeus.utils.task.LoggedTask;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

class SplashAd implements IAdWorker {
    private final static String TAG = "SplashAd";
    /**
     * Delay after which the request guard reports a timeout, unless showSplash has removed it
     * first.
     */
    private final static int DEFAULT_SPLASH_REQUEST_TIME_OUT = 2 * TimeUtils2.MILLIS_PER_SECOND;
    /**
     * How long a shown splash stays up before the display guard dismisses it, unless a click or
     * close comes first.
     */
    private final static int DEFAULT_SPLASH_DISMISS_TIME_OUT = 5 * TimeUtils2.MILLIS_PER_SECOND;
    /**
     * Duration of both the fade-in in showSplash and the fade-out in dismissSplash: one quarter of
     * MILLIS_PER_SECOND.
     */
    private final static int DEFAULT_SPLASH_TRANSFORM_TIME = TimeUtils2.MILLIS_PER_SECOND / 4;
    private IMimoNativeAd mMimoNativeAd;
    private ViewGroup mContainer;
    private Context mContext;
    private MimoAdListener mSplashAdListener;
    /**
     * Set by the request guard once it has reported a timeout, so that a late load result is
     * ignored; cleared by each loadAndShow.
     */
    private boolean mIsTimeout;
    private View mCurrentView;
    private boolean mIsClicked;


    /**
     * All three arguments are required; the container reference is kept until recycle sets it to
     * null.
     */
    SplashAd(Context context, ViewGroup container, MimoAdListener splashAdListener) {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }
        if (container == null) {
            throw new IllegalArgumentException("Illegal Argument : container is null");
        }
        if (splashAdListener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }

        mContext = context;
        mContainer = container;
        mSplashAdListener = splashAdListener;
    }

    @Override
    public boolean isReady() {
        throw new UnsupportedOperationException("Don't support isReady() operation");
    }

    @Override
    public void load(String upId, int adCount) {
        throw new UnsupportedOperationException("Don't support load() operation");
    }

    @Override
    public void show() {
        throw new UnsupportedOperationException("Don't support show() operation");
    }

    @Override
    public View updateAdView(View convertView, int viewType) {
        throw new UnsupportedOperationException("Don't support updateAdView() operation");
    }

    @Override
    public void load(String upId) {
        throw new UnsupportedOperationException("Don't support load() operation");
    }

    @Override
    public void show(int viewType) {
        throw new UnsupportedOperationException("Don't support show() operation");
    }

    @Override
    public void loadAndShow(final String upId) throws InterruptedException {
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }
        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }

        // Both guards are removed and both flags reset, so a guard still pending from an earlier
        // call cannot dismiss or fail the new splash.
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
        removeRequestTimeGuard();
        removeSplashTimeGuard();
        mIsTimeout = false;
        mIsClicked = false;

        // Set default splash background color
        mContainer.setBackgroundColor(Color.WHITE);

        // The listener is built once per call and captured by the posted task, so every callback
        // below acts on this worker's shared fields.
        final IMimoNativeAdListener listener = new IMimoNativeAdListener() {
            /**
             * Delegate click method
             * @param mimoAd Ad info
             */
            @Override
            public void onAdClicked(IMimoNativeAd mimoAd) {
                // mIsClicked is reset by each loadAndShow call, so only the first click on each ad
                // reaches the listener and starts the dismissal.
                if (mIsClicked) {
                    return;
                }
                mIsClicked = true;

                mSplashAdListener.onAdClick();
                // A click waits 100 ms before the fade-out starts, while close, failure and the
                // guards start it at once.
                dismissSplash(100L);
            }

            /**
             * Delegate close ad method
             * @param mimoAd  Ad info
             */
            @Override
            public void onAdClosed(IMimoNativeAd mimoAd) {
                mSplashAdListener.onAdDismissed();
                dismissSplash(0);
            }

            /**
             * Delegate impression method
             * @param mimoAd Ad info
             */
            @Override
            public void onAdImpressed(IMimoNativeAd mimoAd) {
                mSplashAdListener.onAdPresent();
            }

            /**
             * Delegate load failed method
             * @param mimoAd Ad info
             */
            @Override
            public void onAdLoadFailed(IMimoNativeAd mimoAd) {
                Logger2.debug(TAG, "onAdLoadFailed in");
                // After a timeout the guard has already sent onAdFailed and dismissed the splash,
                // so a later failure is not reported a second time.
                if (mIsTimeout) {
                    return;
                }
                mSplashAdListener.onAdFailed(AdError.ERROR_NO_AD.name());
                dismissSplash(0);
            }

            /**
             * Delegate ad load success
             * @param mimoAd mimoAd Ad info
             * @param size Ad size
             */
            @Override
            public void onAdLoadSucceeded(IMimoNativeAd mimoAd, int size, String mAdUuid) {
                Logger2.debug(TAG, "Ad load success at upId:" + mimoAd.getTagId());
                if (size <= 0) {
                    Logger2.warn(TAG, "Load success with size 0 ??");
                    return;
                }

                // When the request guard has already fired and reported a timeout, a late success
                // is dropped. No view is built and no callback runs. mIsTimeout is cleared by each
                // loadAndShow call.
                if (!mIsTimeout) {
                    long createStartTime = System.currentTimeMillis();
                    // The view is created with no view to reuse and type 0, and the time taken is
                    // logged with the tag id.
                    mCurrentView = mimoAd.getView(null, 0);
                    Logger2.debug(TAG, "creating view spends " + (System.currentTimeMillis() - createStartTime) + " ms."
                            + " tagId is " + mimoAd.getTagId());
                    if (mCurrentView != null) {
                        showSplash(mCurrentView);
                    } else {
                        mSplashAdListener.onAdFailed(AdError.ERROR_CREATE_VIEW.name());
                        // A load that succeeds but gives no view is reported as a view-creation
                        // failure and is dismissed, just like a failed load.
                        dismissSplash(0);
                    }
                }
            }

            /**
             * Delegate stimulate success method
             */
            @Override
            public void onStimulateSuccess(IMimoNativeAd mimoNativeAd) {
                // do nothing
            }

            /**
             * Delegate other events
             */
            @Override
            public void onOtherEvent(int eventType) {
                // do nothing
            }
        };

        // Creating and loading the ad run later on the main thread, while the request guard below
        // is armed right away, so the timeout also counts the time the task waits in the queue.
        AppContextHolder.getMainHandler().post(new LoggedTask("", "") {
            @Override
            protected void execute() {
                Logger2.debug(TAG, "SplashAd execute in");
                // This covers two calls made before either task runs: both see a null ad, the
                // first task creates ad A, and the second task destroys A before it creates ad B.
                if (mMimoNativeAd != null) {
                    mMimoNativeAd.destroy();
                }
                mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", listener);
                mMimoNativeAd.load(buildRequest(upId, 1));
            }
        });
        postRequestTimeGuard();
    }

    @Override
    public void recycle() {
        Logger2.debug(TAG, "recycle in");

        // Release splash ad
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }

        // Recycle parent container
        if (mContainer != null) {
            // The container is emptied and hidden at once, without the fade that dismissSplash
            // uses, and both guards are removed so neither can touch it afterwards.
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }
        removeSplashTimeGuard();
        removeRequestTimeGuard();
    }

    /**
     * Dismiss the splash
     * @param delay delay in milliseconds before the container fades out
     */
    private void dismissSplash(long delay) {
        // Cancelling both guards first means whichever path ends the splash does so once; for
        // example, a click 3 s after the splash appears stops the display guard from also calling
        // onAdDismissed.
        removeRequestTimeGuard();
        removeSplashTimeGuard();

        // The view from getView is expected to be an AdContainerView; it is told to dismiss before
        // the container fades.
        if (mCurrentView != null) {
            ((AdContainerView) mCurrentView).dismiss();
        }
        // Fade out and clear the container after the delay
        AppContextHolder.getMainHandler().postDelayed(new LoggedTask(TAG, "dismissSplash exception:") {
            @Override
            protected void execute() {
                // Fade-out animation
                Animation fadeOut = new AlphaAnimation(1, 0);
                fadeOut.setDuration(DEFAULT_SPLASH_TRANSFORM_TIME);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // do nothing
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mContainer.removeAllViews();
                        mContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // do nothing
                    }
                });
                mContainer.startAnimation(fadeOut);
            }
        }, delay);
    }

    /**
     * If requesting the ad from the server times out,
     * call onAdFailed() of the listener and dismiss the splash.
     */
    private Runnable mRequestTimeoutGuard = new LoggedTask(TAG, "Request time guard exception:") {
        @Override
        protected void execute() {
            // The failure reason sent to the listener is the string form of the timeout error, not
            // its name() as in the other failure paths.
            mSplashAdListener.onAdFailed(AdError.valueOf(AdError.ERROR_TIMEOUT.value()).toString());
            // The flag is set after the listener call but before the dismissal, and from then on
            // both load callbacks ignore this request.
            mIsTimeout = true;
            dismissSplash(0);
        }
    };

    /**
     * Armed only by showSplash, so it fires only for a splash that was actually shown, and it
     * reports a dismissal rather than a failure.
     */
    private Runnable mSplashTimeGuard = new LoggedTask(TAG, "Splash time guard exception:") {
        @Override
        protected void execute() {
            mSplashAdListener.onAdDismissed();
            dismissSplash(0);
        }
    };

    /**
     * Post a runnable to check if request Ad from Ad-server time out
     */
    private void postRequestTimeGuard() {
        AppContextHolder.getMainHandler().postDelayed(mRequestTimeoutGuard, DEFAULT_SPLASH_REQUEST_TIME_OUT);
    }

    /**
     * Post a runnable to dismiss the splash after its display time
     */
    private void postSplashTimeGuard() {
        AppContextHolder.getMainHandler().postDelayed(mSplashTimeGuard, DEFAULT_SPLASH_DISMISS_TIME_OUT);
    }

    /**
     * Remove timeout check after get ad
     */
    private void removeRequestTimeGuard() {
        AppContextHolder.getMainHandler().removeCallbacks(mRequestTimeoutGuard);
    }

    /**
     * Counterpart of postSplashTimeGuard; removeCallbacks on a runnable that is not posted does
     * nothing.
     */
    private void removeSplashTimeGuard() {
        AppContextHolder.getMainHandler().removeCallbacks(mSplashTimeGuard);
    }

    private void showSplash(View view) {
        // The request guard is removed before the display guard is armed, so a splash shown at,
        // say, 1.5 s cannot be failed by the request timeout afterwards and is dismissed by the
        // display guard unless a click or close comes first.
        removeRequestTimeGuard();
        postSplashTimeGuard();

        // Show splash;
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Earlier content, including any view from a previous call, is removed so that only the
        // new ad fills the container.
        mContainer.removeAllViews();
        mContainer.addView(view, mLayoutParams);

        // Add animation
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(DEFAULT_SPLASH_TRANSFORM_TIME);
        view.startAnimation(fadeIn);
    }

    /**
     * Fills only the ad unit id and the count; loadAndShow always asks for one ad.
     */
    private AdRequest buildRequest(String upId, int count) {
        AdRequest adRequest = new AdRequest();
        adRequest.upId = upId;
        adRequest.adCount = count;
        return adRequest;
    }
}
