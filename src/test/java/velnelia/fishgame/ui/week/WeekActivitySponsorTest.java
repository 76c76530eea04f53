package velnelia.fishgame.ui.week;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.tourney.TourneyWeekFragmentTest;

/** L7: last week's sponsor and prize, as the server names them, open their links and report the click. */
public class WeekActivitySponsorTest extends AppTest {
	@Test
	public void lastWeeksSponsorAndPrizeLinksAreReportedAndOpened() {
		MainActivity main = launchMain();
		login(main);
		TourneyWeekFragmentTest.sponsor(server, WeekActivityTest.LAST_WEEK, "LakeShop");
		WeekActivity week = WeekActivityTest.openWeek(main);
		week.findViewById(R.id.txtSponsor).performClick();
		Intent browser = shadowOf(week).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/LakeShop", browser.getDataString());
		week.findViewById(R.id.txtPrize).performClick();
		assertEquals("http://127.0.0.1/LakeShop/prize", shadowOf(week).getNextStartedActivity().getDataString());
		waitFor("both clicks to be reported", () -> server.adClicks(7) == 1 && server.adClicks(6) == 1);
	}
}
