/*
 * Connects the game to an anti-addiction kit for real-name checks and play and payment limits.
 * When PlatformHelper reports its own real-name verification, most methods hand off to it or
 * return early; otherwise they drive the kit under one fixed local user id. Kit results arrive
 * through the callback and go out again as package-scoped broadcasts carrying an event code. After
 * real-name success or login, the user's decrypted identity data is posted to the game server. The
 * reply is stored in shared preferences as a check status (0 confirmed, 1 upload pending, 2 under
 * review), which later calls read to decide whether to upload or poll.
 */
package velnelia.fishgame.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.antiaddiction.sdk.AntiAddictionCore;
import com.antiaddiction.sdk.AntiAddictionKit;
import com.antiaddiction.sdk.AntiAddictionPlatform;
import com.antiaddiction.sdk.dao.UserDao;
import com.antiaddiction.sdk.entity.User;
import com.antiaddiction.sdk.service.PlayLogService;
import com.antiaddiction.sdk.utils.AesUtil;
import com.antiaddiction.sdk.utils.LogUtil;
import com.antiaddiction.sdk.view.AccountLimitTip;

import org.json.JSONObject;

import velnelia.fishgame.PlatformHelper;
import velnelia.fishgame.game.intf.AntiAddictionIntf;
import velnelia.fishgame.network.command.CmdQueryRealNameCheck;
import velnelia.fishgame.network.command.CmdReportRealInfo;
import velnelia.fishgame.network.data.UserRealInfo;

public class AntiAddictionManager implements AntiAddictionIntf {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile AntiAddictionManager instance;

    private Context context;

    /**
     * Every kit login and stored-user lookup uses this one id, so the kit tracks a single local
     * user whatever the game account is.
     */
    public static final String SEEBOBBER_USER_ID = "_seebobber_user";
    /**
     * Also names the SharedPreferences file that holds the check status, and is the key for
     * decrypting the stored id card and phone.
     */
    public static final String CRYPT_KEY = "SeeBobber";

    /**
     * Event codes received from the kit callback are re-broadcast with the same value; the
     * 3000–3002 server-check codes are produced by this class from server replies.
     */
    public static final int EVENT_PLATFORM_READY = 100;
    public static final int EVENT_SWITCH_ACCOUNT = 1000;
    public static final int EVENT_USER_TYPE_CHANGED = 1500;
    public static final int EVENT_REAL_NAME_SUCCESS = 1010;
    public static final int EVENT_REAL_NAME_FAIL = 1015;
    public static final int EVENT_PAY_NO_LIMIT = 1020;
    public static final int EVENT_PAY_LIMIT = 1025;
    public static final int EVENT_TIME_LIMIT = 1030;
    public static final int EVENT_CHAT_NO_LIMIT = 1080;
    public static final int EVENT_CHAT_LIMIT = 1090;
    public static final int EVENT_OPEN_REAL_NAME = 1060;
    public static final int EVENT_AAK_WINDOW_SHOWN = 2000;
    public static final int EVENT_AAK_WINDOW_DISMISS = 2500;
    public static final int EVENT_LOGIN_SUCCESS = 500;
    public static final int EVENT_SERVER_CHECK_OK = 3000;
    public static final int EVENT_SERVER_CHECK_FAILED = 3001;
    public static final int EVENT_SERVER_CHECKING = 3002;
    public static final int EVENT_RESET_LOGIN = 4000;
    /**
     * Kit account types; 0 means no verified identity, which needRealName and getRealInfo treat
     * the same as a negative type.
     */
    public static final int USER_TYPE_CHILD = 1;
    public static final int USER_TYPE_TEEN = 2;
    public static final int USER_TYPE_YOUNG = 3;
    public static final int USER_TYPE_ADULT = 4;
    public static final int USER_TYPE_UNKNOWN = 0;
    /**
     * The values stored by markRealNameUploaded and returned by getRealNameCheckStatus.
     */
    public static final int SERVER_CHECKED_OK = 0;
    public static final int SERVER_CHECKED_FAILED = 1;
    public static final int SERVER_CHECKING = 2;

