/*
 * Checks the team profile screen for each kind of viewer: an outsider sees the team and can apply
 * to join, a player who is logged out, already in a team or looking at a dismissed team is not
 * offered joining, a member can quit, and the captain can dismiss the team or try to renew a paid
 * one. Server state is checked with fetch, which posts CmdGetTeamFullInfo and waits for its
 * answer; refreshMine reloads the player's cached team.
 */
package velnelia.fishgame.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.network.command.CmdDismissTeam;
import velnelia.fishgame.network.command.CmdGetTeamFullInfo;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.ui.user.UserInfoDialog;

public class TeamInfoActivityTest extends TeamTest {
	private static int shown(TeamInfoActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/**
	 * The cached team is cleared first, so the wait only ends when the new answer has been saved.
	 */
	private void refreshMine() {
		TeamManager.saveMyTeamInfo(ctx, null);
		TeamManager.refreshMyTeam(ctx, null);
		waitFor("my team", () -> TeamManager.loadMyTeamInfo(ctx) != null);
	}

	private TeamFullInfo fetch(int teamId) {
		// The one-element array lets the callback lambda hand the team back.
		TeamFullInfo[] out = {null};
		CmdGetTeamFullInfo.post(ctx, teamId, (code, t) -> out[0] = t);
		waitFor("the team", () -> out[0] != null);
		return out[0];
	}

	@Test
	public void profileShowsTheTeamAndOpensCaptainMembersAndRules() {
		me();
		String ann = player("p2", "Ann");
		int id = team(ann, "Pike", 1);
		member(player("p3", "Bob"), id, ann);
		TeamInfoActivity info = info(id);
		assertEquals("Pike", texts(info.findViewById(R.id.tv_title)).get(0));
		assertEquals("Ann", texts(info.findViewById(R.id.tv_team_captain)).get(0));
		assertTrue(texts(info.findViewById(R.id.tv_team_members)).contains(ctx.getString(R.string.team_text_member_num, 2)));
		// A player outside the team is offered joining and not quitting.
		assertEquals(View.VISIBLE, shown(info, R.id.btn_join_team));
		assertEquals(View.GONE, shown(info, R.id.btn_quit_team));

		click(info, R.id.layout_captain);
		assertTrue(ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
		click(info, R.id.layout_members);
		started(info, TeamMemberActivity.class);
		click(info, R.id.layout_rule);
		started(info, WebViewActivity.class);
	}

	@Test
	public void applyToJoinLeavesAPendingApplication() {
		me();
		int id = team(player("p2", "Ann"), "Pike", 1);
		TeamInfoActivity info = info(id);
		click(info, R.id.btn_join_team);
		confirm();
		waitFor("the pending state", () -> shown(info, R.id.tv_self_state) == View.VISIBLE);
		assertEquals(ctx.getString(R.string.team_member_state_apply), texts(info.findViewById(R.id.tv_self_state)).get(0));
		assertEquals(View.GONE, shown(info, R.id.btn_join_team));
		// The pending application is stored with selfState 0.
		assertEquals(0, TeamManager.loadMyTeamInfo(ctx).selfState);
		assertEquals(1, fetch(id).applyNum);
	}

	@Test
	public void joinIsOfferedOnlyToASignedInPlayerWithoutATeamForAnActiveTeam() {
		main = launchMain();
		// a new player is asked to log in at start and answers "later"
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		// Dialogs are reset so the null check below only sees a dialog opened by the join click.
		ShadowDialog.reset();
		String ann = player("p2", "Ann");
		int pike = team(ann, "Pike", 1);
		TeamInfoActivity info = info(pike);
		click(info, R.id.btn_join_team);
		assertEquals(ctx.getString(R.string.team_hint_unlogin_user_can_not_create_or_join_team), toast());
		assertNull(ShadowDialog.getLatestDialog());

		login(main);
		int carp = team(me(), "Carp", 1);
		refreshMine();
		assertEquals(View.GONE, shown(info(pike), R.id.btn_join_team));

		// -2 differs from the success code 0, so each wait ends only on a successful answer.
		int[] code = {-2};
		CmdDismissTeam.post(ctx, ann, pike, c -> code[0] = c);
		waitFor("the dismissal", () -> code[0] == 0);
		CmdDismissTeam.post(ctx, me(), carp, c -> code[0] = c);
		waitFor("the dismissal", () -> code[0] == 0);
		// The cached team is cleared, so the dismissed team's screen is seen by a player without a
		// team.
		TeamManager.saveMyTeamInfo(ctx, null);
		TeamInfoActivity dismissed = info(pike);
		assertEquals(View.GONE, shown(dismissed, R.id.btn_join_team));
		assertEquals(View.GONE, shown(dismissed, R.id.layout_contributor));
		assertEquals(ctx.getString(R.string.team_state_dismissed), texts(dismissed.findViewById(R.id.tv_team_state)).get(0));
	}

	@Test
	public void aMemberQuitsTheTeam() {
		String ann = player("p2", "Ann");
		int id = team(ann, "Pike", 1);
		member(me(), id, ann);
		refreshMine();
		TeamInfoActivity info = info(id);
		assertEquals(View.GONE, shown(info, R.id.btn_dismiss_team));
		click(info, R.id.btn_quit_team);
		confirm();
		waitFor("the screen to close", info::isFinishing);
		assertNull(TeamManager.loadMyTeamInfo(ctx));
		// The team falls from two members to one.
		assertEquals(1, fetch(id).memberNum);
	}

	@Test
	public void theCaptainDismissesTheTeam() {
		int id = team(me(), "Carp", 1);
		refreshMine();
		TeamInfoActivity info = info(id);
		assertEquals(View.GONE, shown(info, R.id.btn_quit_team));
		click(info, R.id.btn_dismiss_team);
		confirm();
		waitFor("the screen to close", info::isFinishing);
		assertNull(TeamManager.loadMyTeamInfo(ctx));
		// The server reports state 3 after the dismissal.
		assertEquals(3, fetch(id).state);
	}

	@Test
	public void renewingAPaidTeamNeedsItsProductAndAPayment() {
		// Type 2 makes a paid team, which starts unpaid with endTime 0.
		int id = team(me(), "Carp", 2);
		refreshMine();
		TeamInfoActivity info = info(id);
		assertEquals(ctx.getString(R.string.team_text_unpaid), texts(info.findViewById(R.id.tv_end_time)).get(0));
		assertEquals(View.VISIBLE, shown(info, R.id.btn_renew));
		click(info, R.id.btn_renew);
		waitFor("no product", () -> ctx.getString(R.string.team_error_renew_product_not_found).equals(toast()));

		server.setTeamPayments(Collections.singletonList(renewal(2)));
		click(info, R.id.btn_renew);
		// The billing attempt fails, and after an idle the end time must still be 0.
		waitFor("the billing answer", () -> ctx.getString(R.string.xiaomi_payment_failed).equals(toast()));
		idle(500);
		assertEquals(0, fetch(id).endTime);
		assertEquals(ctx.getString(R.string.team_text_unpaid), texts(info.findViewById(R.id.tv_end_time)).get(0));
	}

	/** The owner's renewal product for a team type. */
	public static com.alibaba.fastjson.JSONObject renewal(int type) {
		com.alibaba.fastjson.JSONObject p = new com.alibaba.fastjson.JSONObject();
		// The product id follows the team type, so type 2 gives 5002.
		p.put("productId", 5000 + type);
		p.put("productName", "Team renewal");
		p.put("productPrice", 600);
		return p;
	}

	@Test
	public void ordinaryTeamsAndMembersGetNoRenewal() {
		String ann = player("p2", "Ann");
		int paid = team(ann, "Pike", 2);
		member(me(), paid, ann);
		refreshMine();
		TeamInfoActivity info = info(paid);
		assertEquals(View.GONE, shown(info, R.id.btn_renew));
		// The expiry row shows for a paid team even to a member, and it is hidden for an ordinary
		// team.
		assertEquals(View.VISIBLE, shown(info, R.id.layout_expire));

		int normal = team(player("p3", "Bob"), "Carp", 1);
		assertEquals(View.GONE, shown(info(normal), R.id.layout_expire));
	}
}
