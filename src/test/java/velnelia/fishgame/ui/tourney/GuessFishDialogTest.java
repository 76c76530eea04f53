/*
 * Tests GuessFishDialog, where a player bets coins on a guessed fish weight in a tourney with
 * scoreType 4. The first test runs end to end: it joins a tourney that started a minute ago,
 * reaches the game activity and opens the dialog. It then submits and checks both the coin charge
 * and the guess stored on the server. The other two build the dialog straight from a locally
 * stored Tourney and check its bet rules through toasts and the submit listener.
 */
package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import velnelia.fishgame.R;
import velnelia.fishgame.db.TourneyDB;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.command.CmdGetGuessTourney;
import velnelia.fishgame.network.data.GuessTourneyData;
import velnelia.fishgame.network.request.QueryTourneyAwardData;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.SeeBobberGdxActivity;
import velnelia.fishgame.ui.WaitingActivity;
import velnelia.fishgame.ui.base.CustomGameDialog;
import velnelia.fishgame.ui.service.NotifyService;

public class GuessFishDialogTest extends TourneyTest {
	@Test
	public void aGuessIsPlacedAndItsBetCharged() {
		MainActivity main = launchMain();
		login(main);
		// A rival's tourney of type 2 with scoreType 4, started 60 000 ms ago, with duration 30
		// and a fee of 10.
		TourneyActivityTest.post(ctx, TourneyActivityTest.rival(ctx), 2, 4, System.currentTimeMillis() - 60_000, 30, 10);
		TourneyNormalFragment normal = TourneyInfoDialogTest.listed(main);
		// The first listed tourney is kept so that its id can later be used to query the stored
		// guess.
		Tourney guess = normal.adapter.getItem(0);
		TourneyInfoDialogTest.open(normal, 0).findViewById(R.id.btn_tourney_join).performClick();
		// Joining starts WaitingActivity; the game itself is then built by game(), as
		// WaitingActivity would start it.
		waitFor("the game to start", () -> shadowOf(normal.getActivity()).peekNextStartedActivity() != null);
		assertEquals(WaitingActivity.class.getName(), shadowOf(normal.getActivity()).getNextStartedActivity().getComponent().getClassName());

		// in the game, the rod is tapped: the guess so far is asked for, none yet, so watching first is offered
		SeeBobberGdxActivity game = game();
		game.getGuessTourney();
		waitFor("the offer to watch", () -> ShadowDialog.getLatestDialog() instanceof CustomGameDialog);
		// The watch offer is dismissed so that the next latest dialog is the guess dialog.
		ShadowDialog.getLatestDialog().dismiss();
		game.showGuessDialog();
		idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GuessFishDialog);
		// the bet starts at the fee
		assertEquals("10", ((EditText) dialog.findViewById(R.id.edit_bet_coin)).getText().toString());
		((EditText) dialog.findViewById(R.id.edit_guess_weight)).setText("1200");
		((EditText) dialog.findViewById(R.id.edit_bet_coin)).setText("30");
		// The balance is read right before submitting, so the later check sees only this bet: with
		// 30 bet, the balance must fall by exactly 30.
		int coins = DataManager.getInstance(ctx).getAllScore();
		dialog.findViewById(R.id.btn_submit).performClick();
		// A taken bet finishes the game activity, which is the signal to go on.
		waitFor("the bet to be taken", game::isFinishing);
		assertEquals(coins - 30, DataManager.getInstance(ctx).getAllScore());

