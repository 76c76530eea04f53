/*
 * Tests the in-app shop that Main's pay button opens, against the `server` inherited from AppTest.
 * openShop seeds that server with two coin products and one wish product, signs in, and waits
 * until both tabs' grids show them. The tests then tap a product and let the main looper run for
 * 100 ms. They check the toast, the coin total in DataManager and the sales the server returns
 * through CmdGetPayList. MiBilling.setPaid decides whether billing reports success, and unpaid
 * resets it after each test.
 */
package velnelia.fishgame.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.xiaomi.gamecenter.sdk.MiBilling;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.command.CmdGetPayList;
import velnelia.fishgame.network.command.CmdWishGetProduct;
import velnelia.fishgame.network.data.PayDetail;
import velnelia.fishgame.network.data.wish.WishProduct;
import velnelia.fishgame.ui.MainActivity;

public class Payment2ActivityTest extends AppTest {
	@After
	public void unpaid() {
		// setPaid is a static call, so its flag is not tied to one test instance; clearing it
		// makes unpaid the starting state of every test.
		MiBilling.setPaid(false);
	}

	/** A product as the server's owner offers it (PaymentBO's fields). */
	public static JSONObject product(int id, String name, int price, int coins, int bonus) {
		// The keys are the ones BillActivityTest parses back into a PaymentBO. The price is in
		// hundredths: 600 is shown as "6.00". The credited amount is coins plus bonus: 100 + 20 =
		// 120.
		JSONObject p = new JSONObject();
		p.put("productId", id);
		p.put("productName", name);
		p.put("productPrice", price);
		p.put("coinNum", coins);
		p.put("coinAdd", bonus);
		return p;
	}

	/** A new user signs in and taps the pay button on Main; the shop's tabs load the server's products. */
	private Payment2Activity openShop() {
		JSONObject stars = product(2001, "Lucky star", 300, 0, 0);
		// The wish product adds wishId and wishNum; aPaidWishItemIsKeptByTheServer expects exactly
		// these two values, 102 and 5, in the player's wish stock.
		stars.put("wishId", 102);
		stars.put("wishNum", 5);
		// The first list fills the main tab (2 products) and the second the wish tab (1 product),
		// as the counts awaited below show.
		server.setPayments(Arrays.asList(product(1, "100 coins", 600, 100, 20), product(2, "300 coins", 1800, 300, 0)),
				Collections.singletonList(stars));
		MainActivity main = launchMain();
		login(main);
		main.findViewById(R.id.layout_btn_pay).performClick();
		Payment2Activity pay = started(main, Payment2Activity.class);
		// getChildCount counts only laid-out rows, so waiting for 2 and 1 makes sure both adapters
		// are filled before the tests call getChildAt.
		waitFor("the products", () -> grid(pay, PaymentMainFragment.class).getChildCount() == 2
				&& grid(pay, PaymentWishFragment.class).getChildCount() == 1);
		return pay;
	}

