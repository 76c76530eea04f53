/*
 * Robolectric tests of how system and personal messages reach the player. They are synced through
 * the server's timestamps, pop up in a MessageDialog over Main, are stored in MessageSystemDB and
 * MessageUserDB, and are listed with red points under the profile. Each test starts from
 * startWithOldMessage, whose first sync stores one older system message as read. New messages are
 * posted on the fake server, then fetchTimestamps pulls the timestamps and resume pauses and
 * resumes Main so that it queries them.
 */
package velnelia.fishgame.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.db.MessageSystemDB;
import velnelia.fishgame.db.MessageUserDB;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryDataTimestamps;
import velnelia.fishgame.network.data.MessageData;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.user.UserProfileActivity;
import velnelia.fishgame.utils.SystemTimestampUtils;

public class MessageActivityTest extends AppTest {

	@Test
	public void mainPopsUpTheNewSystemMessageAndOkMarksItRead() {
		MainActivity main = startWithOldMessage();
		long posted = System.currentTimeMillis();
		server.postMessage(null, "Maintenance", "The ponds close at noon", null);
		resumeWithNewTimestamps(main, posted);
		// dialog(main) stays null until a MessageDialog fragment is added.
		waitFor("the new message to pop up", () -> dialog(main) != null);
		View window = dialog(main).getDialog().getWindow().getDecorView();
		assertTrue(texts(window).contains("The ponds close at noon"));
		// OK marks the message read, and Main then hides its red point.
		window.findViewById(R.id.btn_ok).performClick();
		idle(100);
		assertTrue(MessageSystemDB.queryUnread(ctx).isEmpty());
		assertEquals(View.GONE, main.findViewById(R.id.iv_message_red_point).getVisibility());
	}

