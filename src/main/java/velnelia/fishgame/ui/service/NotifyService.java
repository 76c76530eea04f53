/*
 * Runs a repeating check that posts a notification when a tourney the user has entered is about to
 * start. onCreate schedules refreshTask on a Handler, and the task reposts itself after each run
 * until onDestroy removes it. Each run queries tourneys starting within the next NOTIFY_PERIOD,
 * keeps those in state 1 that have a local result record for the current user, drops ones already
 * announced and the one in progress, then shows one notification. Bound clients report the
 * in-progress tourney by sending MSG_UPDATE_TOURNEY with its id in arg1 through the Messenger. The
 * already-announced ids persist through NotifyUtils, so a tourney is announced once across runs.
 */
package velnelia.fishgame.ui.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import velnelia.fishgame.R;
import velnelia.fishgame.db.TourneyDB;
import velnelia.fishgame.db.TourneyResultLocalDB;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.TourneyManager;
import velnelia.fishgame.ui.DummyActivity;
import velnelia.fishgame.utils.preference.DBPreferenceUtils;

/**
 * 比赛即将开始的提示功能的Service
 */
public class NotifyService extends Service {
	public static final int MSG_UPDATE_TOURNEY = 1;
	/**
	 * -1 means no tourney is in progress; any other value is excluded from notifications.
	 */
	private int curTourneyId = -1;


	public int getCurTourneyId() {
		return curTourneyId;
	}
	
	/**
	 * 提供Messenger供绑定方通知当前参赛ID
	 */
	final Messenger messenger = new Messenger(new TourneyHandler());

	/**
	 * 接收MSG_UPDATE_TOURNEY消息，记录当前正在进行的比赛ID
	 */
	@SuppressLint("HandlerLeak")
	class TourneyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPDATE_TOURNEY:
					curTourneyId = msg.arg1;
					String.format("set current tourney: %d", curTourneyId);
					break;
				default:
					super.handleMessage(msg);
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Created here rather than at field init; refreshTask dereferences it, so the task must
		// not run before onCreate.
		handler = new Handler();
		handler.postDelayed(refreshTask, getRefreshInterval());
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(refreshTask);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		String.format("NotifyService onStart(), startId: %d", startId);
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String.format("NotifyService onStartCommand(), flags: %d, startId: %d", flags, startId);
		return super.onStartCommand(intent, flags, startId);
	}

	private Handler handler;
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			notifyUpcomingTourneys();
			// The next delay counts from the end of this run, so runs are spaced at least one
			// interval apart.
			handler.postDelayed(refreshTask, getRefreshInterval());
		}
	};

	private void notifyUpcomingTourneys() {
		TourneyDB.refreshState(NotifyService.this);
		DBPreferenceUtils preferences = DBPreferenceUtils.getInstance(this, "SeeBobber");
		// When the setting is off, the run returns before reading or pruning the stored notified
		// ids.
		boolean enableNotify = preferences.getBoolean("enableTourenyNotify", true);

		if (!enableNotify) {
			return;
		}

		// 查询启动比赛
		String where = String.format("(%s >= ?) AND (%s <= ?)", 
			"start_time", "start_time");
        long now = System.currentTimeMillis();
        String argmin = Long.toString(now);
        // Window is [now, now + 180000 ms]; e.g. now = 1,000,000 selects start_time from 1,000,000
        // to 1,180,000 inclusive.
        String argmax = Long.toString(now + NotifyUtils.NOTIFY_PERIOD);
        String[] whereArgs = new String[] {argmin, argmax};
       
        List<Tourney> recentTourneys = TourneyDB.queryAll(this, where, whereArgs, null, null);
        String userID = ConfigManager.staticGetUserId(this);
        
        // 最近的尚未举办的比赛和已报名的
        Set<Integer> recentList = new HashSet<Integer>();
        for (int i = 0; i < recentTourneys.size(); i++) {
			Tourney tourney = recentTourneys.get(i);
			int tourneyState = TourneyManager.getRealState(this, tourney);
			
			// A tourney counts only in state 1 and when the user has a local result record for it.
			if (tourneyState == 1 
				&& TourneyResultLocalDB.queryById(this, tourney.getId(), userID) != null) {// 最近的尚未举办的比赛
				recentList.add(tourney.getId());
				tourney.getName();
			}
		}
        
        // 读取已经提示过的比赛
        Set<Integer> notifiedList = NotifyUtils.loadNotifiedTourneys(this);
        
        // Returning here also skips pruning, so the stored set keeps old ids until some upcoming
        // tourney appears.
        if(recentList.size() == 0) {
	        return;
        }
        
        String.format("recentList: %s", recentList.toString());
        
        // 删除不再在比赛列表中的
        notifiedList.retainAll(recentList);
        String.format("删除不需要再通知的比赛notifiedList: %s", notifiedList.toString());
        
        // Continuing the example, recent becomes {7}, the only tourney not yet announced.
        recentList.removeAll(notifiedList);
        String.format("删除已经通知的比赛recentList: %s", recentList.toString());
        
        // 删除正在进行的比赛
        if(curTourneyId != -1) {
        	String.format("正在进行的比赛： %d", curTourneyId);
        	// The in-progress id is removed before being recorded, so it stays eligible for a
        	// later run once it is no longer current.
        	recentList.remove(curTourneyId);
        }
        
        // 发送通知
        if(recentList.size() > 0) {
	    	showTourneyNotification(recentList);
	    }

	    // Every remaining id is recorded as notified, including ones beyond the single id the
	    // notification shows.
	    notifiedList.addAll(recentList);
	    NotifyUtils.saveNotifiedTourneys(this, notifiedList);
	}

	private void showTourneyNotification(Set<Integer> recentList) {
		if(recentList == null || recentList.isEmpty()) {
			return;
		}
		
		recentList.toString();
		
		// 简单处理，取第一个比赛进行通知
		int tourneyId = recentList.iterator().next();
		
		Tourney tourney = TourneyDB.queryById(this, tourneyId);
		
		if(tourney == null) {
			return;
		}
		
		NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);

		// Formats in the device's default time zone, e.g. a start of 14:05 local gives "14:05".
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		String startTimeStr = dateFormat.format(new Date(tourney.startTime));
		
		String contentText = String.format(getString(R.string.notify_tourney_soon_to_start), tourney.getName(), startTimeStr);

		// 创建Notification
		// Android 8 and later post a notification only on a channel the app has made
		NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder("tourney",
				NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(getString(R.string.hint_tourney_soon_to_begin)).build());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "tourney")
			.setSmallIcon(R.drawable.fishnew)
			.setContentTitle(getString(R.string.hint_tourney_soon_to_begin))
			.setContentText(contentText)
			.setAutoCancel(true)
			.setDefaults(NotificationCompat.DEFAULT_SOUND
				| NotificationCompat.DEFAULT_VIBRATE);

		Context context = getApplicationContext();
		Intent notificationIntent = new Intent(context, DummyActivity.class);
		// FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
		// FLAG_UPDATE_CURRENT refreshes a previous intent with request code 0.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pendingIntent);

		// The fixed id 1 makes each new notification replace the previous one.
		notificationManager.notify(1, builder.build());
	}

	private long getRefreshInterval() {
		// 检测间隔10秒
		return NotifyUtils.REFRESH_INTERVAL;
	}
}
