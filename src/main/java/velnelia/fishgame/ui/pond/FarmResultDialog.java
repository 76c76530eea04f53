/*
 * Shows the result of a fish farm session in a full-screen dialog that can't be closed by the back
 * key or by touching outside it. The OK button is the only way out shown: it dismisses the dialog
 * and then calls the positive listener with BUTTON_POSITIVE. A checkbox lets the user ask for a
 * fish report; callers read it with isCreateFishReport or hide it with disableCreateFishReport.
 * The setters that touch views need the viewFinder that createDialog assigns.
 */
package velnelia.fishgame.ui.pond;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import velnelia.fishgame.R;
import velnelia.fishgame.ui.base.ViewFinder;

public class FarmResultDialog extends Dialog {
    private DialogInterface.OnClickListener positiveButtonClickListener;
    private DialogInterface.OnClickListener negativeButtonClickListener;

    /**
     * Assigned by createDialog; setMessage and the report-checkbox methods dereference it, so they
     * must only be called on a dialog built by createDialog.
     */
    ViewFinder viewFinder;

    public FarmResultDialog(Context context, int theme) {
        super(context, theme);
    }

    public static FarmResultDialog createDialog(Context context) {
        final FarmResultDialog dialog = new FarmResultDialog(context, R.style.Dialog);
        // Requested before setContentView, which Android requires for window features.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.dialog_fish_farm_result, null);
        ViewFinder viewFinder = new ViewFinder(layout);
        dialog.viewFinder = viewFinder;

        viewFinder.onClick(R.id.btn_ok, v -> {
            dialog.dismiss();
            if (dialog.positiveButtonClickListener != null) {
                // The positive listener is read at click time, so it may be set after createDialog
                // returns.
                dialog.positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });

        dialog.setContentView(layout);
        return dialog;
    }

    public void setMessage(String text) {
        viewFinder.setText(R.id.message, text);
    }

    public void disableCreateFishReport() {
        // Unchecked before being hidden, so isCreateFishReport returns false afterwards even if
        // the box had been ticked.
        viewFinder.setChecked(R.id.chk_create_fish_report, false);
        viewFinder.setVisibility(R.id.layout_create_fish_report, View.GONE);
    }

    public boolean isCreateFishReport() {
        return viewFinder.isChecked(R.id.chk_create_fish_report);
    }

    public void setPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        this.positiveButtonClickListener = listener;
    }

    public void setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        this.negativeButtonClickListener = listener;
    }
}
