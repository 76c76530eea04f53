/*
 * Drives the group chat screen against the test server that AppTest provides, with each test
 * starting signed in on Main alongside a second player id for Bob. Bob's lines go straight to the
 * server through CmdReportGroupMessage, while the signed-in player's lines go through the chat's
 * edit box and send button. Each check then waits until the chat's RecyclerView texts show the
 * result. Pond chats are opened with the same intent extras the game's chat button uses, and every
 * test reads the shared main, bob and pond fields that the @Before method fills.
 */
package velnelia.fishgame.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velnelia.fishgame.ui.message.MessageActivityTest.next;
import static velnelia.fishgame.ui.user.UserChatActivityTest.clickMenu;
import static velnelia.fishgame.ui.user.UserInfoDialogTest.oper;
import static velnelia.fishgame.ui.user.UserInfoDialogTest.player;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.Gdx;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.db.FollowUserDB;
import velnelia.fishgame.game.data.GroupMessage;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.network.command.CmdFollowOper;
import velnelia.fishgame.network.command.CmdReportGroupMessage;
import velnelia.fishgame.network.data.FollowOper;
import velnelia.fishgame.game.SeeBobberGame;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.SeeBobberGdxActivity;
import velnelia.fishgame.ui.service.NotifyService;
import velnelia.fishgame.ui.user.UserFollowActivity;
import velnelia.fishgame.ui.user.UserInfoDialog;

public class GroupChatActivityTest extends AppTest {
	/**
	 * Main screen launched and logged in before each test; the follow test calls
	 * refreshFollowUsers on it.
	 */
	private MainActivity main;
	/**
	 * Id returned by UserInfoDialogTest.player for a player named Bob, used as the sender of
	 * posted messages and as the follow target.
	 */
	private String bob;
	/**
	 * Current pond at setup time; its id is the group id of every pond chat opened and of every
	 * message posted.
	 */
	private FishPond pond;

	@Before
	public void startSignedIn() {
		main = launchMain();
		login(main);
		bob = player(ctx, "Bob");
		// Read after login, so the chat the tests open and the messages they post share one pond
		// id.
		pond = ConfigManager.getInstance(ctx).getCurFishPond();
	}

