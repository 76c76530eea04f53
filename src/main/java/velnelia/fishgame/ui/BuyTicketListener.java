/*
 * Ticket purchase callback that keeps the calling activity and chosen pond, and starts the game
 * for that pond once the purchase query succeeds.
 */
package velnelia.fishgame.ui;

import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.manager.TicketManager;

/**
 * 购买门票回调
 */
class BuyTicketListener implements TicketManager.OnBuyTicketDoneListener {
	final MainActivity activity;
	final FishPond curFishPond;

	BuyTicketListener(MainActivity activity, FishPond curFishPond) {
		this.activity = activity;
		this.curFishPond = curFishPond;
	}

	@Override
	public void onQueryDone() {
		WaitingActivity.startGame(this.activity, this.curFishPond);
	}

	/**
	 * A failed query ignores its result code and starts nothing.
	 */
	@Override
	public void onQueryFailed(int resultCode) {
	}
}
