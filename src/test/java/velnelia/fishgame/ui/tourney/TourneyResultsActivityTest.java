/*
 * Tests TourneyResultsActivity for ended tourneys. It covers the ranking, the player's own place
 * and weight, and a coin award that can be claimed only once. For an open tourney it checks that a
 * prize leads to WinnerInfoActivity. report posts a player's result directly through
 * NetCmdExecutor, and the other tourney tests share it.
 */
package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.request.ReportTourneyData;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.week.WinnerInfoActivity;

public class TourneyResultsActivityTest extends TourneyTest {
	@Test
	public void aWinnerSeesTheRankingAndTakesTheAwardOnce() {
		MainActivity main = launchMain();
		login(main);
		String rival = TourneyActivityTest.rival(ctx);
		// a tourney that ended twenty minutes ago, both players' results reported from their games
		TourneyActivityTest.post(ctx, rival, 2, 0, System.currentTimeMillis() - 3_000_000, 30, 0);
		report(ctx, velnelia.fishgame.manager.ConfigManager.getInstance(ctx).getUserId(), 1, 3, 2500);
		report(ctx, rival, 1, 2, 1800);
		TourneyNormalFragment normal = TourneyInfoDialogTest.listed(main);
		assertEquals(4, normal.adapter.getItem(0).getState());

		Dialog info = TourneyInfoDialogTest.open(normal, 0);
		// An ended tourney hides the join button.
		assertEquals(View.GONE, info.findViewById(R.id.btn_tourney_join).getVisibility());
		info.findViewById(R.id.btn_view_results).performClick();
		TourneyResultsActivity results = started(normal.getActivity(), TourneyResultsActivity.class);
		waitFor("the ranking", () -> results.adapter.getCount() == 2);
		assertEquals(ctx.getString(R.string.hint_tourney_place_text, 1), text(results, R.id.tv_place));
		assertEquals("2500g", text(results, R.id.tv_weight));
		assertEquals("rival", results.adapter.getItem(1).username);

		DataManager dm = DataManager.getInstance(ctx);
		int coins = dm.getAllScore();
		View award = results.findViewById(R.id.btn_get_award);
		assertEquals(View.VISIBLE, award.getVisibility());
		award.performClick();
		// The claim is waited for because it does not land at once; it adds 100 coins.
		waitFor("the award", () -> dm.getAllScore() == coins + 100);
		// The second click must be refused: a dialog with the already-got text appears, and the
		// coins stay at coins + 100.
		award.performClick();
		String already = ctx.getString(R.string.hint_tourney_award_already_got, 0);
		// The text is searched for in the dialog's whole view tree through texts.
		waitFor("the second claim's answer", () -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(already));
		assertEquals(coins + 100, dm.getAllScore());
	}

	@Test
	public void theWinnerOfAnOpenTourneysPrizeIsAskedWhereToSendIt() {
		TourneyResultsActivity results = endedOpenTourneyResults();
		View award = results.findViewById(R.id.btn_get_award);
		assertEquals(View.VISIBLE, award.getVisibility());
		award.performClick();
		android.content.Intent form = shadowOf(results).getNextStartedActivity();
		assertEquals(WinnerInfoActivity.class.getName(), form.getComponent().getClassName());
		// The form is started with hasPrize set to true.
		assertTrue(form.getBooleanExtra("hasPrize", false));
	}

	/** A player's result as their game reports it (CmdReportTourney's payload). */
	public static void report(Context ctx, String userId, int tourneyId, int num, int weight) {
		ReportTourneyData d = new ReportTourneyData();
		d.userId = userId;
		// The username is set to the user id, so rows show the id as the name, as "rival" shows in
		// the ranking.
		d.username = userId;
		d.tourneyId = tourneyId;
		d.num = num;
		d.weight = weight;
		// The raw response must contain "code":0, or the test fails here.
		assertTrue(NetCmdExecutor.postDirect(ctx, 1032, JSON.toJSONString(d)).contains("\"code\":0"));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
