package velnelia.fishgame.ui.week;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.game.data.GameData;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.tourney.TourneyActivity;
import velnelia.fishgame.ui.tourney.TourneyWeekFragmentTest;
import velnelia.fishgame.ui.user.UserInfoDialog;

public class WeekActivityTest extends AppTest {
	static final long LAST_WEEK = PubUnit.getWeekStart(System.currentTimeMillis()) - 7 * 86400;

	/**
	 * A record still holding last week's figures, not yet sent (a session that ran over the week's end, before a
	 * catch rolls the week over): the week screens send it (1007) before they query.
	 */
	public static void lastWeekCatch(Context ctx, int num, int weight) {
		DataManager dm = DataManager.getInstance(ctx);
		dm.loadDefaultValue();
		dm.setWeekStartTime((int) LAST_WEEK);
		dm.setWeekFishNum(num);
		dm.setWeekFishWeight(weight);
		dm.setDataSend(false);
	}

	/** From the week tab, WeekActivity once its query has filled it. */
	public static WeekActivity openWeek(MainActivity main) {
		TourneyActivity tourney = TourneyWeekFragmentTest.openWeekTab(main);
		tourney.findViewById(R.id.btn_view_week).performClick();
		WeekActivity week = started(tourney, WeekActivity.class);
		waitFor("last week's results", () -> text(week, R.id.txtMatchTime).length() > 0);
		return week;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a view of the week screen that the player can see. */
	static void tap(View view) {
		assertTrue(view.isShown());
		view.performClick();
	}

	@Test
	public void lastWeeksPodiumMyRankAndTheFullRanking() {
		MainActivity main = launchMain();
		login(main);
		lastWeekCatch(ctx, 4, 2500);
		TourneyWeekFragmentTest.sponsor(server, LAST_WEEK, "LakeShop");
		WeekActivity week = openWeek(main);
		String name = ConfigManager.getInstance(ctx).getUserName();
		assertEquals(name, text(week, R.id.txtFirst));
		assertEquals("2500g", text(week, R.id.txtFirstWeight));
		assertEquals("1", text(week, R.id.txtMatchPeople));
		assertEquals("LakeShop", text(week, R.id.txtSponsor));
		assertEquals("LakeShop prize", text(week, R.id.txtPrize));
		// last week's sponsor and prize links: reported (7, 6), then opened
		week.findViewById(R.id.txtSponsor).performClick();
		assertEquals("http://127.0.0.1/LakeShop", shadowOf(week).getNextStartedActivity().getDataString());
		week.findViewById(R.id.txtPrize).performClick();
		assertEquals("http://127.0.0.1/LakeShop/prize", shadowOf(week).getNextStartedActivity().getDataString());
		waitFor("both clicks to be reported", () -> server.adClicks(7) == 1 && server.adClicks(6) == 1);

		tap(week.findViewById(R.id.btn_view_ranking));
		waitFor("my rank", () -> week.findViewById(R.id.layout_ranking).getVisibility() == View.VISIBLE);
		assertEquals(week.getString(R.string.FirstWinnerTitle), text(week, R.id.txtSelfSort));
		assertEquals(week.getString(R.string.AcceptPrize), text(week, R.id.btn_get_award));

		tap(week.findViewById(R.id.layout_first));
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof UserInfoDialog);
		assertEquals(ConfigManager.getInstance(ctx).getUserId(), ((UserInfoDialog) info).uniqueId);

		week.findViewById(R.id.btnMore).performClick();
		WeekMoreActivity more = started(week, WeekMoreActivity.class);
		ListView list = more.findViewById(R.id.lstWeight);
		waitFor("the full ranking", () -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(java.util.Arrays.asList(name, "2500", "4")));
	}

	@Test
	public void aPlayerOutOfLastWeekHasNoRankAndNoAward() {
		MainActivity main = launchMain();
		login(main);
		DataManager.getInstance(ctx).loadDefaultValue();
		WeekActivity week = openWeek(main);
		assertEquals("", text(week, R.id.txtFirst));
		tap(week.findViewById(R.id.btn_view_ranking));
		waitFor("my rank", () -> week.findViewById(R.id.layout_ranking).getVisibility() == View.VISIBLE);
		assertEquals(week.getString(R.string.NotAttend), text(week, R.id.txtSelfSort));
		assertEquals(View.GONE, week.findViewById(R.id.btn_get_award).getVisibility());
	}

	/** After the first catch of a new week, the week screen still shows the weight and number I caught last week. */
	@Test
	public void theFirstCatchOfANewWeekKeepsLastWeeksFigures() {
		MainActivity main = launchMain();
		login(main);
		lastWeekCatch(ctx, 4, 2500);
		// the same week record as the server keeps it, restored as at sign-in (which seals its MAC)
		GameData kept = new GameData();
		kept.setWeekStartTime((int) LAST_WEEK);
		kept.setWeekFishNum(4);
		kept.setWeekFishWeight(2500);
		DataManager dm = DataManager.getInstance(ctx);
		dm.loadValue(kept);
		// this week's first catch rolls the week over
		dm.refreshFishData(true, 0, 800);
		WeekActivity week = openWeek(main);
		assertEquals("2500g", text(week, R.id.tv_fish_weight));
		assertEquals("4", text(week, R.id.tv_fish_number));
	}
}
