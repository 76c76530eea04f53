/*
 * Builds the modal dialog shown when the player lacks coins. createDialog fills a shared
 * three-button layout with a title and a message and hides the neutral button. When PaymentManager
 * reports payment enabled, the positive button becomes a charge button that opens Payment2Activity
 * for a result; otherwise it is hidden. The negative button only closes the dialog.
 */
package velnelia.fishgame.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.ui.base.ViewFinder;

public class NoMoneyDialog extends Dialog {
	/**
	 * Registers an Activity context as the owner; any other context leaves the dialog without an
	 * owner activity.
	 */
	public NoMoneyDialog(Context context, int theme) {
		super(context, theme);

		if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
	}

	/**
	 * 创建一个Dialog
	 */
	public static NoMoneyDialog createDialog(final Activity activity, int whereFrom) {
        // The window is set up here because requestFeature has to run before setContentView, which
        // comes at the end.
        final NoMoneyDialog dialog = new NoMoneyDialog(activity, R.style.Dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().getDecorView().setSystemUiVisibility(5894);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_custom, null);
        ViewFinder finder = new ViewFinder(view);

		finder.setText(R.id.title, R.string.HintTitle);
		finder.setText(R.id.message, R.string.hint_gold_not_enough);

		Button btnLeft = finder.find(R.id.positiveButton);
		// With payment disabled the charge button is hidden, and the dialog offers only the
		// negative button.
		if (PaymentManager.getInstance().isPaymentEnabled(activity)) {
			finder.setText(R.id.positiveButton, R.string.btn_charge);
            btnLeft.setOnClickListener(v -> {
                // The dialog closes before the payment screen opens, and whereFrom is passed
                // through so the purchase keeps its source.
                dialog.dismiss();

                Intent intent = new Intent(activity, Payment2Activity.class);
                // Payment2Activity receives the source under its FIELD_WHERE_FROM key. The
                // caller's onActivityResult sees request code 4.
                intent.putExtra(Payment2Activity.FIELD_WHERE_FROM, whereFrom);
                activity.startActivityForResult(intent, RequestCodes.BUYCOINS);
            });
        } else {
            btnLeft.setVisibility(View.GONE);
		}

		Button btnRight = finder.find(R.id.negativeButton);
		btnRight.setOnClickListener(v -> dialog.dismiss());

		finder.find(R.id.neutralButton).setVisibility(View.GONE);
		dialog.setContentView(view);
		return dialog;
	}
}
