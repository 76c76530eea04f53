/*
 * Covers the main ranking screen: catches are recorded as the game does, sent as on leaving the
 * pond, and then read back as all-time and monthly weight and number rankings, the tourney battles
 * tab, the player's own rank with its sharing, the level and weight rule for querying that rank,
 * and the network error path. The static helpers catchFish, leavePond, openSort and monthText are
 * also used by the other ranking tests in this package. A test must call catchFish and leavePond
 * before openSort for the catches to be ranked.
 */
package velnelia.fishgame.ui.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.tourney.TourneyActivityTest;
import velnelia.fishgame.ui.tourney.TourneyResultsActivityTest;
import velnelia.fishgame.utils.GameDataUtils;

public class SortActivityTest extends AppTest {
	/** Signs in a player whose record starts empty (the managers outlive a test). */
	MainActivity signIn() {
		MainActivity main = launchMain();
		login(main);
		DataManager.getInstance(ctx).loadDefaultValue();
		return main;
	}

	/**
	 * Catches in the first pond, as the game records them (DataManager.refreshFishData); the screens report them
	 * (1007) themselves. Like Main's start button, no tourney.
	 */
	public static void catchFish(Context ctx, int count, int weight) {
		// Clearing the current tourney and selecting the default pond makes each refreshFishData
		// call count as a plain pond catch.
		ConfigManager.getInstance(ctx).setCurTourney(null);
		ConfigManager.getInstance(ctx).setCurFishPond(FishPondDB.queryById(ctx, ConfigManager.DEFAULT_POND_ID));
		DataManager dm = DataManager.getInstance(ctx);
		for (int i = 0; i < count; i++) {
			// Each call adds one fish of the given weight, so count 2 and weight 4000 give 2 fish
			// and 8000 in total.
			dm.refreshFishData(true, 0, weight);
		}
	}

	/** Leaving the pond, the game sends the record (GameDataUtils: 1036, 1007, 1052), before any screen asks for a ranking. */
	public static void leavePond(MainActivity main) {
		// The callback only sets a flag, and waitFor polls it, so the record is on the server
		// before any ranking is requested.
		AtomicBoolean sent = new AtomicBoolean();
		GameDataUtils.updateGameDataAsync(main, () -> sent.set(true), null);
		waitFor("the record to be sent", sent::get);
	}

	static SortActivity openSort(MainActivity main) {
		main.findViewById(R.id.layout_btn_sort).performClick();
		SortActivity sort = started(main, SortActivity.class);
		// btn_query becomes enabled once the ranking has loaded; after a network error it stays
		// disabled, as the last test checks.
		waitFor("the ranking", () -> sort.findViewById(R.id.btn_query).isEnabled());
		return sort;
	}

	static String monthText(long ms) {
		// A fixed GMT+8 zone keeps the label independent of the machine's time zone.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		cal.setTimeInMillis(ms);
		// Calendar months start at 0, so January prints as ".1" after the year.
		return cal.get(Calendar.YEAR) + "." + (cal.get(Calendar.MONTH) + 1);
	}

	@Test
	public void rankingShowsReportedCatchesAllTimeAndByMonth() {
		MainActivity main = signIn();
		String name = ConfigManager.getInstance(ctx).getUserName();
		catchFish(ctx, 2, 4000);
		leavePond(main);
		SortActivity sort = openSort(main);
		// reported on opening, ranked by the server: my row in the weight and number tabs
		assertTrue(texts(sort.findViewById(R.id.pager)).containsAll(java.util.Arrays.asList(name, "8000", "2")));

		// last month's figures, reported now (the month is the one the record holds)
		DataManager dm = DataManager.getInstance(ctx);
		// Month starts are in seconds; this is the first second of the month before the current
		// one.
		long lastMonth = PubUnit.getPriorMonthStart(PubUnit.getMonthStart());
		dm.setMonthStartTime(lastMonth);
		dm.setMonthFishNum(1);
		dm.setMonthFishWeight(1500);
		// The record is marked unsent so that the next leavePond reports the changed monthly
		// figures.
		dm.setDataSend(false);
		leavePond(main);
		sort.findViewById(R.id.btn_switch).performClick();
		waitFor("last month's ranking", () -> texts(sort.findViewById(R.id.pager)).contains("1500"));
		// lastMonth is in seconds, so it is multiplied by 1000 before monthText reads it as
		// milliseconds.
		assertEquals(monthText(lastMonth * 1000), ((android.widget.TextView) sort.findViewById(R.id.tv_month)).getText().toString());

		// the month before holds nobody; the month history picks last month again
		sort.findViewById(R.id.btn_prior_month).performClick();
		waitFor("an empty month", () -> !texts(sort.findViewById(R.id.pager)).contains(name));
		sort.findViewById(R.id.btn_month_history).performClick();
		Dialog months = ShadowDialog.getLatestDialog();
		RecyclerView list = months.findViewById(R.id.rv_list);
		// Same measure and layout step as elsewhere, so the dialog's first row has a view holder
		// to click.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		waitFor("last month again", () -> texts(sort.findViewById(R.id.pager)).contains("1500"));

		// the current month is still running: no later month
		sort.findViewById(R.id.btn_next_month).performClick();
		// The toast comes after a short idle, since the next month lies past the running one.
		idle(100);
		assertEquals(sort.getString(R.string.sort_hint_out_of_month_range), ShadowToast.getTextOfLatestToast());
	}

