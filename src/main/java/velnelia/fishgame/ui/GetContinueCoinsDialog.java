/*
 * Builds a full-screen dialog of seven day cells, each showing its day number and coin prize. Each
 * cell is coloured by how its day compares with the player's current streak from DataManager.
 * createDialog does all the set-up. The get button only forwards to the listener set by
 * setOnGetClickListener.
 */
package velnelia.fishgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.ui.base.ViewFinder;

/**
 * The seven-day login coin ladder. Today's day (the run of consecutive days, at most 7) is
 * highlighted and the days before it are marked as collected. The caller credits the coins and
 * closes the dialog from the get listener.
 */
public class GetContinueCoinsDialog extends Dialog {
    /** The coins of days 1 to 7, as SeeBobberGdxActivity credits them. */
    private static final int[] PRIZES = {2, 8, 14, 18, 22, 26, 30};
    /**
     * Cell ids in day order. Index i pairs with PRIZES[i].
     */
    private static final int[] DAY_IDS = {R.id.tv_day_1, R.id.tv_day_2, R.id.tv_day_3, R.id.tv_day_4,
            R.id.tv_day_5, R.id.tv_day_6, R.id.tv_day_7};

    private DialogInterface.OnClickListener getListener;

    public GetContinueCoinsDialog(Context context, int theme) {
        super(context, theme);
    }

    public static GetContinueCoinsDialog createDialog(Activity activity) {
        final GetContinueCoinsDialog dialog = new GetContinueCoinsDialog(activity, R.style.Dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close it, though the back key still can, since setCancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_get_continue_coins, null);
        ViewFinder viewFinder = new ViewFinder(layout);
        // Clamped so that long streaks stay on the last cell. A run of 10 highlights day 7 and
        // ticks days 1 to 6. A run of 3 ticks days 1 and 2. A run of 0 highlights nothing.
        int today = Math.min(DataManager.getInstance(activity).getContinuePrizeDayNum(PubUnit.getToday()), 7);
        for (int i = 0; i < DAY_IDS.length; i++) {
            int day = i + 1;
            TextView dayView = viewFinder.textView(DAY_IDS[i]);
            if (day < today) {
                // Collected days are grey with a tick, so day 2 reads "2" above "8 ✓". Today is
                // amber and later days are blue.
                dayView.setText(String.format("%d\n%d ✓", day, PRIZES[i]));
                dayView.setBackgroundColor(Color.rgb(0x9E, 0x9E, 0x9E));
            } else if (day == today) {
                dayView.setText(String.format("%d\n%d", day, PRIZES[i]));
                dayView.setBackgroundColor(Color.rgb(0xFF, 0xB3, 0x00));
            } else {
                dayView.setText(String.format("%d\n%d", day, PRIZES[i]));
                dayView.setBackgroundColor(Color.rgb(0x42, 0x85, 0xF4));
            }
        }
        // The button does not dismiss the dialog, and with no listener set a tap does nothing. The
        // listener is read at click time, so it may be set after createDialog returns.
        viewFinder.onClick(R.id.btn_get, v -> {
            if (dialog.getListener != null) {
                dialog.getListener.onClick(dialog, BUTTON_POSITIVE);
            }
        });
        dialog.setContentView(layout);
        return dialog;
    }

    public void setOnGetClickListener(DialogInterface.OnClickListener listener) {
        getListener = listener;
    }
}
