/*
 * Tests the screen for betting coins on a tourney's creator. The first test reaches it as a player
 * would, from the tourney info dialog through the creator's profile. It places a bet and checks
 * the charge, the listed bet and the row's name colour. The second opens the screen directly on a
 * locally stored tourney that has ended and walks through the refusals: a zero bet, a bet above
 * the balance, and a server refusal that returns the coins.
 */
package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velnelia.fishgame.R;
import velnelia.fishgame.db.TourneyDB;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.pay.NoMoneyDialog;

public class TourneyBetReportActivityTest extends TourneyTest {
	@Test
	public void aBetOnTheCreatorIsChargedAndListed() {
		MainActivity main = launchMain();
		login(main);
		// A rival's tourney of type 2, starting 600 000 ms from now, with fee 10.
		TourneyActivityTest.post(ctx, TourneyActivityTest.rival(ctx), 2, 0, System.currentTimeMillis() + 600_000, 30, 10);
		// entering with a ticket keeps the tourney on the phone
		Tourney cup = TourneyInfoDialogTest.joinFirst(main);
		TourneyNormalFragment normal = TourneyInfoDialogTest.listed(main);
		TourneyInfoDialogTest.open(normal, 0).findViewById(R.id.tv_creator_name).performClick();
		Dialog creator = ShadowDialog.getLatestDialog();
		// The bet icon is clicked only after the profile has loaded.
		waitFor("the creator's profile", () -> creator.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		creator.findViewById(R.id.iv_tourney_bet).performClick();
		TourneyBetReportActivity bets = started(normal.getActivity(), TourneyBetReportActivity.class);
		assertEquals(cup.name, TourneyResultsActivityTest.text(bets, R.id.tv_tourney_name));

		DataManager dm = DataManager.getInstance(ctx);
		// The balance is read just before betting, so a bet of 20 must leave coins - 20.
		int coins = dm.getAllScore();
		((EditText) bets.findViewById(R.id.edit_bet_coin)).setText("20");
		tap(bets.findViewById(R.id.btn_tourney_bet));
		// The list fills from the server after the bet; its first entry must be the bet just
		// placed.
		waitFor("the bets on the tourney", () -> !list(bets).getData().isEmpty());
		assertEquals(coins - 20, dm.getAllScore());
		assertEquals("rival", list(bets).getItem(0).username);
		assertEquals(20, list(bets).getItem(0).coins);
		// the name in the list's own colour, not a transparent one
		RecyclerView rows = bets.findViewById(R.id.rv_list);
		// An explicit measure and a layout at 1080 × 1920 give the list its child views, so
		// getChildAt(0) returns the first row.
		rows.measure(0, 0);
		rows.layout(0, 0, 1080, 1920);
		assertEquals(ctx.getColor(R.color.tourney_sort_item_name), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getCurrentTextColor());
	}

	@Test
	public void aBetNeedsCoinsAboveZeroAndNoMoreThanTheBalanceAndATourneyNotOver() {
		launchMain();
		// a tourney that ended an hour ago, kept on the phone
		Tourney cup = TourneyActivityTest.post(ctx, TourneyActivityTest.rival(ctx), 2, 0, System.currentTimeMillis() - 7_200_000, 60, 10);
		// The tourney is stored on the phone under id 1 before the screen opens; the intent names
		// only the creator, not the tourney.
		cup.id = 1;
		TourneyDB.insert(ctx, cup, true);
		Intent intent = new Intent(ctx, TourneyBetReportActivity.class).putExtra("bet_user_id", "rival").putExtra("user_name", "rival");
		TourneyBetReportActivity bets = Robolectric.buildActivity(TourneyBetReportActivity.class, intent).setup().get();
		int coins = DataManager.getInstance(ctx).getAllScore();

		((EditText) bets.findViewById(R.id.edit_bet_coin)).setText("0");
		tap(bets.findViewById(R.id.btn_tourney_bet));
		assertEquals(ctx.getString(R.string.tourney_hint_min_bet_gt_0), ShadowToast.getTextOfLatestToast());
		((EditText) bets.findViewById(R.id.edit_bet_coin)).setText(Integer.toString(coins + 1));
		tap(bets.findViewById(R.id.btn_tourney_bet));
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoMoneyDialog);
		assertEquals(coins, DataManager.getInstance(ctx).getAllScore());
		// the server refuses a bet on the ended tourney, and the coins come back
		((EditText) bets.findViewById(R.id.edit_bet_coin)).setText("10");
		tap(bets.findViewById(R.id.btn_tourney_bet));
		// The refusal is recognised by the toast text for error code 100 from NetworkManager; the
		// balance must then be back at its starting value.
		waitFor("the refusal", () -> ctx.getString(NetworkManager.getErrorMessageId(100)).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(coins, DataManager.getInstance(ctx).getAllScore());
	}

	/**
	 * Casts the rv_list adapter to the screen's DataAdapter so the tests can read getData and
	 * getItem.
	 */
	static TourneyBetReportActivity.DataAdapter list(TourneyBetReportActivity a) {
		return (TourneyBetReportActivity.DataAdapter) ((RecyclerView) a.findViewById(R.id.rv_list)).getAdapter();
	}
}
