/*
 * Builds the privacy consent dialog in createDialog, which sets up the window, inflates the layout
 * and wires both buttons; callers then set the agree and reject listeners and show it. Each button
 * dismisses the dialog first and then calls its listener, if one is set.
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
 * Asks the user to agree to the user agreement and privacy policy. It cannot be cancelled: only
 * Agree or Reject close it, and it closes itself before telling the listener.
 */
public class AgreePrivacyDialog extends Dialog {
    private DialogInterface.OnClickListener agreeListener;
    private DialogInterface.OnClickListener cancelListener;

    public AgreePrivacyDialog(Context context, int theme) {
        super(context, theme);
    }

    public static AgreePrivacyDialog createDialog(Activity activity) {
        final AgreePrivacyDialog dialog = new AgreePrivacyDialog(activity, R.style.Dialog);
        // Must come before setContentView below; Android throws if a window feature is requested
        // after content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable and not closed by outside touches, so Back and taps outside the dialog do
        // nothing.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Immersive sticky fullscreen: the status and navigation bars stay hidden while the dialog
        // shows.
        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_agree_privacy, null);
        ViewFinder viewFinder = new ViewFinder(layout);
        // The lambdas read the listener fields at click time, so listeners set after createDialog
        // still get called; a missing listener just leaves the dialog closed.
        viewFinder.onClick(R.id.btn_agree, v -> {
            dialog.dismiss();
            if (dialog.agreeListener != null) {
                dialog.agreeListener.onClick(dialog, BUTTON_POSITIVE);
            }
        });
        viewFinder.onClick(R.id.button_privacy_reject, v -> {
            dialog.dismiss();
            if (dialog.cancelListener != null) {
                dialog.cancelListener.onClick(dialog, BUTTON_NEGATIVE);
            }
        });
        dialog.setContentView(layout);
        return dialog;
    }

    public void setBtnAgreeClickListener(DialogInterface.OnClickListener listener) {
        agreeListener = listener;
    }

    public void setBtnCancelClickListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }
}
