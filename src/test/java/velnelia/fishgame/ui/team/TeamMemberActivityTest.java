/*
 * Drives the team member screen under Robolectric. A team is built through TeamTest's commands,
 * and the screen is reached from the team profile. Each row's kick button opens a popup menu whose
 * items are clicked and then confirmed. One test follows a captain through promoting, demoting,
 * kicking and handing over the team; the other checks which rows and menu items a manager sees.
 */
package velnelia.fishgame.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.network.command.CmdSetTeamManager;
import velnelia.fishgame.network.data.team.TeamManagerData;
import velnelia.fishgame.network.data.team.TeamMemberData;

public class TeamMemberActivityTest extends TeamTest {
	/**
	 * Refreshes the cached own team first and waits until it loads, so the member screen opened
	 * from the profile knows the current user's role; it then waits for count rows, so callers can
	 * look rows up by name straight away.
	 */
	private TeamMemberActivity openMembers(int teamId, int count) {
		TeamManager.refreshMyTeam(ctx, null);
		waitFor("my team", () -> TeamManager.loadMyTeamInfo(ctx) != null);
		TeamInfoActivity info = info(teamId);
		click(info, R.id.layout_members);
		TeamMemberActivity members = started(info, TeamMemberActivity.class);
		waitFor("the members", () -> rows(members).size() == count);
		return members;
	}

	/**
	 * Scans the adapter data in order for the row whose userName equals name; a missing name fails
	 * the test with that name as its message instead of returning -1.
	 */
	private static int position(TeamMemberActivity a, String name) {
		List<TeamMemberData> rows = rows(a);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).userName.equals(name)) return i;
		}
		throw new AssertionError(name);
	}

	private static TeamMemberData of(TeamMemberActivity a, String name) {
		return (TeamMemberData) rows(a).get(position(a, name));
	}

	/** Opens the member's menu and picks the item (and confirms). */
	private static void manage(TeamMemberActivity a, String name, int item) {
		// The kick button on a row opens the member menu in popupWindow; the chosen item then
		// raises a confirmation dialog, which confirm accepts.
		row(a, position(a, name), R.id.btn_kick).performClick();
		assertTrue(a.popupWindow.isShowing());
		a.popupWindow.getContentView().findViewById(item).performClick();
		confirm();
	}

	@Test
	public void theCaptainSetsManagersKicksAndHandsOverTheTeam() {
		String me = me();
		int id = team(me, "Carp", 1);
		member(player("p2", "Ann"), id, me);
		member(player("p3", "Bob"), id, me);
		// Three rows: the current user as captain, plus Ann and Bob, both admitted by the captain.
		TeamMemberActivity members = openMembers(id, 3);
		// sp_kick is shown while the current user is captain; it is checked again, as GONE, after
		// the handover.
		assertEquals(View.VISIBLE, members.findViewById(R.id.sp_kick).getVisibility());

		manage(members, "Ann", R.id.layout_set_manager);
		// The wait reads userRight from the refreshed adapter data: 1 after promotion, 0 again
		// after demotion.
		waitFor("Ann to manage", () -> of(members, "Ann").userRight == 1);
		manage(members, "Ann", R.id.layout_unset_manager);
		waitFor("Ann to be a member again", () -> of(members, "Ann").userRight == 0);

		manage(members, "Bob", R.id.layout_kick);
		waitFor("Bob to go", () -> rows(members).size() == 2);

		// Handing over needs two waits: one for the cached own-team record, where selfRight falls
		// to 0, and one for Ann's row, where userRight becomes 2.
		manage(members, "Ann", R.id.layout_set_captain);
		waitFor("Ann to be captain", () -> TeamManager.loadMyTeamInfo(ctx).selfRight == 0);
		waitFor("the list to follow", () -> of(members, "Ann").userRight == 2);
		// Once no longer captain, the current user loses both sp_kick and the kick button on Ann's
		// row.
		assertEquals(View.GONE, members.findViewById(R.id.sp_kick).getVisibility());
		assertEquals(View.GONE, row(members, position(members, "Ann"), R.id.btn_kick).getVisibility());
	}

	@Test
	public void aManagerMayOnlyKickOrdinaryMembers() {
		String me = me(), ann = player("p2", "Ann");
		// Ann creates and captains this team and admits the other three, so the current user
		// starts as an ordinary member.
		int id = team(ann, "Pike", 1);
		member(me, id, ann);
		member(player("p3", "Bob"), id, ann);
		member(player("p4", "Cy"), id, ann);
		// -2 marks no reply yet; it is reset before each request so the second wait cannot pass on
		// the first reply.
		int[] code = {-2};
		// Ann, as captain, raises the current user and p4 (Cy) to userRight 1 through the command
		// directly, not through the screen.
		for (String userId : new String[]{me, "p4"}) {
			TeamManagerData data = new TeamManagerData();
			data.teamId = id;
			data.userId = ann;
			data.memberId = userId;
			data.userRight = 1;
			code[0] = -2;
			CmdSetTeamManager.post(ctx, data, c -> code[0] = c);
			waitFor("a manager", () -> code[0] == 0);
		}
		// Four rows: Ann, the current user, Bob and Cy.
		TeamMemberActivity members = openMembers(id, 4);
		// The kick button is INVISIBLE on the captain's row and on a fellow manager's row, so a
		// manager cannot act on either.
		assertEquals(View.INVISIBLE, row(members, position(members, "Ann"), R.id.btn_kick).getVisibility());
		assertEquals(View.INVISIBLE, row(members, position(members, "Cy"), R.id.btn_kick).getVisibility());
		// Bob is the only ordinary member; his menu offers kicking but hides promoting and handing
		// over.
		row(members, position(members, "Bob"), R.id.btn_kick).performClick();
		View menu = members.popupWindow.getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_kick).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.layout_set_manager).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.layout_set_captain).getVisibility());
		menu.findViewById(R.id.layout_kick).performClick();
		confirm();
		waitFor("Bob to go", () -> rows(members).size() == 3);
	}
}
