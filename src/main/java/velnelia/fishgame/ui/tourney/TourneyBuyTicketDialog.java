/*
 * Builds a full-screen, untitled dialog that shows a tourney's name, pond name, fee and the user's
 * current coins. Each value is read once, when createDialog runs. The Buy button only forwards the
 * tap to whatever listener setOnBuyClicked installed; with none set, Buy does nothing.
 */
package velnelia.fishgame.ui.tourney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.UiUtils;

/**
 * The entry ticket of a tourney: its name, pond, fee and the user's coins. Buy hands over to the
 * caller, which closes the dialog and buys; Cancel only closes it.
 */
public class TourneyBuyTicketDialog extends Dialog {
    /**
     * Null until setOnBuyClicked is called; the dialog does not dismiss itself on Buy.
     */
    View.OnClickListener onBuyClickListener = null;

    public TourneyBuyTicketDialog(Context context, int theme) {
        super(context, theme);
    }

    public static TourneyBuyTicketDialog createDialog(Activity activity, Tourney tourney) {
        final TourneyBuyTicketDialog dialog = new TourneyBuyTicketDialog(activity, R.style.Dialog);
        // Android requires requestFeature before any content is set, so it runs before
        // setContentView below.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Taps outside do not close the dialog; Cancel, Buy handling or Back must do it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_tourney_buy_ticket, null);
        ViewFinder viewFinder = new ViewFinder(layout);
        viewFinder.setText(R.id.tv_tourney_name, tourney.getName());
        FishPond pond = FishPondDB.queryById(activity, tourney.getPondId());
        // A pond id missing from the local table leaves the pond name empty.
        viewFinder.setText(R.id.tv_pond_name, pond == null ? "" : pond.getName());
        viewFinder.setText(R.id.tv_fee, Integer.toString(tourney.getFee()));
        // The balance is a snapshot taken at creation and is not refreshed while the dialog is
        // open.
        viewFinder.setText(R.id.tv_coins, Integer.toString(DataManager.getInstance(activity).getAllScore()));

        viewFinder.onClick(R.id.btn_cancel, v -> dialog.dismiss());
        viewFinder.onClick(R.id.btn_buy, v -> {
            // Repeated fast taps are ignored, so one burst reaches the listener once.
            if (UiUtils.isFastClick()) {
                return;
            }
            if (dialog.onBuyClickListener != null) {
                dialog.onBuyClickListener.onClick(v);
            }
        });
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Replaces any earlier listener; set it before the dialog is shown.
     */
    public void setOnBuyClicked(View.OnClickListener listener) {
        onBuyClickListener = listener;
    }
}
