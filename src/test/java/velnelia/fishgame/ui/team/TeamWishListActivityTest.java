/*
 * Checks the wish list reached from a team's profile. A wish sent to that team must be listed with
 * its sender. Tapping the row must open a dialog naming the team as receiver, and tapping the
 * sender's name must open that player's profile dialog.
 */
package velnelia.fishgame.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.ui.wish.MyWishActivityTest;
import velnelia.fishgame.ui.wish.WishSendDialogTest;

public class TeamWishListActivityTest extends TeamTest {
	@Test
	public void aTeamsWishesListTheirSenders() {
		WishSendDialogTest.offerWishes(server);
		me();
		WishSendDialogTest.loadWishes(ctx);
		String lin = player("p-lin", "Lin");
		int team = team(player("p-cap", "Cap"), "Anglers", 1);
		// Lin sends a wish to the team, passing the team id as a string together with the team's
		// name.
		MyWishActivityTest.wish(ctx, lin, "Lin", 2, Integer.toString(team), "Anglers", 102);

		TeamInfoActivity info = info(team);
		click(info, R.id.layout_wish);
		TeamWishListActivity list = AppTest.started(info, TeamWishListActivity.class);
		waitFor("the team's wishes", () -> rows(list).size() == 1);
		// row scrolls to row 0 and waits for it, so the holder fetched on the next line already
		// exists.
		View name = row(list, 0, R.id.tv_name);
		View item = ((RecyclerView) list.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView;
		assertTrue(texts(item).containsAll(Arrays.asList("Lin", "Fireworks")));
		item.performClick();
		assertEquals("Anglers", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_receiver)).getText().toString());
		name.performClick();
		assertEquals(lin, ((UserInfoDialog) ShadowDialog.getLatestDialog()).uniqueId);
		// The profile dialog is left only after its progress view hides, so its load has finished
		// before the test ends.
		waitFor("the player's profile", () -> ShadowDialog.getLatestDialog().findViewById(R.id.layout_progress).getVisibility() == View.GONE);
	}
}
