package velnelia.fishgame.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.data.SortItemBO;
import velnelia.fishgame.data.SortResultBO;
import velnelia.fishgame.game.SeeBobberGame;
import velnelia.fishgame.game.actor.ChaoWangActor;
import velnelia.fishgame.game.actor.GearIconActor;
import velnelia.fishgame.game.utils.StageUtils;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.fishgear.MyGearItem;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.db.PondTicketDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.manager.StageManager;
import velnelia.fishgame.network.command.CmdGetLineSet;
import velnelia.fishgame.network.command.CmdQueryPondData;
import velnelia.fishgame.network.command.CmdQuerySort;
import velnelia.fishgame.network.data.PondUserData;
import velnelia.fishgame.network.request.QueryPondData;
import velnelia.fishgame.ui.CurFishDataActivity;
import velnelia.fishgame.ui.GetCoinsActivity;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.SeeBobberGdxActivity;
import velnelia.fishgame.ui.TakeHintDialog;
import velnelia.fishgame.ui.WaitingActivity;
import velnelia.fishgame.ui.pond.SelectPondActivity;
import velnelia.fishgame.ui.pond.SellBetFishDialog;
import velnelia.fishgame.ui.pond.SelectPondActivityTest;
import velnelia.fishgame.ui.service.NotifyService;

/**
 * The fishing game as a player meets it: started from MainActivity's start button, then driven by touches
 * on GameScreen's stage while the stand-in host runs its frames on the main looper.
 */
public class GameScreenTest extends AppTest {
	/** A lure of the bundled gear data (category 6000). */
	private static final int LURE = 6101;

	/** A light of the bundled gear data (category 7000). */
	private static final int LIGHT = 7001;

	/** A hook of the bundled gear data other than the new player's. */
	private static final int OTHER_HOOK = 2002;
	/** The bundled pond of type 3 (a day ticket), whose catches go on a daily board. */
	private static final int RESERVOIR = 10003;
	/** The bundled betting pond, whose red fish are paid by the fish. */
	private static final int BET = 10005;
	/** The bundled practice pond, free of tickets. */
	private static final int PRACTICE = 10002;

	private SeeBobberGdxActivity activity;
	private GameScreen screen;
	private DataManager data;

	private void startGame() {
		startGame(ConfigManager.DEFAULT_POND_ID);
	}

	/**
	 * Main's start button → WaitingActivity → SeeBobberGdxActivity on the pond the player picked (buying the ticket
	 * it asks for); frames run until the game screen is up.
	 */
	private void startGame(int pondId) {
		MainActivity main = signIn();
		ConfigManager.getInstance(ctx).setCurFishPond(FishPondDB.queryById(ctx, pondId));
		main.findViewById(R.id.btn_start_game).performClick();
		Dialog ticket = dialogWith(R.id.btn_buy);
		if (ticket != null) {
			buyTicket(ticket);
			waitFor("the ticket", () -> shadowOf(main).peekNextStartedActivity() != null);
		}
		openGame(started(main, WaitingActivity.class));
	}

	private MainActivity signIn() {
		MainActivity main = launchMain();
		login(main);
		data = DataManager.getInstance(ctx);
		// the game binds NotifyService; the binder handed over is the service's own
		Intent service = new Intent(ctx, NotifyService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(ctx, NotifyService.class), Robolectric.buildService(NotifyService.class, service).create().get().onBind(service));
		return main;
	}

	/** WaitingActivity opens SeeBobberGdxActivity; frames run until the game screen is up. */
	private void openGame(WaitingActivity waiting) {
		idle(1000);
		activity = started(waiting, SeeBobberGdxActivity.class);
		SeeBobberGame game = (SeeBobberGame) Gdx.app.getApplicationListener();
		waitFor("the game screen", () -> game.getGameControlInterface() != null);
		screen = (GameScreen) game.getGameControlInterface();
	}