		AtomicReference<GuessTourneyData> stored = new AtomicReference<>();
		QueryTourneyAwardData q = new QueryTourneyAwardData();
		q.tourneyId = guess.id;
		q.userId = ConfigManager.getInstance(ctx).getUserId();
		// The server's own record must hold the bet of 30 and the weight of 1200 that were typed
		// in.
		CmdGetGuessTourney.post(ctx, q, (code, d) -> stored.set(d));
		waitFor("the stored guess", () -> stored.get() != null);
		assertEquals(30, stored.get().betCoins);
		assertEquals(1200, stored.get().fishWeight);
	}

	@Test
	public void aBetMustBePositiveRiseAndStayWithinFifteenFees() {
		MainActivity main = launchMain();
		Tourney guess = new Tourney();
		guess.id = 7;
		guess.fee = 10;
		guess.scoreType = 4;
		// Stored locally so that createDialog can find tourney 7 and its fee of 10.
		TourneyDB.insert(ctx, guess, true);
		AtomicReference<GuessTourneyData> submitted = new AtomicReference<>();

		GuessTourneyData first = new GuessTourneyData();
		first.tourneyId = 7;
		GuessFishDialog dialog = GuessFishDialog.createDialog(main, first);
		dialog.setOnSubmitClickListener((v, d) -> submitted.set(d));
		EditText bet = dialog.findViewById(R.id.edit_bet_coin);
		((EditText) dialog.findViewById(R.id.edit_guess_weight)).setText("800");
		// A bet of 0 is refused with the minimum toast, and the field is reset to the fee, 10.
		bet.setText("0");
		dialog.findViewById(R.id.btn_submit).performClick();
		assertEquals(ctx.getString(R.string.tourney_hint_min_bet_gt_0), ShadowToast.getTextOfLatestToast());
		assertEquals("10", bet.getText().toString());
		// The cap is 15 times the fee: 15 × 10 = 150, so 151 is refused and the field is clamped
		// to 150.
		bet.setText("151");
		dialog.findViewById(R.id.btn_submit).performClick();
		assertEquals(String.format(ctx.getString(R.string.tourney_hint_max_bet_limit), 150), ShadowToast.getTextOfLatestToast());
		assertEquals("150", bet.getText().toString());
		// Neither refused submit reached the listener.
		assertEquals(null, submitted.get());

		// A copy of the first data with 50 already bet stands for a guess placed earlier: 40 is
		// refused as a decrease, and 60 then passes.
		GuessTourneyData placed = first.copy();
		placed.betCoins = 50;
		dialog = GuessFishDialog.createDialog(main, placed);
		dialog.setOnSubmitClickListener((v, d) -> submitted.set(d));
		((EditText) dialog.findViewById(R.id.edit_guess_weight)).setText("800");
		((EditText) dialog.findViewById(R.id.edit_bet_coin)).setText("40");
		dialog.findViewById(R.id.btn_submit).performClick();
		assertEquals(ctx.getString(R.string.tourney_hint_bet_only_allow_increase), ShadowToast.getTextOfLatestToast());
		assertEquals(null, submitted.get());
		((EditText) dialog.findViewById(R.id.edit_bet_coin)).setText("60");
		dialog.findViewById(R.id.btn_submit).performClick();
		assertEquals(60, submitted.get().betCoins);
	}

	/** In a free guess tourney the bet the player enters is taken, with no "max bet 0" toast. */
	@Test
	public void aFreeGuessTourneyTakesABet() {
		MainActivity main = launchMain();
		Tourney free = new Tourney();
		free.id = 8;
		// With fee 0, a fifteen-fee limit would be 15 × 0 = 0; here the bet of 50 must still pass,
		// and no toast may appear.
		free.fee = 0;
		free.scoreType = 4;
		TourneyDB.insert(ctx, free, true);
		AtomicReference<GuessTourneyData> submitted = new AtomicReference<>();

		GuessTourneyData data = new GuessTourneyData();
		data.tourneyId = 8;
		GuessFishDialog dialog = GuessFishDialog.createDialog(main, data);
		dialog.setOnSubmitClickListener((v, d) -> submitted.set(d));
		((EditText) dialog.findViewById(R.id.edit_guess_weight)).setText("800");
		((EditText) dialog.findViewById(R.id.edit_bet_coin)).setText("50");
		dialog.findViewById(R.id.btn_submit).performClick();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(50, submitted.get().betCoins);
	}

	/** The game activity as WaitingActivity starts it, bound to NotifyService. */
	static SeeBobberGdxActivity game() {
		// Binds a created NotifyService's binder to the application shadow, so a bindService call
		// for that component receives it; then it builds and sets up the game activity.
		Intent service = new Intent(RuntimeEnvironment.getApplication(), NotifyService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), NotifyService.class),
				Robolectric.buildService(NotifyService.class, service).create().get().onBind(service));
		return Robolectric.buildActivity(SeeBobberGdxActivity.class).setup().get();
	}
}
