package velnelia.fishgame.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velnelia.fishgame.ui.message.MessageActivityTest.next;
import static velnelia.fishgame.ui.user.UserInfoDialogTest.oper;
import static velnelia.fishgame.ui.user.UserInfoDialogTest.player;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.db.FollowUserDB;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.command.CmdFollowOper;
import velnelia.fishgame.network.command.CmdReportFollowMessage;
import velnelia.fishgame.network.data.FollowInfo;
import velnelia.fishgame.network.data.FollowMessage;
import velnelia.fishgame.network.data.FollowOper;
import velnelia.fishgame.ui.MainActivity;

public class UserFollowActivityTest extends AppTest {

	@Test
	public void listsFollowedFollowersAndBlockedWithTheNewMessageBadge() {
		MainActivity first = launchMain();
		login(first);
		String me = ConfigManager.getInstance(ctx).getUserId();
		String bob = player(ctx, "Bob"), carol = player(ctx, "Carol");
		// The first argument of oper acts on the second, as the lists bear out: Bob shows among
		// both followers and followed, and Carol among the blocked.
		follow(oper(bob, me, FollowOper.FOLLOW));
		follow(oper(me, bob, FollowOper.FOLLOW));
		follow(oper(me, carol, FollowOper.BAN));
		FollowMessage message = new FollowMessage();
		message.fromId = bob;
		message.toId = me;
		message.message = "Hi";
		int[] code = {-2};
		CmdReportFollowMessage.post(ctx, message, (errorCode, result) -> code[0] = errorCode);
		waitFor("Bob's message", () -> code[0] != -2);

		// the next start of Main shows the new follow message badge
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the badge, and the count the profile will read
		waitFor("the badge", () -> main.findViewById(R.id.iv_follow_message).getVisibility() == View.VISIBLE
				&& DataManager.getInstance(ctx).getFollowMessageNum() > 0);
		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = next(main, UserProfileActivity.class);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_follow_message).getVisibility());
		profile.findViewById(R.id.layout_my_focus).performClick();
		// Tapping the follows row hides the badge and resets the stored count to 0 before the
		// follow screen starts.
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.iv_follow_message).getVisibility());
		assertEquals(0, DataManager.getInstance(ctx).getFollowMessageNum());
		// The screen is built from the intent the profile started, so it gets the extras the
		// profile set.
		ActivityController<UserFollowActivity> followScreen = Robolectric.buildActivity(UserFollowActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup();
		UserFollowActivity follows = followScreen.get();
		SlidingTabLayout tabs = follows.findViewById(R.id.tabs);
		assertEquals(Arrays.asList("Following", "Followers", "Blocked"), Arrays.asList(tabs.getTitleView(0).getText().toString(),
				tabs.getTitleView(1).getText().toString(), tabs.getTitleView(2).getText().toString()));

		// data_type 2 picks the followed tab and 1 the followers tab. The blocked tab is found by
		// class alone, since -1 skips the argument check.
		FollowListFragment followed = list(follows, 2), followers = list(follows, 1);
		BanListFragment banned = (BanListFragment) tab(follows, BanListFragment.class, -1);
		waitFor("the three lists", () -> followed.adapter.getCount() == 1 && followers.adapter.getCount() == 1
				&& banned.adapter.getCount() == 1);
		FollowInfo row = followed.adapter.getItem(0);
		assertEquals("Bob", row.username);
		// msgNum 1 counts Bob's single message on his row in the followed list.
		assertEquals(1, row.msgNum);
		assertEquals("Bob", followers.adapter.getItem(0).username);
		assertEquals("Carol", banned.adapter.getItem(0).username);
		assertTrue(FollowUserDB.isFollowedUser(ctx, bob));

		// a row opens the chat with that player
		ListView rows = followed.getView().findViewById(R.id.list);
		rows.performItemClick(null, 0, 0);
		UserChatActivity chat = next(follows, UserChatActivity.class);
		assertEquals(bob, chat.mFollowUser.userId);

		// unblocking Carol after the confirmation empties the blocked list
		banned.adapter.getView(0, null, null).findViewById(R.id.iv_unban_user).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor("Carol unblocked", () -> banned.adapter.getCount() == 0);
		assertFalse(FollowUserDB.isBannedUser(ctx, carol));
		// With the list empty, the blocked tab shows its empty text.
		assertEquals(View.VISIBLE, banned.getView().findViewById(R.id.tv_empty).getVisibility());

		// unfollowing Bob in his profile reloads the followed list
		UserInfoDialog profileOfBob = UserInfoDialogTest.open(follows, bob);
		profileOfBob.findViewById(R.id.btn_unfollow).performClick();
		// Unfollowing from the profile dialog makes the followed tab reload; the wait ends when
		// Bob's row is gone.
		waitFor("Bob gone from my follows", () -> followed.adapter.getCount() == 0);
		assertFalse(FollowUserDB.isFollowedUser(ctx, bob));

		// banning Bob in a chat opened from my followers: back in view, the blocked tab lists him
		followers.getView().<ListView>findViewById(R.id.list).performItemClick(null, 0, 0);
		UserChatActivity banChat = next(follows, UserChatActivity.class);
		banChat.findViewById(R.id.btn_ban_user).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor("the chat to close", banChat::isFinishing);
		// Pausing and resuming the follow screen makes it reload, so the blocked tab picks up the
		// ban made in the chat.
		followScreen.pause().resume();
		waitFor("Bob blocked", () -> banned.adapter.getCount() == 1);
		assertEquals("Bob", banned.adapter.getItem(0).username);
	}

	private void follow(FollowOper oper) {
		int[] code = {-2};
		CmdFollowOper.post(ctx, oper, ret -> code[0] = ret);
		waitFor("the follow operation", () -> code[0] != -2);
		assertEquals(0, code[0]);
	}

	private static FollowListFragment list(UserFollowActivity activity, int dataType) {
		return (FollowListFragment) tab(activity, FollowListFragment.class, dataType);
	}

	private static Fragment tab(UserFollowActivity activity, Class<?> cls, int dataType) {
		// Idling lets pending fragment transactions finish, so getFragments lists the tabs.
		idle(100);
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// A negative dataType returns before getArguments is called, so the blocked tab is
			// matched by class alone.
			if (cls.isInstance(f) && (dataType < 0 || f.getArguments().getInt("data_type") == dataType)) return f;
		}
		throw new AssertionError("no tab " + cls.getSimpleName() + " " + dataType);
	}
}
