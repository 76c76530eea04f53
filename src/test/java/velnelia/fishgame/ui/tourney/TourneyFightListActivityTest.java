/*
 * Checks that the results of an ended open tourney lead to TourneyFightListActivity, and that its
 * rows show each player's score change. It uses endedOpenTourneyResults from TourneyTest and a
 * rival result posted through TourneyResultsActivityTest.report.
 */
package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Arrays;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;

public class TourneyFightListActivityTest extends TourneyTest {
	@Test
	public void anOpenTourneysResultsLeadToItsFightList() {
		TourneyResultsActivity results = endedOpenTourneyResults();
		// a rival's result, below mine
		TourneyResultsActivityTest.report(ctx, "rival", results.tourneyId, 2, 1000);
		View fights = results.findViewById(R.id.btn_fight_change);
		assertEquals(View.VISIBLE, fights.getVisibility());
		fights.performClick();
		// The started intent is caught and the activity is built from it by hand, so the
		// tourney_id extra must carry the results screen's id.
		Intent intent = Shadows.shadowOf(results).getNextStartedActivity();
		assertEquals(TourneyFightListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(results.tourneyId, intent.getIntExtra("tourney_id", 0));
		TourneyFightListActivity list = Robolectric.buildActivity(TourneyFightListActivity.class, intent).setup().get();
		RecyclerView rows = list.findViewById(R.id.rv_list);
		waitFor("the fight list", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
		// The RecyclerView has no child rows until it is measured and laid out.
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 1000);
		// name, score before, place score, players beaten less beaten by, punishment, score after
		assertEquals(Arrays.asList(ConfigManager.getInstance(ctx).getUserName(), "1000", "2", "1", "0", "1001"), texts(rows.getChildAt(0)));
		assertEquals(Arrays.asList("rival", "1000", "1", "-1", "0", "999"), texts(rows.getChildAt(1)));
	}
}
