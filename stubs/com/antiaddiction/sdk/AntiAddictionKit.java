// Stand-in for the anti-addiction kit's entry point (com.antiaddiction.sdk, not served by any registry).
// Only the members the game calls. Users are kept by UserDao; the kit reports through the callback the
// states the game reacts to: a verified adult logs in and plays (LOGIN_SUCCESS), an unverified user who
// logs in is asked for a real name (OPEN_REAL_NAME), a minor is limited (TIME_LIMIT) and refused payment
// (PAY_LIMIT). The real-name form (RealNameAndPhoneDialog) verifies the current user from the ID number
// entered, locally: REAL_NAME_SUCCESS or REAL_NAME_FAIL.
package com.antiaddiction.sdk;

import android.app.Activity;

import com.antiaddiction.sdk.dao.UserDao;
import com.antiaddiction.sdk.entity.User;
import com.antiaddiction.sdk.view.RealNameAndPhoneDialog;

public class AntiAddictionKit {
    public static final int CALLBACK_CODE_LOGIN_SUCCESS = 500;
    public static final int CALLBACK_CODE_REAL_NAME_SUCCESS = 1010;
    public static final int CALLBACK_CODE_REAL_NAME_FAIL = 1015;
    public static final int CALLBACK_CODE_PAY_NO_LIMIT = 1020;
    public static final int CALLBACK_CODE_PAY_LIMIT = 1025;
    public static final int CALLBACK_CODE_TIME_LIMIT = 1030;
    public static final int CALLBACK_CODE_OPEN_REAL_NAME = 1060;

    public static final int USER_TYPE_UNKNOWN = 0;
    public static final int USER_TYPE_CHILD = 1;
    public static final int USER_TYPE_TEEN = 2;
    public static final int USER_TYPE_YOUNG = 3;
    public static final int USER_TYPE_ADULT = 4;

    public interface AntiAddictionCallback {
        void onResult(int code, String msg);
    }

    public static class FunctionConfig {
        boolean useSdkRealName = true;
        boolean useSdkOnlineTimeLimit = true;
        boolean useSdkPaymentLimit = true;
        boolean showSwitchAccountButton = true;

        public FunctionConfig useSdkRealName(boolean b) {
            useSdkRealName = b;
            return this;
        }

        public FunctionConfig useSdkOnlineTimeLimit(boolean b) {
            useSdkOnlineTimeLimit = b;
            return this;
        }

        public FunctionConfig useSdkPaymentLimit(boolean b) {
            useSdkPaymentLimit = b;
            return this;
        }

        public FunctionConfig showSwitchAccountButton(boolean b) {
            showSwitchAccountButton = b;
            return this;
        }
    }

    public static class CommonConfig {
        String encodeKey = "";

        public CommonConfig encodeString(String key) {
            encodeKey = key;
            return this;
        }
    }

    private static final FunctionConfig functionConfig = new FunctionConfig();
    private static final CommonConfig commonConfig = new CommonConfig();

    public static FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public static CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public static void init(Activity activity, AntiAddictionCallback callback) {
        AntiAddictionCore.activity = activity;
        AntiAddictionCore.callback = callback;
    }

    /** Logs the user in with the given type (stored under its id) and reports whether it may play. */
    public static void login(String userId, int userType) {
        User user = null;
        if (AntiAddictionCore.activity != null) {
            user = UserDao.getUser(AntiAddictionCore.activity, userId);
        }
        if (user == null) {
            user = new User(userId);
        }
        user.setAccountType(userType);
        AntiAddictionCore.currentUser = user;
        if (AntiAddictionCore.activity != null) {
            UserDao.saveUser(AntiAddictionCore.activity, user);
        }
        if (userType <= USER_TYPE_UNKNOWN) {
            if (functionConfig.useSdkRealName) {
                AntiAddictionCore.fire(CALLBACK_CODE_OPEN_REAL_NAME, "");
            }
        } else {
            AntiAddictionCore.checkUser();
        }
    }

    public static void logout() {
        AntiAddictionCore.currentUser = null;
    }

    public static void updateUserType(int userType) {
        User user = AntiAddictionCore.currentUser;
        if (user == null) {
            return;
        }
        user.setAccountType(userType);
        if (AntiAddictionCore.activity != null) {
            UserDao.saveUser(AntiAddictionCore.activity, user);
        }
    }

    /** Shows the kit's real-name form for the current user; it reports success or failure. */
    public static void openRealName() {
        if (AntiAddictionCore.activity == null) {
            AntiAddictionCore.fire(CALLBACK_CODE_REAL_NAME_FAIL, "");
            return;
        }
        RealNameAndPhoneDialog.show(AntiAddictionCore.activity, AntiAddictionCore::fire);
    }

    /** Only a verified adult may pay (when the payment limit is on). */
    public static void checkPayLimit(int amountFen) {
        User user = AntiAddictionCore.currentUser;
        if (!functionConfig.useSdkPaymentLimit
                || (user != null && user.getAccountType() == USER_TYPE_ADULT)) {
            AntiAddictionCore.fire(CALLBACK_CODE_PAY_NO_LIMIT, "");
        } else {
            AntiAddictionCore.fire(CALLBACK_CODE_PAY_LIMIT, "");
        }
    }

    public static void paySuccess(int amountFen) {
        User user = AntiAddictionCore.currentUser;
        if (user != null) {
            user.payAmount += amountFen;
        }
    }

    public static void onResume() {
    }

    public static void onStop() {
    }
}
