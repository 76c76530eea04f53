/*
 * Tests TourneyTeamResultsActivity, reached from the joined tourneys in the user profile. It
 * checks that teams are ranked by their members' weight, that a team row opens
 * TourneyTeamDetailsActivity with that team's members, and that scrolling loads the next page of
 * teams. Teams are created by posting CreateTeamData straight through NetCmdExecutor, and results
 * through TourneyResultsActivityTest.report. The tourney is posted with "SERVER" as its creator.
 */
package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.data.team.CreateTeamData;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.user.UserProfileActivity;

public class TourneyTeamResultsActivityTest extends TourneyTest {
	@Test
	public void aTeamTourneyRanksTheTeamsAndShowsATeamsMembers() {
		MainActivity main = launchMain();
		login(main);
		String me = ConfigManager.getInstance(ctx).getUserId();
		String rival = TourneyActivityTest.rival(ctx);
		CreateTeamData team = new CreateTeamData();
		// The rival captains Pikes; the user joins no team.
		team.captainId = rival;
		team.teamName = "Pikes";
		NetCmdExecutor.postDirect(ctx, 1073, JSON.toJSONString(team));
		// a team tourney that has ended, in which both took part
		TourneyActivityTest.post(ctx, "SERVER", 5, 0, System.currentTimeMillis() - 3_000_000, 30, 0);
		// My 900 g belong to no team, so only Pikes is ranked, with the rival's 1700 g.
		TourneyResultsActivityTest.report(ctx, me, 1, 2, 900);
		TourneyResultsActivityTest.report(ctx, rival, 1, 3, 1700);

		TourneyTeamResultsActivity results = openResults(main);
		waitFor("the teams", () -> results.resultAdapter.getData().size() == 1);
		assertEquals("Pikes", results.resultAdapter.getItem(0).teamName);
		assertEquals(1700, results.resultAdapter.getItem(0).fishWeight);

		RecyclerView list = results.findViewById(R.id.list);
		// The list is laid out so the first team row exists to be clicked.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		list.getChildAt(0).performClick();
		TourneyTeamDetailsActivity details = started(results, TourneyTeamDetailsActivity.class);
		// The details list only the rival, the one member of Pikes.
		waitFor("the members", () -> details.resultAdapter.getCount() == 1);
		assertEquals("rival", details.resultAdapter.getItem(0).username);
	}

	/** Scrolling to the end of the team results shows the 21st team, after the first page's 20. */
	@Test
	public void theNextPageOfTeamResultsSkipsNoTeam() {
		MainActivity main = launchMain();
		login(main);
		String me = ConfigManager.getInstance(ctx).getUserId();
		// an ended team tourney I took part in, with 21 one-member teams, each lighter than the one before
		TourneyActivityTest.post(ctx, "SERVER", 5, 0, System.currentTimeMillis() - 3_000_000, 30, 0);
		// My own result puts the tourney in my joined list, which openResults needs.
		TourneyResultsActivityTest.report(ctx, me, 1, 1, 10);
		for (int i = 1; i <= 21; i++) {
			CreateTeamData team = new CreateTeamData();
			team.captainId = "angler" + i;
			team.teamName = "Team " + i;
			NetCmdExecutor.postDirect(ctx, 1073, JSON.toJSONString(team));
			// Team i weighs 3000 − 100·i grams, 2900 for team 1 down to 900 for team 21, so team
			// 21 ranks last and falls on the second page.
			TourneyResultsActivityTest.report(ctx, team.captainId, 1, 1, 3000 - 100 * i);
		}

		TourneyTeamResultsActivity results = openResults(main);
		waitFor("the first page", () -> results.resultAdapter.getData().size() == 20);

		RecyclerView list = results.findViewById(R.id.list);
		// Scrolling to the last row and laying out lets the load-more module reach the end of the
		// list and fetch the next page.
		list.scrollToPosition(results.resultAdapter.getItemCount() - 1);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		// the next page ends the list
		waitFor("the next page", () -> results.resultAdapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
		assertEquals(21, results.resultAdapter.getData().size());
		// After loading, position 20 is scrolled into view so the 21st team's row is built and its
		// text can be found.
		list.scrollToPosition(20);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		assertTrue(texts(list).contains("Team 21"));
	}

	/** Opens the results of the one tourney I joined, from my profile's joined tourneys. */
	private TourneyTeamResultsActivity openResults(MainActivity main) {
		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = started(main, UserProfileActivity.class);
		profile.findViewById(R.id.layout_my_joined_tourneys).performClick();
		TourneyJoinedListActivity joined = started(profile, TourneyJoinedListActivity.class);
		// Exactly one joined tourney is expected, so row 0 is the team tourney.
		waitFor("the joined list", () -> joined.adapter.getCount() == 1);
		joined.listView.performItemClick(null, 0, 0);
		idle(100);
		// The row opens the info dialog, whose results button starts the team results screen for
		// this team tourney.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_view_results).performClick();
		TourneyTeamResultsActivity results = started(joined, TourneyTeamResultsActivity.class);
		return results;
	}
}