    //配置回调
    private AntiAddictionKit.AntiAddictionCallback callback = (code, msg) -> {
        // Only the listed codes are forwarded; any other code is ignored. Both real-name success
        // and login success start an upload, so the server gets identity data as soon as the kit
        // has it.
        switch (code) {
            case EVENT_SWITCH_ACCOUNT:
                String.format("SWITCH_ACCOUNT: %s", msg);
                // Closes the kit's countdown popup before telling listeners the account switched.
                AntiAddictionPlatform.dismissCountTimePop(true);
                sendBroadcast(EVENT_SWITCH_ACCOUNT);
                break;
            case EVENT_REAL_NAME_SUCCESS:
                String.format("REAL_NAME_SUCCESS: %s", msg);
                sendBroadcast(EVENT_REAL_NAME_SUCCESS);
                // Runs after the broadcast; uploadRealInfo itself skips the post when the status
                // is already 0.
                uploadRealInfo();
                break;
            case EVENT_REAL_NAME_FAIL:
                String.format("REAL_NAME_FAIL: %s", msg);
                sendBroadcast(EVENT_REAL_NAME_FAIL);
                break;
            case EVENT_PAY_NO_LIMIT:
                String.format("PAY_NO_LIMIT: %s", msg);
                sendBroadcast(EVENT_PAY_NO_LIMIT);
                break;
            case EVENT_PAY_LIMIT:
                String.format("PAY_LIMIT: %s", msg);
                sendBroadcast(EVENT_PAY_LIMIT);
                break;
            case EVENT_TIME_LIMIT:
                String.format("TIME_LIMIT: %s", msg);
                sendBroadcast(EVENT_TIME_LIMIT);
                break;
            case EVENT_OPEN_REAL_NAME:
                String.format("OPEN_REAL_NAME: %s", msg);
                sendBroadcast(EVENT_OPEN_REAL_NAME);
                break;
            case EVENT_LOGIN_SUCCESS:
                String.format("LOGIN_SUCCESS: %s", msg);
                sendBroadcast(EVENT_LOGIN_SUCCESS);
                uploadRealInfo();
                break;
            default:
                break;
        }
    };

