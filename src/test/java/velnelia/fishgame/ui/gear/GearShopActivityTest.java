package velnelia.fishgame.ui.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.base.SwNumEdit;
import velnelia.fishgame.ui.pay.NoMoneyDialog;

public class GearShopActivityTest extends AppTest {
	/** Main's gear button, signed in, opens the shop on its first category (rods). */
	private GearShopActivity openShop() {
		MainActivity main = launchMain();
		login(main);
		main.findViewById(R.id.layout_btn_gear).performClick();
		return started(main, GearShopActivity.class);
	}

	/** Taps the list row (after the app's half-second fast-click interval). */
	static void tapRow(ListView list, int position) {
		idle(500);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle(100);
	}

	/** The purchase dialog of the shop's gear row at the position. */
	static Dialog purchase(GearShopActivity shop, int position) {
		tapRow(shop.findViewById(R.id.list_gear), position);
		GearPurchaseDialog dialog = (GearPurchaseDialog) shop.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof GearPurchaseDialog).reduce((a, b) -> b).get();
		return dialog.getDialog();
	}

	/** Buys one 4.5 m pole (20 coins), answering the "equip now?" question. */
	static void buyPole(GearShopActivity shop, boolean equip) {
		Dialog dialog = purchase(shop, 1);
		assertEquals("4.5 m Pole", ((android.widget.TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(equip ? R.id.positiveButton : R.id.negativeButton).performClick();
		idle(100);
	}

	@Test
	public void buyGearInTheShop() {
		GearShopActivity shop = openShop();
		GearManager gear = GearManager.getInstance(ctx);
		// turning the phone while the purchase dialog shows closes it
		purchase(shop, 1);
		shop = turn(shop, GearPurchaseDialog.class);
		buyPole(shop, true);
		assertEquals(30, DataManager.getInstance(ctx).getAllScore());
		assertEquals("30", ((android.widget.TextView) shop.findViewById(R.id.tv_duration)).getText().toString());
		assertEquals(1, gear.getMyGearCount(3002));
		assertEquals(3002, gear.getEquippedRod().id);
		// the sale reached the server with the player's progress
		waitFor("the upload", () -> DataManager.getInstance(ctx).getUpdateTime() > 0);
	}

	@Test
	public void aPurchaseKeepsToItsLimitsAndTheCoins() {
		GearShopActivity shop = openShop();
		GearManager gear = GearManager.getInstance(ctx);
		Dialog dialog = purchase(shop, 1);
		SwNumEdit quantity = dialog.findViewById(R.id.edt_quantity);
		quantity.setNum(1000);
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(shop.getString(R.string.gear_error_quantity_must_less_than_999), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// three poles cost 60, more than the 50 coins a new player has
		quantity.setNum(3);
		dialog.findViewById(R.id.btn_ok).performClick();
		idle(100);
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoMoneyDialog);
		assertEquals(50, DataManager.getInstance(ctx).getAllScore());
		assertEquals(0, gear.getMyGearCount(3002));
	}
}
