// Stand-in for the anti-addiction kit's limit tip (com.antiaddiction.sdk, not served by any registry):
// shows the title and content it is given; closing it reports REAL_NAME_FAIL (1015) to the listener,
// since the tip itself verifies no one (the real-name form, RealNameAndPhoneDialog, does).
package com.antiaddiction.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.antiaddiction.sdk.AntiAddictionCore;
import com.antiaddiction.sdk.OnResultListener;

public class AccountLimitTip {
    private static AlertDialog dialog;

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void showAccountLimitTip(int state, String title, String content, int strict,
                                           OnResultListener listener) {
        Activity activity = AntiAddictionCore.getActivity();
        if (activity == null || activity.isFinishing() || isDialogShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(strict == 0)
                .setPositiveButton(android.R.string.ok, (d, w) -> d.dismiss())
                .create();
        dialog.setOnDismissListener(d -> {
            dialog = null;
            listener.onResult(1015, "");
        });
        dialog.show();
    }
}
