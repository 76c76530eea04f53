package velnelia.fishgame.ui.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.ui.MainActivity;

public class LineSetListActivityTest extends AppTest {
	@Test
	public void manageLineSetPresetsOutsideTheGame() {
		MainActivity main = launchMain();
		login(main);
		GearManager gear = GearManager.getInstance(ctx);
		// a preset the player saved in the game from the current rig
		gear.updateLineSet(null, gear.getCurLineSet());
		RecyclerView list = openPresets(main);
		list.getChildAt(0).performClick();
		// use it: the rig already matches, so it is equipped at once
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(ctx.getString(R.string.hint_gear_equip_ok), ShadowToast.getTextOfLatestToast());

		list.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(gear.getLineSets().isEmpty());
		assertTrue(((LineSetListActivity.LineSetAdapter) list.getAdapter()).getData().isEmpty());
	}

	/** Using a saved preset while no bait is on the hook: the "equipped" toast shows and the preset's bait is on. */
	@Test
	public void useAPresetWithTheBaitSlotEmpty() {
		MainActivity main = launchMain();
		login(main);
		GearManager gear = GearManager.getInstance(ctx);
		gear.updateLineSet(null, gear.getCurLineSet());
		int bait = gear.getLineSets().get(0).baitId;
		// the bait taken off the hook before the preset is used
		gear.unloadSlot(1000);
		RecyclerView list = openPresets(main);
		list.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(ctx.getString(R.string.hint_gear_equip_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(bait, gear.getEquippedBait().id);
	}

	/** Opens the saved presets from Main's gear button through my gear, and lays their list out. */
	private RecyclerView openPresets(MainActivity main) {
		main.findViewById(R.id.layout_btn_gear).performClick();
		GearShopActivity shop = started(main, GearShopActivity.class);
		shop.findViewById(R.id.btn_my_gears).performClick();
		MyGearActivity mine = started(shop, MyGearActivity.class);
		mine.findViewById(R.id.btn_lineset).performClick();
		LineSetListActivity sets = started(mine, LineSetListActivity.class);
		RecyclerView list = sets.findViewById(R.id.rv_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list;
	}
}
