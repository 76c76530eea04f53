// Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk, not served by any registry).
// Sign-in answers with a local account (a random id made once and kept in the app's preferences);
// billing can't be had and answers unpaid (-18003, failed).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Random;

public class MiCommplatform {
    public static final int MI_XIAOMI_GAMECENTER_SUCCESS = 0;
    public static final int MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE = -18003;

    /** What a payment answers. Only test code sets it to 0 (paid). */
    static int payResult = MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE;

    private static final MiCommplatform instance = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        SharedPreferences pref = activity.getSharedPreferences("mi_local_account", Context.MODE_PRIVATE);
        String uid = pref.getString("uid", null);
        if (uid == null) {
            uid = Long.toString(1000000000L + (new Random().nextLong() & Long.MAX_VALUE) % 9000000000L);
            pref.edit().putString("uid", uid).apply();
        }
        listener.finishLoginProcess(MI_XIAOMI_GAMECENTER_SUCCESS,
                new MiAccountInfo(uid, "Player" + uid.substring(uid.length() - 4)));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(payResult);
    }
}
