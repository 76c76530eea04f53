// Stand-in for the anti-addiction kit's core (com.antiaddiction.sdk, not served by any registry):
// holds the current user and the game's callback.
package com.antiaddiction.sdk;

import android.app.Activity;

import com.antiaddiction.sdk.entity.User;

public class AntiAddictionCore {
    static Activity activity;
    static AntiAddictionKit.AntiAddictionCallback callback;
    static User currentUser;

    /** The activity the kit was last initialised with; its dialogs show there. */
    public static Activity getActivity() {
        return activity;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static AntiAddictionKit.AntiAddictionCallback getCallBack() {
        return callback;
    }

    public static void resetUserInfo(int userType) {
        if (currentUser != null) {
            currentUser.setAccountType(userType);
        }
    }

    /** A verified adult may play; a verified minor is limited (with the SDK time limit on). */
    public static void checkUser() {
        User user = currentUser;
        if (user == null) {
            return;
        }
        if (user.getAccountType() == AntiAddictionKit.USER_TYPE_ADULT) {
            fire(AntiAddictionKit.CALLBACK_CODE_LOGIN_SUCCESS, "");
        } else if (user.getAccountType() > AntiAddictionKit.USER_TYPE_UNKNOWN
                && AntiAddictionKit.getFunctionConfig().useSdkOnlineTimeLimit) {
            fire(AntiAddictionKit.CALLBACK_CODE_TIME_LIMIT, "");
        }
    }

    static void fire(int code, String msg) {
        if (callback != null) {
            callback.onResult(code, msg);
        }
    }
}
