/*
 * Tests the options screen that the player's profile opens. Each test signs in, goes through the
 * avatar to UserProfileActivity, and builds OptionsActivity from the intent the profile started
 * for result. It changes a setting and pauses the screen, then checks the result in
 * NotifyService's behaviour, in ConfigManager, or in the "SeeBobber" shared preferences. The last
 * test also rebuilds ConfigManager's singleton to read the settings afresh.
 */
package velnelia.fishgame.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.service.NotifyService;
import velnelia.fishgame.ui.service.NotifyUtils;
import velnelia.fishgame.ui.tourney.TourneyActivityTest;
import velnelia.fishgame.ui.tourney.TourneyInfoDialogTest;
import velnelia.fishgame.ui.user.UserProfileActivity;

public class OptionsActivityTest extends AppTest {
	/** Profile's options row (request 200), the screen as it opens. */
	private ActivityController<OptionsActivity> openOptions(MainActivity main) {
		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = started(main, UserProfileActivity.class);
		profile.findViewById(R.id.layout_options).performClick();
		// The options row starts OptionsActivity for a result with request code 200. Robolectric
		// only records that start, so the screen is built here from the captured intent.
		ShadowActivity.IntentForResult options = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(200, options.requestCode);
		return Robolectric.buildActivity(OptionsActivity.class, options.intent).setup();
	}

	/** Turning tourney notices off keeps NotifyService quiet before a joined tourney starts. */
	@Test
	public void tourneyNoticesOffSilencesTheNotifyService() throws Exception {
		MainActivity main = launchMain();
		login(main);
		long start = System.currentTimeMillis() + NotifyUtils.NOTIFY_PERIOD + 4000;
		TourneyActivityTest.post(ctx, TourneyActivityTest.rival(ctx), 2, 0, start, 30, 10);
		TourneyInfoDialogTest.joinFirst(main);

		ActivityController<OptionsActivity> options = openOptions(main);
		CheckBox off = options.get().findViewById(R.id.chk_disable_tourney_notify);
		assertFalse(off.isChecked());
		off.performClick();
		// The checks run after pause, the point at which the settings are expected to be written.
		options.pause();

		// Waits until the tourney starts within NOTIFY_PERIOD, as in NotifyServiceTest, so the
		// notice would be due if it were on.
		Thread.sleep(Math.max(0, start - NotifyUtils.NOTIFY_PERIOD - System.currentTimeMillis() + 200));
		NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
		idle(10_000);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification is posted although the tourney is joined and due, because notices were
		// turned off.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		service.onDestroy();
	}

	/** The rest hint can't be set below one minute; settings are kept for the next start. */
	@Test
	public void restHintMinutesStopAtOneAndAreKept() {
		MainActivity main = launchMain();
		login(main);
		ActivityController<OptionsActivity> options = openOptions(main);
		EditText minutes = options.get().findViewById(R.id.edit_hint_minutes).findViewById(R.id.edtNum);
		// The field opens on ConfigManager's default rest minutes.
		assertEquals(Integer.toString(ConfigManager.DEFAULT_REST_MINITUES), minutes.getText().toString());
		minutes.setText("0");
		// Typing 0 is corrected to 1 at once.
		assertEquals("1", minutes.getText().toString());
		options.get().findViewById(R.id.edit_hint_minutes).findViewById(R.id.btnDec).performClick();
		// Decrementing at 1 leaves 1, so neither typing nor the button goes below one minute.
		assertEquals("1", minutes.getText().toString());
		((CheckBox) options.get().findViewById(R.id.chkRestHint)).performClick();
		options.pause();

		assertEquals(1, ConfigManager.getInstance(ctx).getHintMinutes());
		assertFalse(ConfigManager.getInstance(ctx).isShowRestHint());
		SharedPreferences saved = ctx.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
		// The default of 0 in getInt shows the 1 was actually written, not read back as a default.
		assertEquals(1, saved.getInt("hintMinutes", 0));
		// The default of true in getBoolean shows the false was written.
		assertFalse(saved.getBoolean("showRestHint", true));
	}

	/** Left-hand mode, which the game screen reads from ConfigManager to mirror the rod, is kept for the next start. */
	@Test
	public void leftHandModeIsKeptForTheGame() throws Exception {
		MainActivity main = launchMain();
		login(main);
		assertFalse(ConfigManager.getInstance(ctx).isLeftyMode());
		ActivityController<OptionsActivity> options = openOptions(main);
		options.get().findViewById(R.id.chk_lefty_mode).performClick();
		options.pause();
		// a new process reads the settings afresh
		Field instance = ConfigManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertTrue(ConfigManager.getInstance(ctx).isLeftyMode());
	}
}
