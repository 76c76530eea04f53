/*
 * Shows the cost of a Tourney before it is created: the pond name and daily price, a prize
 * summary, and the total from TourneyManager.getTourneyFee. The OK button forwards to
 * positiveButtonListener with BUTTON_POSITIVE and leaves closing to that listener, while cancel
 * closes the dialog. onResume sizes the window to 90 percent of the display width and centers it.
 */
package velnelia.fishgame.ui.tourney;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.TourneyManager;
import velnelia.fishgame.ui.base.ViewFinder;

/**
 * 显示娱乐比赛费用
 */

public class TourneyFeeDialog extends DialogFragment {

    Tourney tourney;

    /**
     * The tourney given here is read in onCreateDialog to fill every field.
     */
    public TourneyFeeDialog(Tourney tourney) {
        this.tourney = tourney;
    }

    /**
     * Used when the framework re-creates the shown dialog, after a rotation or a process restore.
     */
    public TourneyFeeDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created dialog has lost the tourney and its listener, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    ViewFinder viewFinder;

    /**
     * Set by the caller after construction; while it is null the OK button does nothing.
     */
    public DialogInterface.OnClickListener positiveButtonListener;

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The underlying Dialog is passed so the listener can dismiss it.
     */
    private void onOkClick(Dialog dialog, View view) {
        if (getPositiveButtonListener() != null){
            getPositiveButtonListener().onClick(dialog, Dialog.BUTTON_POSITIVE);
        }
    }

    public DialogInterface.OnClickListener getPositiveButtonListener() {
        return positiveButtonListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog alertDialog = new Dialog(getActivity(), R.style.Dialog);
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(5894);

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_tourney_fee, null);
        viewFinder = new ViewFinder(v);

        // The pond is looked up in the local pond DB by id; if none is found, its name and fee are
        // left blank while the total is still shown.
        FishPond fishPond = FishPondDB.queryById(getActivity(), tourney.getPondId());
        if (fishPond != null) {
            viewFinder.setText(R.id.tv_pond_name, fishPond.getName());
            viewFinder.setText(R.id.tv_fee, fishPond.getPriceDay() + getString(R.string.hint_coin));
        } else {
            viewFinder.setText(R.id.tv_pond_name, "");
            viewFinder.setText(R.id.tv_fee, "");
        }

        // Red-fish tourneys show the prize as a single amount; other types show the prize per
        // player, the number of players and their product, for example 100 and 3 giving 300.
        if (tourney.scoreType == 3) {
            viewFinder.setText(R.id.tv_prize, Integer.toString(tourney.getPrize()) + getString(R.string.hint_coin));
        } else {
            viewFinder.setText(R.id.tv_prize, String.format(getString(R.string.hint_tourney_prize_mul_players), tourney.getPrize(), tourney.getAwardPlayers(), tourney.getPrize() * tourney.getAwardPlayers()));
        }

        viewFinder.setText(R.id.tv_total, TourneyManager.getTourneyFee(getActivity(), tourney) + getString(R.string.hint_coin));

        viewFinder.onClick(R.id.btn_cancel, view -> onCancelClick(view));
        viewFinder.onClick(R.id.btn_ok, view -> onOkClick(alertDialog, view));

        alertDialog.setContentView(v);

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        // For example, a display 1080 pixels wide gives a dialog 972 pixels wide.
        int width = (int) (size.x * 0.90);

        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

    }

    public void setPositiveButtonListener(DialogInterface.OnClickListener listener){
        this.positiveButtonListener = listener;
    }
}
