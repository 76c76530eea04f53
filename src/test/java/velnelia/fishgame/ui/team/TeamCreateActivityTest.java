/*
 * Checks creating and editing a team. A new team is created from the ranking screen and the player
 * becomes its captain; blank names, names holding a dirty word, taken names and a second team are
 * refused. The captain edits the team, picks a logo image, crops and uploads it, and changes the
 * slogan; a plain member is not offered the edit. Results of finished screens are handed back by
 * hand through Robolectric shadows.
 */
package velnelia.fishgame.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.TeamManager;

public class TeamCreateActivityTest extends TeamTest {
	private TeamCreateActivity openCreate(TeamActivity teams) {
		// The create button only appears once the screen knows the player's team state, and the
		// first test shows it hidden after a team is made.
		waitFor("the create button", () -> teams.findViewById(R.id.btn_create_team).getVisibility() == View.VISIBLE);
		click(teams, R.id.btn_create_team);
		return started(teams, TeamCreateActivity.class);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void createATeamMakesMeItsCaptain() {
		me();
		click(main, R.id.iv_team);
		TeamActivity teams = started(main, TeamActivity.class);
		TeamCreateActivity create = openCreate(teams);
		// The surrounding spaces are dropped, as the "Carp Club" on the ranking screen shows.
		type(create, R.id.edit_team_name, " Carp Club ");
		type(create, R.id.edit_team_slogan, "Patience");
		click(create, R.id.btn_submit);
		waitFor("the team to be made", create::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

		// The creation result is handed back by hand so the ranking screen reloads the player's
		// team.
		shadowOf(teams).receiveResult(new Intent(teams, TeamCreateActivity.class), Activity.RESULT_OK, null);
		waitFor("my team on the ranking screen", () -> teams.findViewById(R.id.layout_my_team).getVisibility() == View.VISIBLE);
		assertEquals("Carp Club", texts(teams.findViewById(R.id.tv_team_name_self)).get(0));
		// The stored team info gives the creator selfRight 2.
		assertEquals(2, TeamManager.loadMyTeamInfo(ctx).selfRight);
		assertEquals(View.GONE, teams.findViewById(R.id.btn_create_team).getVisibility());
	}

	@Test
	public void createRefusesAnEmptyDirtyOrTakenNameAndASecondTeam() {
		team(player("p2", "Ann"), "Pike", 1);
		// "Sharks" contains the dirty word "Shark", so the server refuses it.
		server.setDirtyWords(Arrays.asList("Shark"));
		me();
		click(main, R.id.iv_team);
		TeamActivity teams = started(main, TeamActivity.class);
		TeamCreateActivity create = openCreate(teams);
		// A blank name is refused on the device, so the toast is checked at once.
		type(create, R.id.edit_team_name, "  ");
		click(create, R.id.btn_submit);
		assertEquals(ctx.getString(R.string.team_hint_input_team_name), toast());

		type(create, R.id.edit_team_name, "Sharks");
		click(create, R.id.btn_submit);
		waitFor("the server's refusal", () -> ctx.getString(R.string.error_dirtywords).equals(toast()));

		type(create, R.id.edit_team_name, "Pike");
		click(create, R.id.btn_submit);
		waitFor("the server's refusal", () -> ctx.getString(R.string.error_team_same_name).equals(toast()));
		assertTrue(!create.isFinishing());

		// Once the player owns Carp, a further team is refused even with a free name.
		team(me(), "Carp", 1);
		type(create, R.id.edit_team_name, "Perch");
		click(create, R.id.btn_submit);
		waitFor("the server's refusal", () -> ctx.getString(R.string.error_team_only_one).equals(toast()));
		assertTrue(!create.isFinishing());
	}

	@Test
	public void captainEditsTheInfoAndUploadsALogo() throws IOException {
		int id = team(me(), "Carp", 1);
		// The player's team is refreshed and awaited so the profile offers the captain's edit row.
		TeamManager.refreshMyTeam(ctx, null);
		waitFor("my team", () -> TeamManager.loadMyTeamInfo(ctx) != null);
		TeamInfoActivity info = info(id);
		assertEquals(View.VISIBLE, info.findViewById(R.id.layout_modify).getVisibility());
		click(info, R.id.layout_modify);
		TeamCreateActivity edit = started(info, TeamCreateActivity.class);
		waitFor("the team to load", () -> texts(edit.findViewById(R.id.tv_team_id)).contains(Integer.toString(id)));
		assertEquals("Carp", ((EditText) edit.findViewById(R.id.edit_team_name)).getText().toString());

		// the logo: picked, cropped, uploaded
		click(edit, R.id.iv_team_avatar);
		Intent pick = shadowOf(edit).getNextStartedActivity();
		File png = new File(ctx.getCacheDir(), "logo.png");
		// A 300 by 200 image is written to the cache and returned as the picked file, leading on
		// to the crop screen.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		TeamLogoCropActivity crop = started(edit, TeamLogoCropActivity.class);
		click(crop, R.id.layout_done);
		assertTrue(crop.isFinishing());
		// The crop result is handed back so the edit screen uploads the logo.
		shadowOf(edit).receiveResult(new Intent(edit, TeamLogoCropActivity.class), shadowOf(crop).getResultCode(), null);
		waitFor("the upload", () -> ctx.getString(R.string.hint_upload_avatar_success).equals(toast()));

		type(edit, R.id.edit_team_slogan, "Patience");
		click(edit, R.id.btn_submit);
		waitFor("the edit to be saved", edit::isFinishing);
		shadowOf(info).receiveResult(new Intent(info, TeamCreateActivity.class), shadowOf(edit).getResultCode(), null);
		waitFor("the profile to show the new slogan", () -> texts(info.findViewById(R.id.tv_slogan)).contains("Patience"));
		// The logo path is built from the team id, so team 7 would be "/team7.jpg".
		assertEquals("/team" + id + ".jpg", info.teamInfo.teamIcon);
	}

	@Test
	public void onlyTheCaptainIsOfferedTheEdit() {
		String ann = player("p2", "Ann");
		int id = team(ann, "Pike", 1);
		member(me(), id, ann);
		// Loading the player's team as a member keeps the edit row hidden.
		TeamManager.refreshMyTeam(ctx, null);
		waitFor("my team", () -> TeamManager.loadMyTeamInfo(ctx) != null);
		TeamInfoActivity info = info(id);
		assertEquals(View.GONE, info.findViewById(R.id.layout_modify).getVisibility());
		assertNull(shadowOf(info).getNextStartedActivity());
	}
}
