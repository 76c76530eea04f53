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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.SeeBobberGame;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.command.CmdQueryFishReport;
import velnelia.fishgame.network.data.FishReportData;
import velnelia.fishgame.network.request.QueryFishReportData;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.SeeBobberGdxActivity;
import velnelia.fishgame.ui.WaitingActivity;
import velnelia.fishgame.ui.service.NotifyService;

/** K1: the fish report the game offers when the player leaves a pond after half an hour or more. */
public class FishReportPromptDialogTest extends AppTest {
	static final int RESERVOIR = 10003;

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
			ticket.findViewById(R.id.btn_buy).performClick();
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
}
