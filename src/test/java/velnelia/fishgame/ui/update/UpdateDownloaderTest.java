/*
 * Drives the update check Main runs at start against the test server. offer stores the version
 * info the server will return, and updateDialog finds the shown dialog whose title carries version
 * "9.9". The first test serves a 20000-byte file and expects it saved under files/update and
 * handed to the package installer. The second expects a store-type offer to open its URL, and a
 * version not newer than the installed one to show no dialog.
 */
package velnelia.fishgame.ui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.ui.MainActivity;

/** At start Main asks the server for a newer version (1055) and offers it. */
public class UpdateDownloaderTest extends AppTest {
	/**
	 * versionName is fixed at "9.9" because updateDialog matches the dialog title on it; the
	 * returned object is not used by either test.
	 */
	private JSONObject offer(int versionCode, int updateType, String url) {
		JSONObject info = new JSONObject();
		info.put("versionCode", versionCode);
		info.put("versionName", "9.9");
		info.put("updateDesc", "Bigger fish");
		info.put("updateType", updateType);
		info.put("url", url);
		info.put("packageId", "velnelia.fishgame.mi");
		server.setUpdateInfo(info);
		return info;
	}

	/** The update dialog Main shows, or null. */
	private static Dialog updateDialog(MainActivity main) {
		// Every dialog shown so far is scanned, and isShowing filters out closed ones. Matching
		// the title separates the update dialog from any other dialog Main shows.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView title = d.findViewById(R.id.title);
			if (d.isShowing() && title != null && title.getText().toString().equals(main.getString(R.string.update_dialog_title, "9.9"))) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() {
		byte[] apk = new byte[20000];
		Arrays.fill(apk, (byte) 7);
		server.putFile("download/fishgame.apk", apk);
		// The URL points at the file served just above, under the server's name space. updateType
		// 0 takes the download path.
		offer(2, 0, server.nameSpace() + "Seebobbserver/download/fishgame.apk");
		MainActivity main = launchMain();
		waitFor("the update offer", () -> updateDialog(main) != null);
		updateDialog(main).findViewById(R.id.positiveButton).performClick();
		Intent[] install = new Intent[1];
		// Other activities may start in the meantime, so each started intent is popped and only
		// the one with the APK MIME type is kept.
		waitFor("the installer", () -> {
			Intent i = shadowOf(main).getNextStartedActivity();
			if (i != null && "application/vnd.android.package-archive".equals(i.getType())) install[0] = i;
			return install[0] != null;
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// The saved name joins packageId, an underscore and versionCode: velnelia.fishgame.mi +
		// "_" + 2 gives velnelia.fishgame.mi_2.apk. Its length must equal the 20000 bytes served.
		assertEquals(apk.length, new File(new File(main.getFilesDir(), "update"), "velnelia.fishgame.mi_2.apk").length());
	}

	/** A store update opens its page in the browser; a version not newer than the installed one is not offered. */
	@Test
	public void storeUpdateOpensTheBrowserAndOlderIsNotOffered() {
		offer(2, 1, "https://store.example/fishgame");
		MainActivity main = launchMain();
		waitFor("the update offer", () -> updateDialog(main) != null);
		// Clearing the queue makes the next started activity read below the one the button opens,
		// not one left over from launch.
		shadowOf(main).clearNextStartedActivities();
		updateDialog(main).findViewById(R.id.positiveButton).performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://store.example/fishgame", browser.getDataString());

		// versionCode 1 is offered next; the assertion below expects no dialog for it.
		offer(1, 1, "https://store.example/fishgame");
		MainActivity again = launchMain();
		// Two seconds of idle gives the start-up check time to answer before the dialog's absence
		// is asserted.
		idle(2000);
		assertTrue(updateDialog(again) == null);
		assertFalse(again.isFinishing());
	}
}
