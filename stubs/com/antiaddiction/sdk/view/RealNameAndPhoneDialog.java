// Stand-in for the anti-addiction kit's real-name dialog (com.antiaddiction.sdk, not served by any
// registry). Real-name verification can't be had here: the dialog says so and the user stays unverified.
package com.antiaddiction.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;

public class RealNameAndPhoneDialog {
    private static AlertDialog dialog;

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Shows the dialog; onClosed runs when it is closed. */
    public static void show(Activity activity, Runnable onClosed) {
        if (activity.isFinishing() || isDialogShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Real-name verification")
                .setMessage("Real-name verification is not available.")
                .setPositiveButton(android.R.string.ok, (d, w) -> d.dismiss())
                .create();
        dialog.setOnDismissListener(d -> {
            dialog = null;
            onClosed.run();
        });
        dialog.show();
    }
}
