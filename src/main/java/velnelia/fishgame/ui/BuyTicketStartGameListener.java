/*
 * Completion callback for a ticket purchase. A successful query starts the game on the pond this
 * listener was built with, and a failure does nothing.
 */
package velnelia.fishgame.ui;

import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.manager.TicketManager;

class BuyTicketStartGameListener implements TicketManager.OnBuyTicketDoneListener {
    final MainActivity activity;
    final FishPond pond;

    BuyTicketStartGameListener(MainActivity activity, FishPond pond) {
        this.activity = activity;
        this.pond = pond;
    }

    @Override
    public void onQueryDone() {
        WaitingActivity.startGame(activity, pond);
    }

    @Override
    public void onQueryFailed(int code) {
        // ignored
    }
}
