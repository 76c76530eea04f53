/*
 * Checks what the profile's feedback row hands to the feedback SDK. Before each test, reflection
 * clears the SDK's static appExtInfo, and tapFeedback signs in and taps the row. The tests then
 * read that field back: it holds the user's id and name, or stays null when the server has
 * switched feedback off.
 */
package velnelia.fishgame.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.MainActivity;

/** The profile's feedback row hands the player to the feedback SDK (its stand-in keeps what it was given). */
public class UserProfileActivityFeedbackTest extends AppTest {
	private Field extInfo;

	@Before
	public void noFeedbackYet() throws Exception {
		extInfo = FeedbackAPI.class.getDeclaredField("appExtInfo");
		extInfo.setAccessible(true);
		// The field is static, so null is the target object and the value cleared here would
		// otherwise carry over between tests.
		extInfo.set(null, null);
	}

	private void tapFeedback() {
		MainActivity main = launchMain();
		login(main);
		main.findViewById(R.id.iv_avatar).performClick();
		started(main, UserProfileActivity.class).findViewById(R.id.layout_feedback).performClick();
	}

	@Test
	public void feedbackOpensWithMyIdAndName() throws Exception {
		tapFeedback();
		org.json.JSONObject info = (org.json.JSONObject) extInfo.get(null);
		ConfigManager cm = ConfigManager.getInstance(ctx);
		assertEquals(cm.getUserId(), info.getString("userId"));
		assertEquals(cm.getUserName(), info.getString("userName"));
	}

	@Test
	public void feedbackClosedByTheServerIsRefused() throws Exception {
		server.setFeedbackEnable(0);
		tapFeedback();
		assertEquals(ctx.getString(R.string.hint_feedback_disabled), ShadowToast.getTextOfLatestToast());
		// A null field shows that the disabled path never reached the SDK.
		assertNull(extInfo.get(null));
	}
}
