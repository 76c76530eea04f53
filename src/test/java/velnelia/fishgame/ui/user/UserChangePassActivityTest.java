package velnelia.fishgame.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.command.CmdRegisterUser;
import velnelia.fishgame.network.request.RegisterUserData;

/**
 * Only phone accounts (regType 1) have a password; no screen of this build registers one, so the
 * account is registered here with the command that screen would send, then signed in locally as the login screens do.
 */
public class UserChangePassActivityTest extends AppTest {
	private static final String PHONE = "13800000000";

	private UserModifyActivity openModifyAsPhoneUser() {
		launchMain();
		RegisterUserData in = new RegisterUserData();
		in.userId = PHONE;
		in.imei = PHONE;
		in.passwd = "old-pass";
		in.vCode = "";
		in.regType = 1;
		assertEquals(0, CmdRegisterUser.postDirect(ctx, in));
		ConfigManager cm = ConfigManager.getInstance(ctx);
		cm.setUserId(PHONE);
		cm.setUserRegType(1);
		cm.setLogined(true);
		cm.setUserName("Angler");
		cm.saveCfg();
		return Robolectric.buildActivity(UserModifyActivity.class).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The change screen, opened from the modify screen's row, with the old and new password submitted. */
	private UserChangePassActivity change(UserModifyActivity modify, String oldPass, String newPass) {
		modify.findViewById(R.id.layout_change_password).performClick();
		UserChangePassActivity change = started(modify, UserChangePassActivity.class);
		type(change, R.id.edit_old_password, oldPass);
		type(change, R.id.edit_new_password, newPass);
		change.findViewById(R.id.btn_submit).performClick();
		return change;
	}

	/** The new password replaces the old one on the server: a later change takes the new one, not the old. */
	@Test
	public void passwordIsChangedOnTheServer() {
		UserModifyActivity modify = openModifyAsPhoneUser();
		UserChangePassActivity change = change(modify, "old-pass", "new-pass");
		waitFor("the password change", change::isFinishing);
		assertEquals(change.getString(R.string.hint_change_password_successful), ShadowToast.getTextOfLatestToast());
		UserChangePassActivity old = change(modify, "old-pass", "other");
		waitFor("the refusal", () -> old.getString(R.string.error_change_password_failed).equals(ShadowToast.getTextOfLatestToast()));
		waitFor("the change from the new password", change(modify, "new-pass", "other")::isFinishing);
	}

	/** Refused: a platform account has no password row; an empty or '&' password; a wrong old password (302). */
	@Test
	public void refusedChanges() {
		UserModifyActivity modify = openModifyAsPhoneUser();
		assertEquals(View.VISIBLE, modify.findViewById(R.id.layout_change_password).getVisibility());
		ConfigManager.getInstance(ctx).setUserRegType(5);
		UserModifyActivity platform = Robolectric.buildActivity(UserModifyActivity.class).setup().get();
		assertEquals(View.GONE, platform.findViewById(R.id.layout_change_password).getVisibility());
		ConfigManager.getInstance(ctx).setUserRegType(1);

		UserChangePassActivity change = Robolectric.buildActivity(UserChangePassActivity.class).setup().get();
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals(change.getString(R.string.hint_please_enter_password), ShadowToast.getTextOfLatestToast());
		type(change, R.id.edit_new_password, "a&b");
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals(change.getString(R.string.error_text_contain_invalid_char),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		type(change, R.id.edit_old_password, "wrong");
		type(change, R.id.edit_new_password, "new-pass");
		change.findViewById(R.id.btn_submit).performClick();
		waitFor("the refusal", () -> change.getString(R.string.error_change_password_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
	}
}
