/*
 * Checks the my-gains screen, reached from Main through the avatar and the profile's my-gains
 * entry, against a catch and a best fish written straight into DataManager. The RecyclerView is
 * measured and laid out by hand so its tile exists to be read.
 */
package velnelia.fishgame.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.ui.sort.SortActivityTest;
import velnelia.fishgame.ui.user.UserProfileActivity;

public class FishResultActivityTest extends AppTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** My gains show the catch totals, coins, the best fish and one tile per fish type caught. */
	@Test
	public void myGainsShowTotalsBestFishAndTheTypesCaught() {
		MainActivity main = launchMain();
		login(main);
		DataManager dm = DataManager.getInstance(ctx);
		dm.loadDefaultValue();
		// The checks below read this as two fish of 700 g: a count of 2 and 1400g in all.
		SortActivityTest.catchFish(ctx, 2, 700);
		// the game records a new best fish as it lands
		dm.setMaxFish(700, 0);

		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = started(main, UserProfileActivity.class);
		profile.findViewById(R.id.layout_my_gains).performClick();
		FishResultActivity result = started(profile, FishResultActivity.class);
		assertEquals("2", text(result, R.id.tv_fish_num));
		assertEquals("1400g", text(result, R.id.tv_fish_weight));
		assertEquals(Integer.toString(dm.getAllScore()), text(result, R.id.tv_coins));
		String fish = ctx.getString(FishManager.getFishName(0));
		// Best fish line is the name of fish type 0, a space, then the weight from setMaxFish.
		assertEquals(fish + " 700g", text(result, R.id.tv_max_fish));
		RecyclerView list = result.findViewById(R.id.rv_list);
		// Without measure and layout the RecyclerView creates no child views and getChildAt(0)
		// would be null.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		// Both fish are of one type, so a single tile shows that name and a count of 2.
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals(Arrays.asList(fish, "2"), texts(list.getChildAt(0)));
	}
}
