/*
 * Exercises the screen where a captain handles join requests. Applicants are created without
 * approval, and the screen is reached from the team profile. Each outcome is checked both in the
 * list and against the server through CmdGetTeamMember. Per-row approve and reject buttons are
 * tested first, then approve-all and reject-all on whole batches.
 */
package velnelia.fishgame.ui.team;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.network.command.CmdGetTeamMember;
import velnelia.fishgame.network.data.team.TeamMemberData;

public class TeamMemberReviewActivityTest extends TeamTest {
	/**
	 * Besides waiting for the rows, checks that the profile's tv_apply_num already shows the
	 * applicant count before the screen opens.
	 */
	private TeamMemberReviewActivity openReview(int teamId, int applicants) {
		TeamManager.refreshMyTeam(ctx, null);
		waitFor("my team", () -> TeamManager.loadMyTeamInfo(ctx) != null);
		TeamInfoActivity info = info(teamId);
		assertEquals(Integer.toString(applicants), texts(info.findViewById(R.id.tv_apply_num)).get(0));
		click(info, R.id.layout_review);
		TeamMemberReviewActivity review = started(info, TeamMemberReviewActivity.class);
		waitFor("the applications", () -> rows(review).size() == applicants);
		return review;
	}

	/** The team's members (state 1) or applicants (state 0), by name. */
	private List<String> names(int teamId, int state) {
		List<String> out = new ArrayList<>();
		boolean[] done = {false};
		// The callback fills out, and done lets waitFor block until the reply has arrived.
		CmdGetTeamMember.post(ctx, teamId, 0L, state, (code, list) -> {
			for (TeamMemberData m : list) out.add(m.userName);
			done[0] = true;
		});
		waitFor("the members", () -> done[0]);
		return out;
	}

	@Test
	public void theCaptainApprovesOneApplicantAndRejectsAnother() {
		int id = team(me(), "Carp", 1);
		member(player("p2", "Ann"), id, null);
		member(player("p3", "Bob"), id, null);
		TeamMemberReviewActivity review = openReview(id, 2);
		// The order of the two applications is not fixed by the test, so Ann's index is looked up;
		// Bob is then the only row left, at index 0.
		int ann = ((TeamMemberData) rows(review).get(0)).userName.equals("Ann") ? 0 : 1;
		row(review, ann, R.id.btn_approve).performClick();
		waitFor("the approved row to go", () -> rows(review).size() == 1);
		row(review, 0, R.id.btn_reject).performClick();
		waitFor("the rejected row to go", () -> rows(review).isEmpty());
		// The members are the captain plus Ann, and no application remains.
		assertEquals(2, names(id, 1).size());
		assertEquals(true, names(id, 1).contains("Ann"));
		assertEquals(0, names(id, 0).size());
	}

	@Test
	public void approveAllAndRejectAllTakeEveryApplicant() {
		int id = team(me(), "Carp", 1);
		// Three applicants, p2 to p4, none of them approved.
		for (int i = 2; i <= 4; i++) member(player("p" + i, "P" + i), id, null);
		TeamMemberReviewActivity review = openReview(id, 3);
		click(review, R.id.btn_approve_all);
		waitFor("the list to empty", () -> rows(review).isEmpty());
		// 4 is the captain plus the three just approved.
		assertEquals(4, names(id, 1).size());

		for (int i = 5; i <= 7; i++) member(player("p" + i, "P" + i), id, null);
		// A fresh screen is opened for the second batch so openReview can check the new count of
		// 3; rejecting them all leaves the member count at 4.
		review.finish();
		TeamMemberReviewActivity again = openReview(id, 3);
		click(again, R.id.btn_reject_all);
		waitFor("the list to empty", () -> rows(again).isEmpty());
		assertEquals(4, names(id, 1).size());
		assertEquals(0, names(id, 0).size());
	}
}
