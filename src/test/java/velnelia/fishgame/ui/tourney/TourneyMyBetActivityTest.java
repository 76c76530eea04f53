/*
 * Plays a bet from placing to claiming. The user joins a one-minute tourney and bets 20 coins from
 * the creator's profile. The tourney then ends with the rival as the only result, and the user
 * claims the bet in TourneyMyBetActivity. The test sleeps in real time until the tourney has
 * ended, so it takes about 12 seconds.
 */
package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.data.TourneyBetDetailExt;
import velnelia.fishgame.ui.MainActivity;

public class TourneyMyBetActivityTest extends TourneyTest {
	@Test
	public void aWinningBetIsClaimedFromMyBets() throws InterruptedException {
		MainActivity main = launchMain();
		login(main);
		String rival = TourneyActivityTest.rival(ctx);
		// a one-minute tourney nearly over
		long end = System.currentTimeMillis() + 12_000;
		// A start 60 seconds before the end, with a duration of 1, puts the end 12 seconds from
		// now.
		TourneyActivityTest.post(ctx, rival, 2, 0, end - 60_000, 1, 10);
		Tourney cup = TourneyInfoDialogTest.joinFirst(main);
		TourneyNormalFragment normal = TourneyInfoDialogTest.listed(main);
		TourneyInfoDialogTest.open(normal, 0).findViewById(R.id.tv_creator_name).performClick();
		Dialog creator = ShadowDialog.getLatestDialog();
		waitFor("the creator's profile", () -> creator.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		// The bet screen is opened from the rival's profile, reached through the creator name in
		// the info dialog.
		creator.findViewById(R.id.iv_tourney_bet).performClick();
		TourneyBetReportActivity bets = started(normal.getActivity(), TourneyBetReportActivity.class);
		((EditText) bets.findViewById(R.id.edit_bet_coin)).setText("20");
		tap(bets.findViewById(R.id.btn_tourney_bet));
		waitFor("the bet", () -> !TourneyBetReportActivityTest.list(bets).getData().isEmpty());
		DataManager dm = DataManager.getInstance(ctx);
		// Coins are read after the bet so the winnings can be measured against them.
		int coins = dm.getAllScore();

		// the rival wins alone
		TourneyResultsActivityTest.report(ctx, rival, cup.id, 3, 1500);
		// Sleeps until half a second past the end; Math.max keeps the sleep at zero or more if the
		// end has already passed.
		Thread.sleep(Math.max(0, end - System.currentTimeMillis() + 500));
		bets.findViewById(R.id.btn_my_tourney_bet).performClick();
		TourneyMyBetActivity mine = started(bets, TourneyMyBetActivity.class);
		RecyclerView rows = mine.findViewById(R.id.rv_list);
		waitFor("my bet", () -> rows.getAdapter().getItemCount() == 1);
		TourneyBetDetailExt bet = ((TourneyMyBetActivity.DataAdapter) rows.getAdapter()).getItem(0);
		assertEquals(1, bet.betResult);
		// The rows are laid out so the first row's views exist for the colour check and the tap.
		rows.measure(0, 0);
		rows.layout(0, 0, 1080, 1920);
		assertEquals(ctx.getColor(R.color.tourney_sort_item_name), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getCurrentTextColor());
		tap(rows.getChildAt(0).findViewById(R.id.tv_bet_result));
		// the whole pool, its own 20 coins, comes back
		waitFor("the winnings", () -> dm.getAllScore() == coins + 20);
		// An awardTime that is no longer zero marks the bet as claimed.
		waitFor("the claimed bet", () -> ((TourneyMyBetActivity.DataAdapter) rows.getAdapter()).getItem(0).awardTime != 0);
	}
}