	/** The latest shown dialog holding the view id, or null. */
	private static Dialog dialogWith(int id) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				found = d;
			}
		}
		return found;
	}

	/** Claims the day's login coins from the dialog each day's first game shows. */
	private void claimDailyCoins() {
		dialogWith(R.id.btn_get).findViewById(R.id.btn_get).performClick();
		idle(100);
	}

	/** The screen's field of that name (GameScreen keeps its actors in private fields). */
	private Object field(String name) {
		return field(screen, name);
	}

	/** The object's own field of that name. */
	private static Object field(Object of, String name) {
		try {
			Field field = of.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(of);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private Actor actor(String name) {
		return (Actor) field(name);
	}

	private void tap(Actor actor) {
		tap(screen.stage, actor);
	}

	/** Touches the middle of the actor through the stage, as a finger would. */
	public static void tap(Stage stage, Actor actor) {
		Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		stage.touchDown((int) p.x, (int) p.y, 0, 0);
		stage.touchUp((int) p.x, (int) p.y, 0, 0);
		idle(16);
	}

	/**
	 * Runs the game in real time: the looper's clock (the frames) follows the wall clock, which the game reads for
	 * the strike's reaction time, as the two go together on a device.
	 */
	private static void realTime(long millis, BooleanSupplier until) {
		long wall = System.currentTimeMillis(), looper = SystemClock.uptimeMillis();
		while (!until.getAsBoolean() && System.currentTimeMillis() - wall < millis) {
			long behind = (System.currentTimeMillis() - wall) - (SystemClock.uptimeMillis() - looper);
			if (behind > 0) {
				idle(Math.min(behind, 16));
			} else {
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** Fixes the game's dice (the stage manager's and libGDX's), so that a cast goes the same way on every run. */
	private void seedDice(long seed) {
		try {
			Field random = StageManager.class.getDeclaredField("random");
			random.setAccessible(true);
			((Random) random.get(StageManager.getInstance(ctx))).setSeed(seed);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		MathUtils.random.setSeed(seed);
	}

	/** Taps the rod to cast and runs in real time until the bobber is in the water; returns that time. */
	private long cast() {
		tap(GameScreen.getYuGanActor(screen));
		realTime(10_000, () -> GameScreen.getYuGanActor(screen).getState() == 3);
		assertEquals(3, GameScreen.getYuGanActor(screen).getState());
		return System.currentTimeMillis();
	}

	/**
	 * Casts with the dice seeded, strikes as the bite comes (at the stage's begin time, within its key window),
	 * and lets the hooked fish run out and land; returns its weight.
	 */
	private int landAFish(long seed) {
		int weight = hookAFish(seed);
		idle(10_000);
		return weight;
	}

	/** Casts with the dice seeded and strikes as the bite comes; returns the strike's result (StageManager.TAKE_*). */
	private int strike(long seed) {
		seedDice(seed);
		long inWater = cast();
		StageManager stages = StageManager.getInstance(ctx);
		long strike = inWater + stages.getCurTimeBegin() + Math.max(0, stages.getCurKeyDelay()) / 2 + 100;
		realTime(40_000, () -> System.currentTimeMillis() >= strike);
		tap(GameScreen.getYuGanActor(screen));
		return stages.getCurTakeTime();
	}

	/** Casts with the dice seeded and strikes as the bite comes; returns the hooked fish's weight. */
	private int hookAFish(long seed) {
		assertEquals(StageManager.TAKE_IS_OK, strike(seed));
		assertEquals(screen.STATE_ANIM, screen.getState());
		return StageManager.getInstance(ctx).getCurWeight();
	}

	/** Drags the landing net (GameScreen's YuDragListener) onto the hooked fish, then onto the keep net to land it. */
	private void landWithTheNet() {
		ChaoWangActor net = GameScreen.getChaoWang(screen);
		assertTrue(net.isVisible());
		Rectangle hit = net.getRectHit();
		Vector2 finger = net.localToStageCoordinates(new Vector2(hit.x + hit.width / 2, hit.y + hit.height / 2));
		Vector2 p = screen.stage.stageToScreenCoordinates(finger.cpy());
		screen.stage.touchDown((int) p.x, (int) p.y, 0, 0);
		for (int i = 0; i < 400 && net.getYuType() != -2; i++) {
			Actor yuHu = GameScreen.getYuHuImage(screen);
			Actor fish = GameScreen.getYuActor(screen);
			// the net follows the finger less the grip's offset; aim the middle of its hit area at the target
			Vector2 target = net.getYuType() == -1 ? new Vector2(fish.getX(), fish.getY())
					: new Vector2(yuHu.getX() + yuHu.getWidth() * yuHu.getScaleX() / 2, yuHu.getY() + yuHu.getHeight() * yuHu.getScaleY());
			target.add(-hit.x - hit.width / 2 + GameScreen.getNetGrabOffsetX(screen), -hit.y - hit.height / 2 + GameScreen.getNetGrabOffsetY(screen));
			finger.add(target.sub(finger).limit(20));
			p = screen.stage.stageToScreenCoordinates(finger.cpy());
			screen.stage.touchDragged((int) p.x, (int) p.y, 0);
			idle(16);
		}
		screen.stage.touchUp((int) p.x, (int) p.y, 0, 0);
		assertEquals(-2, net.getYuType());
		idle(10_000);
	}

	/** The game opens on the current pond, ready to cast, and the day's login coins are claimed. */
	@Test
	public void startFishingAndClaimTheDailyCoins() {
		startGame();
		assertEquals(ConfigManager.DEFAULT_POND_ID, ConfigManager.getInstance(ctx).getCurFishPond().getId());
		assertEquals(screen.STATE_OVER, screen.getState());
		assertFalse(actor("pondMaxActor").isVisible());
		int coins = data.getAllScore();
		claimDailyCoins();
		assertEquals(coins + 2, data.getAllScore());
		assertTrue(data.haveGetContinuePrize(PubUnit.getToday()));
		assertTrue(dialogWith(R.id.btn_get) == null);
	}

	/** With the owner's lucky-fish rate at 0 a small catch is lucky; the roulette shows, and its spin adds its prize. */
	@Test
	public void aLuckyCatchSpinsTheRoulette() {
		server.setRedFishRate(0);
		startGame();
		claimDailyCoins();
		// a player past the first casts; the dice give a fish small enough to pull out without the net
		StageManager.getInstance(ctx).setFirstTime(false);
		landAFish(2);
		assertTrue(actor("rouletteGroup").isVisible());
		int coins = data.getAllScore();
		tap((Actor) field(field("rouletteActor"), "pointerImage"));
		idle(11_000);
		assertFalse(actor("rouletteGroup").isVisible());
		assertTrue(data.getAllScore() > coins);
		assertEquals(2, screen.getState());
	}

	/** A kilogram or more on each of five days running, today's made up by a landed fish: the 5-day roulette pays. */
	@Test
	public void fiveDaysOfAKilogramSpinTheAwardRoulette() {
		startGame();
		claimDailyCoins();
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			days.append(PubUnit.getToday() - i * 86_400_000L).append(i == 0 ? ",999" : ",1000").append(",0,0,1;");
		}
		data.setWeightPerDay(days.toString());
		landAFish(1);
		Dialog award = dialogWith(R.id.positiveButton);
		assertTrue(texts(award.getWindow().getDecorView()).contains(ctx.getString(R.string.hint_5_day_awarding)));
		award.findViewById(R.id.positiveButton).performClick();
		idle(100);
		assertTrue(actor("rouletteGroup").isVisible());
		int coins = data.getAllScore();
		tap((Actor) field(field("rouletteActor"), "pointerImage"));
		idle(11_000);
		assertTrue(data.getAllScore() > coins);
		assertFalse(data.shouldContinuousDayAward(5));
	}

	/**
	 * Cast, strike as the bite comes and land the fish; the catch, its weight and coins count, and the game's
	 * periodic upload puts them on the server's ranking.
	 */
	@Test
	public void castStrikeAndLandAFish() {
		startGame();
		claimDailyCoins();
		int coins = data.getAllScore();
		int weight = landAFish(1);
		StageManager stages = StageManager.getInstance(ctx);

		assertEquals(screen.STATE_OVER, screen.getState());
		assertEquals(1, data.getCurFishNum());
		assertEquals(weight, data.getCurWeightNum());
		assertEquals(coins + StageUtils.getAwardScore(stages.getCurFishType(), weight,
				ConfigManager.getInstance(ctx).getCurFishPond(), coins), data.getAllScore());

		idle(BaseScreen.POND_UPLOAD_DATA_DURATION * 1000L);
		String me = ConfigManager.getInstance(ctx).getUserId();
		SortItemBO[] mine = new SortItemBO[1];
		waitFor("the catch on the server's ranking", () -> {
			CmdQuerySort.post(ctx, new CmdQuerySort.OnQueryDoneListener() {
				@Override
				public void onQueryFailed(int resultCode) {
				}

				@Override
				public void onQueryDone(SortResultBO sort) {
					for (SortItemBO row : sort.sortByNum) {
						if (row.getUserId().equals(me)) {
							mine[0] = row;
						}
					}
				}
			});
			idle(200);
			return mine[0] != null;
		});
		assertEquals(1, mine[0].getFishNum());
		assertEquals(weight, mine[0].getFishWeight());
	}

	/**
	 * A strike before any fish took the bait lands nothing; the take-hint dialog says why, its OK
	 * makes the rod ready again, and the session's catch screen counts the take.
	 */
	@Test
	public void strikeBeforeTheBiteLandsNothingAndTheSessionCountsTheTake() {
		startGame();
		claimDailyCoins();
		cast();
		tap(GameScreen.getYuGanActor(screen));
		assertEquals(StageManager.TAKE_NO_FISH_EAT_BAIT, StageManager.getInstance(ctx).getCurTakeTime());
		idle(3000);
		Dialog hint = dialogWith(R.id.txtTakeResult);
		assertEquals(ctx.getString(R.string.stage_hint_no_fish_eat_bait), ((TextView) hint.findViewById(R.id.txtTakeResult)).getText().toString());
		hint.findViewById(R.id.btn_ok).performClick();
		idle(100);
		assertFalse(hint.isShowing());
		assertEquals(screen.STATE_OVER, screen.getState());
		assertEquals(0, data.getCurFishNum());

		tap(actor("bobberLeftImage"));
		CurFishDataActivity session = started(activity, CurFishDataActivity.class);
		assertEquals("0/1", ((TextView) session.findViewById(R.id.tv_take_num)).getText().toString());
	}

	/** The pond's player count opens the list of who fishes here, the player among them. */
	@Test
	public void seeWhoIsFishingInThisPond() {
		startGame();
		claimDailyCoins();
		tap(actor("playerNumActor2"));
		Dialog players = dialogWith(R.id.btn_refresh);
		String name = ConfigManager.getInstance(ctx).getUserName();
		waitFor("the pond's players", () -> texts(players.getWindow().getDecorView()).contains(name));
		players.findViewById(R.id.btn_ok).performClick();
		assertFalse(players.isShowing());
	}

	/** With no bait and no coins left, the cast offers free coins; GetCoinsActivity grants the day's straw coins. */
	@Test
	public void getFreeCoinsWhenOutOfBaitAndCoins() {
		startGame();
		claimDailyCoins();
		// a player who has used up every bait and spent every coin
		GearManager gear = GearManager.getInstance(ctx);
		for (MyGearItem bait : gear.getMyGearsByCategory(1000)) {
			gear.decMyGear(bait.id, bait.count);
		}
		data.prizeScore(-data.getAllScore());

		tap(GameScreen.getYuGanActor(screen));
		Dialog noBait = dialogWith(R.id.positiveButton);
		assertEquals(ctx.getString(R.string.HintNoBait), ((TextView) noBait.findViewById(R.id.message)).getText().toString());
		noBait.findViewById(R.id.positiveButton).performClick();
		GetCoinsActivity getCoins = started(activity, GetCoinsActivity.class);
		getCoins.findViewById(R.id.btnGetCoins).performClick();
		waitFor("the coins", () -> data.getAllScore() == GetCoinsActivity.STRAW_COINS);
		assertEquals(Integer.toString(GetCoinsActivity.STRAW_COINS), ((TextView) getCoins.findViewById(R.id.lblCoins)).getText().toString());
		assertFalse(getCoins.findViewById(R.id.btnGetCoins).isEnabled());
	}

	/** A lure placed in a slot is fed into the pond by tapping it; one is used and the pond's bites quicken. */
	@Test
	public void feedGroundbaitIntoThePond() {
		startGame();
		claimDailyCoins();
		// a lure bought and placed in the first lure slot
		GearManager gear = GearManager.getInstance(ctx);
		gear.addMyGear(LURE, 2);
		gear.equipGear(6000, LURE);
		screen.initStage();
		assertTrue(actor("lureImage1").isVisible());

		tap(actor("lureImage1"));
		idle(3000);
		assertEquals(1, gear.getMyGearCount(LURE));
		StageManager stages = StageManager.getInstance(ctx);
		assertTrue(stages.isFeeding(-1));
		assertEquals(LURE, stages.getCurLureId());
	}

	/** The hook's icon opens the change-gear list; picking another hook the player owns equips it on the rod. */
	@Test
	public void changeGearWhileFishing() {
		startGame();
		claimDailyCoins();
		GearManager gear = GearManager.getInstance(ctx);
		gear.addMyGear(OTHER_HOOK, 1);
		GearIconActor hookIcon = ((GearIconActor[]) field("gearIcons"))[0];
		tap(hookIcon);
		Dialog change = dialogWith(R.id.btn_refresh);
		ListView list = change.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((MyGearItem) list.getAdapter().getItem(i)).id == OTHER_HOOK) {
				list.performItemClick(null, i, i);
			}
		}
		idle(100);
		assertFalse(change.isShowing());
		assertEquals(OTHER_HOOK, gear.getEquippedHook().id);
		assertEquals(OTHER_HOOK, hookIcon.getGear().id);
	}

	/**
	 * In bobber-adjusting mode a cast takes no bait; manual adjusting and line-set slots come at level 4,
	 * where the typed lead weight is held to the bobber's limit; the server keeps the saved set, and a later save may
	 * overwrite it.
	 */
	@Test
	public void adjustTheBobberAndSaveTheLineSet() {
		startGame();
		claimDailyCoins();
		GearManager gear = GearManager.getInstance(ctx);
		tap(actor("adjustGearButton"));
		assertTrue(GameScreen.getYuGanActor(screen).isAdjustingBobber());
		int baits = gear.getAllBait();
		tap(GameScreen.getYuGanActor(screen));
		assertEquals(screen.STATE_FISHING, screen.getState());
		assertEquals(baits, gear.getAllBait());
		idle(2000);
		assertEquals(3, GameScreen.getYuGanActor(screen).getState());
		tap(GameScreen.getYuGanActor(screen));
		idle(3000);
		assertEquals(screen.STATE_OVER, screen.getState());
		assertEquals(1, GameScreen.getYuGanActor(screen).getState());

		// the panel's buttons: save and finish (its load button stays hidden)
		List<Button> buttons = new ArrayList<>();
		for (Actor a : ((Group) actor("adjustBobberActor")).getChildren()) {
			if (a instanceof Button) {
				buttons.add((Button) a);
			}
		}
		tap(buttons.get(0));
		Dialog select = dialogWith(R.id.rv_list);
		firstRow(select).performClick();
		// a new player's level has no line-set slot: the new set is refused with the limit
		assertEquals(String.format(ctx.getString(R.string.hint_lineset_reach_slot_max), 0), ShadowToast.getTextOfLatestToast());
		assertTrue(gear.getLineSets().isEmpty());
		select.findViewById(R.id.btn_default).performClick();
		assertFalse(select.isShowing());

		// manual adjusting is for level 4 and up
		Actor adjust = actor("adjustBobberActor");
		tap((Actor) field(adjust, "modeTwoLabel"));
		assertEquals(ctx.getString(R.string.gamt_hint_not_allow_adjust_bob), ShadowToast.getTextOfLatestToast());

		// at level 4 (the fish count the server restored): the lead weight typed in stops at the bobber's floatage
		// plus 100; and there is one slot: the set is named, saved and sent
		SelectPondActivityTest.restore(ctx, 500, data.getAllScore());
		tap((Actor) field(adjust, "modeTwoLabel"));
		tap((Actor) field(field(adjust, "leadWeightEditor"), "valueLabel"));
		answer("99999");
		idle(100);
		assertEquals(gear.getEquippedBobber().bobberFloatage + 100, gear.getCurLineSet().leadWeight);
		tap(buttons.get(0));
		firstRow(dialogWith(R.id.rv_list)).performClick();
		answer("Deep");
		assertEquals("Deep", gear.getLineSets().get(0).name);
		assertTrue(gear.isLineSetDataSend());
		List<List<LineSet>> kept = new ArrayList<>();
		CmdGetLineSet.post(ctx, (code, sets) -> kept.add(sets));
		waitFor("the server's line sets", () -> !kept.isEmpty());
		assertEquals("Deep", kept.get(0).get(0).name);

		// the rig changed, then saved over the kept set once the player confirms
		LineSet rig = gear.getCurLineSet();
		rig.leadWeight += 20;
		gear.setCurLineSet(rig);
		tap(buttons.get(0));
		firstRow(dialogWith(R.id.rv_list)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(1, gear.getLineSets().size());
		assertEquals(rig.leadWeight, gear.getLineSets().get(0).leadWeight);
	}

	/** Types the text into the latest dialog's input field and confirms it. */
	private static void answer(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) d.findViewById(R.id.content)).getChildAt(0)).setText(text);
		d.findViewById(R.id.positiveButton).performClick();
	}

	/** The first row of a line-set list dialog, laid out. */
	private static android.view.View firstRow(Dialog select) {
		RecyclerView rows = select.findViewById(R.id.rv_list);
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 1000);
		return rows.getChildAt(0);
	}

	/**
	 * The pond list syncs the server's clock, which tells night; with night mode on and a light in stock the
	 * light's switch shows, and turns it on and off, but not while a fish is on the line.
	 */
	@Test
	public void switchTheNightLightOnAndOff() {
		Calendar night = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		night.add(Calendar.DAY_OF_MONTH, 1);
		night.set(Calendar.HOUR_OF_DAY, 1);
		server.setClockOffset(night.getTimeInMillis() - System.currentTimeMillis());
		MainActivity main = signIn();
		ConfigManager.getInstance(ctx).setEnableNightMode(true);
		GearManager gear = GearManager.getInstance(ctx);
		gear.addMyGear(LIGHT, 1);
		main.findViewById(R.id.layout_btn_pond).performClick();
		SelectPondActivity ponds = started(main, SelectPondActivity.class);
		idle(500);
		SelectPondActivityTest.row(ponds, 2).findViewById(R.id.btn_enter).performClick();
		waitFor("the game to start", () -> shadowOf(ponds).peekNextStartedActivity() != null);
		openGame(started(ponds, WaitingActivity.class));
		claimDailyCoins();
		idle(1000);
		assertEquals(LIGHT, gear.getEquippedLight().id);
		Actor light = actor("nightLightTimerActor");
		assertTrue(light.isVisible());
		boolean on = gear.isNightLightOn();
		tap(light);
		idle(100);
		assertEquals(!on, gear.isNightLightOn());
		assertEquals(!on, actor("nightMaskLightActor").isVisible());
		// a fish on the line
		hookAFish(1);
		waitFor("the line", () -> actor("yuXianActor").isVisible());
		tap(light);
		assertEquals(!on, gear.isNightLightOn());
	}

	/**
	 * In a betting pond (its data's red-fish rate at the full 100 here) two red fish are landed, the rod cast
	 * again after the first; leaving cashes them in at the ticket's price each.
	 */
	@Test
	public void landTwoRedFishInABettingPondAndCashThemIn() {
		startGame(BET);
		claimDailyCoins();
		ConfigManager.getInstance(ctx).getCurFishPond().redFishRate = 100;
		StageManager.getInstance(ctx).setFirstTime(false);
		// the player casts again after each fish, and after each miss once its hint is closed
		for (long seed = 1; data.getCurFishNum() < 2; seed++) {
			assertTrue("two red fish in 20 casts", seed <= 20);
			if (strike(seed) != StageManager.TAKE_IS_OK) {
				idle(1000);
				ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TakeHintDialog && d.isShowing()).findFirst().get()
						.findViewById(R.id.btn_ok).performClick();
				idle(100);
				continue;
			}
			idle(10_000);
			if (GameScreen.getChaoWang(screen).isVisible()) {
				landWithTheNet();
			}
		}
		int coins = data.getAllScore();
		int price = PondTicketDB.query(ctx, "pond_id = ?", new String[]{Integer.toString(BET)}).getFishPrice();
		activity.onBackPressed();
		Dialog cashIn = dialogWith(R.id.chk_create_fish_report);
		assertTrue(cashIn instanceof SellBetFishDialog);
		String sold = ctx.getString(R.string.bet_hint_sell_red_fish_ok, 2, 2 * price);
		waitFor("the sale", () -> sold.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(coins + 2 * price, data.getAllScore());
		cashIn.findViewById(R.id.btn_ok).performClick();
		assertTrue(activity.isFinishing());
	}

	/** After a switch of pond (nothing in the app calls showSelectPondDialog), its first fish is reported. */
	@Test
	public void theFirstFishAfterSwitchingPondIsReported() {
		startGame();
		claimDailyCoins();
		landAFish(1);
		activity.showSelectPondDialog();
		idle(100);
		assertTrue(tapPond(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PRACTICE));
		idle(500);
		assertEquals(PRACTICE, ConfigManager.getInstance(ctx).getCurFishPond().getId());
		landAFish(1);
		QueryPondData query = new QueryPondData();
		query.pondId = PRACTICE;
		List<PondUserData> players = new ArrayList<>();
		waitFor("the first fish reported", () -> {
			CmdQueryPondData.post(ctx, query, list -> {
				players.clear();
				players.addAll(list);
			});
			idle(200);
			return players.size() == 1 && players.get(0).fishNum == 1;
		});
	}

	/** Taps the pond in the pond list under the view; false when no list holds it. */
	private static boolean tapPond(android.view.View view, int pondId) {
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (((FishPond) list.getAdapter().getItem(i)).getId() == pondId) {
					return list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tapPond(((ViewGroup) view).getChildAt(i), pondId)) return true;
			}
		}
		return false;
	}

	/**
	 * A reservoir shows the icon of its board of the day's biggest fish (the beginners' lake does not); a fish
	 * landed there earns the pond's bonus and is reported to the server, and the icon opens the board with it.
	 */
	@Test
	public void seeThePondsBiggestFishBoard() {
		startGame(RESERVOIR);
		claimDailyCoins();
		assertEquals(RESERVOIR, ConfigManager.getInstance(ctx).getCurFishPond().getId());
		assertTrue(actor("pondMaxActor").isVisible());
		// a player past the first casts (their fixed stages are the beginners' small fish, which a reservoir lacks)
		StageManager.getInstance(ctx).setFirstTime(false);
		int coins = data.getAllScore();
		int weight = landAFish(2);
		landWithTheNet();
		assertEquals(1, data.getCurFishNum());
		// a ticket pond's bonus pays for each kilogram landed, one coin at least
		assertEquals(coins + Math.max(1, FishPondDB.queryById(ctx, RESERVOIR).getBonus() * weight / 1000), data.getAllScore());
		tap(actor("pondMaxActor"));
		Dialog board = dialogWith(R.id.tv_header);
		RecyclerView rows = board.findViewById(R.id.list);
		waitFor("the board", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
		assertEquals(1, rows.getAdapter().getItemCount());
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 1000);
		List<String> row = texts(rows.getChildAt(0));
		assertTrue(row.toString(), row.contains(ConfigManager.getInstance(ctx).getUserName()));
		assertTrue(row.toString(), row.contains(Integer.toString(weight)));
		// the name in the row's own colour (the fish type's), not a transparent one
		assertEquals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_fish_type)).getCurrentTextColor(),
				((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getCurrentTextColor());
	}
}
