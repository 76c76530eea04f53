package velnelia.fishgame.ui.fishreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.actor.YuGanActor;
import velnelia.fishgame.game.data.GameData;
import velnelia.fishgame.game.SeeBobberGame;
import velnelia.fishgame.game.screen.BaseScreen;
import velnelia.fishgame.game.screen.GameScreen;
import velnelia.fishgame.game.screen.GameScreenTest;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.StageManager;
import velnelia.fishgame.network.command.CmdQueryFishReport;
import velnelia.fishgame.network.data.FishReportData;
import velnelia.fishgame.network.request.QueryFishReportData;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.SeeBobberGdxActivity;
import velnelia.fishgame.ui.WaitingActivity;
import velnelia.fishgame.ui.service.NotifyService;

/** The fish report the game offers when the player leaves a pond after half an hour or more. */
public class FishReportPromptDialogTest extends AppTest {
	static final int RESERVOIR = 10003;
	static final int FARM = 10004;
	static final int BET = 10005;

	SeeBobberGdxActivity activity;

	/** Main's start button → WaitingActivity → the game on the pond, a ticket bought if it needs one. */
	void startGame(int pondId) {
		MainActivity main = launchMain();
		login(main);
		ConfigManager.getInstance(ctx).setCurFishPond(FishPondDB.queryById(ctx, pondId));
		Intent service = new Intent(ctx, NotifyService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(ctx, NotifyService.class), Robolectric.buildService(NotifyService.class, service).create().get().onBind(service));
		main.findViewById(R.id.btn_start_game).performClick();
		Dialog ticket = dialogWith(R.id.btn_buy);
		if (ticket != null) {
			buyTicket(ticket);
			waitFor("the ticket", () -> shadowOf(main).peekNextStartedActivity() != null);
		}
		WaitingActivity waiting = started(main, WaitingActivity.class);
		idle(1000);
		activity = started(waiting, SeeBobberGdxActivity.class);
		SeeBobberGame game = (SeeBobberGame) Gdx.app.getApplicationListener();
		waitFor("the game screen", () -> game.getGameControlInterface() != null);
		Dialog daily = dialogWith(R.id.btn_get);
		if (daily != null) {
			daily.findViewById(R.id.btn_get).performClick();
			idle(100);
		}
	}

	/** The session began that many minutes ago (the activity's own start time). */
	void fishedFor(int minutes) throws ReflectiveOperationException {
		Field start = SeeBobberGdxActivity.class.getDeclaredField("startTime");
		start.setAccessible(true);
		start.setLong(activity, System.currentTimeMillis() - minutes * 60_000L);
	}

