package velnelia.fishgame.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.server.WxPayments;
import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;

/** MainActivity.checkWeixinPay: a WeChat app payment left pending is checked with the server at the next start. */
public class MainActivityWxPayTest extends AppTest {
	private SharedPreferences prefs;

	/** A signed-in player whose WeChat payment of 6.00 for 120 coins (product 1) is pending. */
	private int pending() {
		login(launchMain());
		prefs = ctx.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
		prefs.edit().putInt("payCoins", 120).putInt("activity_payment", 600).putInt("productId", 1).commit();
		return DataManager.getInstance(ctx).getAllScore();
	}

	/** The server confirms the payment; the coins are credited once and the pending payment cleared. */
	@Test
	public void aConfirmedPaymentIsCreditedOnce() {
		int coins = pending();
		WxPayments.confirm(server, ConfigManager.getInstance(ctx).getUserId(), 1);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the pending payment", () -> prefs.getInt("payCoins", 0) == -1);
		assertEquals(coins + 120, DataManager.getInstance(ctx).getAllScore());
		assertEquals(ctx.getString(R.string.PayOk, 120), ShadowToast.getTextOfLatestToast());
		Robolectric.buildActivity(MainActivity.class).setup();
		idle(1000);
		assertEquals(coins + 120, DataManager.getInstance(ctx).getAllScore());
	}

	/** The server knows no such payment: nothing is credited, and the pending values are dropped. */
	@Test
	public void anUnconfirmedPaymentIsDropped() {
		int coins = pending();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the pending payment", () -> prefs.getInt("payCoins", 0) == -1);
		assertEquals(-1, prefs.getInt("productId", 0));
		assertEquals(coins, DataManager.getInstance(ctx).getAllScore());
	}
}
