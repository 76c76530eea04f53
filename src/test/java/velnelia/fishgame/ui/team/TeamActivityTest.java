/*
 * Checks the team ranking screen: the weekly ranking's top three slots and list, the history
 * screen that selects a past week and hands it back, the rule page, loading more teams at the end
 * of the list, and searching for a team by id. openTeams opens the screen from the main screen's
 * team icon, and search types an id into the search dialog and confirms it.
 */
package velnelia.fishgame.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import velnelia.fishgame.R;

public class TeamActivityTest extends TeamTest {
	private TeamActivity openTeams() {
		me();
		click(main, R.id.iv_team);
		return started(main, TeamActivity.class);
	}

	@Test
	public void weeklyRankingShowsTheTeamsAndOpensHistoryAndRules() {
		// Two teams; Carp's 9000 beats Pike's 3000, and with no third team its slot shows "-".
		team(player("p2", "Ann"), "Pike", 1);
		team(player("p3", "Bob"), "Carp", 1);
		catches("p2", 2, 3000);
		catches("p3", 5, 9000);
		TeamActivity teams = openTeams();
		waitFor("the ranking", () -> texts(teams.findViewById(R.id.tv_team_name_first)).contains("Carp"));
		assertEquals("Pike", texts(teams.findViewById(R.id.tv_team_name_second)).get(0));
		assertEquals(ctx.getString(R.string.team_text_score, 9000), texts(teams.findViewById(R.id.tv_team_score_first)).get(0));
		assertEquals("-", texts(teams.findViewById(R.id.tv_team_name_third)).get(0));
		assertEquals(2, rows(teams).size());

		click(teams, R.id.btn_history);
		TeamHistorySelectActivity history = started(teams, TeamHistorySelectActivity.class);
		// Last week holds one winner, which must be Carp.
		waitFor("last week's winner", () -> rows(history).size() == 1);
		assertEquals("Carp", texts(row(history, 0, R.id.tv_name)).get(0));
		row(history, 0, R.id.layout_root).performClick();
		assertTrue(history.isFinishing());
		// Robolectric does not deliver results by itself, so the history screen's result code and
		// intent are handed back to the ranking screen.
		shadowOf(teams).receiveResult(history.getIntent(), shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		waitFor("the week's ranking again", () -> rows(teams).size() == 2);

		click(teams, R.id.tv_score_rule);
		Intent rule = shadowOf(teams).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), rule.getComponent().getClassName());
		assertTrue(rule.getStringExtra("url").startsWith(server.nameSpace()));
	}

	/** Scrolled to its end, the ranking loads the teams past the first page, none skipped or repeated. */
	@Test
	public void theRankingLoadsMoreAtItsEnd() {
		// 25 teams against a first page of 20, so one further page is needed.
		for (int i = 1; i <= 25; i++) {
			team(player("p" + i, "A" + i), "Team" + i, 1);
		}
		TeamActivity teams = openTeams();
		waitFor("the first page", () -> rows(teams).size() == 20);
		((RecyclerView) teams.findViewById(R.id.rv_list)).scrollToPosition(20);
		waitFor("the next page", () -> rows(teams).size() > 20);
		assertEquals(25, rows(teams).size());
		// Ranks are shown from 1, so the row at index 20 reads "21".
		assertEquals(Arrays.asList("21", "Team21"), texts(row(teams, 20, R.id.layout_root)).subList(0, 2));
		assertEquals(Arrays.asList("23", "Team23"), texts(row(teams, 22, R.id.layout_root)).subList(0, 2));
	}

	private void search(TeamActivity teams, String id) {
		click(teams, R.id.btn_search);
		// The search dialog's content holds the id field as its first child.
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
		// An empty id is refused at once, with no server request to wait for.
		assertEquals(ctx.getString(R.string.team_hint_input_valid_team_id), toast());
		search(teams, "999");
		waitFor("the server's answer", () -> ctx.getString(R.string.error_team_not_found).equals(toast()));
		// An unknown id starts no profile screen.
		assertEquals(null, shadowOf(teams).peekNextStartedActivity());
	}
}
