/*
 * Gives app screens a shared setup: a title-less full-screen window that extends into display
 * cutouts, screen-size values stored once in PubUnit statics, a ViewFinder over the activity, and
 * an optional fixed font scale. onPostCreate wires btnBack to finish. Between onResume and onPause
 * the activity listens for the invalid-user-id broadcast and reacts through onInvalidUserId, which
 * finishes by default and which subclasses can override.
 */
package velnelia.fishgame.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.utils.ToastUtils;

public class BaseActivity extends FragmentActivity {

    public ViewFinder viewFinder;

    protected BroadcastReceiver invalidUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onInvalidUserId();
        }
    };

    protected void onInvalidUserId() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this runs ahead of
        // super.onCreate and any setContentView in a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The sizes are computed only while PubUnit.phoneHeight is 10 or less, so the first
        // activity fills them and later ones reuse them. On a screen 1080 pixels wide, buttons
        // come out 432 by 125 (432*79/272 with integer division), medals 108 by 181, and the back
        // image 108 by 90.
        if (PubUnit.phoneHeight <= 10) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            PubUnit.phoneWidth = dm.widthPixels;
            PubUnit.phoneHeight = dm.heightPixels;

            PubUnit.buttonWidth = (int) (PubUnit.phoneWidth * 0.4);
            PubUnit.buttonHeight = PubUnit.buttonWidth * 79 / 272;
            PubUnit.medalWidth = (int) (PubUnit.phoneWidth * 0.1);
            PubUnit.medalHeight = PubUnit.medalWidth * 116 / 69;
            PubUnit.bmpBackWidth = (int) (PubUnit.phoneWidth * 0.1);
            PubUnit.bmpBackHeight = PubUnit.bmpBackWidth * 100 / 120;
            PubUnit.isZh = (getResources().getConfiguration().locale.getLanguage().endsWith("zh")); //判断语言是否为中文

            PubUnit.buttonTextSize = PubUnit.getTextSize();
        }

        viewFinder = new ViewFinder(this);

        ConfigManager manager = ConfigManager.getInstance(this);
        if (manager.isFixedFontSize()) {
            Configuration configuration = getResources().getConfiguration();
            configuration.fontScale = 1.0f;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // With fontScale 1.0, scaledDensity equals density, so sp sizes are drawn like dp and
            // ignore the system font size setting.
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This unregister balances the registration in onResume. Unregistering a receiver that is
        // not registered throws, so the two calls must stay paired.
        unregisterReceiver(invalidUserReceiver);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // onPostCreate runs after the subclass onCreate has set its layout, so btnBack can be
        // found here.
        viewFinder.onClick(
                R.id.btnBack,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Apps targeting Android 14 or later must pass an export flag when registering a receiver
        // at runtime, so the flag is added only when both the device and the target SDK reach that
        // level.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(invalidUserReceiver, new IntentFilter("velnelia.fishgame.BROADCAST_INVALID_USER_ID"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(invalidUserReceiver, new IntentFilter("velnelia.fishgame.BROADCAST_INVALID_USER_ID"));
        }
        ConfigManager.getInstance(this).isValidUserIdMd5();
    }

    public void showToast(String text) {
        ToastUtils.show(this, text);
    }

    public void showToast(int textId) {
        ToastUtils.show(this, textId);
    }

    public void showToast(String format, Object... args) {
        ToastUtils.show(this, format, args);
    }

    public void showToast(int formatId, Object... args) {
        ToastUtils.show(this, formatId, args);
    }

}
