/*
 * Tests the dialog that sends a wish to a player or a team, and provides helpers that other tests
 * reuse. offerWishes puts three wishes, two texts and one product per wish on the test server.
 * bought reports a paid sale so a user holds stock, and loadWishes reloads the shared WishManager
 * from the server. The sending tests offer, log in, load, buy, open the dialog from a profile,
 * send, and then read the recipient's wish count. The last test taps send with no pick and then
 * with no stock, and the dialog stays open both times.
 */
package velnelia.fishgame.ui.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.GameServer;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.WishManager;
import velnelia.fishgame.network.command.CmdReportCoinSale;
import velnelia.fishgame.network.request.CoinSaleData;
import velnelia.fishgame.ui.pay.Payment2ActivityTest;
import velnelia.fishgame.ui.team.TeamInfoActivity;
import velnelia.fishgame.ui.team.TeamTest;
import velnelia.fishgame.ui.tourney.TourneyTest;
import velnelia.fishgame.ui.user.UserInfoDialog;

public class WishSendDialogTest extends TeamTest {
	/**
	 * Wishes and texts both use this builder, and wishType is always 0.
	 */
	static JSONObject of(String k1, Object v1, String k2, Object v2) {
		JSONObject o = new JSONObject();
		o.put(k1, v1);
		o.put(k2, v2);
		o.put("wishType", 0);
		return o;
	}

	/** The wishes the owner offers: flowers (101) and two fireworks, with two texts; products 2001–2003 sell three of each. */
	public static void offerWishes(GameServer server) {
		// The first list is the wishes, with ids 101 to 103; the second is the texts, and the send
		// helper picks entry 1, "Big fish!".
		server.setWishDesc(Arrays.asList(of("wishId", 101, "wishName", "Flowers"), of("wishId", 102, "wishName", "Fireworks"),
						of("wishId", 103, "wishName", "Big fireworks")),
				Arrays.asList(of("wishContentId", 1, "wishContent", "Good luck!"), of("wishContentId", 2, "wishContent", "Big fish!")));
		List<JSONObject> products = new ArrayList<>();
		for (int wishId = 101; wishId <= 103; wishId++) {
			// The product id is 1900 + wishId, so 102 gives 2002; bought uses the same rule so its
			// sale matches this product.
			JSONObject p = Payment2ActivityTest.product(1900 + wishId, "Wish " + wishId, 300, 0, 0);
			p.put("wishId", wishId);
			// Each sale gives three of the wish, so after one of them is sent the stock shows two.
			p.put("wishNum", 3);
			products.add(p);
		}
		// There are no other payment items, only these wish products.
		server.setPayments(new ArrayList<>(), products);
	}

	/** userId's app reports a paid sale of three of wishId, as BasePaymentManager does once billing has paid. */
	public static void bought(Context ctx, String userId, int wishId) {
		CoinSaleData sale = new CoinSaleData();
		sale.userId = userId;
		sale.productId = 1900 + wishId;
		sale.state = CoinSaleData.STATE_OK;
		// The sale is posted synchronously, so the stock exists before the caller opens the
		// dialog.
		CmdReportCoinSale.postSync(ctx, sale);
	}

