package velnelia.fishgame.ui.tourney;

import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.command.CmdCreateTourney;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.utils.UiUtils;

/** Base of the tourney tests: their shared steps. */
public abstract class TourneyTest extends AppTest {
	/** Taps a view as a player does: not within UiUtils.isFastClick's half second of the app's last guarded tap. */
	public static void tap(View view) {
		try {
			Field last = UiUtils.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, Long.MIN_VALUE / 2);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		view.performClick();
	}

	/** An official (open) tourney with a prize, ended, that I won; its results screen as its info dialog opens it. */
	protected TourneyResultsActivity endedOpenTourneyResults() {
		MainActivity main = launchMain();
		login(main);
		Tourney open = new Tourney();
		open.type = 1;
		open.name = "Spring open";
		open.creator = "SERVER";
		open.pondId = 90002;
		open.startTime = System.currentTimeMillis() - 3_000_000;
		open.duration = 30;
		open.prize = 100;
		open.awardPlayers = 1;
		open.awardName = "Rod";
		AtomicInteger code = new AtomicInteger(-2);
		CmdCreateTourney.post(ctx, open, (c, r) -> code.set(c));
		waitFor("the open tourney", () -> code.get() != -2);
		TourneyResultsActivityTest.report(ctx, ConfigManager.getInstance(ctx).getUserId(), 1, 5, 4000);
		main.findViewById(R.id.layout_btn_tourney).performClick();
		TourneyActivity tourneys = started(main, TourneyActivity.class);
		TourneyOpenFragment page = (TourneyOpenFragment) TourneyCreateActivityTest.page(tourneys, 1);
		waitFor("the open list", () -> page.adapter != null && page.adapter.getCount() == 1);
		page.listView.performItemClick(null, 0, 0);
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_view_results).performClick();
		TourneyResultsActivity results = started(tourneys, TourneyResultsActivity.class);
		waitFor("the ranking", () -> results.adapter.getCount() == 1);
		return results;
	}
}
