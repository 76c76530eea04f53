/*
 * Starts the libGDX game activity under Robolectric after loading the same managers the splash
 * screen prepares, with a bound NotifyService standing behind the activity's bind call. Frames are
 * driven by advancing the main looper, first until the game screen exists, then for sixty more,
 * and the log is searched for the chosen pond's background image.
 */
package velnelia.fishgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.db.FishStageDB;
import velnelia.fishgame.game.SeeBobberGame;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.manager.PondManager;
import velnelia.fishgame.manager.StageManager;
import velnelia.fishgame.ui.service.NotifyService;

public class SeeBobberGdxActivityTest extends AppTest {

	/**
	 * Each call advances the main looper clock by 16 ms, about one frame at 60 fps, running
	 * whatever work falls due in that span.
	 */
	private static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	@Test
	public void gameLoadsItsAssetsAndDataAndRendersTheCurrentPond() {
		// what SplashActivity.initApp loads from the bundled data files before any game starts
		PondManager.initialPonds(ctx);
		DataManager.getInstance(ctx);
		ConfigManager configManager = ConfigManager.getInstance(ctx);
		GearManager gearManager = GearManager.getInstance(ctx);
		StageManager.getInstance(ctx);
		assertEquals(ConfigManager.DEFAULT_POND_ID, configManager.getCurFishPond().getId());
		assertEquals("fp_stick", gearManager.getEquippedBobber().imgAction);
		assertFalse(FishStageDB.queryByFish(ctx, 0).isEmpty());
		// Pond 10003 is picked so the final log check can name its image, pond_10003.jpg.
		configManager.setCurFishPond(FishPondDB.queryById(ctx, 10003));

		// the activity binds NotifyService; the binder handed over is the service's own
		Intent service = new Intent(ctx, NotifyService.class);
		// Tells the shadow application to hand this binder to whoever binds NotifyService, so the
		// activity's connection receives a live binder.
		shadowOf((android.app.Application) ctx).setComponentNameAndServiceForBindService(
				new ComponentName(ctx, NotifyService.class), Robolectric.buildService(NotifyService.class, service).create().get().onBind(service));

		// Cleared so the log check at the end sees only lines written after the activity starts.
		ShadowLog.clear();
		Robolectric.buildActivity(SeeBobberGdxActivity.class).setup();
		SeeBobberGame game = (SeeBobberGame) Gdx.app.getApplicationListener();
		// the AssetManager loads on its own thread, so frames run until the game screen is up
		long end = System.currentTimeMillis() + 60_000;
		// getGameControlInterface stays null until the game screen is up; the loop gives up after
		// 60 s and the assertion below then fails.
		while (game.getGameControlInterface() == null && System.currentTimeMillis() < end) {
			frame();
		}
		assertNotNull(game.getGameControlInterface());
		long firstFrame = Gdx.graphics.getFrameId();
		for (int i = 0; i < 60; i++) {
			frame();
		}
		// Frame ids must have moved on by at least one per frame() call over the 60 calls.
		assertTrue(Gdx.graphics.getFrameId() >= firstFrame + 60);
		assertTrue(ShadowLog.getLogsForTag("seebobber").stream()
				.anyMatch(log -> log.msg.equals("Image: pond_10003.jpg (1080, 1920)")));
	}
}
