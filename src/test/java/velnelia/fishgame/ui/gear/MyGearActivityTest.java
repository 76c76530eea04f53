/*
 * Robolectric tests of My gear: equipping, unloading and discarding stock through
 * GearStockInfoDialog, and reaching the screen from the game's line-break dialog. myRods buys a
 * spare 4.5 m pole (3002) without equipping it, so rod row 1 is that pole while the starting rod
 * 3001 stays equipped. stockDialog taps a row and returns the dialog it opened.
 */
package velnelia.fishgame.ui.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velnelia.fishgame.ui.gear.GearShopActivityTest.buyPole;
import static velnelia.fishgame.ui.gear.GearShopActivityTest.tapRow;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.SeeBobberGdxActivity;
import velnelia.fishgame.ui.service.NotifyService;
import velnelia.fishgame.manager.GearManager;

public class MyGearActivityTest extends AppTest {
	/** The stock dialog the row at the position opened. */
	private static Dialog stockDialog(MyGearActivity mine, int position) {
		tapRow(mine.findViewById(R.id.list_gear), position);
		// reduce((a, b) -> b) keeps the last matching fragment, so the newest dialog is returned
		// after a rotation. get() throws if the tap opened none.
		return ((GearStockInfoDialog) mine.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof GearStockInfoDialog).reduce((a, b) -> b).get()).getDialog();
	}

	/** From the shop, after buying a spare pole: My gear on the rods. */
	private MyGearActivity myRods() {
		MainActivity main = launchMain();
		login(main);
		main.findViewById(R.id.layout_btn_gear).performClick();
		GearShopActivity shop = started(main, GearShopActivity.class);
		buyPole(shop, false);
		shop.findViewById(R.id.btn_my_gears).performClick();
		MyGearActivity mine = started(shop, MyGearActivity.class);
		// Opening My gear from the shop finishes the shop.
		assertTrue(shop.isFinishing());
		return mine;
	}

	@Test
	public void equipGear() {
		MyGearActivity mine = myRods();
		GearManager gear = GearManager.getInstance(ctx);
		assertEquals(3001, gear.getEquippedRod().id);
		// Row 1 is the pole from myRods, and its OK button equips it in place of 3001.
		stockDialog(mine, 1).findViewById(R.id.btn_ok).performClick();
		assertEquals(3002, gear.getEquippedRod().id);
		assertEquals(mine.getString(R.string.hint_gear_equip_ok), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// an equipped light can only be unloaded
		gear.addMyGear(7001, 1);
		// The light is added and equipped in slot 7000 straight through GearManager, without going
		// through the shop.
		gear.equipGear(7000, 7001);
		ListView categories = mine.findViewById(R.id.list_category);
		// Category row 6 is where light 7001 shows, as row 0 of its stock list.
		categories.performItemClick(categories.getAdapter().getView(6, null, categories), 6, 6);
		Dialog light = stockDialog(mine, 0);
		assertEquals(View.GONE, light.findViewById(R.id.btn_ok).getVisibility());
		light.findViewById(R.id.btn_unload).performClick();
		// -1 is what getGearEquipped gives for the emptied slot 7000.
		assertEquals(-1, gear.getGearEquipped(7000));
		// it stays off after a restart, which loads the saved gear
		gear.loadMyGearData();
		// loadMyGearData rereads the saved gear, so this checks that the unload was stored and not
		// only held in memory.
		assertEquals(-1, gear.getGearEquipped(7000));
	}

	@Test
	public void discardGearFromMyStock() {
		MyGearActivity mine = myRods();
		GearManager gear = GearManager.getInstance(ctx);
		// turning the phone while a stock dialog shows closes it
		stockDialog(mine, 1);
		mine = turn(mine, GearStockInfoDialog.class);
		stockDialog(mine, 1).findViewById(R.id.iv_delete).performClick();
		// The delete icon asks first, and the positive button confirms discarding the spare pole.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(0, gear.getMyGearCount(3002));
		// Only the starting rod's row is left in the list.
		assertEquals(1, mine.<android.widget.ListView>findViewById(R.id.list_gear).getAdapter().getCount());
	}

	@Test
	public void replaceABrokenLineFromTheGamesDialog() {
		login(launchMain());
		GearManager gear = GearManager.getInstance(ctx);
		gear.addMyGear(5002, 1);
		// the game activity, bound to NotifyService (its own binder)
		Intent service = new Intent(ctx, NotifyService.class);
		// Registers NotifyService's binder for bindService, so the game activity's bind gets this
		// binder when it is set up.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(ctx, NotifyService.class), Robolectric.buildService(NotifyService.class, service).create().get().onBind(service));
		SeeBobberGdxActivity game = Robolectric.buildActivity(SeeBobberGdxActivity.class).setup().get();
		// the line broke: the game's dialog sends the player to My gear on the lines
		game.showLineBreakDialog();
		idle(100);
		// The dialog's positive button starts MyGearActivity from the game.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		MyGearActivity mine = started(game, MyGearActivity.class);
		stockDialog(mine, 1).findViewById(R.id.btn_ok).performClick();
		assertEquals(5002, gear.getEquippedLine().id);
		// Equipping from this entry finishes My gear and returns to the game.
		assertTrue(mine.isFinishing());
	}
}
