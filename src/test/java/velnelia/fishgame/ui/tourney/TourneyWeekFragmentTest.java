/*
 * Covers the week tab of the tourney screen: the player's catches this week, the week's end day,
 * and the sponsor the test server holds for the current week start. sponsor and openWeekTab are
 * public static so other tests can reuse them. openWeekTab blocks until the tab's progress bar is
 * gone, and both tests rely on that before reading any text.
 */
package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.sort.SortActivityTest;

public class TourneyWeekFragmentTest extends AppTest {
	/** The owner's sponsor of the week starting at weekStart (seconds). */
	public static void sponsor(standin.server.GameServer server, long weekStart, String name) {
		// The server hands this object back for the week. name and desc become the sponsor and
		// prize texts, and link and prizeLink are what their clicks open.
		JSONObject sponsor = new JSONObject();
		sponsor.put("name", name);
		sponsor.put("desc", name + " prize");
		sponsor.put("link", "http://127.0.0.1/" + name);
		sponsor.put("prizeLink", "http://127.0.0.1/" + name + "/prize");
		server.setWeekSponsor(weekStart, sponsor);
	}

	/** Main's tourney button, then the week tab, once its query has filled it. */
	public static TourneyActivity openWeekTab(MainActivity main) {
		main.findViewById(R.id.layout_btn_tourney).performClick();
		TourneyActivity tourney = started(main, TourneyActivity.class);
		ViewPager pager = tourney.findViewById(R.id.pager);
		// Page 2 of the pager's TabsAdapter is the week tab. Its fragment view is read directly,
		// so setup must already have created it.
		View week = ((TabsAdapter) pager.getAdapter()).getTabInfo(2).instance.getView();
		// The progress bar going to GONE marks the week query as answered; reading the texts
		// earlier could see empty views.
		waitFor("the week tab", () -> week.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return tourney;
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void weekTabShowsMyWeekAndSponsorAndUploadsMyCatch() {
		MainActivity main = launchMain();
		login(main);
		DataManager.getInstance(ctx).loadDefaultValue();
		// The catch text is later expected to contain 1200g followed by 3, which matches 3 × 400
		// for the values passed here.
		SortActivityTest.catchFish(ctx, 3, 400);
		// The sponsor is stored under the same week start the tab queries; under any other key no
		// sponsor would show.
		sponsor(server, PubUnit.getWeekStart(System.currentTimeMillis()), "LakeShop");
		TourneyActivity tourney = openWeekTab(main);
		assertTrue(text(tourney.findViewById(R.id.txtCurFishGain)).matches(".*1200g.*3"));
		assertEquals(PubUnit.getCurrentSunday(), text(tourney.findViewById(R.id.txtWeekEndTime)));
		assertEquals("LakeShop", text(tourney.findViewById(R.id.txtCurSponsor)));
		assertEquals("LakeShop prize", text(tourney.findViewById(R.id.txtCurPrize)));
		// the catch was sent first (1007)
		assertTrue(DataManager.getInstance(ctx).isDataSend());
		assertEquals(tourney.getString(R.string.hint_tourney_week_uploaded), text(tourney.findViewById(R.id.tv_data_upload)));
		assertEquals(View.INVISIBLE, tourney.findViewById(R.id.iv_upload).getVisibility());
	}

	@Test
	public void sponsorAndPrizeLinksAreReportedAndOpened() {
		MainActivity main = launchMain();
		login(main);
		sponsor(server, PubUnit.getWeekStart(System.currentTimeMillis()), "LakeShop");
		TourneyActivity tourney = openWeekTab(main);
		tourney.findViewById(R.id.txtCurSponsor).performClick();
		// The sponsor click starts an ACTION_VIEW intent with its link. getNextStartedActivity
		// consumes it, so the prize click below is read on its own.
		Intent browser = shadowOf(tourney).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/LakeShop", browser.getDataString());
		tourney.findViewById(R.id.txtCurPrize).performClick();
		assertEquals("http://127.0.0.1/LakeShop/prize", shadowOf(tourney).getNextStartedActivity().getDataString());
		// Click reports reach the server asynchronously, so the counters under keys 5 and 4 are
		// polled until each has been counted exactly once.
		waitFor("both clicks to be reported", () -> server.adClicks(5) == 1 && server.adClicks(4) == 1);
	}
}
