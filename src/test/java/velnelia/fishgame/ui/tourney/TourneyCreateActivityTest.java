/*
 * Drives the tourney creation form through the UI under Robolectric. The path runs from the main
 * screen into TourneyActivity, onto the normal or team tab, into TourneyCreateActivity and through
 * its confirm dialog. One test checks a paid creation whose coin cost is set against the pond
 * price and the prizes. Another creates from the team tab once a team exists, and the last checks
 * the toasts and the no-money dialog that stop a form before any coin moves. The other tourney
 * tests reuse the static helpers openTourneys, page and fill; fill needs a started form, because
 * it opens the pond picker and takes its first pond.
 */
package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.data.team.CreateTeamData;
import velnelia.fishgame.ui.pay.NoMoneyDialog;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.base.TabsAdapter;

public class TourneyCreateActivityTest extends TourneyTest {
	@Test
	public void createANormalTourneyChargesThePondAndPrizes() {
		MainActivity main = launchMain();
		login(main);
		DataManager dm = DataManager.getInstance(ctx);
		TourneyActivity tourneys = openTourneys(main);
		TourneyNormalFragment normal = (TourneyNormalFragment) page(tourneys, 0);
		normal.getView().findViewById(R.id.btn_create_tourney).performClick();
		TourneyCreateActivity form = started(tourneys, TourneyCreateActivity.class);
		// turning the phone while the fee dialog shows closes it
		fill(form, "Lake cup", "30", "100", "10", "3");
		form.findViewById(R.id.btn_ok).performClick();
		idle(100);
		// The OK click and the wait let the fee dialog appear before turn recreates the screen;
		// the form is then filled again on the activity that turn returns.
		TourneyCreateActivity create = turn(form, TourneyFeeDialog.class);

		FishPond pond = fill(create, "Lake cup", "30", "100", "10", "3");
		// coins won since the last report are not sent yet: the first OK sends them, then creates the tourney
		dm.prizeScore(5000);
		assertFalse(dm.isDataSend());
		int before = dm.getAllScore();
		create.findViewById(R.id.btn_ok).performClick();
		idle(100);
		// Accepts the dialog that the OK opened; the tourney is only created after this click.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor("the tourney to be created", create::isFinishing);

		// Creation costs the pond's day price plus the prize times the award count, here 100 × 3 =
		// 300 coins.
		assertEquals(before - pond.getPriceDay() - 300, dm.getAllScore());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		// The result is passed to the normal tab by hand, with request code 1, so that it reloads
		// its list.
		normal.onActivityResult(1, Activity.RESULT_OK, null);
		waitFor("the new tourney in the list", () -> normal.tourneys.size() == 1);
		assertEquals("Lake cup", normal.tourneys.get(0).getName());
		assertEquals(10, normal.tourneys.get(0).getFee());
	}

	@Test
	public void aTeamMemberCreatesATourneyForTheTeam() {
		MainActivity main = launchMain();
		login(main);
		// Gives enough coins that the team creation is not stopped by the no-money dialog.
		DataManager.getInstance(ctx).prizeScore(5000);
		CreateTeamData team = new CreateTeamData();
		team.captainId = ConfigManager.getInstance(ctx).getUserId();
		team.teamName = "Pikes";
		// Makes the logged-in user captain of a team by posting a CreateTeamData payload straight
		// through NetCmdExecutor.postDirect, outside the UI.
		NetCmdExecutor.postDirect(ctx, 1073, JSON.toJSONString(team));
		// the tourney screen's team tab learns of the team; the next visit offers it
		TourneyActivity first = openTourneys(main);
		waitFor("my team", () -> TeamManager.loadMyTeamInfo(ctx) != null);
		first.finish();
		TourneyActivity tourneys = openTourneys(main);
		// Page 3 is the team tab, taken from the second TourneyActivity, which opens after
		// TeamManager has stored the team.
		TourneyTeamFragment teamTab = (TourneyTeamFragment) page(tourneys, 3);
		teamTab.getView().findViewById(R.id.btn_create_tourney).performClick();
		TourneyCreateActivity create = started(tourneys, TourneyCreateActivity.class);
		// Fee "0" and two awards of 50; fill still takes the first pond.
		fill(create, "Pikes cup", "30", "50", "0", "2");
		create.findViewById(R.id.btn_ok).performClick();
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor("the tourney to be created", create::isFinishing);

		// As in the first test, the team tab gets the result by hand and must then show exactly
		// the one new tourney.
		teamTab.onActivityResult(1, Activity.RESULT_OK, null);
		waitFor("the team's tourney", () -> teamTab.adapter.getCount() == 1);
		assertEquals("Pikes cup", teamTab.adapter.getItem(0).getName());
		assertEquals(4, teamTab.adapter.getItem(0).getType());
	}

