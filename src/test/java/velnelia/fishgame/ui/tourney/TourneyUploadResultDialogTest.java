/*
 * Checks the dialog that uploads a player's locally kept tourney result. The first test joins
 * another player's tourney through its info dialog, writes a counted result into the local DB,
 * shows the dialog, and expects three things: the owner activity finishes, the local row is marked
 * UPLOADED, and the server's ranking returns that result in first place. The second test seeds a
 * local entry for a tourney id the server has no record of. It expects the dialog to stay open
 * with the error hint and a visible submit button.
 */
package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.db.TourneyResultLocalDB;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.TourneyResult;
import velnelia.fishgame.game.data.TourneyResultLocal;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.command.CmdQueryTourneyResult;
import velnelia.fishgame.network.request.QueryTourneyResult;
import velnelia.fishgame.ui.MainActivity;

public class TourneyUploadResultDialogTest extends TourneyTest {
	@Test
	public void theResultIsSubmittedAndMarkedAccepted() {
		MainActivity main = launchMain();
		login(main);
		// Creates a tourney owned by another player through the shared helper, so the normal list
		// holds an entry at position 0 for this player to join.
		TourneyActivityTest.post(ctx, TourneyActivityTest.rival(ctx), 2, 0, System.currentTimeMillis() - 60_000, 30, 0);
		TourneyNormalFragment normal = TourneyInfoDialogTest.listed(main);
		Tourney cup = normal.adapter.getItem(0);
		String userId = ConfigManager.getInstance(ctx).getUserId();
		TourneyInfoDialogTest.open(normal, 0).findViewById(R.id.btn_tourney_join).performClick();
		// Joining writes the local entry asynchronously, so the test waits for the row keyed by
		// tourney id and user id before editing it.
		waitFor("the entry", () -> TourneyResultLocalDB.queryById(ctx, cup.id, userId) != null);
		// what the game counted
		TourneyResultLocal mine = TourneyResultLocalDB.queryById(ctx, cup.id, userId);
		mine.num = 4;
		mine.weight = 3100;
		// The upload must carry these edited values; the ranking check at the end expects weight
		// 3100 back.
		TourneyResultLocalDB.update(ctx, mine, true);

		// leaving the game with the result not yet accepted
		Activity game = normal.getActivity();
		TourneyUploadResultDialog dialog = TourneyUploadResultDialog.createDialog(game, cup);
		dialog.setOwnerActivity(game);
		dialog.show();
		// The owner activity given above is finished once the upload completes, so its finishing
		// is the signal to check the local state.
		waitFor("the upload", game::isFinishing);
		assertEquals(TourneyResultLocal.UPLOADED, TourneyResultLocalDB.queryById(ctx, cup.id, userId).getState());

		List<TourneyResult> ranked = new ArrayList<>();
		QueryTourneyResult q = new QueryTourneyResult();
		q.tourneyId = cup.id;
		q.userId = userId;
		CmdQueryTourneyResult.post(ctx, q, list -> ranked.addAll(list));
		// The query callback fills a plain list. With only this player's result reported, it ranks
		// at place 1.
		waitFor("the ranking", () -> !ranked.isEmpty());
		assertEquals(1, ranked.get(0).place);
		assertEquals(3100, ranked.get(0).weight);
	}

	@Test
	public void aRefusedUploadOffersToSubmitAgain() {
		MainActivity main = launchMain();
		login(main);
		String userId = ConfigManager.getInstance(ctx).getUserId();
		// an entry for a tourney the server does not know
		TourneyResultLocal mine = new TourneyResultLocal();
		// Id 42 is used only because no tourney with that id exists on the server. The row is
		// inserted directly, with no join step.
		mine.setTourneyId(42);
		mine.setUserId(userId);
		mine.num = 1;
		TourneyResultLocalDB.insert(ctx, mine, true);
		Tourney gone = new Tourney();
		gone.id = 42;

		TourneyUploadResultDialog dialog = TourneyUploadResultDialog.createDialog(main, gone);
		dialog.setOwnerActivity(main);
		dialog.show();
		String error = ctx.getString(R.string.error_submiting_tourney);
		// On refusal the hint text changes to the error string, so the wait polls that text
		// instead of waiting for the activity to finish.
		waitFor("the refusal", () -> error.equals(TourneyInfoDialogTest.text(dialog, R.id.tv_hint)));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_submit).getVisibility());
		// A refused upload keeps the owner activity open and leaves the local state short of
		// UPLOADED, so the submit button can retry it.
		assertFalse(main.isFinishing());
		assertTrue(TourneyResultLocalDB.queryById(ctx, 42, userId).getState() != TourneyResultLocal.UPLOADED);
	}
}
