/*
 * Tests of the player profile dialog, run against the test server from a signed-in MainActivity.
 * Each test registers a fresh player named Bob and opens his profile. It then clicks the follow,
 * ban, remark or save controls and waits for the dialog's views, the latest toast or FollowUserDB
 * to show the result. Setup has to run in order: launch Main, log in, then register Bob through
 * the app's own commands.
 */
package velnelia.fishgame.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.db.FollowUserDB;
import velnelia.fishgame.game.data.UserBaseInfo;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.command.CmdFollowOper;
import velnelia.fishgame.network.command.CmdModifyUserInfo;
import velnelia.fishgame.network.command.CmdRegisterUser;
import velnelia.fishgame.network.data.FollowOper;
import velnelia.fishgame.network.request.RegisterUserData;
import velnelia.fishgame.ui.MainActivity;

public class UserInfoDialogTest extends AppTest {
	private MainActivity main;
	private String bob;

	@Before
	public void startSignedIn() {
		main = launchMain();
		login(main);
		bob = player(ctx, "Bob");
	}

	@Test
	public void showsAnotherPlayersProfile() {
		UserInfoDialog dialog = open(main, bob);
		assertEquals("Bob", text(dialog, R.id.tv_nickname));
		// The user id is masked to four asterisks and its last four characters, so an id ending in
		// "6789" shows as "****6789".
		assertEquals("****" + bob.substring(bob.length() - 4), text(dialog, R.id.tv_user_id));
		// Bob was registered moments earlier in setup, so his registration date is expected to be
		// today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(dialog, R.id.tv_register_date));
		assertEquals("0", text(dialog, R.id.tv_attention));
		assertEquals(ctx.getString(R.string.user_info_team_none), text(dialog, R.id.tv_team));
		// chat only once followed
		assertEquals(View.GONE, dialog.findViewById(R.id.iv_chat).getVisibility());
	}

	@Test
	public void followThenUnfollow() {
		UserInfoDialog dialog = open(main, bob);
		dialog.findViewById(R.id.btn_follow).performClick();
		waitFor("the follow", () -> dialog.findViewById(R.id.btn_unfollow).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_chat).getVisibility());
		// The dialog's own views change as soon as the server answers, but FollowUserDB only
		// changes after Main refreshes its follow list, so both are checked.
		main.refreshFollowUsers();
		waitFor("Main to store the followed player", () -> FollowUserDB.isFollowedUser(ctx, bob));

		UserInfoDialog again = open(main, bob);
		assertEquals("1", text(again, R.id.tv_attention));
		assertEquals(View.GONE, again.findViewById(R.id.btn_follow).getVisibility());
		again.findViewById(R.id.btn_unfollow).performClick();
		waitFor("the unfollow", () -> again.findViewById(R.id.btn_follow).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.iv_chat).getVisibility());
		main.refreshFollowUsers();
		waitFor("Main to drop the player", () -> !FollowUserDB.isFollowedUser(ctx, bob));
	}

	@Test
	public void banThenUnban() {
		UserInfoDialog dialog = open(main, bob);
		dialog.findViewById(R.id.layout_ban).performClick();
		waitFor("the ban to be stored", () -> FollowUserDB.isBannedUser(ctx, bob));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_unban).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.layout_ban).getVisibility());
		// Bob can't follow me now
		int[] code = {-2};
		CmdFollowOper.post(ctx, oper(bob, me(), FollowOper.FOLLOW), ret -> code[0] = ret);
		waitFor("Bob's follow", () -> code[0] != -2);
		assertEquals(403, code[0]);

		UserInfoDialog again = open(main, bob);
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_unban).getVisibility());
		again.findViewById(R.id.layout_unban).performClick();
		waitFor("the unban to be stored", () -> !FollowUserDB.isBannedUser(ctx, bob));
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_ban).getVisibility());
	}

	@Test
	public void savesAPrivateRemark() {
		UserInfoDialog dialog = open(main, bob);
		((EditText) dialog.findViewById(R.id.edit_remark)).setText("Carp master");
		dialog.findViewById(R.id.btn_save).performClick();
		// The save can only be seen through the success toast.
		waitFor("the remark to be saved", () -> ctx.getString(R.string.hint_submit_ok).equals(ShadowToast.getTextOfLatestToast()));
		// A new dialog loads the remark again, so this checks that the remark was kept and not
		// just left in the old EditText.
		assertEquals("Carp master", text(open(main, bob), R.id.edit_remark));
	}

	@Test
	public void myOwnProfileAndAPlayerWhoBlockedMeRefuseTheActions() {
		UserInfoDialog mine = open(main, me());
		assertEquals(View.GONE, mine.findViewById(R.id.iv_chat).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.layout_ban).getVisibility());
		mine.findViewById(R.id.btn_follow).performClick();
		// Following yourself is refused with a toast; a short idle lets the toast appear.
		idle(100);
		assertEquals(ctx.getString(R.string.user_hint_do_not_follow_self), ShadowToast.getTextOfLatestToast());

		// Bob bans me, and the callback's result is ignored; the refusal toast below shows that
		// the ban took effect.
		CmdFollowOper.post(ctx, oper(bob, me(), FollowOper.BAN), ret -> { });
		UserInfoDialog dialog = open(main, bob);
		dialog.findViewById(R.id.btn_follow).performClick();
		waitFor("the refusal", () -> ctx.getString(R.string.error_not_disturb).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_follow).getVisibility());
		assertFalse(dialog.findViewById(R.id.iv_chat).getVisibility() == View.VISIBLE);
	}

	private String me() {
		return ConfigManager.getInstance(ctx).getUserId();
	}

	/**
	 * Builds a follow operation from self on other, stamped with the current time in milliseconds.
	 */
	public static FollowOper oper(String self, String other, int type) {
		FollowOper oper = new FollowOper();
		oper.selfId = self;
		oper.otherId = other;
		oper.operType = type;
		oper.updateTime = System.currentTimeMillis();
		return oper;
	}

	/** Another player, registered and named through the app's own commands; returns the user id. */
	public static String player(Context ctx, String nickname) {
		RegisterUserData reg = new RegisterUserData();
		// nanoTime makes each id distinct, so every call registers a new player and does not clash
		// with an earlier registration.
		reg.userId = "p" + System.nanoTime();
		reg.passwd = "secret";
		reg.regType = 1;
		// postDirect returns 0 on success, so a failed registration or rename stops the test right
		// away.
		assertEquals(0, CmdRegisterUser.postDirect(ctx, reg));
		UserBaseInfo info = new UserBaseInfo();
		info.userId = reg.userId;
		info.nickname = nickname;
		assertEquals(0, CmdModifyUserInfo.postDirect(ctx, info));
		return reg.userId;
	}

	/** The profile dialog as the ranking rows, chat avatars and lists open it, once loaded. */
	public static UserInfoDialog open(Activity from, String userId) {
		UserInfoDialog dialog = UserInfoDialog.createDialog(from, userId);
		dialog.show();
		// The progress layout is hidden once the profile has loaded, so the caller gets a filled
		// dialog.
		waitFor("the profile", () -> dialog.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static String text(UserInfoDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
