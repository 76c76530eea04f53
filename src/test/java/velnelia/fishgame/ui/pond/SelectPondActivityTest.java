/*
 * Tests the pond picker that Main's pond button opens, driving it through its tabs and dialogs
 * against the test server. Tabs are picked by fragment class and their "pond_type" argument: 1
 * holds the free ponds, and the tests use 3 for the day-ticket pond, 4 for the farm pond and 5 for
 * the betting pond. Entering a pond goes through a BuyTicketDialog or straight to WaitingActivity,
 * which assertGameStarts follows to SeeBobberGdxActivity. Coins, tickets and the current pond are
 * shared through DataManager, PondTicketDB, FishPondDB and ConfigManager. mainAgain starts Main
 * anew so it settles fish left unsold in the game.
 */
package velnelia.fishgame.ui.pond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.db.PondTicketDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.GameData;
import velnelia.fishgame.game.data.PondTicket;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.SeeBobberGdxActivity;
import velnelia.fishgame.ui.WaitingActivity;
import velnelia.fishgame.ui.pay.NoMoneyDialog;

public class SelectPondActivityTest extends AppTest {
	/**
	 * The Main screen the picker was opened from; openPonds sets it, and so does the betting test,
	 * which opens the picker itself after restoring progress.
	 */
	private MainActivity main;

	/** Main's pond button, signed in, opens the pond picker. */
	private SelectPondActivity openPonds() {
		main = launchMain();
		login(main);
		main.findViewById(R.id.layout_btn_pond).performClick();
		SelectPondActivity ponds = started(main, SelectPondActivity.class);
		// Lets the tabs attach and their lists load before tab() and row() look them up.
		idle(100);
		return ponds;
	}

