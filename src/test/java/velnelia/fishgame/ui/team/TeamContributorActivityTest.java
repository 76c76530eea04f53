/*
 * Checks last week's top contributors of a team: Ann leads Pike with members Bob and Cy, Bob
 * catches 9000 and Ann 3000, and the contributor list opened from the team profile must show Bob
 * first with an order icon, then Ann, then Cy. Clicking a row opens the player's profile dialog.
 */
package velnelia.fishgame.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import velnelia.fishgame.R;
import velnelia.fishgame.ui.user.UserInfoDialog;

public class TeamContributorActivityTest extends TeamTest {
	@Test
	public void topContributorsOfLastWeekBestFirst() {
		me();
		String ann = player("p2", "Ann");
		int id = team(ann, "Pike", 1);
		member(player("p3", "Bob"), id, ann);
		member(player("p4", "Cy"), id, ann);
		catches("p3", 4, 9000);
		catches(ann, 2, 3000);

		// the profile as the ranking opens it, for the ranked week
		long week = (velnelia.fishgame.PubUnit.getWeekStart(System.currentTimeMillis()) - 7 * 24 * 3600) * 1000L;
		Intent intent = new Intent(ctx, TeamInfoActivity.class).putExtra("TEAM_ID", id).putExtra("WEEK_START_TIME", week);
		// The profile is built directly with the team id and week start, as the ranking would open
		// it for that week.
		TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
		click(info, R.id.layout_contributor);
		TeamContributorActivity top = started(info, TeamContributorActivity.class);
		// Three rows: Bob with 9000, Ann with 3000, and Cy, who has no catches.
		waitFor("the contributors", () -> rows(top).size() == 3);
		assertEquals(Arrays.asList("Bob", "9000" + ctx.getString(R.string.team_score_unit)),
				Arrays.asList(texts(row(top, 0, R.id.tv_name)).get(0), texts(row(top, 0, R.id.tv_score)).get(0)));
		assertEquals(View.VISIBLE, row(top, 0, R.id.iv_order).getVisibility());
		assertEquals("Ann", texts(row(top, 1, R.id.tv_name)).get(0));
		assertEquals("Cy", texts(row(top, 2, R.id.tv_name)).get(0));

		row(top, 0, R.id.layout_root).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
		waitFor("the player's profile", () -> ShadowDialog.getLatestDialog().findViewById(R.id.layout_progress).getVisibility() == View.GONE);
	}
}
