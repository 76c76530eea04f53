package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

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
		team.captainId = rival;
		team.teamName = "Pikes";
		NetCmdExecutor.postDirect(ctx, 1073, JSON.toJSONString(team));
		// a team tourney that has ended, in which both took part
		TourneyActivityTest.post(ctx, "SERVER", 5, 0, System.currentTimeMillis() - 3_000_000, 30, 0);
		TourneyResultsActivityTest.report(ctx, me, 1, 2, 900);
		TourneyResultsActivityTest.report(ctx, rival, 1, 3, 1700);

		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = started(main, UserProfileActivity.class);
		profile.findViewById(R.id.layout_my_joined_tourneys).performClick();
		TourneyJoinedListActivity joined = started(profile, TourneyJoinedListActivity.class);
		waitFor("the joined list", () -> joined.adapter.getCount() == 1);
		joined.listView.performItemClick(null, 0, 0);
		idle(100);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_view_results).performClick();
		TourneyTeamResultsActivity results = started(joined, TourneyTeamResultsActivity.class);
		waitFor("the teams", () -> results.resultAdapter.getData().size() == 1);
		assertEquals("Pikes", results.resultAdapter.getItem(0).teamName);
		assertEquals(1700, results.resultAdapter.getItem(0).fishWeight);

		RecyclerView list = results.findViewById(R.id.list);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		list.getChildAt(0).performClick();
		TourneyTeamDetailsActivity details = started(results, TourneyTeamDetailsActivity.class);
		waitFor("the members", () -> details.resultAdapter.getCount() == 1);
		assertEquals("rival", details.resultAdapter.getItem(0).username);
	}
}