	/** The latest shown dialog holding the view id, or null. */
	static Dialog dialogWith(int id) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				found = d;
			}
		}
		return found;
	}

	/** Touches the middle of the rod on the game's stage, as a finger would. */
	static YuGanActor tapTheRod() throws ReflectiveOperationException {
		GameScreen screen = (GameScreen) ((SeeBobberGame) Gdx.app.getApplicationListener()).getGameControlInterface();
		Field stageField = BaseScreen.class.getDeclaredField("stage");
		stageField.setAccessible(true);
		Stage stage = (Stage) stageField.get(screen);
		Field rodField = GameScreen.class.getDeclaredField("yuGanActor");
		rodField.setAccessible(true);
		YuGanActor rod = (YuGanActor) rodField.get(screen);
		GameScreenTest.tap(stage, rod);
		return rod;
	}

	/** The latest shown dialog with the text, or null. */
	static Dialog dialogSaying(String text) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
				found = d;
			}
		}
		return found;
	}

	/** The reports the server keeps for the player. */
	List<FishReportData> reportsOn(String userId) {
		QueryFishReportData q = new QueryFishReportData();
		q.userId = userId;
		List<FishReportData>[] out = new List[1];
		CmdQueryFishReport.post(ctx, q, (code, list) -> out[0] = list);
		waitFor("the reports", () -> out[0] != null);
		return out[0];
	}

	/** In the edit dialog: writes the self description and saves; waits for the game to close. */
	void saveReport(Dialog edit, String desc) {
		((EditText) edit.findViewById(R.id.edit_self_desc)).setText(desc);
		edit.findViewById(R.id.btn_save).performClick();
		waitFor("the game to close", activity::isFinishing);
	}

	@Test
	public void leaveAReservoirAfterHalfAnHourAndFileAFishReport() throws ReflectiveOperationException {
		startGame(RESERVOIR);
		DataManager data = DataManager.getInstance(ctx);
		data.refreshFishData(true, 0, 800);
		data.refreshFishData(true, 0, 1200);
		fishedFor(40);
		activity.onBackPressed();
		Dialog prompt = dialogWith(R.id.chk_create_fish_report);
		assertTrue(prompt instanceof FishReportPromptDialog);
		assertTrue(texts(prompt.getWindow().getDecorView()).contains("2000"));
		prompt.findViewById(R.id.chk_create_fish_report).performClick();
		prompt.findViewById(R.id.btn_ok).performClick();
		Dialog edit = dialogWith(R.id.btn_save);
		assertTrue(edit instanceof FishReportEditDialog);
		saveReport(edit, "two carp by the reeds");

		List<FishReportData> kept = reportsOn(ConfigManager.getInstance(ctx).getUserId());
		assertEquals(1, kept.size());
		assertEquals(RESERVOIR, kept.get(0).pondId);
		assertEquals(2, kept.get(0).allNum);
		assertEquals(2000, kept.get(0).allWeight);
		assertEquals("two carp by the reeds", kept.get(0).selfDesc);
	}

	/** Leaving a farm pond with its fish: the bill's box files the report (the bill's fee as negative coins). */
	@Test
	public void leaveAFarmPondTickingTheBillsReportBox() throws ReflectiveOperationException {
		startGame(FARM);
		DataManager.getInstance(ctx).refreshFishData(true, 0, 2500);
		fishedFor(35);
		activity.onBackPressed();
		Dialog bill = dialogWith(R.id.chk_create_fish_report);
		assertTrue(bill instanceof velnelia.fishgame.ui.pond.FarmResultDialog);
		bill.findViewById(R.id.chk_create_fish_report).performClick();
		bill.findViewById(R.id.btn_ok).performClick();
		saveReport(dialogWith(R.id.btn_save), "farm day");

		FishReportData kept = reportsOn(ConfigManager.getInstance(ctx).getUserId()).get(0);
		assertEquals(FARM, kept.pondId);
		assertEquals(2500, kept.allWeight);
		assertEquals(-50, kept.coins);
		assertEquals("farm day", kept.selfDesc);
	}

	/** Leaving a betting pond with its fish: the cash-in dialog's box files the report. */
	@Test
	public void leaveABettingPondTickingTheCashInReportBox() throws ReflectiveOperationException {
		MainActivity main = launchMain();
		login(main);
		GameData progress = new GameData();
		for (String[] f : new String[][]{{"fishNum", "500"}, {"scoreNum", "50"}}) {
			Field field = GameData.class.getDeclaredField(f[0]);
			field.setAccessible(true);
			field.setInt(progress, Integer.parseInt(f[1]));
		}
		DataManager.getInstance(ctx).loadValue(progress);
		startGame(BET);
		DataManager.getInstance(ctx).refreshFishData(true, 0, 800);
		fishedFor(35);
		activity.onBackPressed();
		Dialog cashIn = dialogWith(R.id.chk_create_fish_report);
		assertTrue(cashIn instanceof velnelia.fishgame.ui.pond.SellBetFishDialog);
		cashIn.findViewById(R.id.chk_create_fish_report).performClick();
		cashIn.findViewById(R.id.btn_ok).performClick();
		saveReport(dialogWith(R.id.btn_save), "bet day");

		FishReportData kept = reportsOn(ConfigManager.getInstance(ctx).getUserId()).get(0);
		assertEquals(BET, kept.pondId);
		assertEquals(800, kept.allWeight);
	}

	/** Under half an hour the farm bill hides its box and OK only leaves; a reservoir leaves without asking. */
	@Test
	public void noReportIsOfferedUnderHalfAnHour() throws ReflectiveOperationException {
		startGame(FARM);
		DataManager.getInstance(ctx).refreshFishData(true, 0, 2500);
		fishedFor(29);
		activity.onBackPressed();
		Dialog bill = dialogWith(R.id.chk_create_fish_report);
		assertEquals(android.view.View.GONE, bill.findViewById(R.id.layout_create_fish_report).getVisibility());
		bill.findViewById(R.id.btn_ok).performClick();
		assertTrue(activity.isFinishing());

		ConfigManager.getInstance(ctx).setCurFishPond(FishPondDB.queryById(ctx, RESERVOIR));
		activity = Robolectric.buildActivity(SeeBobberGdxActivity.class).setup().get();
		SeeBobberGame game = (SeeBobberGame) Gdx.app.getApplicationListener();
		waitFor("the game screen", () -> game.getGameControlInterface() != null);
		DataManager.getInstance(ctx).refreshFishData(true, 0, 800);
		fishedFor(29);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(null, dialogWith(R.id.chk_create_fish_report));
		assertTrue(reportsOn(ConfigManager.getInstance(ctx).getUserId()).isEmpty());
	}

	/** At the server's report limit (803) the game offers my report list instead and stays open. */
	@Test
	public void atTheReportLimitMyReportListIsOffered() throws ReflectiveOperationException {
		startGame(RESERVOIR);
		for (int i = 0; i < 7; i++) {
			FishReportListActivityTest.file(ctx, ConfigManager.getInstance(ctx).getUserId(), RESERVOIR, 100 + i, true);
		}
		DataManager.getInstance(ctx).refreshFishData(true, 0, 800);
		fishedFor(40);
		activity.onBackPressed();
		Dialog prompt = dialogWith(R.id.chk_create_fish_report);
		prompt.findViewById(R.id.chk_create_fish_report).performClick();
		prompt.findViewById(R.id.btn_ok).performClick();
		dialogWith(R.id.btn_save).findViewById(R.id.btn_save).performClick();
		waitFor("the limit notice", () -> dialogWith(R.id.positiveButton) != null);
		Dialog notice = dialogWith(R.id.positiveButton);
		assertTrue(texts(notice.getWindow().getDecorView()).contains(ctx.getString(R.string.fish_report_hint_limit_reached)));
		notice.findViewById(R.id.positiveButton).performClick();
		FishReportListActivity list = started(activity, FishReportListActivity.class);
		assertEquals(ConfigManager.getInstance(ctx).getUserId(), list.getIntent().getStringExtra("user_id"));
		assertTrue(!activity.isFinishing());
		assertEquals(7, reportsOn(ConfigManager.getInstance(ctx).getUserId()).size());
	}

	/** A report whose figures were altered after the game made it (its md5 no longer matches) is not filed. */
	@Test
	public void aTamperedReportIsNotFiled() throws ReflectiveOperationException {
		startGame(RESERVOIR);
		DataManager.getInstance(ctx).refreshFishData(true, 0, 800);
		fishedFor(40);
		activity.onBackPressed();
		Dialog prompt = dialogWith(R.id.chk_create_fish_report);
		prompt.findViewById(R.id.chk_create_fish_report).performClick();
		prompt.findViewById(R.id.btn_ok).performClick();
		FishReportEditDialog edit = (FishReportEditDialog) dialogWith(R.id.btn_save);
		edit.data.allWeight = 80_000;
		edit.findViewById(R.id.btn_save).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(edit.isShowing());
		idle(1000);
		assertTrue(reportsOn(ConfigManager.getInstance(ctx).getUserId()).isEmpty());
	}

	/** The prompt's cancel keeps the player fishing; its OK with the box left clear leaves with no report. */
	@Test
	public void thePromptsCancelStaysAndAClearBoxLeavesWithoutAReport() throws ReflectiveOperationException {
		startGame(RESERVOIR);
		DataManager.getInstance(ctx).refreshFishData(true, 0, 800);
		fishedFor(40);
		activity.onBackPressed();
		Dialog prompt = dialogWith(R.id.chk_create_fish_report);
		prompt.findViewById(R.id.btn_cancel).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		Dialog again = dialogWith(R.id.chk_create_fish_report);
		again.findViewById(R.id.btn_ok).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(null, dialogWith(R.id.btn_save));
		assertTrue(reportsOn(ConfigManager.getInstance(ctx).getUserId()).isEmpty());
	}

	/** After the prompt's cancel the game plays on: a cast and a strike before the bite, and the long session's rest reminder shows. */
	@Test
	public void afterThePromptsCancelTheGamePlaysOn() throws ReflectiveOperationException {
		startGame(RESERVOIR);
		// the options' switch: a miss shows no take hint
		ConfigManager.getInstance(ctx).setShowNoFishWindow(false);
		// a player past the first casts (their fixed stages are the beginners' small fish, which a reservoir lacks)
		StageManager.getInstance(ctx).setFirstTime(false);
		DataManager.getInstance(ctx).refreshFishData(true, 0, 800);
		fishedFor(40);
		activity.onBackPressed();
		dialogWith(R.id.chk_create_fish_report).findViewById(R.id.btn_cancel).performClick();
		idle(100);
		YuGanActor rod = tapTheRod();
		waitFor("the bobber in the water", () -> rod.getState() == 3);
		tapTheRod();
		idle(3000);
		String rest = ctx.getString(R.string.HintFishTime) + ConfigManager.getInstance(ctx).getHintMinutes()
				+ ctx.getString(R.string.Minutes) + "," + ctx.getString(R.string.HintRest);
		assertTrue("no rest reminder", dialogSaying(rest) != null);
	}
}
