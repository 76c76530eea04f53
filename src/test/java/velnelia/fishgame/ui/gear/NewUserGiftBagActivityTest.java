/*
 * Robolectric tests of the newbie gift bag. offerBag makes the fake server offer a bag, Main shows
 * its icon, and the bag screen lists the price and prizes. A payment faked through
 * MiBilling.setPaid then brings the gear and coins. The @After hook clears the paid flag so that
 * no later test starts with payments succeeding.
 */
package velnelia.fishgame.ui.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.xiaomi.gamecenter.sdk.MiBilling;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.ui.MainActivity;

public class NewUserGiftBagActivityTest extends AppTest {
	@After
	public void unpaid() {
		MiBilling.setPaid(false);
	}

	/**
	 * One prizeList row in the server's field names. The coins prize below passes gearId 0 and
	 * gearNum 0 with only coins set.
	 */
	private static JSONObject prize(String name, int gearId, int gearNum, int coins) {
		JSONObject item = new JSONObject();
		item.put("gearName", name);
		item.put("gearId", gearId);
		item.put("gearNum", gearNum);
		item.put("coins", coins);
		return item;
	}

	/** The bag as the server's owner offers it (NewUserPrizeData): 5 earthworms (gear 1002) and 500 coins for 6.00. */
	private void offerBag() {
		JSONObject bag = new JSONObject();
		bag.put("productId", 1300);
		bag.put("productName", "Newbie bag");
		bag.put("oldPrice", "30.00");
		// productPrice is in hundredths: 600 shows as "Now 6.00" below, while oldPrice is sent as
		// a ready string.
		bag.put("productPrice", 600);
		bag.put("prizeList", Arrays.asList(prize("Earthworm", 1002, 5, 0), prize("Coins", 0, 0, 500)));
		server.setNewUserPrize(bag);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Main shows the bag; bought, the server grants its gear and coins, and the bag is no longer offered. */
	@Test
	public void aPaidGiftBagBringsItsGearAndCoins() {
		offerBag();
		login(launchMain());
		// the offer comes with the server's answer to the sign-in; Main shows it when it comes back to the front
		waitFor("the offer", () -> ConfigManager.getInstance(ctx).getNewUserPrize() == 1);
		// A fresh Main is built because the one launched above came up before the offer arrived.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_newbie_bag).getVisibility());
		main.findViewById(R.id.iv_newbie_bag).performClick();
		NewUserGiftBagActivity bag = started(main, NewUserGiftBagActivity.class);
		waitFor("the bag's contents", () -> "Now 6.00".equals(text(bag.getWindow().getDecorView(), R.id.tv_price)));
		assertEquals("Was 30.00", text(bag.getWindow().getDecorView(), R.id.tv_old_price));
		RecyclerView rows = bag.findViewById(R.id.rv_list);
		// A row reads name, gear count and coins, and "--" stands where a prize gives no coins;
		// the coins row still shows its gear count of 0.
		assertEquals(Arrays.asList("Earthworm", "5", "--"), texts(rows.getChildAt(0)));
		assertEquals(Arrays.asList("Coins", "0", "500"), texts(rows.getChildAt(1)));

		DataManager dm = DataManager.getInstance(ctx);
		// Counts are taken before paying, so the checks below are relative to whatever the new
		// player starts with.
		int coins = dm.getAllScore();
		int worms = GearManager.getInstance(ctx).getMyGearCount(1002);
		MiBilling.setPaid(true);
		bag.findViewById(R.id.btn_buy_now).performClick();
		assertEquals(ctx.getString(R.string.giftbag_hint_buy_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(true, bag.isFinishing());
		// The coins land after the server's answer, hence the wait. The worms are then checked
		// directly.
		waitFor("the bag's coins", () -> dm.getAllScore() == coins + 500);
		assertEquals(worms + 5, GearManager.getInstance(ctx).getMyGearCount(1002));
		// The flag drops to 0, so the bag is no longer offered.
		assertEquals(0, ConfigManager.getInstance(ctx).getNewUserPrize());
	}

	/** No bag on offer: Main hides it, and the screen's buy button pays nothing. */
	@Test
	public void withoutAnOfferThereIsNothingToBuy() {
		MainActivity main = launchMain();
		login(main);
		assertEquals(View.GONE, main.findViewById(R.id.iv_newbie_bag).getVisibility());
		NewUserGiftBagActivity bag = Robolectric.buildActivity(NewUserGiftBagActivity.class,
				new Intent(main, NewUserGiftBagActivity.class)).setup().get();
		// Lets the screen's own load run its course with no offer.
		idle(1000);
		MiBilling.setPaid(true);
		// Clears earlier toasts so that only a toast from this click could break the assertNull.
		ShadowToast.reset();
		bag.findViewById(R.id.btn_buy_now).performClick();
		idle(500);
		// No toast and a screen still open show that the click bought nothing.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(bag.isFinishing());
	}
}