	@Test
	public void aNewerPersonalMessagePopsUpInsteadAndIsMarkedReadInItsTable() {
		MainActivity main = startWithOldMessage();
		String me = ConfigManager.getInstance(ctx).getUserId();
		long posted = System.currentTimeMillis();
		server.postMessage(me, "Hello", "Your first letter", null);
		resumeWithNewTimestamps(main, posted);
		// the first personal messages are stored as read too
		waitFor("the first letter", () -> MessageUserDB.queryAll(ctx, null, null, null, null).size() == 1);
		// The single stored letter is not unread, just as the first system message is not.
		assertTrue(MessageUserDB.queryUnread(ctx).isEmpty());

		posted = System.currentTimeMillis();
		server.postMessage(null, "Maintenance", "The ponds close at noon", null);
		server.postMessage(me, "Prize", "You won the weekly match", null);
		// Main queries the system messages, then the personal ones: the replies come in either order, and the
		// system one first pops up on its own (the letter not yet stored); here the letter's reply comes first
		ExecutorService pool = NetworkManager.client.getThreadPool();
		CountDownLatch hold = new CountDownLatch(1);
		// A one-thread executor whose queue turns offer into offerFirst. Tasks queued while the
		// thread is busy therefore run newest first, so the personal query, queued after the
		// system one, runs first.
		ThreadPoolExecutor lastFirst = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>() {
			@Override
			public boolean offer(Runnable r) {
				return offerFirst(r);
			}
		});
		// This task holds the only thread until hold is released, so both queries pile up in the
		// queue before either runs.
		lastFirst.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		try {
			// The timestamps are fetched on the original pool, before the swap, so the fetch does
			// not wait behind hold.
			fetchTimestamps(posted);
			NetworkManager.client.setThreadPool(lastFirst);
			resume(main);
			// Released once resume has queued both queries.
			hold.countDown();
			// Done when the letter's dialog shows, the letter is marked read and both system
			// messages are stored.
			waitFor("the letter to pop up", () -> dialog(main) != null && MessageUserDB.queryUnread(ctx).isEmpty()
					&& MessageSystemDB.queryAll(ctx, null, null, null, null).size() == 2);
		} finally {
			// Also releases the held thread when the wait fails; countDown on a zero latch does
			// nothing.
			hold.countDown();
			NetworkManager.client.setThreadPool(pool);
			// shutdown lets the executor's thread end once its queue has drained.
			lastFirst.shutdown();
		}
		assertTrue(texts(dialog(main).getDialog().getWindow().getDecorView()).contains("You won the weekly match"));
		// the system message stays unread for the next pop-up
		assertEquals(1, MessageSystemDB.queryUnread(ctx).size());
		// turning the phone while the letter shows closes it
		turn(main, MessageDialog.class);
	}

	@Test
	public void profileListsTheMessagesAndAllReadClearsTheRedPoints() {
		MainActivity main = startWithOldMessage();
		server.postMessage(null, "Maintenance", "The ponds close at noon", null);
		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = next(main, UserProfileActivity.class);
		profile.findViewById(R.id.iv_message).performClick();
		MessageActivity messages = next(profile, MessageActivity.class);
		MessageListFragment system = (MessageListFragment) fragment(messages, 0);
		// 2 is the old welcome message plus the new one.
		waitFor("the new message in the list", () -> system.adapter.getCount() == 2);
		ListView list = system.getView().findViewById(R.id.list);
		// The list has child views only after a measure and layout pass.
		layout(messages);
		// newest first, unread with its red point, the one the first sync stored as read without
		assertEquals("Maintenance", ((MessageData) list.getItemAtPosition(0)).title);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_message_red_point).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_message_red_point).getVisibility());

		// All read marks every system message read, and the layout pass after it redraws the rows.
		system.getView().findViewById(R.id.btn_all_read).performClick();
		layout(messages);
		assertTrue(MessageSystemDB.queryUnread(ctx).isEmpty());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_message_red_point).getVisibility());
	}

	/** Main after a sync that found one older system message, which a first sync stores as read. */
	private MainActivity startWithOldMessage() {
		long posted = System.currentTimeMillis();
		server.postMessage(null, "Welcome", "Fish well", null);
		MainActivity main = launchMain();
		login(main);
		resumeWithNewTimestamps(main, posted);
		// The first sync stores the welcome message asynchronously, so its row is awaited before
		// it is checked as read.
		waitFor("the first message to be stored", () -> MessageSystemDB.queryAll(ctx, null, null, null, null).size() == 1);
		assertFalse(MessageSystemDB.queryUnread(ctx).size() > 0);
		return main;
	}

	/** The server's timestamps (of a message posted at or after {@code posted}) fetched as the splash and login do, then Main shown again. */
	private void resumeWithNewTimestamps(MainActivity main, long posted) {
		fetchTimestamps(posted);
		resume(main);
	}

	private void fetchTimestamps(long posted) {
		CmdQueryDataTimestamps.post(ctx);
		// Either timestamp reaching posted shows the fetch saw the new message, since only one
		// kind is posted at a time.
		waitFor("the server's timestamps", () -> SystemTimestampUtils.loadSystemProperties(ctx).sysMsgTimestamp >= posted
				|| SystemTimestampUtils.loadSystemProperties(ctx).userMsgTimestamp >= posted);
	}

	private static void resume(MainActivity main) {
		// Pausing and then resuming runs Main's onResume again, which is what makes it query the
		// new messages here.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
	}

	private static MessageDialog dialog(FragmentActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Returns the first MessageDialog, or null when none is added.
			if (f instanceof MessageDialog) return (MessageDialog) f;
		}
		return null;
	}

	static Fragment fragment(FragmentActivity activity, int position) {
		// Idling first lets the pager add its tab fragments.
		idle(100);
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Tabs are matched by their FIELD_MSG_TYPE argument. The -1 default keeps fragments
			// without it from matching any tab.
			if (f.getArguments() != null && f.getArguments().getInt(MessageListFragment.FIELD_MSG_TYPE, -1) == position) return f;
		}
		throw new AssertionError("no tab " + position);
	}

	static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// An exact 1080 x 1920 pass, so that list rows get laid out in the test.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		idle(100);
	}

	/** Builds the activity of the given class that {@code from} started, skipping others it started before. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Each call pops one started intent, and intents for other classes are dropped, so a later
		// call does not see them again.
		for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
			if (intent.getComponent().getClassName().equals(cls.getName())) {
				// setup takes the activity through create, start and resume.
				return Robolectric.buildActivity(cls, intent).setup().get();
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not started");
	}
}
