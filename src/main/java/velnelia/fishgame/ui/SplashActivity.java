/*
 * Runs the launch screen. After a short delay it starts the app when privacy consent is stored, or
 * asks for consent first. startApp initialises the application and its managers, clears the image
 * cache on a version change and checks the package signature. Only after the signature passes does
 * showSplashAd pick the plain or ad layout, and the shared timer start SplashCountdownTask, which
 * lowers countdownMillis every 500 ms and opens MainActivity at zero. Tapping the ad opens its
 * link and stops the timer; onResume then opens the main screen on return.
 */
package velnelia.fishgame.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Timer;

import velnelia.fishgame.MainApp;
import velnelia.fishgame.PlatformHelper;
import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.manager.PondManager;
import velnelia.fishgame.manager.StageManager;
import velnelia.fishgame.manager.StatHelper;
import velnelia.fishgame.network.command.CmdQueryDataTimestamps;
import velnelia.fishgame.network.command.CmdReportAdClick;
import velnelia.fishgame.network.data.SystemTimestamps;
import velnelia.fishgame.ui.ad.AdViewUtils;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.utils.CommonUtils;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.PackageUtils;
import velnelia.fishgame.utils.SystemTimestampUtils;
import velnelia.fishgame.utils.preference.DBPreferenceUtils;

public class SplashActivity extends BaseActivity {

    /**
     * 欢迎画面显示停留时间
     */
    public static final int SPLASH_DISPLAY_LENGTH_SHORT = 300;
    /**
     * Preference key holding the last version name seen, which checkAppVersion compares against.
     */
    public static final String KEY_APP_VERSION = "app_version";
    private Timer timer;

    {
        // Created with the instance, so onDestroy and openMainActivity can cancel it even when no
        // countdown was ever scheduled.
        timer = new Timer();
    }

    /**
     * Milliseconds left before the main screen opens. showSplashAd sets 1000 or 3000, and each
     * countdown tick subtracts 500.
     */
    private int countdownMillis = 1000;
    private boolean adClicked = false;

