/*
 * Builds a full-screen two-button dialog whose buttons each dismiss it and then call their own
 * listener. createDialog does all the set-up. The two setters may run after it, because each click
 * reads its listener only when it happens.
 */
package velnelia.fishgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import velnelia.fishgame.R;
import velnelia.fishgame.ui.base.ViewFinder;

/**
 * The healthy-play reminder after an hour in a pond: leave the pond or go on playing. It cannot be
 * cancelled, and closes itself before telling the listener.
 */
public class HealthNotifyDialog extends Dialog {
    /**
     * Called with BUTTON_NEGATIVE. Left null, the leave button only closes the dialog.
     */
    private DialogInterface.OnClickListener leaveListener;
    /**
     * Called with BUTTON_POSITIVE, so one listener can tell the two buttons apart by its which
     * argument.
     */
    private DialogInterface.OnClickListener continueListener;

    public HealthNotifyDialog(Context context, int theme) {
        super(context, theme);
    }

    public static HealthNotifyDialog createDialog(Activity activity) {
        final HealthNotifyDialog dialog = new HealthNotifyDialog(activity, R.style.Dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Together with the next line this blocks the back key and outside touches, so only the
        // two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Hides the status and navigation bars in sticky immersive mode, keeping the full-screen
        // look while the dialog shows.
        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_health_notify, null);
        ViewFinder viewFinder = new ViewFinder(layout);
        viewFinder.onClick(R.id.btn_leave_pond, v -> {
            dialog.dismiss();
            if (dialog.leaveListener != null) {
                dialog.leaveListener.onClick(dialog, BUTTON_NEGATIVE);
            }
        });
        viewFinder.onClick(R.id.btn_continue_play, v -> {
            dialog.dismiss();
            if (dialog.continueListener != null) {
                dialog.continueListener.onClick(dialog, BUTTON_POSITIVE);
            }
        });
        dialog.setContentView(layout);
        return dialog;
    }

    public void setOnLeaveClickListener(DialogInterface.OnClickListener listener) {
        leaveListener = listener;
    }

    public void setOnContinueClickListener(DialogInterface.OnClickListener listener) {
        continueListener = listener;
    }
}
