/*
 * Builds a dialog where the player guesses a fish type and weight and places a coin bet for a
 * tourney, pre-filled from an earlier guess. createDialog does all the setup: it works on
 * data.copy(), fills the spinner from FishManager, restores earlier values and wires the buttons.
 * Submit parses both number fields and checks them against the previous bet and the tourney fee
 * read from TourneyDB. Only when every check passes does it write the values into the dialog's
 * data and hand that data to the submit listener. Callers attach listeners after createDialog.
 */
package velnelia.fishgame.ui.tourney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import velnelia.fishgame.R;
import velnelia.fishgame.db.TourneyDB;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.network.data.GuessTourneyData;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 集中赛参赛渔获竞猜的对话框
 */

public class GuessFishDialog extends Dialog {

    public static final String TAG = "GuessFishDialog";

    /**
     * Creating context; toasts are shown only when it is an Activity.
     */
    Context context;

    public GuessFishDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private View.OnClickListener viewAgainListener;
    private OnSubmitClickListener submitListener;

    /**
     * Working guess data; it changes only on a submit that passes every check.
     */
    GuessTourneyData data;

    public static GuessFishDialog createDialog(Context context, GuessTourneyData data) {
        final GuessFishDialog dialog = new GuessFishDialog(context,R.style.Dialog);
        // The dialog keeps and edits the object returned by data.copy(), not the argument itself.
        dialog.data = data.copy();

        Window mWindow = dialog.getWindow();
        // A window feature must be requested before content is set, which happens at the end of
        // createDialog.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        View decorView = dialog.getWindow().getDecorView();
        // Hides the status and navigation bars in sticky immersive mode, so the dialog keeps a
        // full-screen look.
        int mUIOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(mUIOptions);

        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_guess_fish, null);
        final ViewFinder finder = new ViewFinder(layout);

        final Spinner spinner = finder.find(R.id.spinner_fish_type);

        final ArrayAdapter<FishManager.FishSpinItem> spinnerAdapter = new ArrayAdapter<>(context,
                R.layout.spinner_item_guess_fish, R.id.name,
                FishManager.getFishSpinItems(context, false));
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_guess_fish_dropdown);
        spinner.setAdapter(spinnerAdapter);

        // The bet field is filled from the earlier bet if there is one, else from the tourney fee
        // when positive, else with 100. With no earlier bet and a fee of 50, it shows 50.
        if (data.betCoins > 0) {
            finder.setEditText(R.id.edit_bet_coin, Integer.toString(data.betCoins));
        } else {
            Tourney tourney = TourneyDB.queryById(context, dialog.data.tourneyId);
            if (tourney != null && tourney.fee > 0) {
                finder.setEditText(R.id.edit_bet_coin, Integer.toString(tourney.fee));
            } else {
                finder.setEditText(R.id.edit_bet_coin, "100");
            }
        }

        // A fishType is looked up only when it falls in 0..count-1. The item is then matched by
        // its fishType, not by position, and no match leaves the default selection.
        if (data.fishType >= 0 && data.fishType < spinnerAdapter.getCount()) {
            for (int i = 0; i < spinnerAdapter.getCount(); i++) {
                FishManager.FishSpinItem item = spinnerAdapter.getItem(i);
                if (item.fishType == data.fishType) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
        // A weight of 0 or less counts as no earlier guess and leaves the field empty.
        if (data.fishWeight > 0) {
            finder.setEditText(R.id.edit_guess_weight, Integer.toString(data.fishWeight));
        }

        finder.onClick(R.id.btn_dialog_back, () -> dialog.dismiss());

        finder.onClick(R.id.btn_view_again, () -> {
            if (dialog.viewAgainListener != null) {
                // The listener is called with a null view.
                dialog.viewAgainListener.onClick(null);
            }
        });

        finder.onClick(R.id.btn_submit, view -> {
            FishManager.FishSpinItem fishSpinItem = spinnerAdapter.getItem(spinner.getSelectedItemPosition());
            int fishType = fishSpinItem.fishType;
            int w = 0;
            int bet = 0;
            // 1. 校验输入合法性
            try {
                String edit = finder.getEditText(R.id.edit_guess_weight);
                w = Integer.parseInt(edit);
                edit = finder.getEditText(R.id.edit_bet_coin);
                bet = Integer.parseInt(edit);
            }catch (Exception e){
                String message;
                if (context instanceof Activity) {
                    message = context.getString(R.string.hint_please_input_valid_number);
                    ToastUtils.show((Activity) context, message);
                }
                return;
            }
            // Bets may only go up. With an earlier bet of 200, entering 150 is rejected. A first
            // guess with betCoins 0 passes any value here.
            if (bet < dialog.data.betCoins) {
                if (context instanceof Activity) {
                    String message = context.getString(R.string.tourney_hint_bet_only_allow_increase);
                    ToastUtils.show((Activity) context, message);
                }
                return;
            }

            // The tourney is read fresh from TourneyDB; if it is missing, submit stops without a
            // toast.
            Tourney tourney = TourneyDB.queryById(context, dialog.data.tourneyId);
            if (tourney == null) {
                return;
            }

            // When the fee is positive, bets are capped at 15 times the fee, so a fee of 100 allows
            // at most 1500. The field is reset to the cap.
            if (tourney.fee > 0 && bet > tourney.fee * 15) {
                if (context instanceof Activity) {
                    String message = String.format(context.getString(R.string.tourney_hint_max_bet_limit), tourney.fee * 15);
                    ToastUtils.show((Activity) context, message);
                }
                finder.setEditText(R.id.edit_bet_coin, Integer.toString(tourney.fee * 15));
                return;
            }

            // This is checked after the cap, so a zero or negative bet resets the field to the
            // fee, which is 0 when the tourney has no fee.
            if (bet <= 0) {
                if (context instanceof Activity) {
                    ToastUtils.show((Activity) context, R.string.tourney_hint_min_bet_gt_0);
                }
                finder.setEditText(R.id.edit_bet_coin, Integer.toString(tourney.fee));
                return;
            }

            // Data is written only after every check passes. The dialog is not dismissed here.
            dialog.data.betCoins = bet;
            dialog.data.fishWeight = w;
            dialog.data.fishType = fishType;

            if (dialog.submitListener != null) {
                dialog.submitListener.onClick(null, dialog.data);
            }

        });

        dialog.setContentView(layout);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives the updated guess data; this dialog passes null as the view.
     */
    public interface OnSubmitClickListener {
        void onClick(View view, GuessTourneyData data);
    }

    public void setOnSubmitClickListener(OnSubmitClickListener listener) {
        submitListener = listener;
    }

    public void setOnViewAgainClickListener(View.OnClickListener listener) {
        viewAgainListener = listener;
    }

}
