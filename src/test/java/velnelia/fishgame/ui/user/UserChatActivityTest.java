/*
 * Exercises private chat between the signed-in player and another player, Bob, who is registered
 * in @Before. openChat goes through Bob's profile dialog, following him first when needed, and
 * returns the chat screen it starts. say posts a message as a given sender and returns the
 * server's code. The first test checks a received message, a sent message, the periodic poll, the
 * order kept on reopening, and copy from the long-press menu. The second checks ban and unban from
 * the chat, with the server returning 403 for a banned sender.
 */
package velnelia.fishgame.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static velnelia.fishgame.ui.message.MessageActivityTest.next;
import static velnelia.fishgame.ui.user.UserInfoDialogTest.open;
import static velnelia.fishgame.ui.user.UserInfoDialogTest.player;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.db.FollowUserDB;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.command.CmdReportFollowMessage;
import velnelia.fishgame.network.data.FollowMessage;
import velnelia.fishgame.ui.MainActivity;

public class UserChatActivityTest extends AppTest {
	private MainActivity main;
	private String bob;

	@Before
	public void startSignedIn() {
		main = launchMain();
		login(main);
		bob = player(ctx, "Bob");
	}

	@Test
	public void chatsWithAFollowedPlayer() {
		// The message is sent before the chat opens, so it has to arrive with the chat's first
		// load.
		assertEquals(0, say(bob, me(), "Hi there"));
		UserChatActivity chat = openChat();
		waitFor("Bob's message", () -> texts(chat.findViewById(R.id.list)).contains("Hi there"));

		((EditText) chat.findViewById(R.id.edit_content)).setText("Hello Bob");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor("my message", () -> texts(chat.findViewById(R.id.list)).contains("Hello Bob"));
		// A successful send also empties the input field.
		assertEquals("", ((EditText) chat.findViewById(R.id.edit_content)).getText().toString());

		// Bob answers; the screen polls every 10 s
		assertEquals(0, say(bob, me(), "Nice catch"));
		// Advancing the clock by 10 s passes one poll interval, so the chat fetches the new
		// message without being reopened.
		idle(10_000);
		waitFor("Bob's answer", () -> texts(chat.findViewById(R.id.list)).contains("Nice catch"));

		// the conversation is kept by the server: the chat opened again loads it in order
		UserChatActivity again = openChat();
		waitFor("the conversation", () -> texts(again.findViewById(R.id.list)).contains("Nice catch"));
		List<String> texts = texts(again.findViewById(R.id.list));
		// A fresh chat reloads the conversation from the server, so these index checks show it
		// comes back in send order.
		assertTrue(texts.indexOf("Hi there") < texts.indexOf("Hello Bob"));
		assertTrue(texts.indexOf("Hello Bob") < texts.indexOf("Nice catch"));

		RecyclerView list = again.findViewById(R.id.list);
		// The last child is the newest message. Its long-press menu shows in its own window,
		// outside the activity's view tree, which is why clickMenu searches every window.
		list.getChildAt(list.getChildCount() - 1).performLongClick();
		clickMenu(R.id.menu_copy);
		ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Nice catch", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void banFromTheChatClosesItAndUnbanReopensTheWay() {
		UserChatActivity chat = openChat();
		assertEquals(View.GONE, chat.findViewById(R.id.btn_unban_user).getVisibility());
		chat.findViewById(R.id.btn_ban_user).performClick();
		// The latest dialog here is the ban confirmation. After it is accepted, the chat finishes
		// and the ban is recorded locally.
		confirm();
		waitFor("the chat to close", chat::isFinishing);
		assertTrue(FollowUserDB.isBannedUser(ctx, bob));
		// the server refuses Bob's messages now
		assertEquals(403, say(bob, me(), "Hey"));

		UserChatActivity again = openChat();
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_unban_user).getVisibility());
		again.findViewById(R.id.btn_unban_user).performClick();
		confirm();
		// The ban button showing again marks the unban as done; after that Bob's messages are
		// accepted with code 0.
		waitFor("the unban", () -> again.findViewById(R.id.btn_ban_user).getVisibility() == View.VISIBLE);
		assertFalse(FollowUserDB.isBannedUser(ctx, bob));
		assertEquals(0, say(bob, me(), "Hey"));
	}

	/** Follows Bob in his profile and opens the chat from its chat icon. */
	private UserChatActivity openChat() {
		UserInfoDialog dialog = open(main, bob);
		// The follow step runs only while the follow button shows, so later calls reuse the
		// existing follow. The chat icon becomes visible once the follow is done.
		if (dialog.findViewById(R.id.btn_follow).getVisibility() == View.VISIBLE) {
			dialog.findViewById(R.id.btn_follow).performClick();
			waitFor("the follow", () -> dialog.findViewById(R.id.iv_chat).getVisibility() == View.VISIBLE);
		}
		dialog.findViewById(R.id.iv_chat).performClick();
		// The profile dialog is dismissed so it does not stay on top; confirm always acts on the
		// latest dialog.
		dialog.dismiss();
		return next(main, UserChatActivity.class);
	}

	/** Bob's client sending a private message; the server's result code. */
	private int say(String from, String to, String text) {
		FollowMessage message = new FollowMessage();
		message.fromId = from;
		message.toId = to;
		message.message = text;
		// -2 marks no reply yet. The callback overwrites it with the server's code, such as 0 or
		// 403.
		int[] code = {-2};
		CmdReportFollowMessage.post(ctx, message, (errorCode, result) -> code[0] = errorCode);
		waitFor("the message to be sent", () -> code[0] != -2);
		return code[0];
	}

	private String me() {
		return ConfigManager.getInstance(ctx).getUserId();
	}

	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	/** Clicks the item of the popup menu shown last (its list is in the newest window). */
	public static void clickMenu(int itemId) {
		// Idling first lets the popup be shown and laid out before its windows are searched.
		idle(100);
		// WindowManagerGlobal keeps the root view of each added window in its mViews field, read
		// here by reflection.
		Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(UserChatActivityTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
		List<View> views = ReflectionHelpers.getField(global, "mViews");
		// Windows are walked from newest to oldest, so the popup opened last is searched first.
		for (int i = views.size() - 1; i >= 0; i--) {
			ListView list = listIn(views.get(i));
			for (int p = 0; list != null && p < list.getCount(); p++) {
				Object item = list.getItemAtPosition(p);
				if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
					list.performItemClick(null, p, list.getItemIdAtPosition(p));
					idle(100);
					return;
				}
			}
		}
		fail("no menu item " + itemId);
	}

	/**
	 * Depth-first search that returns the first ListView under view, or null when there is none.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView) return (ListView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = listIn(((ViewGroup) view).getChildAt(i));
				if (list != null) return list;
			}
		}
		return null;
	}
}