	@Test
	public void chatsInThePond() {
		post(bob, "Anyone here?");
		GroupChatActivity chat = openPondChat();
		RecyclerView list = chat.findViewById(R.id.list);
		waitFor("Bob's message", () -> texts(list).contains("Anyone here?"));
		assertTrue(texts(list).contains("Bob"));

		send(chat, "Hi Bob");
		waitFor("my message", () -> texts(list).contains("Hi Bob"));
		post(bob, "Nice pond");
		// "Nice pond" is posted after the chat has loaded, so the wait message names the next
		// poll; ten idle seconds let that later fetch run before waiting.
		idle(10_000);
		waitFor("Bob's answer on the next poll", () -> texts(list).contains("Nice pond"));

		// copy Bob's line, recall my own
		row(list, "Anyone here?").performLongClick();
		clickMenu(R.id.menu_copy);
		ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard holds only the message text, not the sender's name.
		assertEquals("Anyone here?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		row(list, "Hi Bob").performLongClick();
		clickMenu(R.id.menu_recall_message);
		String recalled = ctx.getString(R.string.chat_hint_message_recalled_by_yourself);
		waitFor("the recall", () -> texts(list).contains(recalled));
		// the server keeps the recall: the chat opened again shows the notice, not the text
		RecyclerView again = openPondChat().findViewById(R.id.list);
		// Three messages: "Anyone here?", the recalled "Hi Bob" and "Nice pond". Waiting for that
		// count makes sure the reopened list has loaded before rows are searched.
		waitFor("the chat again", () -> again.getAdapter().getItemCount() == 3);
		assertTrue(texts(row(again, recalled)).contains(recalled));
		assertEquals(3, again.getAdapter().getItemCount());
		assertFalse(texts(row(again, recalled)).contains("Hi Bob"));

		// Bob's avatar opens his profile
		row(list, "Anyone here?").findViewById(R.id.iv_userhead).performClick();
		// The avatar click shows the profile dialog at once, but its contents load later, hence
		// the wait on Bob's name.
		Dialog profile = ShadowDialog.getLatestDialog();
		assertTrue(profile instanceof UserInfoDialog);
		waitFor("Bob's profile", () -> texts(profile.getWindow().getDecorView()).contains("Bob"));
	}

	@Test
	public void typingAtOffersTheFollowedPlayers() {
		// -2 marks "no answer yet"; the callback stores the server's code, and 0 means the follow
		// succeeded.
		int[] code = {-2};
		CmdFollowOper.post(ctx, oper(ConfigManager.getInstance(ctx).getUserId(), bob, FollowOper.FOLLOW), ret -> code[0] = ret);
		waitFor("the follow", () -> code[0] == 0);
		// The follow on the server is not enough for the test: it waits until refreshFollowUsers
		// has stored Bob in FollowUserDB before typing '@'.
		main.refreshFollowUsers();
		waitFor("the followed player stored", () -> FollowUserDB.isFollowedUser(ctx, bob));

		GroupChatActivity chat = openPondChat();
		EditText edit = chat.findViewById(R.id.edit_content);
		// Appending '@' acts as typing it, and the sheet it opens is then the latest dialog.
		edit.append("@");
		BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
		RecyclerView users = sheet.findViewById(R.id.list);
		idle(100);
		assertEquals(List.of("Bob"), texts(users));
		users.getChildAt(0).performClick();
		// Picking a player puts "@Bob " into the box, with a trailing space, and closes the sheet.
		assertEquals("@Bob ", edit.getText().toString());
		assertFalse(sheet.isShowing());
	}

	@Test
	public void sendingNeedsALoginAndIsRefusedTooFastOrRepeated() throws InterruptedException {
		GroupChatActivity chat = openPondChat();
		send(chat, "Hello all");
		RecyclerView list = chat.findViewById(R.id.list);
		waitFor("my message", () -> texts(list).contains("Hello all"));
		// another line within 5 s
		send(chat, "Me again");
		// The second send comes less than five seconds after the first, so it is refused with the
		// frequency toast.
		assertEquals(ctx.getString(R.string.chat_hint_send_message_frequently), ShadowToast.getTextOfLatestToast());
		// the same text again after 5 s but within 5 minutes
		Thread.sleep(5_000);
		// "HELLO ALL" differs from the first line only in case and is still refused as a repeat,
		// so the repeat check ignores case.
		send(chat, "HELLO ALL");
		assertEquals(ctx.getString(R.string.chat_hint_not_spam), ShadowToast.getTextOfLatestToast());
		assertFalse(texts(list).contains("Me again"));

		// Only the login flag is cleared; the chat stays open, and sending is then refused with
		// the not-logged-in toast.
		ConfigManager.getInstance(ctx).setLogined(false);
		send(chat, "Who am I");
		assertEquals(ctx.getString(R.string.chat_hint_unlogin_user_not_send_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTeamMemberGetsATeamTabOutsideTheTeamChat() {
		TeamFullInfo team = new TeamFullInfo();
		team.teamId = 7;
		team.teamType = 2;
		// selfState 1 with team 7 gives the pond tab (type 1) plus a team tab (type 3); selfState
		// 0 gives only the pond tab.
		team.selfState = 1;
		TeamManager.saveMyTeamInfo(ctx, team);
		assertEquals(List.of(1, 3), groupTypes(openPondChat()));
		team.selfState = 0;
		TeamManager.saveMyTeamInfo(ctx, team);
		assertEquals(List.of(1), groupTypes(openPondChat()));
		team.selfState = 1;
		TeamManager.saveMyTeamInfo(ctx, team);
		// the team's own chat, as TeamInfoActivity opens it
		Intent intent = new Intent(ctx, GroupChatActivity.class);
		// Group type 3 with the team's id opens the team chat itself, which shows only its own
		// tab.
		intent.putExtra("FIELD_GROUP_TYPE", 3);
		intent.putExtra("FIELD_GROUP_ID", 7);
		intent.putExtra("FIELD_TITLE", "Anglers");
		assertEquals(List.of(3), groupTypes(Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get()));
	}

	/**
	 * Lists the FIELD_GROUP_TYPE argument of each GroupChatFragment in the fragment manager's
	 * order; the idle lets the fragments attach first.
	 */
	private static List<Integer> groupTypes(GroupChatActivity chat) {
		idle(100);
		List<Integer> types = new ArrayList<>();
		for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
			if (f instanceof GroupChatFragment) types.add(f.getArguments().getInt(GroupChatFragment.FIELD_GROUP_TYPE));
		}
		return types;
	}

	@Test
	public void theGameButtonsOpenThePondChatAndTheFollowLists() {
		Intent service = new Intent(ctx, NotifyService.class);
		// Makes the game activity's bind to NotifyService receive that service's binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(ctx, NotifyService.class), Robolectric.buildService(NotifyService.class, service).create().get().onBind(service));
		SeeBobberGdxActivity game = Robolectric.buildActivity(SeeBobberGdxActivity.class).setup().get();
		SeeBobberGame listener = (SeeBobberGame) Gdx.app.getApplicationListener();
		// Polls for up to sixty seconds of wall-clock time, in 16 ms idle steps, until the game
		// screen exists; after that the loop ends even if it is still null.
		long end = System.currentTimeMillis() + 60_000;
		while (listener.getGameControlInterface() == null && System.currentTimeMillis() < end) {
			idle(16);
		}
		// what the chat count actor's tap calls
		game.showGroupChat();
		idle(100);
		GroupChatActivity chat = next(game, GroupChatActivity.class);
		// The chat opened from the game targets the current pond's id.
		assertEquals(pond.getId(), chat.getIntent().getIntExtra(GroupChatActivity.FIELD_GROUP_ID, 0));
		post(bob, "Welcome to the pond");
		RecyclerView list = chat.findViewById(R.id.list);
		idle(10_000);
		waitFor("the pond's chat", () -> texts(list).contains("Welcome to the pond"));
		// what the follow message count actor's tap calls
		game.showUserFollow();
		idle(100);
		next(game, UserFollowActivity.class);
	}

	/** The shown row holding the text. */
	private static View row(RecyclerView list, String text) {
		// Scrolls one position at a time, because the RecyclerView only keeps child views for rows
		// that are laid out. It idles after each scroll, returns the first child whose texts
		// contain the text, and fails the test if no position holds it.
		for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
			list.scrollToPosition(p);
			idle(100);
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The pond chat as the game's chat button opens it (showGroupChat). */
	private GroupChatActivity openPondChat() {
		Intent intent = new Intent(ctx, GroupChatActivity.class);
		intent.putExtra("FIELD_GROUP_TYPE", 1);
		intent.putExtra("FIELD_GROUP_ID", pond.getId());
		intent.putExtra("FIELD_TITLE", pond.getName());
		// setup() runs create, start and resume, so the chat begins loading right away.
		GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
		idle(100);
		return chat;
	}

	private static void send(GroupChatActivity chat, String text) {
		// a tap within 0.5 s of the last one (UiUtils.isFastClick) is dropped
		idle(500);
		EditText edit = chat.findViewById(R.id.edit_content);
		// setText replaces anything left in the box from an earlier send.
		edit.setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		idle(100);
	}

	/** Another player's client posting in the pond chat. */
	private void post(String from, String text) {
		GroupMessage message = new GroupMessage();
		message.fromId = from;
		message.groupType = GroupMessage.TYPE_POND;
		message.groupId = pond.getId();
		message.message = text;
		int[] code = {-2};
		// The callback's error code replaces -2, and the wait passes only on 0, so a refused post
		// times out.
		CmdReportGroupMessage.post(ctx, message, (errCode, result) -> code[0] = errCode);
		waitFor("the message to be posted", () -> code[0] == 0);
	}
}
