package velnelia.fishgame.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.antiaddiction.sdk.AntiAddictionKit;
import com.antiaddiction.sdk.view.RealNameAndPhoneDialog;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.Robolectric;
import standin.server.Requests;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.AntiAddictionManager;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.command.CmdQueryRealNameCheck;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.data.UserRealInfo;
import velnelia.fishgame.ui.MainActivity;

public class UserProfileActivityTest extends AppTest {
	private MainActivity main;
	private Intent profileIntent;

	/** A new user signs in on Main and taps the avatar. */
	private UserProfileActivity openProfile() {
		main = launchMain();
		// a new player is asked to log in at start; "later" closes the prompt, then the player logs in
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView message = d.findViewById(R.id.message);
			if (d.isShowing() && message != null && message.getText().toString().equals(main.getString(R.string.hint_login_required))) {
				d.findViewById(R.id.negativeButton).performClick();
			}
		}
		login(main);
		// back from the sign-in, Main resumes as on a device, and its onResume starts the kit for the account
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		idle(500);
		main.findViewById(R.id.iv_avatar).performClick();
		profileIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profileIntent.getComponent().getClassName());
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, profileIntent).setup().get();
		idle(500);
		return profile;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The profile shows the player's data; the copy label puts the user id on the clipboard. */
	@Test
	public void profileShowsMyDataAndCopiesMyUserId() {
		UserProfileActivity profile = openProfile();
		ConfigManager cm = ConfigManager.getInstance(ctx);
		DataManager dm = DataManager.getInstance(ctx);
		assertEquals(cm.getUserName(), text(profile, R.id.tv_nickname));
		assertEquals(Integer.toString(dm.getAllScore()), text(profile, R.id.tv_my_coins));
		assertEquals(Integer.toString(dm.getFishNum()), text(profile, R.id.iv_fish_num));
		profile.findViewById(R.id.tv_copy_user_id).performClick();
		ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(cm.getUserId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(profile.getString(R.string.hint_user_id_copy_to_clipboard), ShadowToast.getTextOfLatestToast());
	}

	/** Restore puts back the coins the server keeps, asking it once. */
	@Test
	public void restoreBringsBackTheDataTheServerKeeps() {
		UserProfileActivity profile = openProfile();
		DataManager dm = DataManager.getInstance(ctx);
		int coins = dm.getAllScore();
		CmdReportFishGain.postSync(ctx);
		dm.spendMoney(100);
		assertEquals(coins - 100, dm.getAllScore());

		AtomicInteger asked = Requests.count(server, 1008);
		profile.findViewById(R.id.btn_restore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor("the restore", () -> profile.getString(R.string.HintRestoreSuccess).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("the server is asked once", 1, asked.get());
		assertEquals(coins, dm.getAllScore());
		assertEquals(Integer.toString(coins), text(profile, R.id.tv_my_coins));
	}

	/** Log out clears the account; Main shows "not logged in" and asks to log in again. */
	@Test
	public void logoutClearsTheAccountAndMainAsksToLogIn() {
		UserProfileActivity profile = openProfile();
		profile.findViewById(R.id.btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(profile.isFinishing());
		ConfigManager cm = ConfigManager.getInstance(ctx);
		assertFalse(cm.isLogined());
		assertEquals("", cm.getUserId());

		shadowOf(main).receiveResult(profileIntent, Activity.RESULT_OK, null);
		idle(500);
		assertEquals(main.getString(R.string.main_user_label_not_login), text(main, R.id.tv_user_level));
		assertEquals(main.getString(R.string.hint_login_required),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}

	/** A device signed in as a user the server does not know is logged out as Main starts. */
	@Test
	public void anUnknownUserIsLoggedOutAtStart() {
		ConfigManager cm = ConfigManager.getInstance(ctx);
		cm.setUserId("gone");
		cm.setLogined(true);
		cm.saveCfg();
		MainActivity start = launchMain();
		waitFor("the logout", () -> !cm.isLogined());
		assertEquals(start.getString(R.string.main_user_label_not_login), text(start, R.id.tv_user_level));
	}

	/** Taps the real-name row and returns the kit's form it opens (leaving out one the login showed on Main). */
	private AlertDialog openRealNameForm(UserProfileActivity profile) throws Exception {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			d.dismiss();
		}
		// the form is kept in a static field, so one an earlier test left open is still there
		Field left = RealNameAndPhoneDialog.class.getDeclaredField("dialog");
		left.setAccessible(true);
		left.set(null, null);
		idle(500);
		profile.findViewById(R.id.layout_real_name).performClick();
		assertTrue(RealNameAndPhoneDialog.isDialogShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Types the name, the ID number and the phone into the form's fields, in their order. */
	private static void fill(AlertDialog form, String... values) {
		List<EditText> fields = new ArrayList<>();
		collect(form.getWindow().getDecorView(), fields);
		assertEquals(values.length, fields.size());
		for (int i = 0; i < values.length; i++) {
			fields.get(i).setText(values[i]);
		}
	}

	private static void collect(View view, List<EditText> out) {
		if (view instanceof EditText) {
			out.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@After
	public void logOutOfTheKit() {
		// the kit keeps its current user in static fields, which later tests would otherwise see verified
		AntiAddictionKit.logout();
	}

	/**
	 * The real-name row opens the anti-addiction kit's form; an adult's well-formed ID number verifies the
	 * player, the app uploads the real-name info and the server accepts it.
	 */
	@Test
	public void realNameRowOpensTheKitsForm() throws Exception {
		UserProfileActivity profile = openProfile();
		AntiAddictionManager aam = AntiAddictionManager.getInstance(ctx);
		assertTrue(aam.needRealName());
		AlertDialog form = openRealNameForm(profile);
		fill(form, "Li Lei", "11010119900101123X", "13800000000");
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the server to accept the real-name info", () -> aam.getRealNameCheckStatus() == 0);
		assertFalse(aam.needRealName());
		assertEquals(AntiAddictionManager.USER_TYPE_ADULT, aam.getCurrentUserType());
		UserRealInfo info = aam.getRealInfo();
		assertEquals("Li Lei", info.realName);
		assertEquals("11010119900101123X", info.idCard);
		assertEquals("13800000000", info.phone);
		int[] check = {-2};
		CmdQueryRealNameCheck.post(ctx, code -> check[0] = code);
		waitFor("the server's real-name check", () -> check[0] != -2);
		assertEquals(0, check[0]);
	}

	/**
	 * A malformed ID number (too short) or cancelling the form leaves the
	 * player unverified: the kit reports REAL_NAME_FAIL each time and nothing is uploaded.
	 */
	@Test
	public void malformedIdNumberOrCancelLeavesThePlayerUnverified() throws Exception {
		UserProfileActivity profile = openProfile();
		AntiAddictionManager aam = AntiAddictionManager.getInstance(ctx);
		AlertDialog form = openRealNameForm(profile);
		int before = fails();
		fill(form, "Li Lei", "11010119900101123", "13800000000");
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(500);
		assertFalse(RealNameAndPhoneDialog.isDialogShowing());
		assertTrue(aam.needRealName());
		form = openRealNameForm(profile);
		form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(500);
		assertFalse(RealNameAndPhoneDialog.isDialogShowing());
		assertTrue(aam.needRealName());
		assertEquals(2, fails() - before);
		assertEquals(1, aam.getRealNameCheckStatus());
	}

	/** How many REAL_NAME_FAIL events the app has broadcast. */
	private int fails() {
		int n = 0;
		for (Intent intent : shadowOf((Application) ctx).getBroadcastIntents()) {
			if (intent.getIntExtra("EVENT_CODE", 0) == AntiAddictionManager.EVENT_REAL_NAME_FAIL) {
				n++;
			}
		}
		return n;
	}
}
