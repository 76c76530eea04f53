package velnelia.fishgame.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import velnelia.fishgame.R;

public class TeamActivityTest extends TeamTest {
	private TeamActivity openTeams() {
		me();
		click(main, R.id.iv_team);
		return started(main, TeamActivity.class);
	}

	@Test
	public void weeklyRankingShowsTheTeamsAndOpensHistoryAndRules() {
		team(player("p2", "Ann"), "Pike", 1);
		TeamActivity teams = openTeams();
		waitFor("the ranking", () -> texts(teams.findViewById(R.id.tv_team_name_first)).contains("Pike"));
		assertEquals(1, rows(teams).size());
		assertEquals("-", ((android.widget.TextView) teams.findViewById(R.id.tv_team_name_second)).getText().toString());

		click(teams, R.id.btn_history);
		TeamHistorySelectActivity history = started(teams, TeamHistorySelectActivity.class);
		idle(500);
		assertTrue(!history.isFinishing());

		click(teams, R.id.tv_score_rule);
		Intent rule = shadowOf(teams).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), rule.getComponent().getClassName());
		assertTrue(rule.getStringExtra("url").startsWith(server.nameSpace()));
	}

	private void search(TeamActivity teams, String id) {
		click(teams, R.id.btn_search);
		EditText input = (EditText) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getChildAt(0);
		input.setText(id);
		confirm();
	}

	@Test
	public void searchByIdOpensTheTeamProfile() {
		int id = team(player("p2", "Ann"), "Pike", 1);
		TeamActivity teams = openTeams();
		search(teams, Integer.toString(id));
		waitFor("the profile to open", () -> shadowOf(teams).peekNextStartedActivity() != null);
		TeamInfoActivity info = started(teams, TeamInfoActivity.class);
		waitFor("the profile", () -> texts(info.findViewById(R.id.tv_title)).contains("Pike"));
	}

	@Test
	public void searchRejectsAnEmptyOrUnknownId() {
		TeamActivity teams = openTeams();
		search(teams, "");
		assertEquals(ctx.getString(R.string.team_hint_input_valid_team_id), toast());
		search(teams, "999");
		waitFor("the server's answer", () -> ctx.getString(R.string.error_team_not_found).equals(toast()));
		assertEquals(null, shadowOf(teams).peekNextStartedActivity());
	}
}
