package velnelia.fishgame.ui.tourney;

import android.view.View;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.db.DBHelper;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.manager.StageManager;
import velnelia.fishgame.manager.TicketManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.manager.WishManager;
import velnelia.fishgame.network.command.CmdCreateTourney;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.utils.UiUtils;

/**
 * Base of the tourney job tests. The app's singletons (its database helper and managers) outlive a test under
 * Robolectric, holding the previous test's database and preferences, while each test's stand-in server numbers its
 * tourneys from 1 again: every test starts as a new install.
 */
public abstract class TourneyTest extends AppTest {
	@Before
	public void newInstall() throws ReflectiveOperationException {
		for (Class<?> c : new Class<?>[]{DBHelper.class, ConfigManager.class, DataManager.class, ServerTimeManager.class,
				UserManager.class, TicketManager.class, GearManager.class, StageManager.class, WishManager.class}) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Taps a view as a player does: not within UiUtils.isFastClick's half second of the app's last guarded tap. */
	public static void tap(View view) {
		try {
			Field last = UiUtils.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0);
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
