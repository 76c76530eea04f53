package velnelia.fishgame.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.antiaddiction.sdk.view.RealNameAndPhoneDialog;

import org.junit.Test;

import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.AntiAddictionManager;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.command.CmdReportFishGain;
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

	/** A10: the profile shows the player's data; the copy label puts the user id on the clipboard. */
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

	/** A11: restore puts back the coins the server keeps. */
	@Test
	public void restoreBringsBackTheDataTheServerKeeps() {
		UserProfileActivity profile = openProfile();
		DataManager dm = DataManager.getInstance(ctx);
		int coins = dm.getAllScore();
		CmdReportFishGain.postSync(ctx);
		dm.spendMoney(100);
		assertEquals(coins - 100, dm.getAllScore());

		profile.findViewById(R.id.btn_restore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor("the restore", () -> profile.getString(R.string.HintRestoreSuccess).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(coins, dm.getAllScore());
		assertEquals(Integer.toString(coins), text(profile, R.id.tv_my_coins));
	}

	/** A12: log out clears the account; Main shows "not logged in" and asks to log in again. */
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

	/**
	 * A13: the real-name row opens the anti-addiction kit's form. The kit's stand-in can't verify anyone: closing
	 * the form leaves the player unverified and nothing is reported to the server.
	 */
	@Test
	public void realNameRowOpensTheKitsForm() throws Exception {
		UserProfileActivity profile = openProfile();
		// a returning player (the same app process) may have been asked at start already, or an earlier test
		// left the kit's form open in this process
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			d.dismiss();
		}
		Field left = RealNameAndPhoneDialog.class.getDeclaredField("dialog");
		left.setAccessible(true);
		left.set(null, null);
		assertFalse(RealNameAndPhoneDialog.isDialogShowing());
		profile.findViewById(R.id.layout_real_name).performClick();
		assertTrue(RealNameAndPhoneDialog.isDialogShowing());
		ShadowDialog.getLatestDialog().dismiss();
		idle(500);
		AntiAddictionManager aam = AntiAddictionManager.getInstance(ctx);
		assertTrue(aam.needRealName());
		assertEquals(1, aam.getRealNameCheckStatus());
	}
}