    private AntiAddictionManager(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        LogUtil.setIsDebug(false);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static AntiAddictionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public int getRealNameCheckStatus() {
        // Defaults to 1 when never written, so a fresh install counts as "upload pending".
        SharedPreferences pref = context.getSharedPreferences(CRYPT_KEY, Context.MODE_PRIVATE);
        return pref.getInt("RealNameUploaded2", 1);
    }

    public int getCurrentUserType() {
        // Platform verification takes precedence; otherwise the kit user's type, or 0 when the kit
        // has no current user.
        if (PlatformHelper.getInstance().supportRealNameVerification()) {
            return PlatformHelper.getInstance().getUserAgeType();
        }
        User user = AntiAddictionCore.getCurrentUser();
        if (null == user) {
            return 0;
        }
        return user.getAccountType();
    }

    public UserRealInfo getRealInfo() {
        // Returns null unless the kit user has a positive account type. Game ids come from
        // ConfigManager and the real name from the kit user. Id card and phone are decrypted with
        // CRYPT_KEY, and a failed decryption yields an empty string instead of dropping the whole
        // record.
        User user = AntiAddictionCore.getCurrentUser();
        if (null == user) {
            return null;
        }
        if (user.getAccountType() <= 0) {
            return null;
        }

        final ConfigManager cfg = ConfigManager.getInstance(context);
        UserRealInfo info = new UserRealInfo();
        info.userId = cfg.getUserId();
        info.username = cfg.getUserName();
        info.realName = user.getUserName();
        try {
            info.idCard = AesUtil.getDecryptStr(user.getIdentify(), CRYPT_KEY);
        } catch (Exception e) {
            info.idCard = "";
        }
        try {
            info.phone = AesUtil.getDecryptStr(user.getPhone(), CRYPT_KEY);
        } catch (Exception e) {
            info.phone = "";
        }
        return info;
    }

    public void markRealNameUploaded(int code) {
        SharedPreferences pref = context.getSharedPreferences(CRYPT_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("RealNameUploaded2", code);
        edit.apply();
    }

    /**
     * setPackage limits delivery to receivers inside this app; they read the code from the
     * EVENT_CODE extra.
     */
    public void sendBroadcast(int eventCode) {
        String.format("sendBroadcast: event code: %d", eventCode);
        Intent intent = new Intent("velnelia.fishgame.BROADCAST_ANTI_ADDICTION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("EVENT_CODE", eventCode);
        context.sendBroadcast(intent);
    }

    public void updateUserStatus() {
        // Does nothing under platform verification or before a game user id exists.
        if (PlatformHelper.getInstance().supportRealNameVerification()) {
            return;
        }
        ConfigManager cfg = ConfigManager.getInstance(context);
        if (TextUtils.isEmpty(cfg.getUserId())) {
            return;
        }
        //切别的用户，查看是否有新登录用户数据
        User user = UserDao.getUser(context, SEEBOBBER_USER_ID);
        // Stays 0 when no stored user exists for the fixed id, so the login below starts as
        // unverified.
        int userType = 0;
        if (null != user) {
            userType = user.getAccountType();
        }
        // With no current kit user it logs in with the stored type; with one, it asks the kit to
        // re-check that user.
        if (null == AntiAddictionCore.getCurrentUser()) {
            AntiAddictionKit.login(SEEBOBBER_USER_ID, userType);
        } else {
            checkUser();
        }

        User tmpUser = AntiAddictionCore.getCurrentUser();
        String tmpUserId = null == tmpUser ? "null" : tmpUser.getUserId();
        int type = null == tmpUser ? -1 : tmpUser.getAccountType();
        String.format("updateUserStatus: current user : %s, type: %d", tmpUserId, type);

        // Uploads only for a stored verified type while the status is still 1. Example: stored
        // type 4 with status 1 posts; with status 2 it does not, and refreshRealNameCheckStatus
        // polls instead.
        if (userType != 0) {
            if (getRealNameCheckStatus() == 1) {
                uploadRealInfo();
            }
        }
    }

    public boolean needRealName() {
        // True whenever the kit path is active and there is no current kit user or its type is 0
        // or below.
        if (PlatformHelper.getInstance().supportRealNameVerification()) {
            return false;
        }
        User user = AntiAddictionCore.getCurrentUser();
        if (null == user) {
            return true;
        }
        if (user.getAccountType() <= 0) {
            return true;
        }
        return false;
    }

    private void uploadRealInfo() {
        // Skips when there is no verified identity, no game user id, or the server already
        // confirmed (status 0). Status 2 still passes and posts again.
        UserRealInfo info = getRealInfo();
        if (null == info) {
            return;
        }
        if (TextUtils.isEmpty(info.userId)) {
            return;
        }
        if (getRealNameCheckStatus() == 0) {
            return;
        }

        // Reply 0 stores status 0 and broadcasts OK. Reply 601 stores 2 and broadcasts CHECKING.
        // Any other code resets the kit user to type 0, stores 1 and broadcasts FAILED.
        CmdReportRealInfo.post(context, info, code -> {
            if (code == 0) {
                markRealNameUploaded(0);
                sendBroadcast(EVENT_SERVER_CHECK_OK);
                return;
            }
            switch (code) {
                case 601:
                    markRealNameUploaded(2);
                    sendBroadcast(EVENT_SERVER_CHECKING);
                    return;
            }
            // The type-0 user makes needRealName true again, and status 1 lets the next
            // verification upload again.
            resetUser();
            markRealNameUploaded(1);
            sendBroadcast(EVENT_SERVER_CHECK_FAILED);
        });
    }

    /**
     * Does nothing when there is no current kit user. It stores type 0 for that user, which makes
     * needRealName true again.
     */
    public void resetUser() {
        // Stored through UserDao so the reset type persists beyond the in-memory user.
        User user = AntiAddictionCore.getCurrentUser();
        if (null == user) {
            return;
        }
        user.setAccountType(0);
        UserDao.saveUser(context, user);
    }

    public void setCurrentUserType(int type) {
        if (PlatformHelper.getInstance().supportRealNameVerification()) {
            return;
        }
        // Logs in the fixed id with the given type, replacing whatever type the kit had for it.
        AntiAddictionKit.login(SEEBOBBER_USER_ID, type);
    }

    public void showTip() {
        // Evaluates the current user's limits locally and shows the kit's limit tip.
        User user = AntiAddictionCore.getCurrentUser();
        String.format("showTip: user: %s", user.toJsonString());
        JSONObject strictData = PlayLogService.checkUserStateByLocal(user, true);
        String.format("showTip: strictData: %s", strictData.toString());
        try {
            // getInt throws when a key is missing; the catch below then swallows it and no tip is
            // shown.
            int restrictType = strictData.getInt("restrictType");
            String title = strictData.optString("title");
            String desc = strictData.optString("description");
            int remainTime = strictData.getInt("remainTime");
            // The tip's result is fed into the kit callback. Success sends USER_TYPE_CHANGED then
            // REAL_NAME_SUCCESS, and anything else sends REAL_NAME_FAIL, so this class's callback
            // broadcasts and uploads as usual.
            AccountLimitTip.showAccountLimitTip(0, title, desc,
                    1, (type, message) -> {
                        String.format("onResult: type: %d, msg: %s", type, message);
                        if (type == EVENT_REAL_NAME_SUCCESS) {
                            AntiAddictionCore.getCallBack().onResult(EVENT_USER_TYPE_CHANGED, "");
                            AntiAddictionCore.getCallBack().onResult(EVENT_REAL_NAME_SUCCESS, "");
                        } else {
                            AntiAddictionCore.getCallBack().onResult(EVENT_REAL_NAME_FAIL, "");
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    //初始化防沉迷
    public void init(Activity act) {
        if (PlatformHelper.getInstance().supportRealNameVerification()) {
            return;
        }
        // Kit handles the real-name screen, online-time and payment limits itself, with its
        // switch-account button hidden.
        boolean useSdkRealName = true;
        String.format("init: useSdkRealName: %b", useSdkRealName);
        AntiAddictionKit.getFunctionConfig()
                .useSdkRealName(useSdkRealName)
                .useSdkOnlineTimeLimit(true)
                .useSdkPaymentLimit(true)
                .showSwitchAccountButton(false);

        AntiAddictionKit.getCommonConfig()
                .encodeString("SeeBobber");

        //init
        AntiAddictionKit.init(act, callback);

        // Runs after init so the kit gets a logged-in user and any pending upload is attempted.
        updateUserStatus();
    }

    //打开实名界面
    public void openRealName(Activity act) {
        // Under platform verification the platform opens its own screen and the kit is not
        // touched.
        if (PlatformHelper.getInstance().supportRealNameVerification()) {
            PlatformHelper.getInstance().openRealName(act);
            return;
        }
        String.format("openRealName: ");
        // Init runs again with the calling activity and this callback before the real-name screen
        // opens.
        AntiAddictionKit.init(act, callback);
        AntiAddictionKit.openRealName();
    }

    //切换用户
    public void doLogout() {
        if (PlatformHelper.getInstance().supportRealNameVerification()) {
            return;
        }
        // Clears the kit user and logs out, then sets status 1 so the next verified user is
        // uploaded again.
        AntiAddictionCore.resetUserInfo(0);
        AntiAddictionKit.logout();

        markRealNameUploaded(1);
        // Logs the fixed id back in with whatever type is stored for it.
        updateUserStatus();
    }

    public void resetLogin() {
        // Unlike the other entry points, this has no platform check: it always logs the fixed id
        // into the kit as type 0.
        AntiAddictionKit.login(SEEBOBBER_USER_ID, 0);
    }

    /**
     * 支付成功，通知防沉迷系统，增加支付次数及金额
     */
    public void paySuccess(int money) {
        // Records the paid amount with the platform or the kit, whichever path is active.
        if (PlatformHelper.getInstance().supportRealNameVerification()) {
            PlatformHelper.getInstance().paySuccess(money);
            return;
        }
        AntiAddictionKit.paySuccess(money);
        String.format("paySuccess: %d", money);

        User user = AntiAddictionCore.getCurrentUser();
        if (null == user) {
            return;
        }
        String.format("paySuccess: user: %s", user.toJsonString().toString());
    }

    /**
     * 支付时调用，验证当前付款是否符合的限制
     */
    public void checkPayLimit(int money) {
        // The kit path returns nothing here; the callback forwards the PAY_LIMIT and PAY_NO_LIMIT
        // codes as broadcasts.
        if (PlatformHelper.getInstance().supportRealNameVerification()) {
            PlatformHelper.getInstance().checkPayLimit(money);
            return;
        }
        String.format("checkPayLimit: %d", money);
        AntiAddictionKit.checkPayLimit(money);
    }

    public void checkUser() {
        AntiAddictionCore.checkUser();
    }

    public void refreshRealNameCheckStatus() {
        // Polls only with a game user id, a nonzero user type and status 2 (under review).
        final ConfigManager cfg = ConfigManager.getInstance(context);
        if (TextUtils.isEmpty(cfg.getUserId())) {
            return;
        }
        if (getCurrentUserType() == 0) {
            return;
        }
        if (getRealNameCheckStatus() != 2) {
            return;
        }

        // Reply 0 stores status 0 and broadcasts OK. Reply 602 rejects the identity. Any other
        // code leaves the status at 2, so a later call polls again.
        CmdQueryRealNameCheck.post(context, code -> {
            if (code == 0) {
                markRealNameUploaded(0);
                sendBroadcast(EVENT_SERVER_CHECK_OK);
                return;
            }
            switch (code) {
                case 602:
                    // Status becomes 1 only after updateUserStatus. That method uploads only at
                    // status 1, so no re-upload is attempted here while the status still reads 2.
                    AntiAddictionKit.updateUserType(0);
                    updateUserStatus();
                    markRealNameUploaded(1);
                    sendBroadcast(EVENT_SERVER_CHECK_FAILED);
                    return;
            }
        });
    }

    public void onResume() {
        // Lifecycle calls reach the kit only when it is in use.
        if (PlatformHelper.getInstance().supportRealNameVerification()) {
            return;
        }
        AntiAddictionKit.onResume();
    }

    public void onStop(){
        if (PlatformHelper.getInstance().supportRealNameVerification()) {
            return;
        }
        AntiAddictionKit.onStop();
    }
}
