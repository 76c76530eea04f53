/*
 * Checks the weekly history screens. The test seeds an unsent record of last week (5 fish, 3200 g)
 * and a sponsor for that week, then opens the history from the tourney week tab. It expects a
 * single past-week row, and tapping that row shows the week's ranking.
 */
package velnelia.fishgame.ui.week;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.tourney.TourneyActivity;
import velnelia.fishgame.ui.tourney.TourneyWeekFragmentTest;

public class WeekHistoryActivityTest extends AppTest {
	@Test
	public void pastWeeksWithSponsorPrizeAndTheirRanking() {
		MainActivity main = launchMain();
		login(main);
		WeekActivityTest.lastWeekCatch(ctx, 5, 3200);
		TourneyWeekFragmentTest.sponsor(server, WeekActivityTest.LAST_WEEK, "LakeShop");
		TourneyActivity tourney = TourneyWeekFragmentTest.openWeekTab(main);
		tourney.findViewById(R.id.btn_view_history).performClick();
		WeekHistoryActivity history = started(tourney, WeekHistoryActivity.class);
		ListView weeks = history.findViewById(R.id.lv_list);
		waitFor("the past weeks", () -> weeks.getAdapter().getCount() == 1);
		// LAST_WEEK is in seconds, so it is multiplied by 1000 for Date and formatted as
		// yyyy-MM-dd to match the row's date text.
		String start = new SimpleDateFormat("yyyy-MM-dd").format(new Date(WeekActivityTest.LAST_WEEK * 1000));
		assertEquals(Arrays.asList(start, "LakeShop", "LakeShop prize"), texts(weeks.getAdapter().getView(0, null, weeks)));

		// Clicking position 0 opens WeekHisDataActivity for that week; no item view is needed.
		weeks.performItemClick(null, 0, 0);
		WeekHisDataActivity week = started(history, WeekHisDataActivity.class);
		ListView players = week.findViewById(R.id.lstWeight);
		// Only the signed-in player took part, so the ranking holds one row carrying the 3200 and
		// 5 seeded above.
		waitFor("that week's ranking", () -> players.getAdapter().getCount() == 1);
		assertTrue(texts(players.getAdapter().getView(0, null, players))
				.containsAll(Arrays.asList(ConfigManager.getInstance(ctx).getUserName(), "3200", "5")));
	}
}
