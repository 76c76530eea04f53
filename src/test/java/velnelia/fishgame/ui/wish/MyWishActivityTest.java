/*
 * Tests the screen that lists a player's wishes. wish makes a sender buy a wish and post it to a
 * recipient the way the send dialog does, and waits for the server's answer. tab waits until one
 * tab of the pager holds a given number of rows, then lays its list out. The test exchanges one
 * wish each way between the player and "Lin" and opens the screen from the profile. It then checks
 * the stock, sent and received tabs, and opens a received wish and its sender's profile.
 */
package velnelia.fishgame.ui.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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
import velnelia.fishgame.network.command.CmdWishReportMessage;
import velnelia.fishgame.network.data.wish.WishMessage;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.team.TeamTest;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.ui.user.UserProfileActivity;

public class MyWishActivityTest extends TeamTest {
	/** A wish bought and then sent as WishSendDialog sends it (1116), from the sender's app. */
	public static void wish(android.content.Context ctx, String fromId, String fromName, int msgType, String toId, String toName, int wishId) {
		// The sender must hold the wish before the post, or the server refuses it.
		WishSendDialogTest.bought(ctx, fromId, wishId);
		WishMessage m = new WishMessage();
		m.fromId = fromId;
		m.fromName = fromName;
		m.msgType = msgType;
		m.toId = toId;
		m.toName = toName;
		m.wishId = wishId;
		// The content is fixed, and the detail dialog in the test checks it.
		m.wishContent = "Good luck!";
		m.showName = 1;
		// -2 marks that no answer has come yet; the array lets the callback write the code, and 0
		// means the server took the wish.
		int[] code = {-2};
		CmdWishReportMessage.post(ctx, m, c -> code[0] = c);
		waitFor("the wish", () -> code[0] != -2);
		assertEquals(0, code[0]);
	}

	/** The list of the pager's tab, once it shows its rows. */
	static RecyclerView tab(MyWishActivity a, int index, int rows) {
		ViewPager pager = a.findViewById(R.id.pager);
		// Gets the tab's fragment view through the pager's adapter; index 0 is stock, 1 is sent
		// and 2 is received.
		RecyclerView list = ((TabsAdapter) pager.getAdapter()).getTabInfo(index).instance.getView().findViewById(R.id.rv_list);
		// The test waits for exactly this many rows, because the list fills in after its request
		// returns.
		waitFor("tab " + index, () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows);
		list.measure(0, 0);
		// Without a measure and a layout the RecyclerView binds no rows, and
		// findViewHolderForAdapterPosition would return null.
		list.layout(0, 0, 1000, 2000);
		return list;
	}

	@Test
	public void myStockSentAndReceivedWishes() {
		// Wishes are offered on the server before logging in and loading the list, since
		// loadWishes waits for all three.
		WishSendDialogTest.offerWishes(server);
		String me = me();
		WishSendDialogTest.loadWishes(ctx);
		String myName = ConfigManager.getInstance(ctx).getUserName();
		String lin = player("p-lin", "Lin");
		// The player sends Fireworks (102) to Lin, and Lin sends Big fireworks (103) back.
		wish(ctx, me, myName, 1, lin, "Lin", 102);
		wish(ctx, lin, "Lin", 1, me, myName, 103);

		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = started(main, UserProfileActivity.class);
		profile.findViewById(R.id.layout_my_wish).performClick();
		MyWishActivity wishes = started(profile, MyWishActivity.class);
		// three fireworks bought, one sent
		assertTrue(texts(tab(wishes, 0, 1).findViewHolderForAdapterPosition(0).itemView).containsAll(Arrays.asList("Fireworks", "x  2")));
		RecyclerView sent = tab(wishes, 1, 1);
		assertTrue(texts(sent.findViewHolderForAdapterPosition(0).itemView).containsAll(Arrays.asList("Lin", "Fireworks")));
		// The received row names the sender, Lin, and the wish 103, "Big fireworks".
		RecyclerView got = tab(wishes, 2, 1);
		View row = got.findViewHolderForAdapterPosition(0).itemView;
		assertTrue(texts(row).containsAll(Arrays.asList("Lin", "Big fireworks")));

		// Tapping the row opens the detail dialog, which shows the text posted by wish.
		row.performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof WishInfoDialog);
		assertEquals("Good luck!", ((TextView) info.findViewById(R.id.tv_content)).getText().toString());
		// Tapping the name in the row opens the profile dialog for the sender's id instead of the
		// detail.
		row.findViewById(R.id.tv_name).performClick();
		assertEquals(lin, ((UserInfoDialog) ShadowDialog.getLatestDialog()).uniqueId);
		// The test waits for the profile to finish loading, shown by its progress view being
		// hidden.
		waitFor("the player's profile", () -> ShadowDialog.getLatestDialog().findViewById(R.id.layout_progress).getVisibility() == View.GONE);
	}
}
