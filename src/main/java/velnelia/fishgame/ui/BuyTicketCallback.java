package velnelia.fishgame.ui;

import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.TicketManager;

/**
 * A ticket bought from inside the game switches the running game to that pond, as choosing a pond
 * that needs no ticket does. A failed purchase leaves the current pond.
 */
class BuyTicketCallback implements TicketManager.OnBuyTicketDoneListener {
    final SeeBobberGdxActivity activity;
    final FishPond pond;

    BuyTicketCallback(SeeBobberGdxActivity activity, FishPond pond) {
        this.activity = activity;
        this.pond = pond;
    }

    @Override
    public void onQueryDone() {
        // The leave report for the old pond goes out before the pond is replaced.
        activity.reportEnterPondData(2);
        ConfigManager.getInstance(activity).setCurFishPond(pond);
        activity.refreshNewGroupMessage();
    }

    @Override
    public void onQueryFailed(int errorCode) {
    }
}
