package velnelia.fishgame;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import velnelia.fishgame.manager.AntiAddictionManager;
import velnelia.fishgame.ui.base.CustomGameDialog;
import velnelia.fishgame.ui.pay.PaymentBO;
import velnelia.fishgame.ui.user.XiaomiLoginActivity;

/**
 * The channel's hooks; this build is the Xiaomi channel. Sign-in goes through the Xiaomi game
 * center, whose account XiaomiLoginActivity registers with the game server. Real names are left to
 * the anti-addiction kit (AntiAddictionManager), so the real-name hooks hand over to it.
 */
public class PlatformHelper {
    /** MainActivity reads the sign-in result under this request code. */
    public static final int REQUEST_USER_LOGIN = 101;

    private static PlatformHelper instance;

    private boolean inited = false;
    private boolean realNameReady = false;

    public static synchronized PlatformHelper getInstance() {
        if (instance == null) {
            instance = new PlatformHelper();
        }
        return instance;
    }

    /**
     * Called at start, after the privacy terms were agreed. The channel has no language of its own:
     * the app follows the system's. The platform is ready from here on.
     */
    public void initLang(Context context) {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public boolean supportRealNameVerification() {
        return false;
    }

    public int getUserAgeType() {
        return AntiAddictionManager.USER_TYPE_UNKNOWN;
    }

    public void openRealName(Activity activity) {
        AntiAddictionManager.getInstance(activity).openRealName(activity);
    }

    /** The channel keeps no payment account of its own; the kit keeps it (see AntiAddictionManager). */
    public void paySuccess(int money) {
    }

    public void checkPayLimit(int money) {
    }

    public boolean isChatEnabled(Context context) {
        return true;
    }

    /**
     * The user agreed to the privacy terms (and was asked for the permissions): the anti-addiction
     * kit may start now.
     */
    public void onUserAgreed(Activity activity) {
        realNameReady = true;
        AntiAddictionManager.getInstance(activity).sendBroadcast(AntiAddictionManager.EVENT_PLATFORM_READY);
    }

    public boolean isRealNameReady() {
        return realNameReady;
    }

    /** Signs in with the Xiaomi account and has XiaomiLoginActivity register it (request 101). */
    public void doUserLogin(Activity activity) {
        MiCommplatform.getInstance().miLogin(activity, (code, account) -> {
            if (code != MiCommplatform.MI_XIAOMI_GAMECENTER_SUCCESS || account == null) {
                return;
            }
            Intent intent = new Intent(activity, XiaomiLoginActivity.class);
            intent.putExtra(XiaomiLoginActivity.DATA_ACCOUNT_INFO, account);
            activity.startActivityForResult(intent, REQUEST_USER_LOGIN);
        });
    }

    /** The Xiaomi account stays signed in on the device; only the game's login is cleared. */
    public void doUserLogout(Activity activity) {
    }

    public String[] requiredPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    public void initMainActivity(Activity activity) {
    }

    public void destroyMainActivity(Activity activity) {
    }

    public void onMainActivityResume(Activity activity) {
    }

    public void onMainActivityPause(Activity activity) {
    }

    /** Asks before leaving the game; confirmed runs on OK. */
    public void confirmExitApp(Activity activity, Runnable confirmed) {
        new CustomGameDialog.Builder(activity)
                .setMessage(R.string.hint_confirm_exit_app)
                .setPositiveButton((dialog, which) -> {
                    dialog.dismiss();
                    confirmed.run();
                })
                .setNegativeButton((dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /** Runs the game's own saving, then closes the screen. */
    public void exitApp(Activity activity, Runnable beforeExit) {
        beforeExit.run();
        activity.finish();
    }

    /** The renewed team is already recorded by TeamManager; the channel has nothing to add. */
    public void doRenewTeamDone(Activity activity, PaymentBO payment) {
    }
}
