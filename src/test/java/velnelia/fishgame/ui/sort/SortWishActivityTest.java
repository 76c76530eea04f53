/*
 * Checks the wish rankings: the player sends Lin two wishes and Lin sends the player one, then the
 * wish screen opened from the main ranking must show a week tab with Lin at 2 and the player at 1,
 * and a received-wishes tab with Lin at 1. The tab helper finds a page's list, waits for its data
 * and lays it out. Clicking a row opens that player's profile dialog.
 */
package velnelia.fishgame.ui.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.team.TeamTest;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.ui.wish.MyWishActivityTest;
import velnelia.fishgame.ui.wish.WishSendDialogTest;

public class SortWishActivityTest extends TeamTest {
	/**
	 * Reads the list from the pager's tab info, waits until the adapter holds the expected number
	 * of rows, then lays it out so the rows get view holders.
	 */
	static RecyclerView tab(SortWishActivity a, int index, int rows) {
		ViewPager pager = a.findViewById(R.id.pager);
		RecyclerView list = ((TabsAdapter) pager.getAdapter()).getTabInfo(index).instance.getView().findViewById(R.id.rv_list);
		waitFor("tab " + index, () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		return list;
	}

	@Test
	public void wishRankingsByReceivedWishes() {
		WishSendDialogTest.offerWishes(server);
		String me = me();
		String myName = ConfigManager.getInstance(ctx).getUserName();
		String lin = player("p-lin", "Lin");
		// The player sends Lin wishes 102 and 103, so Lin has received 2.
		MyWishActivityTest.wish(ctx, me, myName, 1, lin, "Lin", 102);
		MyWishActivityTest.wish(ctx, me, myName, 1, lin, "Lin", 103);
		// Lin sends the player one wish, so the player has received 1 and Lin is the only sender
		// to the player.
		MyWishActivityTest.wish(ctx, lin, "Lin", 1, me, myName, 102);

		SortActivity sort = SortActivityTest.openSort(main);
		sort.findViewById(R.id.btn_wish_sort).performClick();
		SortWishActivity wishes;
		// the server answers only after the first frame, as a device draws it long before a server's answer
		// (the pages get their views then)
		synchronized (server) {
			wishes = started(sort, SortWishActivity.class);
			View decor = wishes.getWindow().getDecorView();
			// Measuring and laying out the whole window at 1080 by 1920 inside the lock gives the
			// pager its pages before any server answer arrives.
			decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 1080, 1920);
		}
		RecyclerView week = tab(wishes, 0, 2);
		View first = week.findViewHolderForAdapterPosition(0).itemView;
		assertTrue(texts(first).containsAll(Arrays.asList("Lin", "2")));
		assertTrue(texts(week.findViewHolderForAdapterPosition(1).itemView).containsAll(Arrays.asList(myName, "1")));
		// the name is drawn, in the list's colour
		assertNotEquals(0, ((TextView) first.findViewById(R.id.tv_name)).getCurrentTextColor());
		// who sent me wishes
		assertTrue(texts(tab(wishes, 2, 1).findViewHolderForAdapterPosition(0).itemView).containsAll(Arrays.asList("Lin", "1")));

		first.performClick();
		// The dialog must carry the unique id of the player in the clicked row.
		assertEquals(lin, ((UserInfoDialog) ShadowDialog.getLatestDialog()).uniqueId);
		waitFor("the player's profile", () -> ShadowDialog.getLatestDialog().findViewById(R.id.layout_progress).getVisibility() == View.GONE);
	}
}