	/** The Battles tab: the players by the fight score that their ended tourneys' places gave them. */
	@Test
	public void battlesRankThePlayersByTheirTourneyFights() {
		MainActivity main = signIn();
		// The tourney starts an hour before now.
		TourneyActivityTest.post(ctx, TourneyActivityTest.rival(ctx), 2, 0, System.currentTimeMillis() - 3_600_000, 30, 0);
		TourneyResultsActivityTest.report(ctx, "rival", 1, 1, 500);
		TourneyResultsActivityTest.report(ctx, ConfigManager.getInstance(ctx).getUserId(), 1, 2, 900);
		SortActivity sort = openSort(main);
		SlidingTabLayout tabs = sort.findViewById(R.id.tabs);
		// The battles tab is found by its title text, so the test does not depend on the tab
		// order; clicking the title's parent selects it.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (tabs.getTitleView(i).getText().toString().equals(sort.getString(R.string.tab_title_sort_fight))) ((View) tabs.getTitleView(i).getParent()).performClick();
		}
		RecyclerView rows = sort.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SortFightFragment)
				.findFirst().get().getView().findViewById(R.id.rv_list);
		waitFor("the battles", () -> rows.getChildCount() == 2);
		// name, fight score, its last change
		assertEquals(Arrays.asList(ConfigManager.getInstance(ctx).getUserName(), "1001", "1"), texts(rows.getChildAt(0)));
		assertEquals(Arrays.asList("rival", "999", "-1"), texts(rows.getChildAt(1)));
		// the rival's profile shows the same fight score
		rows.getChildAt(1).performClick();
		Dialog rival = ShadowDialog.getLatestDialog();
		waitFor("the rival's profile", () -> rival.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		assertEquals("999", ((android.widget.TextView) rival.findViewById(R.id.tv_tourney_fight)).getText().toString());
	}

	@Test
	public void myRankIsShownStoredAndShared() {
		MainActivity main = signIn();
		// 100 fish of 100 g make 10000, which passes the weight rule that
		// myRankNeedsLevelThreeAndTenKilos checks.
		catchFish(ctx, 100, 100);
		leavePond(main);
		SortActivity sort = openSort(main);
		sort.findViewById(R.id.btn_query).performClick();
		waitFor("my rank", () -> sort.findViewById(R.id.txtSelfSort).getVisibility() == View.VISIBLE);
		assertEquals(sort.getString(R.string.FirstWinnerTitle), ((android.widget.TextView) sort.findViewById(R.id.txtSelfSort)).getText().toString());
		assertEquals(1, DataManager.getInstance(ctx).getLastSort());

		sort.findViewById(R.id.btn_share).performClick();
		PopupWindow share = shadowOf(sort.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.layout_more).performClick();
		Intent chooser = shadowOf(sort).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is formatted from the rank title, "0", the 100 fish and the 10000
		// weight.
		assertEquals(sort.getString(R.string.ShareSort, sort.getString(R.string.FirstWinnerTitle), "0", 100, 10000L),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void myRankNeedsLevelThreeAndTenKilos() {
		MainActivity main = signIn();
		SortActivity sort = openSort(main);
		sort.findViewById(R.id.btn_query).performClick();
		// A freshly reset record is a beginner, so the query is refused before any weight is
		// considered.
		assertEquals(sort.getString(R.string.error_beginner_can_not_view_sort), ShadowToast.getTextOfLatestToast());
		// 100 fish of 99 g make 9900, just under the 10000 that the passing test uses.
		catchFish(ctx, 100, 99);
		sort.findViewById(R.id.btn_query).performClick();
		assertEquals(sort.getString(R.string.HintWeightTooLow), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, sort.findViewById(R.id.txtSelfSort).getVisibility());
	}

	@Test
	public void anUnreachableServerLeavesANetworkErrorAndNoSelfQuery() {
		MainActivity main = signIn();
		// Port 1 on the loopback address refuses connections, so the ranking request fails.
		NetworkManager.nameSpace = "http://127.0.0.1:1/";
		main.findViewById(R.id.layout_btn_sort).performClick();
		SortActivity sort = started(main, SortActivity.class);
		String error = sort.getString(R.string.error_network_error);
		waitFor("the error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sort.findViewById(R.id.btn_query).isEnabled());
	}
}
