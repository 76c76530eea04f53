/*
 * Drives the profile screen's share popup under Robolectric and checks what each of its rows hands
 * on: the system share sheet for "More", a webpage request to WeChat for chat and Moments, and
 * nothing at all for QQ. openShare launches the main screen, logs in, opens the profile and shows
 * the popup, and it stores that profile in a field which the tests and openShareAgain read
 * afterwards, so openShare must run first in every test. Started intents are read from the shadow
 * of the application or of the profile, depending on which context started them.
 */
package velnelia.fishgame.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.user.UserProfileActivity;

public class ShareWindowTest extends AppTest {
	/**
	 * Set by openShare and null until it has run; openShareAgain and the assertions on started
	 * activities depend on it.
	 */
	private UserProfileActivity profile;

	/** The profile's share row opens the share window. */
	private PopupWindow openShare() {
		MainActivity main = launchMain();
		login(main);
		main.findViewById(R.id.iv_avatar).performClick();
		profile = started(main, UserProfileActivity.class);
		profile.findViewById(R.id.layout_share).performClick();
		// A popup is not an activity, so it is found as the application shadow's latest popup
		// window and not through the profile.
		PopupWindow window = shadowOf((Application) ctx).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window;
	}

	/** "More" hands the game's share text to the system share sheet. */
	@Test
	public void moreSendsTheShareTextToTheSystemShareSheet() {
		PopupWindow window = openShare();
		window.getContentView().findViewById(R.id.layout_more).performClick();
		// The chooser is started from the profile activity, so its shadow, not the application's,
		// holds the intent.
		Intent chooser = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the share text is
		// checked on that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(profile.getString(R.string.ShareSeebobber), send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(window.isShowing());
	}

	/** The WeChat rows hand a webpage message to WeChat's entry (chat: the game's title; Moments: the text as title). */
	@Test
	public void weChatChatAndMomentsHandTheMessageToWeChat() {
		String text = ctx.getString(R.string.ShareSeebobber);
		PopupWindow window = openShare();
		window.getContentView().findViewById(R.id.layout_weixin).performClick();
		// The WeChat request is started from the application context, and its message fields come
		// back as plain intent extras under the literal keys the SDK writes.
		Intent chat = shadowOf((Application) ctx).getNextStartedActivity();
		assertEquals("com.tencent.mm", chat.getComponent().getPackageName());
		assertEquals("#" + ctx.getString(R.string.app_name) + "#", chat.getStringExtra("_wxobject_title"));
		assertEquals(text, chat.getStringExtra("_wxobject_description"));
		// The -1 default makes a missing scene extra fail the assertion instead of matching a real
		// scene value.
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		assertEquals(ctx.getString(R.string.ApkUrl), chat.getStringExtra("_wxwebpageobject_webpageUrl"));
		assertFalse(window.isShowing());

		// The popup closed after the chat row, so the share row is clicked again to show a fresh
		// popup for the Moments row.
		openShareAgain().getContentView().findViewById(R.id.layout_pengyouquan).performClick();
		Intent moments = shadowOf((Application) ctx).getNextStartedActivity();
		assertEquals(text, moments.getStringExtra("_wxobject_title"));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
	}

	/** QQ is not installed here: its stand-in answers with an error and nothing opens. */
	@Test
	public void qqAbsentOpensNothing() {
		PopupWindow window = openShare();
		window.getContentView().findViewById(R.id.layout_qq).performClick();
		assertFalse(window.isShowing());
		// Both shadows are checked because a start could come from either the application or the
		// profile.
		assertNull(shadowOf((Application) ctx).getNextStartedActivity());
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	/**
	 * Reuses the profile that openShare stored, so it is only valid after openShare has run in the
	 * same test.
	 */
	private PopupWindow openShareAgain() {
		profile.findViewById(R.id.layout_share).performClick();
		return shadowOf((Application) ctx).getLatestPopupWindow();
	}
}