	private static GridView grid(Payment2Activity pay, Class<? extends Fragment> tab) {
		// Returns the grid of the first attached fragment of the tab's class; a missing tab fails
		// the test with the tab's name instead of a NullPointerException.
		for (Fragment f : pay.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) return f.getView().findViewById(R.id.grid_view);
		}
		throw new AssertionError("no tab " + tab.getSimpleName());
	}

	private List<PayDetail> payList() {
		List<List<PayDetail>> got = new ArrayList<>();
		// The callback adds the server's answer to `got`, so the wait ends on the first reply and
		// that list is returned.
		CmdGetPayList.post(ctx, got::add);
		waitFor("the pay list", () -> !got.isEmpty());
		return got.get(0);
	}

	/** Tapping a product's price pays through billing; coins and bonus are credited and the sale kept. */
	@Test
	public void aPaidTopUpCreditsCoinsAndBonus() {
		Payment2Activity pay = openShop();
		View first = grid(pay, PaymentMainFragment.class).getChildAt(0);
		// A row shows, in order: the name, the bonus line built from 20, and the price built from
		// "6.00" (600 hundredths).
		assertEquals(Arrays.asList("100 coins", pay.getString(R.string.payment_item_coin_add, 20),
				pay.getString(R.string.payment_item_price, "6.00")), texts(first));
		// The coin total is read before paying, so the check is on the difference (+120), not on a
		// fixed starting amount.
		int coins = DataManager.getInstance(ctx).getAllScore();
		MiBilling.setPaid(true);
		first.findViewById(R.id.btn_product_price).performClick();
		// The billing result and its follow-up are posted to the looper; idle(100) lets them run
		// before the checks.
		idle(100);
		// 120 is coinNum 100 plus coinAdd 20.
		assertEquals(pay.getString(R.string.hint_buy_coins_successfull, 120), ShadowToast.getTextOfLatestToast());
		assertEquals(coins + 120, DataManager.getInstance(ctx).getAllScore());
		assertEquals(Integer.toString(coins + 120), ((TextView) pay.findViewById(R.id.tv_coins_total)).getText().toString());
		List<PayDetail> sales = payList();
		assertEquals(1, sales.size());
		// The kept sale records the price paid (600) and the coins credited (120), not the 100
		// base coins.
		assertEquals(600, sales.get(0).payment);
		assertEquals(120, sales.get(0).coins);
	}

	/** Billing answers unpaid (as it does outside tests): nothing is credited, nothing kept. */
	@Test
	public void anUnpaidTopUpCreditsNothing() {
		Payment2Activity pay = openShop();
		int coins = DataManager.getInstance(ctx).getAllScore();
		// This taps the row's background, not its price button, on the second product; an unpaid
		// answer is expected from either.
		grid(pay, PaymentMainFragment.class).getChildAt(1).findViewById(R.id.iv_background).performClick();
		idle(100);
		assertEquals(pay.getString(R.string.xiaomi_payment_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(coins, DataManager.getInstance(ctx).getAllScore());
		// No sale reaches the server when billing fails, so the pay list comes back empty.
		assertTrue(payList().isEmpty());
	}

	/** A wish item from the wish tab is paid for; the server keeps the sale and adds the product's wishes to my stock. */
	@Test
	public void aPaidWishItemIsKeptByTheServer() {
		Payment2Activity pay = openShop();
		int coins = DataManager.getInstance(ctx).getAllScore();
		MiBilling.setPaid(true);
		grid(pay, PaymentWishFragment.class).getChildAt(0).findViewById(R.id.btn_product_price).performClick();
		idle(100);
		// A wish item credits no coins; the toast is the plain payment-ok hint, and the coin total
		// is checked unchanged.
		assertEquals(pay.getString(R.string.hint_only_pay_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(coins, DataManager.getInstance(ctx).getAllScore());
		List<PayDetail> sales = payList();
		assertEquals(2001, sales.get(0).productId);
		assertEquals("Lucky star", sales.get(0).productName);
		List<List<WishProduct>> stock = new ArrayList<>();
		// The stock is asked for by the signed-in user's id; the callback's result code is ignored
		// and only the list is kept.
		CmdWishGetProduct.post(ctx, ConfigManager.getInstance(ctx).getUserId(), (code, list) -> stock.add(list));
		waitFor("the wish stock", () -> !stock.isEmpty());
		assertEquals(1, stock.get(0).size());
		assertEquals(102, stock.get(0).get(0).wishId);
		assertEquals(5, stock.get(0).get(0).wishNum);
	}

	/** During the server's maintenance window the shop says it takes no payment and closes. */
	@Test
	public void theShopClosesDuringMaintenance() {
		// The window covers the whole day, so the shop opens inside it whatever the clock says.
		server.setMaintenance("00:00:00", "23:59:59");
		MainActivity main = launchMain();
		login(main);
		main.findViewById(R.id.layout_btn_pay).performClick();
		Payment2Activity pay = started(main, Payment2Activity.class);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals(pay.getString(R.string.hint_maint_time_and_no_payment),
				((TextView) hint.findViewById(R.id.message)).getText().toString());
		// Confirming the maintenance hint finishes the shop rather than leaving it open without
		// products.
		hint.findViewById(R.id.positiveButton).performClick();
		assertTrue(pay.isFinishing());
	}
}
