/*
 * Drives the profile-editing screen under Robolectric. openModify signs in, opens the profile and
 * follows its modify tap into UserModifyActivity, and each test fills the form through type and
 * presses submit. The tests check three things: accepted edits come back trimmed and stored in
 * ConfigManager; each form check stops the submit with its own message and a server refusal leaves
 * the stored name; a picked picture goes through the crop screen into the avatar file, which a
 * fresh profile downloads again. Steps share state through the ConfigManager singleton and ctx.
 */
package velnelia.fishgame.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;

public class UserModifyActivityTest extends AppTest {
	/** A signed-in player opens the profile and taps "modify". */
	private UserModifyActivity openModify() {
		// The profile's modify row is only reached by a signed-in player, so login runs before the
		// profile is built.
		login(launchMain());
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(R.id.layout_modify).performClick();
		return started(profile, UserModifyActivity.class);
	}

	/**
	 * setText fills the field directly, so no checks run until submit is pressed.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The edited profile is sent and, once the server took it, kept locally. */
	@Test
	public void editedProfileIsSentAndKept() {
		UserModifyActivity modify = openModify();
		// a sign-in that gave the player a country and province
		ConfigManager.getInstance(ctx).setUserCountry("China");
		ConfigManager.getInstance(ctx).setUserProvince("Hubei");
		// Leading and trailing whitespace, a newline included, is added here; the assertion on
		// "Angler" shows that it is stripped before the name is sent and stored.
		type(modify, R.id.edit_nickname, " Angler\n ");
		type(modify, R.id.edit_self_words, "Carp only");
		type(modify, R.id.edit_email, "angler@example.com");
		type(modify, R.id.edit_qq, "12345");
		modify.findViewById(R.id.btn_submit).performClick();
		// The save goes through the server asynchronously, so the test polls until the screen
		// finishes, which only happens once the server took the edit.
		waitFor("the profile to be saved", modify::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
		ConfigManager cm = ConfigManager.getInstance(ctx);
		assertEquals("Angler", cm.getUserName());
		assertEquals("Carp only", cm.getUserSelfWords());
		assertEquals("angler@example.com", cm.getUserEmail());
		assertEquals("12345", cm.getUserQQ());
		// Country and province are not form fields; these checks show that the save leaves the
		// values set before submit untouched.
		assertEquals("China", cm.getUserCountry());
		assertEquals("Hubei", cm.getUserProvince());
	}

	/** The form's checks stop the submit; a server error leaves the local profile as it was. */
	@Test
	public void invalidInputOrServerErrorKeepsTheProfile() {
		UserModifyActivity modify = openModify();
		String name = ConfigManager.getInstance(ctx).getUserName();
		// A single space counts as an empty nickname, so the blank check applies after trimming.
		type(modify, R.id.edit_nickname, " ");
		modify.findViewById(R.id.btn_submit).performClick();
		assertEquals(modify.getString(R.string.hint_please_enter_nickname), ShadowToast.getTextOfLatestToast());
		// 21 characters trip the length check while the 20 characters typed next pass it, which
		// pins the nickname limit at 20.
		type(modify, R.id.edit_nickname, "123456789012345678901");
		modify.findViewById(R.id.btn_submit).performClick();
		assertEquals(modify.getString(R.string.error_reach_nickname_max_length), ShadowToast.getTextOfLatestToast());
		type(modify, R.id.edit_nickname, "12345678901234567890");
		// Fifty-one NUL characters are turned into fifty-one 'w's, enough to trip the signature
		// length check.
		type(modify, R.id.edit_self_words, new String(new char[51]).replace('\0', 'w'));
		modify.findViewById(R.id.btn_submit).performClick();
		assertEquals(modify.getString(R.string.error_reach_signature_max_length), ShadowToast.getTextOfLatestToast());
		// The signature is cleared so that only the QQ field's content decides the next outcome.
		type(modify, R.id.edit_self_words, "");
		type(modify, R.id.edit_qq, "1&2");
		modify.findViewById(R.id.btn_submit).performClick();
		// This check reports through a dialog rather than a toast, so its text is read from the
		// dialog's message view.
		assertEquals(modify.getString(R.string.error_text_contain_invalid_char),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		// None of the rejected submits may close the screen.
		assertFalse(modify.isFinishing());

		// an account the server does not know (303)
		ConfigManager.getInstance(ctx).setUserId("nobody");
		// "12" passes every form check, so this submit reaches the server with the unknown user
		// id.
		type(modify, R.id.edit_qq, "12");
		modify.findViewById(R.id.btn_submit).performClick();
		waitFor("the server's refusal", () -> modify.getString(NetworkManager.getErrorMessageId(303)).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(modify.isFinishing());
		// The stored name must still match the one read before any edit was made.
		assertEquals(name, ConfigManager.getInstance(ctx).getUserName());
	}

	/** A picked picture is cropped, uploaded and becomes the avatar. */
	@Test
	public void pickedPictureIsCroppedUploadedAndShown() throws Exception {
		UserModifyActivity modify = openModify();
		// The read permission is granted up front so tapping the avatar can go on to the picker.
		shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		modify.findViewById(R.id.layout_avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton).performClick();
		Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.getAction());

		// A real 400x300 JPEG is written to the cache so the crop screen has an image it can
		// decode.
		File picture = new File(ctx.getCacheDir(), "picture.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The file's Uri is handed back as the picker's result, after which the modify screen
		// starts the crop screen for a result.
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropIntent = shadowOf(modify).getNextStartedActivityForResult().intent;
		// Robolectric does not launch the started activity, so the crop screen is built from the
		// captured intent.
		UserAvatarCropActivity crop = Robolectric.buildActivity(UserAvatarCropActivity.class, cropIntent).setup().get();
		crop.findViewById(R.id.layout_rotate).performClick();
		crop.findViewById(R.id.layout_done).performClick();
		waitFor("the avatar upload", crop::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// A non-empty avatar file shows that the cropped image was written locally.
		assertTrue(InternalData.getAvatarFile(ctx).length() > 0);
		assertEquals(crop.getString(R.string.hint_upload_avatar_success), ShadowToast.getTextOfLatestToast());

		// the profile's avatar download: without the local file (another device), the profile fetches the uploaded one
		long size = InternalData.getAvatarFile(ctx).length();
		// The delete must succeed, or the later download check could pass on the old file.
		assertTrue(InternalData.getAvatarFile(ctx).delete());
		Robolectric.buildActivity(UserProfileActivity.class).setup();
		// Waiting until the length equals the uploaded size shows that the fresh profile fetched
		// the same file.
		waitFor("the avatar download", () -> InternalData.getAvatarFile(ctx).length() == size);
	}
}