	@Test
	public void theFormIsCheckedBeforeAnyCoinIsSpent() {
		MainActivity main = launchMain();
		login(main);
		TourneyActivity tourneys = openTourneys(main);
		// no team: the team tab does not offer to create
		page(tourneys, 3).getView().findViewById(R.id.btn_create_tourney).performClick();
		assertEquals(ctx.getString(R.string.team_hint_only_team_member_can_create_tourney), ShadowToast.getTextOfLatestToast());
		// No activity was started, so the team check happens before TourneyCreateActivity ever
		// opens.
		assertEquals(null, shadowOf(tourneys).getNextStartedActivity());

		page(tourneys, 0).getView().findViewById(R.id.btn_create_tourney).performClick();
		TourneyCreateActivity create = started(tourneys, TourneyCreateActivity.class);
		// With no pond picked, the pond check fires before any text field is judged.
		create.findViewById(R.id.btn_ok).performClick();
		assertEquals(ctx.getString(R.string.dialog_tourney_please_select_pond), ShadowToast.getTextOfLatestToast());
		// Each row holds name, duration, prize, fee and award count, then the expected toast; each
		// row breaks one rule while the others stay valid: empty name, zero prize, zero awards,
		// empty duration.
		String[][] forms = {
				{"", "30", "100", "0", "3", ctx.getString(R.string.dialog_tourney_please_enter_name)},
				{"Cup", "30", "0", "0", "3", ctx.getString(R.string.dialog_tourney_prize_must_gt_zero)},
				{"Cup", "30", "100", "0", "0", ctx.getString(R.string.dialog_tourney_awardPlayer_must_gt_zero)},
				{"Cup", "", "100", "0", "3", ctx.getString(R.string.dialog_tourney_please_enter_duration)}};
		for (String[] form : forms) {
			fill(create, form[0], form[1], form[2], form[3], form[4]);
			create.findViewById(R.id.btn_ok).performClick();
			assertEquals(form[5], ShadowToast.getTextOfLatestToast());
		}
		// the new player's 50 coins do not pay for the pond and three prizes of 100
		int coins = DataManager.getInstance(ctx).getAllScore();
		fill(create, "Cup", "30", "100", "0", "3");
		create.findViewById(R.id.btn_ok).performClick();
		idle(100);
		// The confirm dialog is accepted; the coin check then opens NoMoneyDialog instead of
		// creating, and the form stays open.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoMoneyDialog);
		assertEquals(coins, DataManager.getInstance(ctx).getAllScore());
		assertTrue(!create.isFinishing());
	}

	/** Opens TourneyActivity from the main screen as the user does, its first tab loaded. */
	static TourneyActivity openTourneys(MainActivity main) {
		main.findViewById(R.id.layout_btn_tourney).performClick();
		TourneyActivity tourneys = started(main, TourneyActivity.class);
		// Both the tab fragment and its adapter are checked for null before callers cast or use
		// them.
		waitFor("the normal tab", () -> page(tourneys, 0) != null && ((TourneyNormalFragment) page(tourneys, 0)).adapter != null);
		return tourneys;
	}

	/**
	 * Reads a tab's fragment instance from the pager's TabsAdapter by index; callers such as
	 * openTourneys test it against null before casting it.
	 */
	public static Fragment page(TourneyActivity a, int index) {
		ViewPager pager = a.findViewById(R.id.pager);
		return ((TabsAdapter) pager.getAdapter()).getTabInfo(index).instance;
	}

	/** Picks the first tourney pond and fills the form; returns the pond. */
	static FishPond fill(TourneyCreateActivity create, String name, String duration, String prize, String fee, String awards) {
		// The latest dialog is taken as the pond picker, so nothing else may open a dialog between
		// this click and the next line.
		create.findViewById(R.id.btn_select_pond).performClick();
		Dialog select = ShadowDialog.getLatestDialog();
		ListView ponds = select.findViewById(R.id.list);
		// The pond is read from the picker's adapter before the click, so the caller can use its
		// price, as the first test does with getPriceDay.
		FishPond pond = (FishPond) ponds.getAdapter().getItem(0);
		ponds.performItemClick(null, 0, 0);
		((EditText) create.findViewById(R.id.edit_name)).setText(name);
		((EditText) create.findViewById(R.id.edit_duration)).setText(duration);
		((EditText) create.findViewById(R.id.edit_prize)).setText(prize);
		((EditText) create.findViewById(R.id.edit_fee)).setText(fee);
		((EditText) create.findViewById(R.id.edit_award_number)).setText(awards);
		return pond;
	}
}