    /**
     * Reloads the ad settings on each tap and does nothing when no ad link is set. Cancelling the
     * timer stops the countdown from opening the main screen while the link is open; adClicked
     * makes onResume open it on return instead.
     */
    private View.OnClickListener adClickListener = v -> {
        SystemTimestamps systemTimestamps = SystemTimestampUtils.loadSystemProperties(SplashActivity.this);
        if (!TextUtils.isEmpty(systemTimestamps.splashAdview)) {
            CmdReportAdClick.post(getApplicationContext(), 1, "");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(systemTimestamps.splashAdview);
            intent.setData(uri);
            startActivity(intent);
            timer.cancel();
            adClicked = true;
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        DummyActivity.isAppAlive = true;

        // 图标大小按屏幕宽度设置
        ImageView iv_logo = findViewById(R.id.iv_logo);
        ViewGroup.LayoutParams vparams = iv_logo.getLayoutParams();
        // The logo is a square one fifth of the screen width: 1080 px gives 216 px.
        vparams.height = vparams.width = (int) (PubUnit.phoneWidth * 0.2);
        iv_logo.setLayoutParams(vparams);

        TextView tv_version = findViewById(R.id.tv_version);
        String string = "V " + PackageUtils.getVersionName(this);
        tv_version.setText(string);
        // The version goes on both the plain and the ad layout, because showSplashAd shows only
        // one of them.
        viewFinder.setText(R.id.tv_ad_version, string);

        // Without stored consent, the wait before the dialog is 1000 ms instead of 300 ms.
        int timeLength = isPrivacyAgreed() ? SPLASH_DISPLAY_LENGTH_SHORT : 1000;
        new Handler().postDelayed(() -> {
            // A splash left or destroyed in the meantime starts nothing and shows no dialog.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // 启动后运行
            if (isPrivacyAgreed()) {
                startApp();
            } else {
                showAgreementDialog();
            }
        }, timeLength);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request code 100, startApp runs whatever the grant results are.
            case 100 -> {
                String.format("onRequestPermissionsResult: %s", Arrays.toString(grantResults));
                startApp();
            }
            default -> {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left with back must not open the main screen when the countdown ends.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the ad click listener sets this, so returning from the ad link goes straight to the
        // main screen.
        if (adClicked) {
            openMainActivity();
        }
    }

    private void showAgreementDialog() {
        String.format("showAgreementDialog: %s", CommonUtils.convertStackTraceToString(Thread.currentThread().getStackTrace()));
        // agreementShown stops a second call from showing the dialog or starting the app twice. It
        // is set before the channel check, so it covers that branch too.
        if (agreementShown) {
            String.format("showAgreementDialog: dialog is already showed");
            return;
        }
        agreementShown = true;

        // Channels whose name contains that marker store consent and start without any dialog.
        if (ConfigManager.getInstance(this).getChannelName().contains("google")) {
            // 如果谷歌渠道，则不弹对话框
            setPrivacyAgreed(true);
            startApp();
            return;
        }

        final AgreePrivacyDialog dialog = AgreePrivacyDialog.createDialog(this);
        dialog.setBtnAgreeClickListener((dialog1, which) -> {
            setPrivacyAgreed(true);
            startApp();
        });
        // Cancelling closes the splash without storing consent, so the dialog appears again on the
        // next launch.
        dialog.setBtnCancelClickListener((dialog12, which) -> finish());
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    void startApp() {
        MainApp mainApp = (MainApp) getApplication();
        // Application setup and language come before initApp, which creates the managers;
        // statistics start last.
        mainApp.init();
        PlatformHelper.getInstance().initLang(this);
        initApp();

        StatHelper.start(this);
    }

    private boolean agreementShown = false;

    private void initApp() {
        // The returned instances are discarded; only what each getInstance call does on its own
        // takes effect here.
        PondManager.initialPonds(this);
        DataManager.getInstance(this);
        ConfigManager.getInstance(this);
        GearManager.getInstance(this);
        StageManager.getInstance(this);

        // 版本升级时清除图片缓存
        checkAppVersion();

        CmdQueryDataTimestamps.post(getApplicationContext());

        ((MainApp) this.getApplication()).setInited(true);
        verifySignature();
    }

    private void verifySignature() {
        // 检查签名，签名不对，不启动
        if (getPackageName().equals(PubUnit.getPK())) {
            try {
                PackageInfo pk = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

                ConfigManager configManager = ConfigManager.getInstance(this);
                String channelName = configManager.getChannelName();

                Signature[] signatures = pk.signatures;
                if (null != signatures && signatures.length > 0) {
                    // Only the first signature is compared, against two expected values. One
                    // channel name is accepted without a match, and any other mismatch ends the
                    // process.
                    String s = signatures[0].toCharsString();
                    if (s.equals(PubUnit.getSign()) || s.equals(PubUnit.getSign2()) || "xiaomi".equalsIgnoreCase(channelName)) {
                        // 显示欢迎页面
                        showSplashAd();
                        SplashCountdownTask task = new SplashCountdownTask(this);
                        // The first tick comes after 500 ms, then one every 500 ms. A 1000 ms
                        // countdown reaches zero on the second tick, a 3000 ms one on the sixth.
                        timer.schedule(task, 500, 500);
                    } else {
                        System.exit(0);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    private void showSplashAd() {
        SystemTimestamps systemTimestamps = SystemTimestampUtils.loadSystemProperties(this);
        if (TextUtils.isEmpty(systemTimestamps.splashAdview)) {
            // An empty setting becomes "OFF", so the check below treats a missing value as
            // switched off.
            systemTimestamps.splashAdview = "OFF";    // 防null
        }
        // The ad shows only when the setting is not "OFF" and AdViewUtils.isSplashAdExists reports
        // an ad. It then gets three seconds instead of one.
        if (TextUtils.equals(systemTimestamps.splashAdview, "OFF") || !AdViewUtils.isSplashAdExists(this)) {
            countdownMillis = 1000;
            viewFinder.setVisibility(R.id.layout_ad, View.GONE);
            viewFinder.setVisibility(R.id.layout_splash, View.VISIBLE);
        } else {
            countdownMillis = 3000;
            viewFinder.setVisibility(R.id.layout_ad, View.VISIBLE);
            viewFinder.setVisibility(R.id.layout_splash, View.GONE);
            ImageView iv_ad = viewFinder.find(R.id.iv_ad);
            AdViewUtils.displaySplashAd(iv_ad);
            iv_ad.setOnClickListener(adClickListener);
            // Skip opens the main screen at once, and openMainActivity also cancels the timer.
            viewFinder.onClick(R.id.tv_skip_ad, v -> openMainActivity());
            // The label shows whole seconds, here 3000 / 1000 = 3.
            viewFinder.setText(R.id.tv_skip_ad, String.format(getString(R.string.label_splash_ad_skip), countdownMillis / 1000));
        }
    }

    private boolean isPrivacyAgreed() {
        // Consent is stored as one flag in a private preferences file. It reads false until
        // setPrivacyAgreed stores it.
        SharedPreferences sharedPreferences = getSharedPreferences("SeeBobber", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("PrivacyAgreed", false);
    }

    private void setPrivacyAgreed(boolean agreed) {
        SharedPreferences preferences = getSharedPreferences("SeeBobber", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean("PrivacyAgreed", agreed);
        // apply writes to disk in the background, but isPrivacyAgreed sees the new value at once.
        editor.apply();
    }

    private void openMainActivity() {
        // Cancelling first stops further ticks from calling this again. Finishing removes the
        // splash so that back does not return to it.
        timer.cancel();
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        SplashActivity.this.finish();
    }

    // 供倒计时任务访问
    static int getCountdownMillis(SplashActivity activity) {
        // SplashCountdownTask calls these from runOnUiThread, so countdownMillis is only changed
        // on the UI thread.
        return activity.countdownMillis;
    }

    static void setCountdownMillis(SplashActivity activity, int millis) {
        activity.countdownMillis = millis;
    }

    static void openMainActivityFromTask(SplashActivity activity) {
        activity.openMainActivity();
    }

    private void checkAppVersion() {
        SharedPreferences sharedPreferences = DBPreferenceUtils.getInstance(this, "APP_PREFERENCE");
        String appVersion = PackageUtils.getVersionName(this);
        // A missing stored version reads as "", so the first run also counts as a change. commit
        // writes synchronously before the cache is cleared.
        if (!TextUtils.equals(appVersion, sharedPreferences.getString(KEY_APP_VERSION, ""))) {
            Editor editor = sharedPreferences.edit();
            editor.putString(KEY_APP_VERSION, appVersion);
            editor.commit();
            String.format("App Version upgraded to %s detected", appVersion);

            ImageLoaderUtils.clearAllCache();
        }
    }
}
