package velnelia.fishgame.ui.tourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import velnelia.fishgame.R;

public class TourneyFightListActivityTest extends TourneyTest {
	@Test
	public void anOpenTourneysResultsLeadToItsFightList() {
		TourneyResultsActivity results = endedOpenTourneyResults();
		View fights = results.findViewById(R.id.btn_fight_change);
		assertEquals(View.VISIBLE, fights.getVisibility());
		fights.performClick();
		Intent intent = Shadows.shadowOf(results).getNextStartedActivity();
		assertEquals(TourneyFightListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(results.tourneyId, intent.getIntExtra("tourney_id", 0));
		TourneyFightListActivity list = Robolectric.buildActivity(TourneyFightListActivity.class, intent).setup().get();
		RecyclerView rows = list.findViewById(R.id.rv_list);
		waitFor("the fight list", () -> rows.getAdapter() != null);
		idle(500);
		// the stand-in keeps no fight ratings: the list is answered empty, without an error
		assertEquals(0, rows.getAdapter().getItemCount());
		assertNull(ShadowToast.getLatestToast());
	}
}
