/*
 * Drives the fish market opened from Main, with the fake server's fish price either set or left
 * unset, and checks the shown prices, the sale total, the coin and weight changes and the hints
 * for a bad weight. Each test sets the server price, if any, before openMarket, then waits for the
 * price label because the price arrives asynchronously.
 */
package velnelia.fishgame.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.ui.base.SwNumEdit;
import velnelia.fishgame.manager.DataManager;

public class SellFishActivityTest extends AppTest {
	private DataManager dm;

	/** A new user signs in, lands a 4.5 kg fish today and opens the market from Main. */
	private SellFishActivity openMarket() {
		MainActivity main = launchMain();
		login(main);
		dm = DataManager.getInstance(ctx);
		// Writes 4500 g of fresh fish, shown as 4.50kg and held as 4 whole kilograms for sale.
		dm.refreshFishData(true, 1, 4500);
		main.findViewById(R.id.layout_btn_market).performClick();
		return started(main, SellFishActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The fresh catch sold at the server's price; whole kilograms are paid, rounded. */
	@Test
	public void sellingFreshFishPaysTheServerPrice() {
		// 2.5 per kilogram is shown as "2.50" once the reply arrives.
		JSONObject price = new JSONObject();
		price.put("freshNewPrice", 2.5f);
		price.put("stockNewPrice", 1.25f);
		server.setFishPrice(price);
		SellFishActivity sell = openMarket();
		waitFor("the server's price", () -> "2.50".equals(text(sell, R.id.lblFreshPrice)));
		assertEquals("4.50kg", text(sell, R.id.lblFreshWeight));
		int coins = dm.getAllScore();

		// Selling all fresh fish pays whole kilograms only: 4500 g gives 4 kg, and 4 × 2.5 = 10
		// coins.
		sell.findViewById(R.id.btn_sell_all_fresh).performClick();
		assertEquals("10", text(sell, R.id.lblGetCoins));
		sell.findViewById(R.id.btnSell).performClick();
		// The sale takes effect only after the confirm dialog's positive button; afterwards 4000 g
		// is gone and 500 g remains.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(coins + 10, dm.getAllScore());
		assertEquals(500, dm.getFreshFishWeight());
		assertEquals(Integer.toString(coins + 10), text(sell, R.id.lblCoins));
		assertEquals(ctx.getString(R.string.HintSellFishOk), ShadowToast.getTextOfLatestToast());
	}

	/** No price from the server: a retry is offered and selling hidden; a second failure sells at 2.00 / 1.00. */
	@Test
	public void withoutAServerPriceTheMarketFallsBackToItsOwnPrices() {
		SellFishActivity sell = openMarket();
		// With no server price the fresh price shows "?", a dialog offers a retry and the sell
		// button is hidden.
		waitFor("the retry offer", () -> "?".equals(text(sell, R.id.lblFreshPrice)));
		assertEquals(ctx.getString(R.string.hint_can_not_query_fish_price),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		assertEquals(View.GONE, sell.findViewById(R.id.btnSell).getVisibility());
		// Accepting the retry queries again; when that fails too the market shows its own 2.00 and
		// 1.00 and shows the sell button again.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor("the default price", () -> "2.00".equals(text(sell, R.id.lblFreshPrice)));
		assertEquals("1.00", text(sell, R.id.lblStockPrice));
		assertEquals(View.VISIBLE, sell.findViewById(R.id.btnSell).getVisibility());
	}

	/** Nothing chosen, or more than is held: no sale, a hint instead. */
	@Test
	public void aSaleNeedsAWeightThatIsHeld() {
		JSONObject price = new JSONObject();
		price.put("freshNewPrice", 2f);
		price.put("stockNewPrice", 1f);
		server.setFishPrice(price);
		SellFishActivity sell = openMarket();
		waitFor("the server's price", () -> "2.00".equals(text(sell, R.id.lblFreshPrice)));
		int coins = dm.getAllScore();

		// With no weight chosen the sale is refused with the zero-weight hint.
		sell.findViewById(R.id.btnSell).performClick();
		assertEquals(ctx.getString(R.string.HintWeightIsZero), ShadowToast.getTextOfLatestToast());
		((SwNumEdit) sell.findViewById(R.id.edtFreshWeight)).setNum(5);
		sell.findViewById(R.id.btnSell).performClick();
		assertEquals(ctx.getString(R.string.sale_hint_fresh_fish_not_enough, 4L), ShadowToast.getTextOfLatestToast());
		assertEquals(coins, dm.getAllScore());
		assertEquals(4500, dm.getFreshFishWeight());
	}
}
