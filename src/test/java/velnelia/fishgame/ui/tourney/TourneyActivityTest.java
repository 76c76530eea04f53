/*
 * Tests the tourney list screens and holds helpers shared by the other tourney tests. The normal
 * tab must list a tourney another player created, showing its name and join label, with no empty
 * hint. A server-created tourney must light the main screen's notification bar, which opens
 * TourneyActivity on its second page. rival, tourney and post register a second player and create
 * tourneys on the server through the app's commands.
 */
package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.network.command.CmdCreateTourney;
import velnelia.fishgame.network.command.CmdRegisterUser;
import velnelia.fishgame.network.request.RegisterUserData;
import velnelia.fishgame.ui.MainActivity;

public class TourneyActivityTest extends TourneyTest {
	@Test
	public void theNormalTabListsTheTourneysPlayersCreated() {
		MainActivity main = launchMain();
		login(main);
		// A rival's tourney of type 2 starting 600 000 ms from now, with duration 30 and fee 10.
		Tourney cup = post(ctx, rival(ctx), 2, 0, System.currentTimeMillis() + 600_000, 30, 10);
		TourneyActivity tourneys = TourneyCreateActivityTest.openTourneys(main);
		TourneyNormalFragment normal = (TourneyNormalFragment) TourneyCreateActivityTest.page(tourneys, 0);
		waitFor("the list", () -> normal.adapter.getCount() == 1);
		ListView list = normal.getView().findViewById(R.id.list);
		// The row view is built straight from the adapter, so no layout pass is needed to read its
		// texts.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains(cup.name));
		assertTrue(texts(row).contains(ctx.getString(R.string.hint_tourney_list_join)));
		assertEquals(View.GONE, normal.getView().findViewById(R.id.tv_empty).getVisibility());
	}

	@Test
	public void theOpenTourneyBarOnMainOpensTheOpenTab() {
		MainActivity main = launchMain();
		login(main);
		// Created by SERVER with type 1 and no fee; only a later start of MainActivity asks for
		// it, so a second instance is built.
		Tourney open = post(ctx, "SERVER", 1, 0, System.currentTimeMillis() + 600_000, 60, 0);
		// the next start of the main screen asks for open tourneys
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the notification bar", () -> again.findViewById(R.id.layout_notification).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.layout_notification).performClick();
		TourneyActivity tourneys = started(again, TourneyActivity.class);
		// The bar opens the pager at index 1, the open tab.
		assertEquals(1, ((ViewPager) tourneys.findViewById(R.id.pager)).getCurrentItem());
		TourneyOpenFragment page = (TourneyOpenFragment) TourneyCreateActivityTest.page(tourneys, 1);
		waitFor("the open list", () -> page.adapter != null && page.adapter.getCount() == 1);
		assertEquals(open.name, page.adapter.getItem(0).getName());
	}

	/** Registers a second player, "rival", and returns its id. */
	public static String rival(Context ctx) {
		RegisterUserData d = new RegisterUserData();
		d.userId = "rival";
		d.passwd = "secret";
		d.regType = 5;
		// postDirect's result is checked directly; anything other than 0 fails the test.
		assertEquals(0, CmdRegisterUser.postDirect(ctx, d));
		return d.userId;
	}

	/** Creates a tourney on the server as its creator's app does (its id is the server's). */
	public static Tourney post(Context ctx, String creator, int type, int scoreType, long startTime, int duration, int fee) {
		return post(ctx, tourney(creator, type, scoreType, startTime, duration, fee));
	}

	/**
	 * Fills every field the create command sends: a name built from the creator, a fixed pond,
	 * prize 100, 3 award places and state 1.
	 */
	static Tourney tourney(String creator, int type, int scoreType, long startTime, int duration, int fee) {
		Tourney t = new Tourney();
		t.type = type;
		t.name = "Cup of " + creator;
		t.creator = creator;
		t.creatorName = creator;
		t.pondId = 90001;
		t.startTime = startTime;
		t.duration = duration;
		t.fee = fee;
		t.prize = 100;
		t.awardPlayers = 3;
		t.scoreType = scoreType;
		t.state = 1;
		return t;
	}

	static Tourney post(Context ctx, Tourney t) {
		// -2 marks no reply yet; the wait ends on any reply, after which the code must be 0. The
		// same Tourney object that was passed in is returned.
		AtomicInteger code = new AtomicInteger(-2);
		CmdCreateTourney.post(ctx, t, (c, response) -> code.set(c));
		waitFor("the tourney to be created", () -> code.get() != -2);
		assertEquals(0, code.get());
		return t;
	}
}
