/*
 * Checks the two tourney lists in the user profile. The joined list holds only the tourney the
 * user reported a result in, and the created list holds only the one posted with the user as
 * creator.
 */
package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.user.UserProfileActivity;

public class TourneyJoinedListActivityTest extends TourneyTest {
	@Test
	public void theProfileListsTheTourneysIJoinedAndThoseICreated() {
		MainActivity main = launchMain();
		login(main);
		String me = ConfigManager.getInstance(ctx).getUserId();
		String rival = TourneyActivityTest.rival(ctx);
		long start = System.currentTimeMillis() + 600_000;
		// Of the three tourneys, only the second has me as creator; the result reported below is
		// for tourney 1, which the joined list must then hold alone.
		TourneyActivityTest.post(ctx, rival, 2, 0, start, 30, 0);
		TourneyActivityTest.post(ctx, me, 2, 0, start, 30, 0);
		TourneyActivityTest.post(ctx, rival, 2, 0, start, 30, 0);
		TourneyResultsActivityTest.report(ctx, me, 1, 1, 500);

		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = started(main, UserProfileActivity.class);
		profile.findViewById(R.id.layout_my_joined_tourneys).performClick();
		TourneyJoinedListActivity joined = started(profile, TourneyJoinedListActivity.class);
		waitFor("the joined list", () -> joined.adapter.getCount() > 0);
		assertEquals(1, joined.adapter.getCount());
		assertEquals(1, joined.adapter.getItem(0).getId());

		profile.findViewById(R.id.layout_my_created_tourneys).performClick();
		TourneyCreatedListActivity created = started(profile, TourneyCreatedListActivity.class);
		waitFor("the created list", () -> created.adapter.getCount() > 0);
		assertEquals(1, created.adapter.getCount());
		// "Cup of " plus the creator is the name the posted tourneys carry.
		assertEquals("Cup of " + me, created.adapter.getItem(0).getName());
	}
}
