/*
 * Checks the monthly score ranking reached from the tourney screen. One ended weight tourney
 * between the player and a rival is posted and both results are reported, then the ranking's three
 * tabs, total, weight and number, must reflect it. The tourney starts 35 minutes before now, which
 * just after a month begins falls in the previous month, so the test switches to the prior month
 * in that case before asserting.
 */
package velnelia.fishgame.ui.sort;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import velnelia.fishgame.ui.tourney.TourneyTest;
import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.team.WebViewActivity;
import velnelia.fishgame.ui.tourney.TourneyActivity;
import velnelia.fishgame.ui.tourney.TourneyActivityTest;
import velnelia.fishgame.ui.tourney.TourneyCreateActivityTest;
import velnelia.fishgame.ui.tourney.TourneyResultsActivityTest;

public class ScoreSortActivityTest extends TourneyTest {
	@Test
	public void theMonthRankingCountsTheEndedTourneys() {
		MainActivity main = launchMain();
		login(main);
		String me = ConfigManager.getInstance(ctx).getUserId();
		// an ended weight tourney in which I beat another player
		String rival = TourneyActivityTest.rival(ctx);
		// 2,100,000 ms is 35 minutes, so the tourney begins well before now.
		long start = System.currentTimeMillis() - 2_100_000;
		TourneyActivityTest.post(ctx, rival, 2, 0, start, 30, 0);
		// The player reports 2000 and the rival 1200, and the assertions below expect the player
		// on top of the total tab.
		TourneyResultsActivityTest.report(ctx, me, 1, 2, 2000);
		TourneyResultsActivityTest.report(ctx, rival, 1, 3, 1200);

		main.findViewById(R.id.layout_btn_tourney).performClick();
		TourneyActivity tourneys = started(main, TourneyActivity.class);
		idle(500);
		TourneyCreateActivityTest.page(tourneys, 0).getView().findViewById(R.id.btn_score_sort).performClick();
		ScoreSortActivity sort = started(tourneys, ScoreSortActivity.class);
		TabsAdapter tabs = (TabsAdapter) ((ViewPager) sort.findViewById(R.id.pager)).getAdapter();
		SortScoreFragment total = (SortScoreFragment) tabs.getItem(0);
		SortScoreFragment weight = (SortScoreFragment) tabs.getItem(1);
		SortScoreFragment number = (SortScoreFragment) tabs.getItem(2);
		// monthScores turning non-null marks the first answer, which must arrive before the
		// prior-month switch can be clicked.
		waitFor("the month's data", () -> total.monthScores != null);
		// start is in milliseconds while getMonthStart is compared in seconds, hence the division
		// by 1000.
		if (start / 1000 < PubUnit.getMonthStart()) {
			// the tourney was played last month
			sort.findViewById(R.id.btn_prior_month).performClick();
		}
		waitFor("the ranking", () -> total.sortAdapter.getCount() == 2);
		assertEquals(me, total.sortAdapter.getItem(0).userId);
		// The winner's total is 2 after this single tourney.
		assertEquals(2, total.sortAdapter.getItem(0).allScore);
		assertEquals(2, weight.sortAdapter.getCount());
		// A weight tourney puts both players on the weight tab and nobody on the number tab.
		assertEquals(0, number.sortAdapter.getCount());

		sort.findViewById(R.id.tv_score_rule).performClick();
		// The rule link opens WebViewActivity, checked by the class name on the next started
		// intent.
		assertEquals(WebViewActivity.class.getName(), org.robolectric.Shadows.shadowOf(sort).getNextStartedActivity().getComponent().getClassName());
	}
}
