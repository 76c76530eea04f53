/*
 * Handles the end of a ticket purchase for one pond. A successful purchase redraws the adapter's
 * rows and starts the game in that pond through the adapter's owning fragment. A failed purchase
 * does nothing.
 */
package velnelia.fishgame.ui.pond;

import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.manager.TicketManager;
import velnelia.fishgame.ui.WaitingActivity;

class BuyTicketCallback implements TicketManager.OnBuyTicketDoneListener {
    final PondListFragment.PondAdapter adapter;
    final FishPond pond;
    BuyTicketCallback(PondListFragment.PondAdapter adapter, FishPond pond){
        this.adapter = adapter;
        this.pond = pond;
    }
    @Override
    public void onQueryDone() {
        adapter.notifyDataSetChanged();

        WaitingActivity.startGame(this.adapter.fragment(), pond);
    }

    @Override
    public void onQueryFailed(int errorCode) {
    }
}
