/*
 * Tests TourneyInfoDialog, the dialog that a tourney row in the normal tab opens: its details, its
 * players list, the creator's profile and joining. Each test posts tourneys as a rival through
 * TourneyActivityTest.post, opens the list with listed, taps a row with open and follows whichever
 * dialog ShadowDialog reports as latest. Joining is judged by three things: the entry
 * TourneyResultLocalDB stores for the user, the coins DataManager holds and the activity started
 * next. The bet and results tests reuse joinFirst, listed and open.
 */
package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import velnelia.fishgame.R;
import velnelia.fishgame.db.TourneyResultLocalDB;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.command.CmdCheckEnterTourney;
import velnelia.fishgame.network.data.CheckEnterTourneyData;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.WaitingActivity;
import velnelia.fishgame.ui.pay.NoMoneyDialog;
import velnelia.fishgame.ui.user.UserInfoDialog;

public class TourneyInfoDialogTest extends TourneyTest {
	@Test
	public void detailsShowTheTourneyItsPlayersAndItsCreator() {
		MainActivity main = launchMain();
		login(main);
		String rival = TourneyActivityTest.rival(ctx);
		TourneyActivityTest.post(ctx, rival, 2, 1, System.currentTimeMillis() + 600_000, 30, 10);
		// The rival enters tourney 1, the one just posted, so the details show one player and the
		// players list has one row.
		enter(rival, 1);
		TourneyNormalFragment normal = listed(main);

		Dialog info = open(normal, 0);
		assertEquals("Cup of rival", text(info, R.id.tv_name));
		assertEquals("Tourney Pond 1", text(info, R.id.tv_pond_name));
		assertEquals("1", text(info, R.id.tv_player_num));
		assertEquals(ctx.getString(R.string.hint_tourney_type_number), text(info, R.id.tv_tourney_type));
		assertEquals(ctx.getString(R.string.tourney_state_ready), text(info, R.id.tv_state));

		info.findViewById(R.id.tv_view_players).performClick();
		TourneyPlayersDialog players = (TourneyPlayersDialog) ShadowDialog.getLatestDialog();
		ListView list = players.findViewById(R.id.list);
		waitFor("the players", () -> list.getAdapter().getCount() == 1);
		assertEquals("rival", ((velnelia.fishgame.game.data.TourneyResult) list.getAdapter().getItem(0)).username);
		players.findViewById(R.id.btn_ok).performClick();

		info.findViewById(R.id.tv_creator_name).performClick();
		Dialog creator = ShadowDialog.getLatestDialog();
		assertTrue(creator instanceof UserInfoDialog);
		// The profile is ready once its progress layout is hidden, so the test waits for that
		// before dismissing it.
		waitFor("the creator's profile", () -> creator.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		creator.dismiss();
		// turning the phone while the details show closes them
		turn(normal.getActivity(), TourneyInfoDialog.class);
	}

	@Test
	public void joiningPaysTheFeeAndStartsTheGameInTheTourney() {
		MainActivity main = launchMain();
		login(main);
		TourneyActivityTest.post(ctx, TourneyActivityTest.rival(ctx), 2, 0, System.currentTimeMillis() + 600_000, 30, 10);
		TourneyNormalFragment normal = listed(main);
		// The row is read before joining so that its id can be checked afterwards.
		Tourney cup = normal.adapter.getItem(0);
		DataManager dm = DataManager.getInstance(ctx);
		int coins = dm.getAllScore();

		open(normal, 0).findViewById(R.id.btn_tourney_join).performClick();
		// The buy-ticket dialog does not appear at once, so the test waits for it instead of
		// reading the latest dialog right away.
		waitFor("the ticket", () -> ShadowDialog.getLatestDialog() instanceof TourneyBuyTicketDialog);
		Dialog ticket = ShadowDialog.getLatestDialog();
		assertEquals("10", text(ticket, R.id.tv_fee));
		tap(ticket.findViewById(R.id.btn_buy));
		String userId = ConfigManager.getInstance(ctx).getUserId();
		// The local entry for this user and tourney marks that joining has finished.
		waitFor("the entry", () -> TourneyResultLocalDB.queryById(ctx, cup.id, userId) != null);

		// The last post argument, 10, is the fee shown on the ticket and taken from the coins.
		assertEquals(coins - 10, dm.getAllScore());
		Intent game = shadowOf(normal.getActivity()).getNextStartedActivity();
		assertEquals(WaitingActivity.class.getName(), game.getComponent().getClassName());
		// Joining also makes this tourney ConfigManager's current tourney.
		assertEquals(cup.id, ConfigManager.getInstance(ctx).getCurTourney().id);
	}

	@Test
	public void aFreeTourneyStartsAtOnceAndAFeeAboveTheCoinsIsRefused() {
		MainActivity main = launchMain();
		login(main);
		String rival = TourneyActivityTest.rival(ctx);
		long start = System.currentTimeMillis() + 600_000;
		TourneyActivityTest.post(ctx, rival, 2, 0, start, 30, 0);
		// The second tourney starts a second later and costs 5000, more than the player holds.
		TourneyActivityTest.post(ctx, rival, 2, 0, start + 1000, 30, 5000);
		TourneyNormalFragment normal = listed(main);
		waitFor("both tourneys", () -> normal.adapter.getCount() == 2);
		String userId = ConfigManager.getInstance(ctx).getUserId();
		int coins = DataManager.getInstance(ctx).getAllScore();

		// newest first: the dear one
		Tourney dear = normal.adapter.getItem(0);
		open(normal, 0).findViewById(R.id.btn_tourney_join).performClick();
		waitFor("the ticket", () -> ShadowDialog.getLatestDialog() instanceof TourneyBuyTicketDialog);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy));
		// Buying is refused with NoMoneyDialog: no coins move and no entry is stored.
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoMoneyDialog);
		assertEquals(coins, DataManager.getInstance(ctx).getAllScore());
		assertNull(TourneyResultLocalDB.queryById(ctx, dear.id, userId));

		Tourney free = normal.adapter.getItem(1);
		// The free tourney opens no ticket dialog; the test waits straight for the entry, and the
		// coins stay the same.
		open(normal, 1).findViewById(R.id.btn_tourney_join).performClick();
		waitFor("the entry", () -> TourneyResultLocalDB.queryById(ctx, free.id, userId) != null);
		assertEquals(WaitingActivity.class.getName(), shadowOf(normal.getActivity()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(coins, DataManager.getInstance(ctx).getAllScore());
	}

	@Test
	public void aPlayerAboveTheTourneysLevelIsTurnedAway() {
		MainActivity main = launchMain();
		login(main);
		// The tourney is built without posting so that maxLevel can be set first.
		Tourney beginners = TourneyActivityTest.tourney(TourneyActivityTest.rival(ctx), 2, 0, System.currentTimeMillis() + 600_000, 30, 0);
		beginners.maxLevel = 3;
		TourneyActivityTest.post(ctx, beginners);
		// 500 fish caught: level 4
		DataManager dm = DataManager.getInstance(ctx);
		for (int i = 0; i < 500; i++) {
			dm.refreshFishData(true, 0, 300);
		}
		// getUserLevel must give 4 for these fish, one above the tourney's maxLevel of 3.
		assertEquals(4, velnelia.fishgame.manager.UserManager.getUserLevel(dm.getFishNum()));
		TourneyNormalFragment normal = listed(main);
		open(normal, 0).findViewById(R.id.btn_tourney_join).performClick();
		String refused = ctx.getString(R.string.error_tourney_limit_level);
		waitFor("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
		// Tourney id 1 is the one posted above; the absence of both an entry and a started
		// activity shows the join was stopped.
		assertNull(TourneyResultLocalDB.queryById(ctx, 1, ConfigManager.getInstance(ctx).getUserId()));
		assertNull(shadowOf(normal.getActivity()).getNextStartedActivity());
	}

	/** From the main screen, enters the first listed tourney with a ticket; returns it. */
	public static Tourney joinFirst(MainActivity main) {
		TourneyNormalFragment normal = listed(main);
		Tourney cup = normal.adapter.getItem(0);
		open(normal, 0).findViewById(R.id.btn_tourney_join).performClick();
		waitFor("the ticket", () -> ShadowDialog.getLatestDialog() instanceof TourneyBuyTicketDialog);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy));
		// Being static, it takes the application from RuntimeEnvironment instead of the test's
		// ctx.
		String userId = ConfigManager.getInstance(RuntimeEnvironment.getApplication()).getUserId();
		waitFor("the entry", () -> TourneyResultLocalDB.queryById(RuntimeEnvironment.getApplication(), cup.id, userId) != null);
		return cup;
	}

	/** Opens the tourney screen and waits for its normal tab to list something. */
	static TourneyNormalFragment listed(MainActivity main) {
		TourneyActivity tourneys = TourneyCreateActivityTest.openTourneys(main);
		TourneyNormalFragment normal = (TourneyNormalFragment) TourneyCreateActivityTest.page(tourneys, 0);
		// The list fills after openTourneys returns, so this waits until at least one tourney is
		// listed.
		waitFor("the list", () -> normal.adapter.getCount() > 0);
		return normal;
	}

	/** Taps a row of the list; returns TourneyInfoDialog's dialog. */
	static Dialog open(TourneyNormalFragment list, int row) {
		// Clicks the row with a null view, using the row as position and id; idle lets the dialog
		// open before the latest one is read.
		list.listView.performItemClick(null, row, row);
		idle(100);
		return ShadowDialog.getLatestDialog();
	}

	/** Another player enters the tourney (CmdCheckEnterTourney, as their TourneyManager does). */
	private void enter(String userId, int tourneyId) {
		CheckEnterTourneyData d = new CheckEnterTourneyData();
		d.userId = userId;
		d.tourneyId = tourneyId;
		// -2 marks that no answer has come yet; the callback sets the code, waitFor polls until it
		// changes, and the code must then be 0. AtomicInteger gives the lambda a holder it can
		// change.
		AtomicInteger code = new AtomicInteger(-2);
		CmdCheckEnterTourney.post(ctx, d, c -> code.set(c));
		waitFor("the entry", () -> code.get() != -2);
		assertEquals(0, code.get());
	}

	/**
	 * Reads a dialog's TextView as a String.
	 */
	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