	/** The wish list loaded afresh from this test's server (WishManager outlives a test). */
	public static void loadWishes(Context ctx) {
		// WishManager is a singleton, so it would still hold the last test's three wishes and the
		// wait below would pass at once without the clear.
		WishManager.getInstance().wishInfos.clear();
		WishManager.getInstance().init(ctx);
		waitFor("the wish list", () -> WishManager.getInstance().wishInfos.size() == 3);
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static UserInfoDialog profile(android.app.Activity from, String userId) {
		UserInfoDialog.createDialog(from, userId).show();
		UserInfoDialog profile = (UserInfoDialog) ShadowDialog.getLatestDialog();
		// The profile counts as loaded once the wish count has any text.
		waitFor("the profile", () -> text(profile, R.id.tv_wish_num).length() > 0);
		return profile;
	}

	/** Taps the wish's button, which the player sees in the dialog. */
	static void pick(WishSendDialog send, int wishId) {
		// The wish buttons use the wish id as their view id.
		View wish = send.findViewById(wishId);
		// The pause lets the dialog lay out, so the visibility check below sees its real position.
		idle(100);
		// A button that is hidden or off screen fails here instead of being clicked.
		assertTrue(wish.getGlobalVisibleRect(new Rect()));
		TourneyTest.tap(wish);
	}

	/** Picks the wish and the second text and sends; the dialog closes once the server took it. */
	static void send(WishSendDialog send, int wishId) {
		pick(send, wishId);
		((Spinner) send.findViewById(R.id.spinner_content)).setSelection(1);
		TourneyTest.tap(send.findViewById(R.id.btn_wish));
		// The dialog closes only when the server accepts the wish, so this waits for the round
		// trip.
		waitFor("the wish to be sent", () -> !send.isShowing());
		assertEquals(send.getContext().getString(R.string.wish_hint_wish_sent_ok), toast());
	}

	@Test
	public void aWishToAPlayerCountsOnTheirProfile() {
		offerWishes(server);
		me();
		loadWishes(ctx);
		String lin = player("p-lin", "Lin");
		bought(ctx, ConfigManager.getInstance(ctx).getUserId(), 102);
		profile(main, lin).findViewById(R.id.iv_wish).performClick();
		WishSendDialog dialog = (WishSendDialog) ShadowDialog.getLatestDialog();
		// A player is offered all three wishes.
		assertEquals(3, ((RadioGroup) dialog.findViewById(R.id.rg_wish_ids)).getChildCount());
		// Fireworks is the middle slot of the count, so one sent gives "1 (0/1/0)".
		send(dialog, 102);
		// received: 103/102/101
		assertEquals("1 (0/1/0)", text(profile(main, lin), R.id.tv_wish_num));
	}

	@Test
	public void aWishToATeamCountsOnItsProfile() {
		offerWishes(server);
		me();
		loadWishes(ctx);
		// team returns the id used to open the team's info screen.
		int team = team(player("p-cap", "Cap"), "Anglers", 1);
		bought(ctx, ConfigManager.getInstance(ctx).getUserId(), 103);
		TeamInfoActivity info = info(team);
		info.findViewById(R.id.iv_wish).performClick();
		WishSendDialog dialog = (WishSendDialog) ShadowDialog.getLatestDialog();
		// no flowers for a team
		assertEquals(2, ((RadioGroup) dialog.findViewById(R.id.rg_wish_ids)).getChildCount());
		// 103 was bought above, so the send succeeds.
		send(dialog, 103);
		// A team's count has two slots, and 103 fills the first.
		assertEquals("1 (1/0)", ((TextView) info(team).findViewById(R.id.tv_wish_num)).getText().toString());
	}

	/** A wish is sent only when one is chosen and the sender has one of it in stock. */
	@Test
	public void aWishMustBeChosenAndInStock() {
		offerWishes(server);
		me();
		loadWishes(ctx);
		profile(main, player("p-lin", "Lin")).findViewById(R.id.iv_wish).performClick();
		WishSendDialog dialog = (WishSendDialog) ShadowDialog.getLatestDialog();
		// Sending with nothing picked gives a toast and leaves the dialog open.
		TourneyTest.tap(dialog.findViewById(R.id.btn_wish));
		idle(100);
		assertEquals(ctx.getString(R.string.wish_hint_please_select_wish_id), toast());
		assertTrue(dialog.isShowing());
		pick(dialog, 102);
		TourneyTest.tap(dialog.findViewById(R.id.btn_wish));
		// 102 was never bought, so the server refuses it and the dialog stays open.
		waitFor("the server's refusal", () -> ctx.getString(R.string.error_wish_product_limit).equals(toast()));
		assertTrue(dialog.isShowing());
	}
}
