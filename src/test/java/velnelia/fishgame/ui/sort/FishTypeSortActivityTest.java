/*
 * Checks that a catch record reaches the per-fish-type ranking: two 700 g fish are caught in the
 * default pond and reported, then the test clicks from the main screen to the profile, to my
 * gains, to the first fish and into its type ranking. That ranking must hold a single row showing
 * the player's name and "700g". The static layout helper gives a RecyclerView a size so that its
 * rows get bound.
 */
package velnelia.fishgame.ui.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.ui.FishResultActivity;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.user.UserProfileActivity;

public class FishTypeSortActivityTest extends AppTest {
	/**
	 * Robolectric does not lay views out here, so measuring and laying out to 1000 by 2000 makes
	 * the list bind its visible rows; without it findViewHolderForAdapterPosition returns null.
	 */
	static void layout(RecyclerView list) {
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
	}

	@Test
	public void fishTypeRankingFromMyCatchRecord() {
		MainActivity main = launchMain();
		login(main);
		// The managers are singletons that outlive a test, so the record is reset before the
		// catches are added.
		DataManager.getInstance(ctx).loadDefaultValue();
		SortActivityTest.catchFish(ctx, 2, 700);
		SortActivityTest.leavePond(main);

		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = started(main, UserProfileActivity.class);
		profile.findViewById(R.id.layout_my_gains).performClick();
		FishResultActivity result = started(profile, FishResultActivity.class);
		RecyclerView fish = result.findViewById(R.id.rv_list);
		layout(fish);
		fish.findViewHolderForAdapterPosition(0).itemView.performClick();
		FishTypeSortActivity sort = started(result, FishTypeSortActivity.class);
		RecyclerView list = sort.findViewById(R.id.rv_list);
		// One row is expected, since the signed-in player is the only one who reported this fish
		// type.
		waitFor("the fish type ranking", () -> list.getAdapter().getItemCount() == 1);
		layout(list);
		System.out.println(texts(sort.getWindow().getDecorView()));
		assertTrue(texts(list).contains(ConfigManager.getInstance(ctx).getUserName()));
		assertTrue(texts(list).contains("700g"));
	}
}