	/** The tab fragment showing the ponds of the type. */
	private static <T extends Fragment> T tab(SelectPondActivity ponds, Class<T> cls, int pondType) {
		for (Fragment f : ponds.getSupportFragmentManager().getFragments()) {
			// The class alone is not enough: PondListFragment serves types 3, 4 and 5, so the
			// pond_type argument picks the tab.
			if (cls.isInstance(f) && f.getArguments().getInt("pond_type") == pondType) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no tab of type " + pondType);
	}

	/** The first row of the pond list of the type, bound by the list's own adapter. */
	public static View row(SelectPondActivity ponds, int pondType) {
		ListView list = tab(ponds, PondListFragment.class, pondType).getView().findViewById(R.id.list);
		// The adapter builds a fresh row with a null convertView, so it works whether or not the
		// list has laid out yet. Clicks on that row still reach the listeners the adapter set.
		return list.getAdapter().getView(0, null, list);
	}

	/** A click after the app's fast-click interval (half a second) has passed. */
	private static void tap(View view) {
		// Without the 500 ms wait, a tap right after another could be dropped as a fast click.
		idle(500);
		view.performClick();
	}

	/** WaitingActivity, started from the picker, opens the game on the current pond. */
	private void assertGameStarts(Activity from, int pondId) {
		// The current pond is checked first, because the game opens on whatever ConfigManager
		// holds. idle(600) gives WaitingActivity time to forward to the game.
		assertEquals(pondId, ConfigManager.getInstance(ctx).getCurFishPond().getId());
		WaitingActivity waiting = started(from, WaitingActivity.class);
		idle(600);
		assertEquals(SeeBobberGdxActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
	}

	/** The buy dialog for the pond of the first row of the type, opened by its enter button. */
	private Dialog buyDialog(SelectPondActivity ponds, int pondType) {
		tap(row(ponds, pondType).findViewById(R.id.btn_enter));
		// Waits until the latest dialog is a BuyTicketDialog that is showing. The dialog is handed
		// back for buyTicket or for its own buttons.
		waitFor("the buy dialog", () -> ShadowDialog.getLatestDialog() instanceof BuyTicketDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void browsePondsAndSeeAPondsDetails() {
		// Gives pond 10003 a weather answer; the details dialog shows it as "desc,temperature".
		server.setWeather(10003, JSON.parseObject("{\"weatherValid\":true,\"weatherDesc\":\"Light rain\",\"temperature\":\"18C\"}"));
		SelectPondActivity ponds = openPonds();
		row(ponds, 3).findViewById(R.id.btn_details).performClick();
		idle(100);
		// PondInfoDialog is a dialog fragment, so it is found among the fragments and its window's
		// views are read.
		PondInfoDialog info = (PondInfoDialog) ponds.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof PondInfoDialog).findFirst().get();
		View dialog = info.getDialog().getWindow().getDecorView();
		// The player count arrives later than the rest, so the texts are read only once that view
		// is filled.
		waitFor("the player count", () -> ((android.widget.TextView) dialog.findViewById(R.id.tv_player_num)).length() > 0);
		List<String> texts = texts(dialog);
		// The texts come in layout order: the player count "0" first, then the pond name.
		assertEquals("0", texts.get(0));
		assertEquals("Reservoir", texts.get(1));
		assertTrue(texts.contains(ctx.getString(R.string.hint_price_day, 10)));
		waitFor("the pond's weather", () -> texts(dialog).contains("Light rain,18C"));
		dialog.findViewById(R.id.btn_cancel).performClick();
		idle(100);
		// Cancel dismisses the fragment, which leaves it without a Dialog.
		assertNull(info.getDialog());
		// turning the phone while the details show closes them
		row(ponds, 3).findViewById(R.id.btn_details).performClick();
		idle(100);
		turn(ponds, PondInfoDialog.class);
	}

	@Test
	public void fishAFreePond() {
		SelectPondActivity ponds = openPonds();
		// Starting from pond 10003 shows that the free grid's tap, not a default, sets the current
		// pond to 10001.
		ConfigManager.getInstance(ctx).setCurFishPond(FishPondDB.queryById(ctx, 10003));
		GridView grid = tab(ponds, FreePondFragment.class, 1).getView().findViewById(R.id.list);
		// Item 0 of the free grid is clicked with a freshly bound view, as a user's tap on it
		// would be.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertGameStarts(ponds, 10001);
	}

	@Test
	public void fishOnMyOwnPhoto() throws IOException {
		SelectPondActivity ponds = openPonds();
		FreePondFragment free = tab(ponds, FreePondFragment.class, 1);
		// The photo picker is only started once the image read permission is granted.
		shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		free.getView().findViewById(R.id.btn_select_photo).performClick();
		// The started pick intent is kept, so the result below can be delivered as its answer.
		Intent pick = shadowOf(ponds).getNextStartedActivity();
		File photo = new File(ctx.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A small 40 x 30 PNG is written to the cache as the picked photo.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the pick with the file's Uri, as the gallery would return it.
		shadowOf(ponds).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		String custom = InternalData.getCustomPondImageFile(ctx).getAbsolutePath();
		// The photo is copied to the app's custom pond image, and custom pond 19999 now points at
		// that file.
		assertEquals(custom, FishPondDB.queryById(ctx, 19999).getLocation());
		assertGameStarts(ponds, 19999);
		free.getView().findViewById(R.id.btn_clear_custom).performClick();
		// Clearing empties the custom pond's location and moves the current pond back to the free
		// pond 10001.
		assertEquals("", FishPondDB.queryById(ctx, 19999).getLocation());
		assertEquals(10001, ConfigManager.getInstance(ctx).getCurFishPond().getId());
	}

	@Test
	public void buyADayTicketAndStartFishing() {
		SelectPondActivity ponds = openPonds();
		DataManager data = DataManager.getInstance(ctx);
		int coins = data.getAllScore();
		buyTicket(buyDialog(ponds, 3));
		waitFor("the game to start", () -> shadowOf(ponds).peekNextStartedActivity() != null);
		// The day ticket costs 10 coins, the pond's day price shown in the details.
		assertEquals(coins - 10, data.getAllScore());
		PondTicket ticket = PondTicketDB.query(ctx, "pond_id = ?", new String[]{"10003"});
		// Type 2 is the ticket type the day-ticket pond stores.
		assertEquals(2, ticket.getTicketType());
		assertGameStarts(ponds, 10003);
		// the day ticket now lets the player in without buying again
		tap(row(ponds, 3).findViewById(R.id.btn_enter));
		waitFor("the game to start again", () -> shadowOf(ponds).peekNextStartedActivity() != null);
		// The second entry charges nothing, so the coin total is still the start minus 10.
		assertEquals(coins - 10, data.getAllScore());
	}

	@Test
	public void aTicketNeedsTheServersAcceptanceAndEnoughCoins() {
		SelectPondActivity ponds = openPonds();
		DataManager data = DataManager.getInstance(ctx);
		// A new player starts with 50 coins; the amounts below rely on that.
		assertEquals(50, data.getAllScore());
		// the report can't go out while another upload is in flight: the coins come back, no ticket, no game
		ConfigManager.getInstance(ctx).setDataUploading(true);
		// Toasts are cleared so the wait below sees only the refusal, not an earlier toast.
		ShadowToast.reset();
		buyTicket(buyDialog(ponds, 3));
		waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
		assertEquals(50, data.getAllScore());
		assertNull(PondTicketDB.query(ctx, "pond_id = ?", new String[]{"10003"}));
		assertNull(shadowOf(ponds).getNextStartedActivity());

		ConfigManager.getInstance(ctx).setDataUploading(false);
		// 50 - 45 leaves 5 coins, below the day price of 10.
		data.spendMoney(45);
		buyTicket(buyDialog(ponds, 3));
		waitFor("the no-money dialog", () -> ShadowDialog.getLatestDialog() instanceof NoMoneyDialog);
		// The no-money dialog takes nothing: the total stays 5 and no game starts.
		assertEquals(5, data.getAllScore());
		assertNull(shadowOf(ponds).getNextStartedActivity());
	}

	/** A returning player's progress as the server restores it (1008): the fish count gives the level. */
	public static void restore(android.content.Context ctx, int fishNum, int coins) {
		// GameData is filled through its declared fields fishNum and scoreNum; loadValue then
		// replaces the progress held by DataManager. A field that can't be found or set fails the
		// caller with an IllegalStateException.
		GameData progress = new GameData();
		try {
			for (String[] f : new String[][]{{"fishNum", "" + fishNum}, {"scoreNum", "" + coins}}) {
				java.lang.reflect.Field field = GameData.class.getDeclaredField(f[0]);
				field.setAccessible(true);
				field.setInt(progress, Integer.parseInt(f[1]));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		DataManager.getInstance(ctx).loadValue(progress);
	}

	/** The next start of MainActivity, which settles what the last session left unsold. */
	private MainActivity mainAgain() {
		// A fresh MainActivity runs its start-up work; the 500 ms idle lets that work post its
		// sale or bill.
		MainActivity again = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(500);
		return again;
	}

	@Test
	public void fishABettingPondAndCashInTheBetFish() throws ReflectiveOperationException {
		main = launchMain();
		login(main);
		// Restores progress with 500 fish and 50 coins before the picker opens; a new player's
		// progress is refused by type 5, as bettingPondsNeedLevelFour shows.
		restore(ctx, 500, 50);
		main.findViewById(R.id.layout_btn_pond).performClick();
		SelectPondActivity ponds = started(main, SelectPondActivity.class);
		idle(100);
		DataManager data = DataManager.getInstance(ctx);
		Dialog buy = buyDialog(ponds, 5);
		// the first choice, 10 minutes: one unit of the day price
		tap(buy.findViewById(R.id.btn_buy));
		waitFor("the game to start", () -> shadowOf(ponds).peekNextStartedActivity() != null);
		// 50 - 45 = 5 coins for the first choice.
		assertEquals(45, data.getAllScore());
		assertGameStarts(ponds, 10005);
		// three fish landed in the game (red-fish pond: paid by the fish)
		for (int i = 0; i < 3; i++) {
			// Each call reports one landed fish of 800 into DataManager, which counts it on the
			// pond's ticket.
			data.refreshFishData(true, 0, 800);
		}
		PondTicket ticket = PondTicketDB.query(ctx, "pond_id = ?", new String[]{"10005"});
		// Type 3 is the ticket type of the betting pond; it holds the count of fish landed on it.
		assertEquals(3, ticket.getTicketType());
		assertEquals(3, ticket.getFishNum());

		mainAgain();
		// The sale pays 2 coins a fish: 45 + 3 × 2 = 51.
		waitFor("the sale", () -> data.getAllScore() == 45 + 3 * 2);
		waitFor("the sale's message", () -> "Red fish sold: 3 for 6 coins.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SellBetFishDialog && d.isShowing()));
		// Once sold, the ticket's fish count goes back to 0, so a later start of Main does not
		// sell them again.
		assertEquals(0, PondTicketDB.query(ctx, "pond_id = ?", new String[]{"10005"}).getFishNum());
	}

	@Test
	public void bettingPondsNeedLevelFour() {
		SelectPondActivity ponds = openPonds();
		// With a new player's progress the betting pond refuses entry with the level hint.
		tap(row(ponds, 5).findViewById(R.id.btn_enter));
		waitFor("the refusal", () -> ctx.getString(R.string.bet_hint_5_level_user_only).equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is passed only if it is a BuyTicketDialog, so the assertion fails if
		// the refusal still opened the buy dialog.
		assertNull(ShadowDialog.getLatestDialog() instanceof BuyTicketDialog ? ShadowDialog.getLatestDialog() : null);
	}

	@Test
	public void fishAFarmPondAndSettleTheBill() {
		SelectPondActivity ponds = openPonds();
		// The farm pond opens the game directly, with no buy dialog.
		tap(row(ponds, 4).findViewById(R.id.btn_enter));
		waitFor("the game to start", () -> shadowOf(ponds).peekNextStartedActivity() != null);
		assertGameStarts(ponds, 10004);
		// a 2.5 kg fish landed in the game; the farm charges its day price (20) a kg
		DataManager data = DataManager.getInstance(ctx);
		// 2500 is the fish's weight in grams, the 2.5 kg of the comment above.
		data.refreshFishData(true, 0, 2500);
		assertTrue(data.isFarmFishUnsold());

		mainAgain();
		// Main shows the bill at its start; a later popup may stand above it
		waitFor("the bill", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof FarmResultDialog));
		Dialog bill = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FarmResultDialog).findFirst().get();
		// The bill reads 1 fish, 2500 g and 50 coins: 2.5 kg at 20 a kg.
		assertTrue(texts(bill.getWindow().getDecorView()).contains(ctx.getString(R.string.hint_farm_results, 1, 2500, 50)));
		bill.findViewById(R.id.btn_ok).performClick();
		// Confirming the bill takes the 50 coins, leaving 0 of the new player's 50.
		assertEquals(0, data.getAllScore());
		assertTrue(!data.isFarmFishUnsold());
	}
}
