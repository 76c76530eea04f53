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
import velnelia.fishgame.network.command.CmdLogin;
import velnelia.fishgame.network.command.CmdRegisterUser;
import velnelia.fishgame.network.request.LoginData;
import velnelia.fishgame.network.request.RegisterUserData;

/**
 * Only phone accounts (regType 1) have a password; no screen of this build registers one (A5 is unjoined), so the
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

	private int login(String password) {
		LoginData data = new LoginData();
		data.userId = PHONE;
		data.password = password;
		return CmdLogin.postDirect(ctx, data);
	}

	/** A7: the new password replaces the old one on the server. */
	@Test
	public void passwordIsChangedOnTheServer() {
		UserModifyActivity modify = openModifyAsPhoneUser();
		modify.findViewById(R.id.layout_change_password).performClick();
		UserChangePassActivity change = started(modify, UserChangePassActivity.class);
		type(change, R.id.edit_old_password, "old-pass");
		type(change, R.id.edit_new_password, "new-pass");
		change.findViewById(R.id.btn_submit).performClick();
		waitFor("the password change", change::isFinishing);
		assertEquals(change.getString(R.string.hint_change_password_successful), ShadowToast.getTextOfLatestToast());
		assertEquals(0, login("new-pass"));
		assertEquals(302, login("old-pass"));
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
		assertEquals(0, login("old-pass"));
	}
}
