/*
 * Tests that NotifyService announces a joined tourney shortly before it starts, and stays silent
 * about the tourney the game is playing. joinTourneyStartingSoon signs in and posts a rival's
 * tourney that starts a few seconds after NotifyUtils.NOTIFY_PERIOD. It joins that tourney and
 * sleeps in real time until the start is within that period. Each test then creates the service,
 * runs ten seconds of looper time for its checks, and reads the posted notifications from the
 * NotificationManager shadow.
 */
package velnelia.fishgame.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import velnelia.fishgame.ui.tourney.TourneyTest;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.tourney.TourneyActivityTest;
import velnelia.fishgame.ui.tourney.TourneyInfoDialogTest;

public class NotifyServiceTest extends TourneyTest {
	@Test
	public void aJoinedTourneyIsAnnouncedOnceWhenItIsAboutToStart() throws Exception {
		Tourney cup = joinTourneyStartingSoon();
		NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
		// Ten seconds of looper time let the service's scheduled check run more than once, so the
		// single notification shows it is not repeated.
		idle(10_000);

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		// Android 8 and later post a notification only on a channel the app made
		assertNotNull(shown.get(0).getChannelId());
		assertNotNull(nm.getNotificationChannel(shown.get(0).getChannelId()));
		assertTrue(shadowOf(shown.get(0)).getContentText().toString().contains(cup.name));
		// The tourney's id is stored as notified; the absence checked before joining shows the
		// service added it.
		assertTrue(NotifyUtils.loadNotifiedTourneys(ctx).contains(cup.id));
		service.onDestroy();
	}

	@Test
	public void theTourneyBeingPlayedIsNotAnnounced() throws Exception {
		Tourney cup = joinTourneyStartingSoon();
		NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
		// the game tells the service which tourney it plays
		new Messenger(service.onBind(null)).send(Message.obtain(null, NotifyService.MSG_UPDATE_TOURNEY, cup.id, 0));
		idle(10_000);

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		service.onDestroy();
	}

	/** Joins (with a ticket) a tourney of another player's that starts in a little over three minutes, then waits until it starts within three. */
	private Tourney joinTourneyStartingSoon() throws InterruptedException {
		MainActivity main = launchMain();
		login(main);
		// The tourney starts NOTIFY_PERIOD plus 4 s from now, so at first it lies just outside the
		// notice period.
		long start = System.currentTimeMillis() + NotifyUtils.NOTIFY_PERIOD + 4000;
		TourneyActivityTest.post(ctx, TourneyActivityTest.rival(ctx), 2, 0, start, 30, 10);
		Tourney cup = TourneyInfoDialogTest.joinFirst(main);
		// Not yet marked as notified, so the later check in the first test shows the service did
		// it.
		assertTrue(!NotifyUtils.loadNotifiedTourneys(ctx).contains(cup.id));
		// Sleeps until 200 ms after the start is within NOTIFY_PERIOD, about 4.2 s after it was
		// computed; Math.max keeps the sleep from going negative if setup took longer.
		Thread.sleep(Math.max(0, start - NotifyUtils.NOTIFY_PERIOD - System.currentTimeMillis() + 200));
		return cup;
	}
}
