/*
 * Hosts the libGDX fishing game inside an Android activity and answers the callbacks the game
 * makes through SeeBobberInterface. Most callbacks move to the UI thread with runOnUiThread to
 * show dialogs, start activities or call the managers. Results then go back to the render thread
 * through postRunnable to update the game's control interface. Session state shared across these
 * paths includes the session start time, queued group chat and wish messages, the cached pond
 * leaderboard and a retry queue for leaderboard uploads. Lifecycle methods bind a notification
 * service, register receivers in onResume that onPause unregisters, and report pond exit and save
 * config on destroy. Leaving picks an exit flow by pond type and session length: tourney upload,
 * farm settlement, bet-fish sale or fish report.
 */
package velnelia.fishgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import velnelia.fishgame.MainApp;
import velnelia.fishgame.PlatformHelper;
import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.db.GameDurationDB;
import velnelia.fishgame.db.TourneyResultLocalDB;
import velnelia.fishgame.game.SeeBobberGame;
import velnelia.fishgame.game.SeeBobberInterface;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.GameDuration;
import velnelia.fishgame.game.data.GroupMessage;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.PondTicket;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.TourneyResult;
import velnelia.fishgame.game.data.TourneyResultLocal;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.Hook;
import velnelia.fishgame.game.data.fishgear.Rod;
import velnelia.fishgame.game.helper.AdjustBobberHelper;
import velnelia.fishgame.game.intf.ConfigManagerIntf;
import velnelia.fishgame.game.intf.DataManagerIntf;
import velnelia.fishgame.game.intf.GearManagerIntf;
import velnelia.fishgame.game.intf.ServerTimeIntf;
import velnelia.fishgame.game.intf.StageManagerIntf;
import velnelia.fishgame.game.intf.TicketManagerIntf;
import velnelia.fishgame.game.intf.UserManagerIntf;
import velnelia.fishgame.game.utils.GearUtils;
import velnelia.fishgame.game.utils.StageUtils;
import velnelia.fishgame.game.utils.StringUtils;
import velnelia.fishgame.manager.AdManager;
import velnelia.fishgame.manager.AntiAddictionManager;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.manager.StageManager;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.manager.TicketManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdBetGuessTourney;
import velnelia.fishgame.network.command.CmdGetFollowMessageNum;
import velnelia.fishgame.network.command.CmdGetGroupMessage;
import velnelia.fishgame.network.command.CmdGetGroupMessageNum;
import velnelia.fishgame.network.command.CmdGetGuessTourney;
import velnelia.fishgame.network.command.CmdGetPlayerNumByTourney;
import velnelia.fishgame.network.command.CmdGetWeatherData;
import velnelia.fishgame.network.command.CmdQueryPondMax;
import velnelia.fishgame.network.command.CmdQueryPondUserCount;
import velnelia.fishgame.network.command.CmdReportEnterPond;
import velnelia.fishgame.network.command.CmdReportFishReport;
import velnelia.fishgame.network.command.CmdReportGetCoin;
import velnelia.fishgame.network.command.CmdReportPondMax;
import velnelia.fishgame.network.command.CmdReportTourney;
import velnelia.fishgame.network.command.CmdSetLineSet;
import velnelia.fishgame.network.command.CmdWishQueryMessage;
import velnelia.fishgame.network.data.FishReportData;
import velnelia.fishgame.network.data.FishWeightParam;
import velnelia.fishgame.network.data.GuessTourneyData;
import velnelia.fishgame.network.data.PondMaxFishData;
import velnelia.fishgame.network.data.QueryPondMaxData;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.network.data.wish.QueryWishMessage;
import velnelia.fishgame.network.data.wish.WishMessage;
import velnelia.fishgame.network.request.EnterPondData;
import velnelia.fishgame.network.request.GetCoinData;
import velnelia.fishgame.network.request.QueryGroupMessage;
import velnelia.fishgame.network.request.QueryTourneyAwardData;
import velnelia.fishgame.ui.base.ActionSound;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.CustomGameDialog;
import velnelia.fishgame.ui.chat.GroupChatActivity;
import velnelia.fishgame.ui.fishreport.FishReportEditDialog;
import velnelia.fishgame.ui.fishreport.FishReportListActivity;
import velnelia.fishgame.ui.fishreport.FishReportPromptDialog;
import velnelia.fishgame.ui.gear.AdjustBobberDialog;
import velnelia.fishgame.ui.gear.ChangeGearDialog;
import velnelia.fishgame.ui.gear.GearShopActivity;
import velnelia.fishgame.ui.gear.MyGearActivity;
import velnelia.fishgame.ui.gear.SelectLineSetDialog;
import velnelia.fishgame.ui.pay.NoMoneyDialog;
import velnelia.fishgame.ui.pond.BuyTicketDialog;
import velnelia.fishgame.ui.pond.FarmResultDialog;
import velnelia.fishgame.ui.pond.PondMaxListDialog;
import velnelia.fishgame.ui.pond.PondPlayersDialog;
import velnelia.fishgame.ui.pond.SelectPondDialog;
import velnelia.fishgame.ui.pond.SellBetFishDialog;
import velnelia.fishgame.ui.service.NotifyService;
import velnelia.fishgame.ui.tourney.GuessFishDialog;
import velnelia.fishgame.ui.tourney.TourneyPlayersDialog;
import velnelia.fishgame.ui.tourney.TourneyUploadResultDialog;
import velnelia.fishgame.ui.user.UserFollowActivity;
import velnelia.fishgame.ui.user.UserLevelUpDialog;
import velnelia.fishgame.utils.GameDataUtils;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.ToastUtils;

/**
 * The game gets this activity through setGameIntf in onCreate, so every interface call from the
 * game lands here, often on the render thread; that is why most methods wrap their work in
 * runOnUiThread or postRunnable.
 */
public class SeeBobberGdxActivity extends AndroidApplication implements SeeBobberInterface{
	public static final String TAG = "SeeBobberGdxActivity";

	public static final int STATE_ADJUST_BOBBER = 6;			//调漂模式

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * what to refresh when the child screen returns.
	 */
	public static final int REQ_GET_COINS = 100;			//领金币
	public static final int REQ_GEAR_SHOP = 2;				//装备进货
	public static final int REQ_MY_GEAR = 3;				//装备更换
	public static final int REQ_SELL_FISH = 4;				//出售池塘鱼
	public static final int REQ_SHOW_GROUP_CHAT = 204;		//显示群聊
	/**
	 * Has the same value 4 as REQ_SELL_FISH, so a result from the fish report list is handled by
	 * the REQ_SELL_FISH branch of onActivityResult, which only refreshes the top bar.
	 */
	public static final int REQ_FISH_REPORT_MANAGE = 4;	//捉鱼报告

	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes; sessions measured from startTime that
	 * are shorter than this cannot create a fish report, and reservoir exits only offer one past
	 * this point.
	 */
	public static final long MIN_FISH_REPORT_DURATION = 30 * 60 * 1000;	//捉鱼报告生成时间应大于此时间跨度
	//service
	private boolean serviceBound;
	/**
	 * Holds the return value of bindService so onStop unbinds only after a successful bind
	 * request; serviceBound instead tracks whether the connection is live, which
	 * sendServiceMessage requires.
	 */
	private boolean serviceBindRequested;
	private Messenger serviceMessenger = null;
	/**
	 * Connection callbacks run on the main thread; on connect the service is told at once which
	 * tourney is active, or -1 when there is none.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			serviceMessenger = new Messenger(binder);
			serviceBound = true;
			Tourney tourney = configManager.getCurTourney();
			if (tourney != null) {
				sendServiceMessage(tourney.getId());
			} else {
				sendServiceMessage(-1);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// After a disconnect, sendServiceMessage does nothing until the service connects
			// again.
			serviceMessenger = null;
			serviceBound = false;
		}
	};

	private DataManager dataManager;
	private StageManager stageManager;
	private ConfigManager configManager = null;
	private SeeBobberGame game;
	private boolean hintShown = false;
	private boolean viewNeedsInit = true;
	private Resources resources = null;
	/**
	 * Session start in ms, set in initAfterCreate and reset when the rest reminder is
	 * acknowledged; it is used both for rest-reminder timing and as the start of fish report
	 * spans.
	 */
	private long startTime;
	/**
	 * Starts at 1 and is replaced only by a positive count from FetchPlayerNumTask, so a failed or
	 * zero lookup keeps the previous value.
	 */
	private int tourneyPlayerNum = 1;
	private int pondUserNum = 0;
	private SubmitTourneyTask tourneyUploadTask;
	private FetchPlayerNumTask playerNumTask;
	/**
	 * Set once a successful upload carried a non-zero count or weight; after that
	 * SubmitTourneyTask.onPostExecute shows no dialog and does no further handling.
	 */
	private boolean tourneyResultSaved = false;
	/**
	 * Non-null while the bet-pond time sync failure dialog exists, so repeated failures do not
	 * stack dialogs; cleared when the user presses retry.
	 */
	private CustomGameDialog syncFailDialog = null;	//时间校对出错时显示的对话框
	private int userLevel = 0;
	/**
	 * Stops a second sellBetFish call from opening another sale while one is in progress; cleared
	 * when the sale dialog's positive button is pressed.
	 */
	private boolean sellingBetFish = false;	//已经在执行卖池塘鱼操作
	/**
	 * Counts consecutive failures of syncServerTimeBet; reset to 0 on each success.
	 */
	private int syncBetFailedCount = 0;	//达到2次则提示时间校对失败
	/**
	 * Last leaderboard fetched by refreshPondMaxList; reportPondMax reads it to skip uploads that
	 * would not improve the user's entry.
	 */
	private List<PondMaxFishData> pondMaxFishList = new ArrayList<>();
	//广播接收者
	BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			int isOver = intent.getIntExtra("time", 0);

		}
	};
	/**
	 * Finishes the activity when the app broadcasts an invalid user id; it is registered in
	 * onResume and unregistered in onPause, so it only reacts while the activity is in the
	 * foreground.
	 */
	BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	private ActionSound actionSound;

	private LinearLayout rootLayout;
	/**
	 * Number of consecutive syncServerTimePond failures needed before the retry dialog appears.
	 */
	public static final int MAX_SYNC_TIME_FAILED_COUNT = 3;
	/**
	 * True while a dialog from syncServerTimePond is visible; failures are not counted while it is
	 * set, and the clock-offset warning is not shown a second time.
	 */
	private boolean syncTimeDialogShown = false;
	private int syncTimeFailedCount = 0;
	private GuessTourneyData guessData = null;
	/**
	 * Wish messages fetched from the server but not yet shown; refreshWish removes at most one per
	 * call. The list is wrapped as synchronized because network callbacks add to it.
	 */
	List<WishMessage> wishMessages = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Server time of the last successful wish query, restored from config in initAfterCreate so a
	 * new session continues from it.
	 */
	long lastWishUpdateTime = 0;
	/**
	 * Group messages waiting to be handed to the game, filled by refreshGroupChatMessage and
	 * drained either all at once by addAllGroupMessages or one per tick by pumpGroupMessages.
	 * Iterating a synchronized list requires holding its lock, as the deduplication loop does.
	 */
	List<GroupMessage> pendingGroupMessages = Collections.synchronizedList(new ArrayList<>());
	private int pendingGroupMessageCount = 0;	//池塘内的未刷新的群聊消息数量
	/**
	 * Newest updateTime seen among fetched group messages; 0 makes the next fetch an initial load.
	 */
	private long groupMessageUpdateTime = 0;	//群聊消息最大更新时间
	/**
	 * When true, the next timer tick flushes every pending message at once; addAllGroupMessages
	 * sets it false so later ticks feed messages one at a time.
	 */
	private boolean groupMessagesLoaded = true;
	private int groupChatMessageCount = 0;	//群聊消息数量
	/**
	 * Wall-clock ms when onPause ran; onResume turns it into the time spent in the background and
	 * then clears it.
	 */
	private long pauseTime = 0;	//进入后台的时间
	/**
	 * Leaderboard uploads waiting to be sent; a failed upload is appended back to the tail with
	 * its retry count raised.
	 */
	List<PondMaxRequest> pondMaxRequests = Collections.synchronizedList(new ArrayList<>());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Immersive sticky mode with hidden status and navigation bars; the layout flags let
		// content extend under the bars so they do not resize the game view when they reappear.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// On Android 9 and later, short-edges mode lets the window extend into the display cutout
		// area on the short edges.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
	    }
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		MainApp application = (MainApp) getApplication();
		configManager = ConfigManager.getInstance(this);
		dataManager = DataManager.getInstance(this);
		stageManager = StageManager.getInstance(this);

		// Session counters are cleared before the starting user level is computed;
		// checkUserLevelUp later compares the level against this stored value to detect a level
		// change.
		dataManager.resetCount();
		userLevel = UserManager.getUserLevel(dataManager.getFishNum());

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		String channelName = ConfigManager.getInstance(this).getChannelName();
		// For every channel except the one named here, the root layout keeps clear of system bars
		// through fitsSystemWindows.
		if(!channelName.equalsIgnoreCase("xiaomi")){
			rootLayout.setFitsSystemWindows(true);
		}

		AndroidApplicationConfiguration config =
				new AndroidApplicationConfiguration();
		config.useAccelerometer = true;

		game = new SeeBobberGame();
		game.setGameIntf(this);

		// initializeForView creates the GL surface that runs the game and sets up Gdx.app, which
		// the log call below relies on.
		View gameView = initializeForView(game, config);

		ViewGroup vg = new RelativeLayout(this);
		vg.addView(gameView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Weight 1 lets the game view take all height not used by the optional banner added after
		// it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		rootLayout.addView(vg,lp);
		Gdx.app.log(TAG,String.format("onCreate:cfgManager.getShowBanner(): %d",configManager.getShowBanner()));
		// A banner ad view is added under the game only when the config's banner flag is non-zero.
		if(configManager.getShowBanner() != 0){
			AdManager.getInstance().createAdView(this,rootLayout);
		}

		setContentView(rootLayout);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		actionSound = application.getActionSound();
		resources = getResources();

		// Local value used only to time onCreate for the log line below; the field of the same
		// name is set in initAfterCreate.
		long startTime = System.currentTimeMillis();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size in pixels is published through static fields of PubUnit for other code to
		// read.
		PubUnit.phoneWidth = dm.widthPixels;
		PubUnit.phoneHeight = dm.heightPixels;

		initAfterCreate();

		Log.e("seebobber", new Long(System.currentTimeMillis() - startTime).toString());
	}

	/**
	 * Second phase of creation: records the session start, restores the wish cursor, pushes the
	 * initial top bar and state to the game, and may offer the daily consecutive-login prize.
	 */
	private void initAfterCreate() {
		int rodNum = PubUnit.buttonTextSize;

		startTime = System.currentTimeMillis();

		lastWishUpdateTime = configManager.getLastWishUpdateTime();
		initView();

		dataManager.addTodayWeight(0,0);

		long today = PubUnit.getToday();
		// The prize dialog appears only when today's prize has not been claimed and the current
		// tourney, if any, is not score type 4.
		if (!dataManager.haveGetContinuePrize(today) && !isScoreType4Tourney()) {
			showContinueCoinsDialog(today);
		}

		//刷新特效钓位/道具
		StageManager.getInstance(this).refreshPayEffectData();
	}

	/**
	 * True only when a tourney is active and its scoreType is 4; such tourneys skip the login
	 * prize and exit without the upload dialog.
	 */
	private boolean isScoreType4Tourney() {
		Tourney tourney = getConfigManager().getCurTourney();
		if (tourney == null) {
			return false;
		}
		return tourney.scoreType == 4;
	}

	@Override
	protected void onDestroy() {
		AdManager.getInstance().destory();
		super.onDestroy();
		reportEnterPondData(2);
		dataManager.saveCfg();
	}

	@Override
	public void onBackPressed() {
		// Before the game has built its control interface there is no state to check, so the
		// activity simply closes.
		if (game == null || game.getGameControlInterface() == null) {
			finish();
			return;
		}
		int state = game.getGameControlInterface().getState();;
		// Session length since startTime; a reservoir session of 45 minutes (2,700,000 ms) passes
		// the 1,800,000 ms minimum and is offered a fish report.
		long duration = System.currentTimeMillis() - startTime;
		switch (state) {
			case 2:
				ConfigManager cfgManager = ConfigManager.getInstance(this);
				if (cfgManager.getCurTourney() != null) {
					// In a tourney, confirming exit goes through doUploadTourneyData instead of
					// finishing directly; declining keeps playing.
					CustomGameDialog.Builder dialogBuilder = new CustomGameDialog.Builder(this);
					dialogBuilder.setMessage(getString(R.string.hint_tourney_really_exit));
					dialogBuilder.setPositiveButton((dialogIf, which) -> {
						dialogIf.dismiss();
						doUploadTourneyData();
					});
					dialogBuilder.setNegativeButton((dialogIf, which) -> dialogIf.dismiss());
					dialogBuilder.create().show();
				} else if (dataManager.isFarmPond() && dataManager.getCurFishNum() > 0) {
					showFarmResults();
				} else if (dataManager.isBetPond() && dataManager.getCurFishNum() > 0) {
					sellBetFish();
				} else if(dataManager.isReservoirPond() && duration >= MIN_FISH_REPORT_DURATION){
					//水库
					FishReportData data = dataManager.createCurFishReport(startTime,System.currentTimeMillis());
					pauseGameShake();
					FishReportPromptDialog dialog = FishReportPromptDialog.createDialog(this,data);
					dialog.setPositiveButtonClickListener((dialogIf,which) -> {
						resumeGameShake();
						// A positive press with the create option checked opens the edit dialog;
						// with it unchecked the activity just finishes.
						if (dialog.isCreateFishReport()) {
							dialog.dismiss();
							pauseGameShake();
							FishReportEditDialog dialog2 = FishReportEditDialog.createDialog(SeeBobberGdxActivity.this,data);
							dialog2.setOwnerActivity(SeeBobberGdxActivity.this);
							dialog2.hideDeleteButton();
							dialog2.setSaveButtonClickListener((d,w) -> {
								// The md5 is recomputed from the report's current fields; if it no
								// longer matches the md5 stored in the report, nothing is sent and
								// the activity finishes.
								String md5 = data.generateMd5();
								if(!StringUtils.isEquals(data.md5,md5)){
									dialog2.dismiss();
									finish();
									return;
								}
								data.selfDesc = dialog2.getSelfDesc();
								data.isPublic = dialog2.isPublic() ? 1 : 0;
								// Result handling: code 0 finishes, 803 shows the report-limit
								// dialog with a way to the report list, and any other code shows a
								// network error and leaves the user in the pond.
								CmdReportFishReport.post(this,data,(int code) -> {
									runOnUiThread( () -> {
										if(code == 0){
											finish();
										}
										else if(code == 803){
											pauseGameShake();
											CustomGameDialog.Builder dialogBuilder = new CustomGameDialog.Builder(this);
											dialogBuilder.setMessage(R.string.fish_report_hint_limit_reached);
											dialogBuilder.setPositiveButton((dialogIf2,which2) -> {
												resumeGameShake();
												dialogIf2.dismiss();
												//转到捉鱼报告页面
												Intent intent = new Intent(this, FishReportListActivity.class);
												intent.putExtra("user_id", cfgManager.getUserId());
												startActivityForResult(intent, REQ_FISH_REPORT_MANAGE);
											});
											dialogBuilder.setNegativeButton((dialogIf2,which2) -> {
												dialogIf2.dismiss();
												resumeGameShake();
											});
											dialogBuilder.create().show();
										}
										else {
											CustomGameDialog.Builder dialogBuilder = new CustomGameDialog.Builder(this);
											dialogBuilder.setMessage(R.string.error_network_error);
											dialogBuilder.setPositiveButton((dialogIf2,which2) -> {
												dialogIf2.dismiss();
											});
											dialogBuilder.create().show();
										}
									});
								});
							});
							dialog2.setCancelButtonClickListener((d,w) -> {
								dialog2.dismiss();
								resumeGameShake();
							});
							// If the activity is already finishing, the edit dialog is not shown
							// and finish is called instead.
							if(!isFinishing()){
								dialog2.show();
							}
							else{
								finish();
							}
						}
						else {
							finish();
						}
					});
					dialog.setNegativeButtonClickListener((dialogIf,which) -> {
						dialogIf.dismiss();
						resumeGameShake();
					});
					dialog.show();
				} else {
					finish();
				}
				break;
			case 4:
				finish();
				break;
			case 5:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		// The receivers registered in onResume are unregistered here, keeping the two calls
		// paired. A failure while showing ad type 4 is caught so it cannot interrupt pausing.
		super.onPause();
		unregisterReceiver(timeReceiver);
		unregisterReceiver(finishReceiver);
		try {
			AdManager.getInstance().showAd(4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//wish 消息暂停刷新
		if(game.getGameControlInterface() != null){
			// Tells the game the activity is paused, which stops wish refresh until onResume
			// clears the flag.
			postRunnable(() -> game.getGameControlInterface().setActivityPaused(true));
		}
		pauseTime = System.currentTimeMillis();
		getStageManager().getLureDurability();
	}

	@Override
	protected void onResume() {
		// Resumes the ad and the anti-addiction checks, registers the two receivers that onPause
		// unregisters, lifts the game's pause flag, and reports how long the app was in the
		// background.
		super.onResume();
		AdManager.getInstance().showAd(0);
		//初始化防沉迷相关操作
		AntiAddictionManager.getInstance(this).init(this);
		AntiAddictionManager.getInstance(this).onResume();

		// When both the device and the app's target are API 34 or higher, runtime receivers must
		// declare whether they are exported; RECEIVER_NOT_EXPORTED limits delivery to broadcasts
		// from this app and the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
			&& getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
		) {
			registerReceiver(timeReceiver, new IntentFilter("antisdk.time.click"), Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(finishReceiver, new IntentFilter("velnelia.fishgame.BROADCAST_INVALID_USER_ID"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(timeReceiver, new IntentFilter("antisdk.time.click"));
			registerReceiver(finishReceiver, new IntentFilter("velnelia.fishgame.BROADCAST_INVALID_USER_ID"));
		}
		//wish 消息恢复刷新
		if(game.getGameControlInterface() != null){
			postRunnable(() -> game.getGameControlInterface().setActivityPaused(false));
		}
		// Time spent in the background goes to the game; pausing at 10:00:00 and resuming at
		// 10:02:30 passes 150,000 ms. Clearing pauseTime means a resume with no pause since passes
		// nothing.
		if(pauseTime > 0){
			long dt = System.currentTimeMillis() - pauseTime;
			pauseTime = 0;
			if(game.getGameControlInterface() != null){
				postRunnable(() -> game.getGameControlInterface().setPhoneTimeDiff(dt));
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intentService = new Intent(this, NotifyService.class);
		// BIND_AUTO_CREATE starts the service if needed; the connection callbacks later send it
		// the current tourney id.
		serviceBindRequested = bindService(intentService, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The service is told that no tourney is active while the binding is still live, before
		// unbinding.
		sendServiceMessage(-1);
		if (serviceBindRequested) {
			unbindService(serviceConnection);
			serviceBound = false;
			serviceBindRequested = false;
		}
		AntiAddictionManager.getInstance(this).onStop();
	}

	//向通知服务发送当前比赛ID
	private void sendServiceMessage(int tourneyId) {
		if (serviceBound) {
			Message message = Message.obtain(null, 1, tourneyId, 0);
			try {
				serviceMessenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the tourney's player count off the main thread; an exception or null result becomes
	 * -1, and onPostExecute stores only positive counts in tourneyPlayerNum.
	 */
	private class FetchPlayerNumTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			int tourneyId = params[0];
			int num = -1;

			try {
				Integer result = CmdGetPlayerNumByTourney.postDirect(SeeBobberGdxActivity.this, tourneyId);
				num = result == null ? -1 : result;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return num;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result > 0) {
				tourneyPlayerNum = result;
			}
		}
	}

	/**
	 * These accessors return the shared manager instances from getInstance on each call rather
	 * than the fields cached in onCreate.
	 */
	@Override
	public DataManagerIntf getDataManager() {
		return DataManager.getInstance(this);
	}

	@Override
	public StageManagerIntf getStageManager() {
		return StageManager.getInstance(this);
	}

	@Override
	public ConfigManagerIntf getConfigManager() {
		return ConfigManager.getInstance(this);
	}

	@Override
	public UserManagerIntf getUserManager() {
		return UserManager.getInstance(this);
	}

	@Override
	public GearManagerIntf getGearManager() {
		return GearManager.getInstance(this);
	}

	@Override
	public ServerTimeIntf getServerTime() {
		return ServerTimeManager.getInstance(this);
	}

	@Override
	public TicketManagerIntf getTicketManager() {
		return TicketManager.getInstance(this);
	}

	@Override
	public String getTxtClickRod() {
		return resources.getString(R.string.ClickRod);
	}

	@Override
	public String getTxtGetFish(int fishType, int fishWeight, FishPond audience, int scoreType) {
		StringBuffer result = new StringBuffer();
		result.append(getString(FishManager.getFishName(fishType)));
		if (fishType != 99) {
			result.append(":");
			result.append(new Integer(fishWeight).toString() + "g ");
		}

		int awardScore = StageUtils.getAwardScore(fishType, fishWeight, audience, scoreType);
		if (awardScore > 0) {
			result.append(" " + getString(R.string.Coins) + Integer.toString(awardScore));
		} else if (awardScore < 0){
			result.append(" " + getString(R.string.hint_pond_farm_spend_coin) + Integer.toString(-awardScore));
		}

		return result.toString();
	}

	@Override
	public String getFishName(int fishType) {
		int fishName = FishManager.getFishName(fishType);
		if (fishName != -1) {
			return getString(fishName);
		}

		return "";
	}

	@Override
	public String getTxtChangeRod() {
		return resources.getString(R.string.ChangeRod);
	}

	@Override
	public String getTxtMoveNet() {
		return resources.getString(R.string.MoveNet);
	}

	@Override
	public String getGuideText(int guideType) {
		switch (guideType) {
			case 1:
				return resources.getString(R.string.GuideClickRod);
			case 2:
				if (stageManager.getRunTimes() == 1) {
					return resources.getString(R.string.GuideWatchBobber);
				}
				break;
			case 3:
				return resources.getString(R.string.GuideTakeRod);
			case 4:
				return resources.getString(R.string.GuideClickBaittray);
			case 5:
				return resources.getString(R.string.GuideCatchFish);
			case 6:
				return resources.getString(R.string.GuideFishGone);
			default:
				break;
		}
		return "";
	}

	@Override
	public String getHintText(int hintType) {
		switch (hintType) {
			case 1:
				return getString(R.string.hint_tourney_soon_to_start);
			case 2:
				return getString(R.string.hint_tourney_already_end);
			case 3:
				return getString(R.string.hint_tourney_current_player_num);
			case 4:
				return getString(R.string.hint_lucky_draw_coin);
			case 1001:
				return getString(R.string.ab_label_no_hook);
			case 1002:
				return getString(R.string.ab_label_with_hook);
			case 1003:
				return getString(R.string.ab_label_with_bait);
			case 1004:
				return getString(R.string.ab_label_water_line_length);
			case 1005:
				return getString(R.string.ab_label_lead_weight);
			case 1006:
				return getString(R.string.ab_btn_save_line_set);
			case 1007:
				return getString(R.string.ab_btn_load_line_set);
			case 1008:
				return getString(R.string.ab_btn_end_adjusting);
			case 1009:
				return getString(R.string.ab_label_adjusting_mode);
			case 1010:
				return getString(R.string.ab_label_fish_node);
			case 1011:
				return getString(R.string.ab_label_prepare_node);
			case 1012:
				return getString(R.string.ab_label_attention);
			case 1013:
				return getString(R.string.ab_label_mode_manual);
			case 1014:
				return getString(R.string.ab_label_mode_auto);
			case 1015:
				return getString(R.string.dialog_gear_adjustbobber_title);
			case 1021:
				return getString(R.string.wish_prefix_1);
			case 1022:
				return getString(R.string.wish_prefix_2);
			case 1023:
				return getString(R.string.wish_suffix_1);
			case 1024:
				return getString(R.string.wish_suffix_2);
			default:
				return "";
		}
	}

	/**
	 * Refreshes the top bar, then on the render thread unpauses shake and returns the game to
	 * state 2 unless it is in state 4. Dialogs and gear changes call this to bring play back.
	 */
	public void initView() {
		if (viewNeedsInit || configManager.isBkModified()) {
			viewNeedsInit = false;
		}

		refreshBaitAndWeight();

		if (game != null && game.getGameControlInterface() != null) {
			postRunnable(() -> {
				game.getGameControlInterface().setShakePaused(false);
				if (game.getGameControlInterface().getState() != 4) {
					game.getGameControlInterface().setState(2);
				}
			});
		}
	}

	@Override
	public void callDoWithGoods(int goodsId, int subGoodsNum) {
		runOnUiThread(() -> doUseGear(goodsId, subGoodsNum));
	}

	/**
	 * Equips an item by the category GearUtils.getCategoryId derives from its id. For every
	 * category except 6000 the game then rebuilds the stage on the render thread; category 6000
	 * feeds lure through the stage manager instead.
	 */
	public void doUseGear(int goodsId, int subGoodsNum) {
		GearManager gearManager = GearManager.getInstance(this);

		int goodsType = GearUtils.getCategoryId(goodsId);
		switch (goodsType) {
		case 3000:
			ToastUtils.show(this, R.string.HintReplaceYuganOk);
			// For rods, the result of equipGear decides the follow-up: 0 refreshes the view and
			// any other code goes to showEquipGearResult.
			int fitHookId = gearManager.equipGear(3000,goodsId);
			if (fitHookId == 0) {
				initView();
			} else {
				showEquipGearResult(fitHookId);
			}
			break;
		case 2000:
			ToastUtils.show(this, R.string.HintReplaceHookOk);
			// A hook is taken from stock, equipped, and its fish and take counters reset so its
			// wear starts from zero.
			gearManager.decMyGear(goodsId, subGoodsNum);
			gearManager.equipGear(2000, goodsId);
			gearManager.resetGearFishNum(goodsId);
			gearManager.resetGearTakeNum(goodsId);
			break;
		case 4000:
			ToastUtils.show(this, R.string.HintReplaceFpOk);
			gearManager.equipGear(4000, goodsId);
			initView();
			break;
		case 5000:
			ToastUtils.show(this, R.string.HintReplaceLineOk);
			gearManager.equipGear(5000, goodsId);
			break;
		case 6000:
			stageManager.doFeedLure(goodsId);
			break;
		case 7000:
			gearManager.equipGear(7000, goodsId);
			break;
		default:
			break;
		}
		if (game != null && game.getGameControlInterface() != null) {
			if (goodsType != 6000) {
				postRunnable( () -> game.getGameControlInterface().initStage());
			}
		}
	}

	@Override
	public boolean isGameTimeout() {
		long aidtime = getGameDuration();
		if (aidtime > 36000) {
			runOnUiThread( () -> {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage(R.string.hint_game_timeout);
				builder.setPositiveButton( (dialogIf, which) -> {
					dialogIf.dismiss();
					finish();
				});
				builder.create().show();
			});
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onSaveLineSet() {
		runOnUiThread( () -> {
			SelectLineSetDialog dialog = SelectLineSetDialog.createDialog(this,true);
			dialog.setOnItemSelectListener((d,lineSet) -> {
				// A null selection means a new slot; the slot count depends on user level through
				// AdjustBobberHelper, so with 3 slots and 3 saved sets the user only gets a toast.
				if (lineSet == null) {
					List<LineSet> lineSetList = getGearManager().getLineSets();
					UserManager userManager = UserManager.getInstance(this);
					int level = userManager.getUserLevel();
					int slotCfg = AdjustBobberHelper.getLineSetSlotCount(level);
					if (lineSetList.size() >= slotCfg) {
						String message = String.format(getString(R.string.hint_lineset_reach_slot_max),slotCfg);
						ToastUtils.show(this,message);
						return;
					}
					// The default name numbers the new set after the existing ones, for example 4
					// when three exist; names are cut to 20 characters and may not be empty.
					String defaultName = String.format(getString(R.string.default_lineset_name),lineSetList.size() + 1);
					final EditText editText = new EditText(this);
					editText.setText(defaultName);
					editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
					new CustomDialog.Builder(this)
							.setTitle(getString(R.string.hint_lineset_please_input_name))
							.setContentView(editText)
							.setNegativeButton(
									(dialog1,which2) -> {
										dialog1.dismiss();
									})
							.setPositiveButton(
									(dialog1,which3) -> {
										String name = editText.getText().toString();
										if(TextUtils.isEmpty(name)){
											ToastUtils.show(this,R.string.hint_lineset_please_input_name);
											return;
										}
										LineSet myLineSet = getGearManager().getCurLineSet();
										myLineSet.name = name;
										// The current time in ms becomes the new set's id.
										myLineSet.id = System.currentTimeMillis();
										saveLineSetChange(lineSet,myLineSet);
										dialog1.dismiss();
										dialog.dismiss();
									})
							.create().show();
				} else {
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage(R.string.hint_lineset_sure_to_overwrite);
					builder.setPositiveButton( (dialog1,which) -> {
						LineSet myLineSet = getGearManager().getCurLineSet();
						// Overwriting an existing set keeps that set's name.
						myLineSet.name = lineSet.name;
						saveLineSetChange(lineSet,myLineSet);
						dialog1.dismiss();
						dialog.dismiss();
					});
					builder.setNegativeButton( (dialog1,which) -> dialog1.dismiss());
					builder.create().show();
				}
				// Runs as soon as a slot is picked, while the name or confirm dialog may still be
				// open.
				resumeGameShake();
			});
			dialog.show();
		});
	}

	/**
	 * Applies the change locally first, then sends the whole list; only a code 0 reply marks the
	 * data as sent and saves it, so a failed send leaves it unmarked.
	 */
	private void saveLineSetChange(LineSet oldLineSet, LineSet newLineSet) {
		getGearManager().updateLineSet(oldLineSet, newLineSet);
		CmdSetLineSet.postSync(this, getGearManager().getLineSets(), code -> {
			if (code == 0) {
				GearManager gearManager = GearManager.getInstance(this);
				gearManager.setLineSetDataSend(true);
				gearManager.saveLineSetData();
			}
		});
	}

	@Override
	public void onLoadLineSet() {
		runOnUiThread( () -> {
			SelectLineSetDialog dialog = SelectLineSetDialog.createDialog(this,false);
			dialog.setOnItemSelectListener( (d,lineSet) -> {
				if(lineSet != null){
					//加载此配置
					getGearManager().setCurLineSet(lineSet);
					if (game != null && game.getGameControlInterface() != null) {
						postRunnable( () -> game.getGameControlInterface().refreshLineSet());
					}
					d.dismiss();
				}
				resumeGameShake();
			});
			dialog.show();
		});
	}

	@Override
	public void inputLeadWeight() {
		runOnUiThread( () -> {
			final EditText editText = new EditText(this);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
			//读取上次的铅坠重量
			LineSet lineSet = getGearManager().getCurLineSet();
			editText.setText(Integer.toString(lineSet.leadWeight));
			new CustomDialog.Builder(this)
					.setTitle(R.string.ab_hint_input_lead_weight)
					.setContentView(editText)
					.setNegativeButton(
							(dialog,which) -> {
								dialog.dismiss();
							})
					.setPositiveButton((dialog,which) -> {
						String textStr = editText.getText().toString();
						int weight;
						try {
							weight = Integer.parseInt(textStr);
							Bobber bobber = getGearManager().getEquippedBobber();
							if(bobber == null){
								return;
							}
							int maxCfg = bobber.bobberFloatage + 100;
							weight = (weight > maxCfg) ? maxCfg : weight;
							weight = weight < 0 ? 0 : weight;
							LineSet set = getGearManager().getCurLineSet();
							set.leadWeight = weight;
							getGearManager().setCurLineSet(set);

							postRunnable( () -> game.getGameControlInterface().refreshLineSet());
						}
						catch(Exception e){
							return;
						}
						dialog.dismiss();
					})
					.create().show();
		});
	}

	@Override
	public void inputWaterLineLength(){
		runOnUiThread( () -> {
			final EditText editText = new EditText(this);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
			//读取上次的水线长度
			LineSet lineSet = getGearManager().getCurLineSet();
			editText.setText(Integer.toString(lineSet.waterLineLength));
			new CustomDialog.Builder(this)
					.setTitle(R.string.ab_hint_input_water_line_length)
					.setContentView(editText)
					.setNegativeButton(
							(dialog,which) -> {
								dialog.dismiss();
							})
					.setPositiveButton((dialog,which) -> {
						String textStr = editText.getText().toString();
						int length;
						try {
							length = Integer.parseInt(textStr);
							Rod rod = getGearManager().getEquippedRod();
							if(rod == null){
								return;
							}
							float lenCfg = rod.rodSize * 10.0F;
							length = (length > lenCfg) ? (int)lenCfg : length;
							length = length < 0 ? 0 : length;
							LineSet set = getGearManager().getCurLineSet();
							set.waterLineLength = length;
							getGearManager().setCurLineSet(set);
							postRunnable( () -> game.getGameControlInterface().refreshLineSet());
						} catch(Exception e){
							return;
						}
						dialog.dismiss();
					}).create().show();
		});
	}

	@Override
	public void onMainTimer() {
		//刷新群聊消息
		runOnUiThread( this::pumpGroupMessages);
	}

	/**
	 * When groupMessagesLoaded is set every pending message is flushed; otherwise one message per
	 * call is removed on the render thread and the pending count is lowered here.
	 */
	private void pumpGroupMessages() {
		runOnUiThread( () -> {
			if (groupMessagesLoaded) {
				addAllGroupMessages();
			} else {
				if (pendingGroupMessages.size() > 0) {
					postRunnable( () -> {
						GroupMessage message = pendingGroupMessages.remove(0);
						game.getGameControlInterface().addGroupMessage(message);
						game.getGameControlInterface().relayoutGroupMessage();
					});
					pendingGroupMessageCount--;
				}
			}
		});
	}

	@Override
	public void showTakeHintDialog() {
		runOnUiThread( () -> {
			if(!configManager.isShowNoFishWindow()){
				initView();
				return;
			}
			TakeHintDialog dialog = TakeHintDialog.createDialog(this);
			dialog.setOwnerActivity(this);
			dialog.setBtnOkClickListener( (d,w) -> {
				initView();
				int fit = stageManager.getCurFishFit();
				if (fit == 3) {
					//需要更换鱼钩
					Intent intent = new Intent(this,MyGearActivity.class);
					intent.putExtra("change_broken",true);
					intent.putExtra("call_from_game",true);
					intent.putExtra("category",2000);
					startActivityForResult(intent, REQ_MY_GEAR);
				} else if (GearManager.getInstance(this).isLineBroken()) {
					//断线
					Intent intent = new Intent(this,MyGearActivity.class);
					intent.putExtra("change_broken",true);
					intent.putExtra("call_from_game",true);
					intent.putExtra("category",5000);
					startActivityForResult(intent, REQ_MY_GEAR);
				} else if (GearManager.getInstance(this).isRodBroken()) {
					//渔竿损坏
					Intent intent = new Intent(this,MyGearActivity.class);
					intent.putExtra("change_broken",true);
					intent.putExtra("call_from_game",true);
					intent.putExtra("category",3000);
					startActivityForResult(intent, REQ_MY_GEAR);
				} else if (GearManager.getInstance(this).isBobberNeedChange()) {
					//需要更换浮漂
					Intent intent = new Intent(this,MyGearActivity.class);
					intent.putExtra("change_broken",true);
					intent.putExtra("call_from_game",true);
					intent.putExtra("category",4000);
					startActivityForResult(intent, REQ_MY_GEAR);
				}
			});
			dialog.setBtnHintClickListener( (d,w) -> {
				String desc = stageManager.getCurDesc();
				CustomGameDialog.Builder builder = new CustomGameDialog.Builder(this);
				builder.setMessage(desc);
				builder.setPositiveButton((dialog1, which) -> {
					dialog1.dismiss();
					initView();
					resumeGameShake();
				});
				builder.create().show();
			});
			dialog.show();
		});
	}

	@Override
	public void showNoBaitDialog() {
		runOnUiThread( () -> {
			if(dataManager.getAllScore() == 0){
				String hint = getResources().getString(R.string.HintNoBait);
				new CustomGameDialog.Builder(this)
						.setMessage(hint)
						.setPositiveButton((dialog,which) -> {
							startActivityForResult(new Intent(this, GetCoinsActivity.class), REQ_GET_COINS);
							dialog.dismiss();
							resumeGameShake();
						})
						.create().show();
			}
			else{
				String hint = getResources().getString(R.string.HintBuyBait);
				new CustomGameDialog.Builder(this)
						.setMessage(hint)
						.setPositiveButton((dialog, which) -> {
							//转到渔具商店，买饵料
							Intent intent = new Intent(this, GearShopActivity.class);
							intent.putExtra("change_broken",true);
							intent.putExtra("call_from_game",true);
							intent.putExtra("category",1000);
							startActivityForResult(intent, REQ_GEAR_SHOP);
							dialog.dismiss();
							resumeGameShake();
						})
						.create().show();
			}
		});
	}

	/**
	 * Prize and report type are picked by consecutive days, capped at 7: day 3 gives 14 coins with
	 * type 1013, and day 10 uses index 7 for 30 coins with type 1017. setCancelable(false) blocks
	 * back-key and outside-touch dismissal.
	 */
	private void showContinueCoinsDialog(long day) {
		GetContinueCoinsDialog dialog = GetContinueCoinsDialog.createDialog(this);
		dialog.setOnGetClickListener((dialogIf, which) -> {
			int days = dataManager.getContinuePrizeDayNum(day);
			int[] prizes = {2,8,14,18,22,26,30};
			int index = Math.min(days,7);
			int[] types = {1011,1012,1013,1014,1015,1016,1017};
			int prize = prizes[index - 1];
			// The claim is stored locally before the server report, which is sent without waiting
			// for a reply.
			dataManager.setHaveGetContinuePrize(day,index,prize);
			if (!configManager.isMaskMusic() && actionSound != null) {
				actionSound.play(15);
			}
			Toast.makeText(this,getResources().getString(R.string.HintGetCoinsContinueSuccess),Toast.LENGTH_SHORT).show();

			refreshBaitAndWeight();

			dialogIf.dismiss();

			//上报领钓币接口
			GetCoinData reportData = new GetCoinData();
			reportData.userId = ConfigManager.getInstance(this).getUserId();
			reportData.type = types[index - 1];
			reportData.coins = prize;
			CmdReportGetCoin.post(this,reportData);
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void showFirstDayPaidDialog() {
		runOnUiThread( () -> {
			if(dataManager.isFirstDayPaid()){
				return;
			}
			long currentDay = PubUnit.getToday();
			long firstDay = dataManager.getFirstDay();
			if (currentDay != firstDay){
				return;
			}
			long score = dataManager.getDayWeight(currentDay);
			if (score < 500){
				return;
			}
			pauseGameShake();
			String hint = getResources().getString(R.string.HintNewUserGetCoin);
			new CustomGameDialog.Builder(this)
					.setMessage(hint)
					.setPositiveButton((dialog1, which) -> {
						startActivityForResult(new Intent(this, GetCoinsActivity.class), REQ_GET_COINS);
						dialog1.dismiss();
						resumeGameShake();
					})
					.create().show();
		});
	}

	@Override
	public void showBaitUnfitDialog() {
		runOnUiThread( () -> {
			pauseGameShake();
			new CustomGameDialog.Builder(this)
					.setMessage(R.string.game_hint_bait_not_fit_pond)
					.setPositiveButton((dialog, which) -> {
						dialog.dismiss();
						resumeGameShake();
					})
					.create().show();
		});
	}

	@Override
	public void showLineBreakDialog() {
		runOnUiThread( () -> {
			String hint = getResources().getString(R.string.HintLineBroken);
			new CustomGameDialog.Builder(this)
					.setMessage(hint)
					.setPositiveButton((dialog, which) -> {
						Intent intent = new Intent(this, MyGearActivity.class);
						intent.putExtra("change_broken",true);
						intent.putExtra("call_from_game",true);
						intent.putExtra("category",5000);
						startActivityForResult(intent, REQ_MY_GEAR);
						dialog.dismiss();
						resumeGameShake();
					})
					.create().show();
		});
	}

	@Override
	public void showYuganBreakDialog() {
		runOnUiThread( () -> {
			String hint = getResources().getString(R.string.HintYuganBroken);

			new CustomGameDialog.Builder(this)
					.setMessage(hint)
					.setPositiveButton((dialog, which) -> {
						Intent intent = new Intent(this, MyGearActivity.class);
						intent.putExtra("change_broken",true);
						intent.putExtra("call_from_game",true);
						intent.putExtra("category",3000);
						startActivityForResult(intent, REQ_MY_GEAR);
						dialog.dismiss();
						resumeGameShake();
					})
					.create().show();
		});
	}

	@Override
	public void showWeightMaxHint(int weight) {
		runOnUiThread( () -> {
			pauseGameShake();
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(getString(R.string.hint_new_max_fish_weight_record,weight));
			builder.setPositiveButton((dialog, which) -> {
				dialog.dismiss();
				resumeGameShake();
			});
			builder.create().show();
		});
	}

	@Override
	public void showNotifyReplaceGearDialog(int gearType) {
		runOnUiThread( () -> {
			int gearId = GearManager.getInstance(this).getGearEquipped(gearType);
			int gearNum = GearManager.getInstance(this).getMyGearCount(gearId);
			int type = GearUtils.getCategoryId(gearId);

			String hint = getString(R.string.gear_hint_gear_need_replaced);
			switch (gearType){
				case 5000:
					hint = getString(R.string.gear_hint_line_need_replaced);
					break;
				case 2000:
					hint = getString(R.string.gear_hint_hook_need_replaced);
					break;
				case 3000:
					hint = getString(R.string.gear_hint_rod_need_replaced);
					break;
			}

			if (gearNum > 1) {
				new CustomGameDialog.Builder(this)
						.setMessage(hint)
						.setPositiveButton((dialog,which) -> {
							dialog.dismiss();
							int result = GearManager.getInstance(this).equipGear(type,gearId);
							if(result == 0){
								initView();
							}
							showEquipGearResult(result);

							updateGearStatus();
							refreshYuGan();
						})
						.setNegativeButton((dialog,which) -> {
							dialog.dismiss();
						})
						.create().show();
			} else {
				new CustomGameDialog.Builder(this)
						.setMessage(getString(R.string.gear_hint_gear_need_replace_in_stock))
						.setPositiveButton((dialog,which) -> {
							dialog.dismiss();
							Intent intent = new Intent(this,MyGearActivity.class);
							intent.putExtra("change_broken",true);
							intent.putExtra("call_from_game",true);
							intent.putExtra("category",type);
							startActivityForResult(intent, REQ_MY_GEAR);
						})
						.setNegativeButton((dialog,which) -> dialog.dismiss())
						.create().show();
			}
		});
	}

	/**
	 * Maps equip result codes to toasts: 0 success, -1 not matching, -3 failed, -4 not enough; any
	 * other code shows nothing.
	 */
	private void showEquipGearResult(int result) {
		switch (result) {
		case 0:
			ToastUtils.show(this, getString(R.string.gear_equip_ok));
			break;
		case -1:
			ToastUtils.show(this, getString(R.string.gear_equip_not_match));
			break;
		case -3:
			ToastUtils.show(this, getString(R.string.gear_equip_failed));
			break;
		case -4:
			ToastUtils.show(this, getString(R.string.gear_equip_not_enough));
			break;
		}
	}

	/**
	 * Posted to the render thread; does nothing before the game's control interface exists.
	 */
	private void pauseGameShake(){
		if (game != null && game.getGameControlInterface() != null) {
			postRunnable( () -> game.getGameControlInterface().setShakePaused(true));
		}
	}

	private void resumeGameShake(){
		if (game != null && game.getGameControlInterface() != null) {
			postRunnable( () -> game.getGameControlInterface().setShakePaused(false));
		}
	}

	@Override
	public void refreshWeather() {
		runOnUiThread( () -> {
			FishPond curFishPond = configManager.getCurFishPond();
			if(curFishPond.getPondType() != 3
					&& curFishPond.getPondType() != 5
					&& curFishPond.getPondType() != 4
					){
				return;
			}
			CmdGetWeatherData.post(this, curFishPond.getId(), (code,data) -> {
				runOnUiThread( () -> {
					if(code == 0 && data != null) {
						if (game != null && game.getGameControlInterface() != null) {
							postRunnable( () -> game.getGameControlInterface().updateWeather(data));
							return;
						}
						Gdx.app.log("SeeBobberGdxActivity","refreshWeather: game or interface is null");
					}
				});
			});
		});
	}

	@Override
	public void checkUserLevelUp() {
		runOnUiThread( () -> {
			int level = UserManager.getUserLevel(dataManager.getFishNum());
			if(userLevel != level) {
				userLevel = UserManager.getUserLevel(dataManager.getFishNum());
				pauseGameShake();
				showUserLevelUpDialog();
			}
		});
	}

	@Override
	public void showAdjustBobberDialog() {
		runOnUiThread( () -> {
			AdjustBobberDialog dialog = AdjustBobberDialog.createDialog(this);
			dialog.setOnAdjustBobberClickListener( (d,fishNode,prepareNode) -> {
				GearManager.getInstance(this).setBobberFishNode(fishNode);
				GearManager.getInstance(this).setBobberPrepareNode(prepareNode);
				GearManager.getInstance(this).saveMyGearData();
				resumeGameShake();
			});
			dialog.show();
		});
	}

	@Override
	public void showChangeGearDialog(int gearType) {
		runOnUiThread( () -> {
			ChangeGearDialog dialog = ChangeGearDialog.createDialog(this, gearType);
			dialog.setNegativeButtonClickListener((d, w) -> resumeGameShake());
			dialog.setOnChangeGearClickListener((d, gearId) -> {
				int category = GearUtils.getCategoryId(gearId);
				GearManager gearManager = GearManager.getInstance(this);
				String hint = "";
				boolean needConfirm = false;
				switch (category) {
					case 2000: {
						Hook hook = gearManager.getEquippedHook();
						if (hook != null && hook.id == gearId && gearManager.getGearFishNum(gearId) < hook.hookDullFishNum) {
							if (gearManager.getMyGearCount(gearId) <= 1) {
								return;
							}
							hint = getString(R.string.gear_hint_equip_same_hook);
							needConfirm = true;
						}
						break;
					}
					case 3000: {
						BaseGear rod = gearManager.getEquippedRod();
						if (rod != null && rod.id == gearId && !gearManager.isRodBroken()) {
							if (gearManager.getMyGearCount(gearId) <= 1) {
								return;
							}
							hint = getString(R.string.gear_hint_equip_same_rod);
							needConfirm = true;
						}
						break;
					}
					case 4000: {
						Bobber bobber = gearManager.getEquippedBobber();
						if (bobber != null && bobber.id == gearId && gearManager.getGearTakeNum(gearId) < bobber.bobberBreakNum) {
							if (gearManager.getMyGearCount(gearId) <= 1) {
								return;
							}
							hint = getString(R.string.gear_hint_equip_same_bobber);
							needConfirm = true;
						}
						break;
					}
					case 5000: {
						BaseGear line = gearManager.getEquippedLine();
						if (line != null && line.id == gearId && !gearManager.isLineBroken()) {
							if (gearManager.getMyGearCount(gearId) <= 1) {
								return;
							}
							hint = getString(R.string.gear_hint_equip_same_line);
							needConfirm = true;
						}
						break;
					}
					default:
						break;
				}
				d.dismiss();
				if (!needConfirm) {
					gearManager.equipGear(category, gearId);
					postRunnable(() -> {
						game.getGameControlInterface().refreshGearIcon();
						game.getGameControlInterface().refreshYuGan();
						game.getGameControlInterface().refreshLineSet();
						game.getGameControlInterface().setShakePaused(false);
					});
					return;
				}
				CustomGameDialog.Builder builder = new CustomGameDialog.Builder(this)
						.setMessage(hint)
						.setPositiveButton((dialog1, which) -> {
							gearManager.equipGear(category, gearId);
							postRunnable(() -> {
								game.getGameControlInterface().refreshGearIcon();
								game.getGameControlInterface().refreshYuGan();
								game.getGameControlInterface().refreshLineSet();
								game.getGameControlInterface().setShakePaused(false);
							});
							if (!isFinishing()) {
								dialog1.dismiss();
							}
						})
						.setNegativeButton((dialog1, which) -> dialog1.dismiss());
				if (!isFinishing()) {
					builder.create().show();
				}
			});
			dialog.show();
		});
	}

	/**
	 * Posts gear status and line refresh to the render thread when the game is ready.
	 */
	public void updateGearStatus() {
		if (game != null && game.getGameControlInterface() != null) {
			postRunnable( () -> {
				game.getGameControlInterface().updateGearStatus();
				game.getGameControlInterface().refreshLineSet();
			});
		}
	}

	/**
	 * Sends only the head of the queue per call. On success the leaderboard is refetched; on
	 * failure the request goes to the tail with retryCount raised and is sent again only when a
	 * later call reaches it.
	 */
	public void postPondMaxRequests() {
		if (pondMaxRequests.size() > 0) {
			PondMaxRequest request = pondMaxRequests.remove(0);
			CmdReportPondMax.post(this, request.fishData,(int code) -> {
				if (code == 0) {
					//重新拉一下排行榜
					runOnUiThread( () -> refreshPondMaxList());
				} else {
					request.retryCount++;
					pondMaxRequests.add(request);
				}
			});
		}
	}

	public void refreshBaitAndWeight() {
		if (game != null && game.getGameControlInterface() != null) {
			postRunnable( () -> game.getGameControlInterface().refreshTopBar());
		}
	}

	public void refreshYuGan() {
		if (game != null && game.getGameControlInterface() != null) {
			postRunnable( () -> game.getGameControlInterface().refreshYuGan());
		}
	}

	@Override
	public void sellBetFish() {
		runOnUiThread( () -> {
			if(sellingBetFish){
				return;
			}
			sellingBetFish = true;
			pauseGameShake();

			FishPond pond = configManager.getCurFishPond();
			PondTicket ticket = getTicketManager().queryTicketLast(pond);

			FishReportData reportData = dataManager.createCurFishReport(startTime, System.currentTimeMillis());
			SellBetFishDialog dialog = SellBetFishDialog.createDialog(this, ticket);
			if(System.currentTimeMillis() - startTime < MIN_FISH_REPORT_DURATION){
				dialog.disableCreateFishReport();
			}
			dialog.setPositiveButtonClickListener((dialogIf, which) -> {
				sellingBetFish = false;
				if(isFinishing()){
					return;
				}
				if(dialog.isCreateFishReport()){
					dialog.dismiss();

					//创建捉鱼报告
					FishReportEditDialog dialog2 = FishReportEditDialog.createDialog(SeeBobberGdxActivity.this, reportData);
					dialog2.setOwnerActivity(SeeBobberGdxActivity.this);
					dialog2.hideDeleteButton();
					dialog2.setSaveButtonClickListener((d,w) -> {
						String md5 = reportData.generateMd5();
						if(!StringUtils.isEquals(reportData.md5,md5)){
							dialog2.dismiss();
							finish();
							return;
						}
						reportData.selfDesc = dialog2.getSelfDesc();
						reportData.isPublic = dialog2.isPublic() ? 1 : 0;
						CmdReportFishReport.post(this,reportData,(int code) -> {
							runOnUiThread( () -> {
								if (code == 0) {
									finish();
								} else if(code == 803){
									CustomGameDialog.Builder dialogBuilder = new CustomGameDialog.Builder(this);
									dialogBuilder.setMessage(R.string.fish_report_hint_limit_reached);
									dialogBuilder.setPositiveButton((dialogIf2,which2) -> {
										dialogIf2.dismiss();
										//转到捉鱼报告页面
										ConfigManager cfgManager = ConfigManager.getInstance(this);
										Intent intent = new Intent(this, FishReportListActivity.class);
										intent.putExtra("user_id", cfgManager.getUserId());
										startActivityForResult(intent, REQ_FISH_REPORT_MANAGE);
									});
									dialogBuilder.setNegativeButton((dialogIf2,which2) -> {
										dialogIf2.dismiss();
									});
									dialogBuilder.create().show();
								}
								else {
									CustomGameDialog.Builder dialogBuilder = new CustomGameDialog.Builder(this);
									dialogBuilder.setMessage(R.string.error_network_error);
									dialogBuilder.setPositiveButton((dialogIf2,which2) -> {
										dialogIf2.dismiss();
									});
									dialogBuilder.create().show();
								}
							});
						});
					});
					dialog2.setCancelButtonClickListener((d,w) -> {
						dialog2.dismiss();
						finish();
					});
					dialog2.show();
				}
				else{
					finish();
				}
			});
			if(!isFinishing()){
				dialog.show();
			}
			// A toast appears only when num > 0; type 1 reports the red-fish amount, any other
			// type the normal amount.
			getTicketManager().sellBetFish(ticket, (amount, amountRed, type, num, success) -> {
				if (num > 0) {
					if (type == 1) {
						ToastUtils.show(this, getString(R.string.bet_hint_sell_red_fish_ok), amountRed, num);
					} else {
						ToastUtils.show(this, getString(R.string.bet_hint_sell_fish_ok), amount, num);
					}
					if (!configManager.isMaskMusic() && actionSound != null){
						actionSound.play(15);
					}
				}
			});
		});
	}

	@Override
	public void showFishMaxWeightHint(int fishType,int fishWeight) {
		runOnUiThread( () -> {
			String fishName = getResources().getString(FishManager.getFishName(fishType));
			ToastUtils.show(this, getString(R.string.hint_update_fish_max_weight), fishName, fishWeight);
		});
	}

	@Override
	public void getGuessTourney() {
		runOnUiThread( () -> {
			Tourney tourney = getConfigManager().getCurTourney();
			QueryTourneyAwardData data = new QueryTourneyAwardData();
			data.tourneyId = tourney.id;
			data.userId = getConfigManager().getUserId();
			CmdGetGuessTourney.post(this,data, (int code,GuessTourneyData guessData) -> {
				if (guessData != null) {
					this.guessData = guessData.copy();
				}
				if (this.guessData != null) {
					this.guessData.username = getConfigManager().getUserName();
				}
				if (guessData != null && guessData.betCoins == 0) {
					//没有参与过竞猜
					CustomGameDialog.Builder dialogBuilder = new CustomGameDialog.Builder(this);
					dialogBuilder.setMessage(getString(R.string.hint_tourney_observe_guess));
					dialogBuilder.setPositiveButton((dialogIf, which) -> {
						dialogIf.dismiss();
						postRunnable( () -> game.getGameControlInterface().clickYugan());
					});
					dialogBuilder.setNegativeButton((dialogIf, which) -> {
						dialogIf.dismiss();
					});
					dialogBuilder.create().show();
				} else {
					showGuessDialog();
				}
			});
		});
	}

	@Override
	public void showGuessDialog() {
		runOnUiThread( () -> {
			if (guessData == null) {
				return;
			}
			GuessFishDialog dialog = GuessFishDialog.createDialog(this,guessData);
			dialog.setOnSubmitClickListener( (View viewIn,GuessTourneyData data) -> {
				runOnUiThread( () -> {
					int betDiff = data.betCoins - guessData.betCoins;
					if (betDiff > 0) {
						long coins = dataManager.getAllScore();
						if (coins <= betDiff) {
							NoMoneyDialog.createDialog(this,7).show();
							return;
						} else {
							dataManager.spendMoney(betDiff);
							this.guessData.betCoins = data.betCoins;
						}
					}
					CmdBetGuessTourney.post(this,data, (code) -> {
						runOnUiThread( () -> {
							if (code == 0) {
								ToastUtils.show(this, R.string.hint_submit_ok);
								dialog.dismiss();
								finish();
							} else {
								ToastUtils.show(this, NetworkManager.getErrorMessageId(code));
							}
						});
					});
				});
			});
			dialog.setOnViewAgainClickListener( (View viewIn) -> {
				runOnUiThread( () -> {
					dialog.dismiss();
					postRunnable(() -> game.getGameControlInterface().clickYugan());
				});
			});
			dialog.show();
		});
	}

	@Override
	public void showHealthNotify() {
		runOnUiThread( () -> {
			FishPond pond = getConfigManager().getCurFishPond();
			if(pond.getPondType() != 1 && pond.getPondType() != 3){
				if (game != null && game.getGameControlInterface() != null) {
					postRunnable(() -> game.getGameControlInterface().resetHealthNotifyTimer());
				}
				return;
			}
			HealthNotifyDialog dialog = HealthNotifyDialog.createDialog(this);
			dialog.setOwnerActivity(this);
			dialog.setOnLeaveClickListener((d,w) -> {
				resumeGameShake();
				onBackPressed();
			});
			dialog.setOnContinueClickListener((d,w) -> {
				if (game != null && game.getGameControlInterface() != null) {
					postRunnable(() -> game.getGameControlInterface().resetHealthNotifyTimer());
				}
				resumeGameShake();
			});
			pauseGameShake();
			dialog.show();
		});
	}

	@Override
	public void showHintToast(int hintType, Object... args) {
		runOnUiThread( () -> {
			if (hintType == 7) {
				ToastUtils.show(this, getString(R.string.hint_new_max_fish_weight_record), args);
				return;
			}
			showHintToast(hintType);
		});
	}
	@Override
	public void showHintToast(int hintType) {
		runOnUiThread( () -> {
			int hintId = -1;
			switch (hintType) {
			case 1:
				hintId = R.string.game_hint_use_next_light;
				break;
			case 2:
				hintId = R.string.gamt_hint_light_no_power;
				break;
			case 3:
				hintId = R.string.gamt_hint_use_next_night_fupiao;
				break;
			case 4:
				hintId = R.string.gamt_hint_no_night_fupiao;
				break;
			case 5:
				hintId = R.string.gamt_hint_select_fupiao;
				break;
			case 6:
				hintId = R.string.gamt_hint_enter_night_mode;
				break;
			case 8:
				hintId = R.string.gamt_hint_not_allow_adjust_bob;
				break;
			case 9:
				hintId = R.string.gamt_hint_not_jiyu_in_tourney;
				break;
			default:
				break;
			}
			if (hintId != -1) {
				ToastUtils.show(this, getString(hintId));
			}
		});
	}

	@Override
	public boolean shouldContinuousDayAward(int days) {
		return dataManager.shouldContinuousDayAward(days);
	}

	@Override
	public void updateContinuousDayAward(int days, int coins) {
		runOnUiThread( () -> {
			dataManager.setDayHavePaid(days);
			dataManager.saveCfg();
		});
	}

	@Override
	public void show5DayAwardDialog() {
		runOnUiThread( () -> {
			new CustomGameDialog.Builder(this)
					.setMessage(getString(R.string.hint_5_day_awarding))
					.setPositiveButton((dialog, which) -> {
						dialog.dismiss();
						if (game != null && game.getGameControlInterface() != null) {
							postRunnable(() -> game.getGameControlInterface().showRoulette(2));
						}
					})
					.create().show();
		});
	}

	@Override
	public void showCoinNotEnough() {
		runOnUiThread( () -> {
			new CustomGameDialog.Builder(this)
					.setMessage(getString(R.string.hint_farm_coin_not_enough))
					.setPositiveButton((dialog, which) -> showFarmResults())
					.create().show();
		});
	}

	@Override
	public void showRepeatFeedHint(int lureId) {
		runOnUiThread( () -> {
			new CustomGameDialog.Builder(this)
					.setMessage(getResources().getString(R.string.hint_repeat_feed))
					.setPositiveButton((dialog, which) -> {
						dialog.dismiss();
						if (game != null && game.getGameControlInterface() != null) {
							postRunnable(() -> {
								game.getGameControlInterface().doFeedLureNoHint(lureId);
								game.getGameControlInterface().setShakePaused(false);
							});
						}
					})
					.setNegativeButton((dialog, which) -> {
						dialog.dismiss();
						resumeGameShake();
					})
					.create().show();
		});
	}

	@Override
	public void showRestDialog() {
		runOnUiThread( () -> {
			if (getConfigManager().getCurTourney() == null && configManager.isShowRestHint()
					&& System.currentTimeMillis() - startTime > configManager.getHintMinutes() * 60000) {
				pauseGameShake();
				new CustomGameDialog.Builder(this)
						.setMessage(getResources().getString(R.string.HintFishTime)
								+ configManager.getHintMinutes()
								+ getResources().getString(R.string.Minutes) + ","
								+ getResources().getString(R.string.HintRest))
						.setPositiveButton((dialog, which) -> {
							startTime = System.currentTimeMillis();
							dialog.dismiss();
							resumeGameShake();
						})
						.create().show();
			}
		});
	}

	@Override
	public void showSelectPondDialog() {
		runOnUiThread( () -> {
			SelectPondDialog dialog = SelectPondDialog.createDialog(this);
			dialog.setOnPondSelected((dialogIf, pond) -> {
				if (!isFinishing()) {
					dialogIf.dismiss();
				}
				if (pond.getId() == 19999) {
					if (TextUtils.isEmpty(pond.getLocation())) {
						ToastUtils.show(this, R.string.hint_select_photo);
						return;
					}
					if (!new File(pond.getLocation()).exists()) {
						ToastUtils.show(this, R.string.hint_photo_not_found);
						return;
					}
				}
				if (TicketManager.needTicket(this, pond)) {
					if (TicketManager.getTicketValid(this, pond) == null) {
						showBuyTicketDialog(pond);
					}
					return;
				}
				reportEnterPondData(2);
				configManager.setCurFishPond(pond);
				refreshNewGroupMessage();
				resumeGameShake();
			});
			dialog.setNegativeButtonClickListener((dialogIf, which) -> resumeGameShake());
			if (!isFinishing()) {
				dialog.show();
			}
			// The dialog window is sized to 90% of screen width and 60% of height.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			Window window = dialog.getWindow();
			window.setLayout((int) (width * 0.9), (int) (height * 0.6));
			window.setGravity(Gravity.CENTER);
		});
	}

	/**
	 * Ticket type 0 means none was chosen. Server time is synced before buying; if the sync fails
	 * a toast is shown and nothing is bought.
	 */
	private void showBuyTicketDialog(FishPond pond) {
		BuyTicketDialog dialog = BuyTicketDialog.createDialog(this, pond);
		dialog.setOnBuyClicked(view -> {
			int ticketType = dialog.getSelectedTicketType();
			if (ticketType == 0) {
				return;
			}
			int quantity = dialog.getTicketQuantity();
			ServerTimeManager.getInstance(this).syncServerTime(
					() -> TicketManager.buyTicket(this, pond, ticketType, quantity, new BuyTicketCallback(this, pond)),
					() -> ToastUtils.show(this, getString(R.string.error_sync_server_time_failed)));
		});
		dialog.setNegativeButtonClickListener((dialogIf, which) -> resumeGameShake());
		dialog.show();
	}

	@Override
	public void refreshPondUserNum() {
		runOnUiThread( () -> {
			FishPond pond = configManager.getCurFishPond();
			if(pond != null) {
				CmdQueryPondUserCount.post(this, pond.getId(), count -> {
					pondUserNum = count.num;
				});
			}
		});
	}

	@Override
	public void refreshTourneyPlayerNum() {
		runOnUiThread( () -> {
			if (playerNumTask != null && playerNumTask.getStatus() == AsyncTask.Status.RUNNING) {
				playerNumTask.cancel(true);
			}
			Tourney tourney = getConfigManager().getCurTourney();
			if (tourney == null) {
				return;
			}
			playerNumTask = new FetchPlayerNumTask();
			playerNumTask.execute(tourney.getId());
		});
	}

	@Override
	public void showPondPlayers() {
		runOnUiThread( () -> {
			postRunnable( () -> game.getGameControlInterface().setActivityPaused(true));
			PondPlayersDialog dialog = PondPlayersDialog.createDialog(this,configManager.getCurFishPond().getId());
			dialog.setNegativeButtonClickListener((d,w) -> {
				resumeGameShake();
				postRunnable( () -> game.getGameControlInterface().setActivityPaused(false));
			});
			dialog.show();
		});
	}

	@Override
	public void showTourneyPlayers() {
		runOnUiThread( () -> {
			postRunnable( () -> game.getGameControlInterface().setActivityPaused(true));
			Tourney tourney = getConfigManager().getCurTourney();
			if(tourney == null){
				//异常
				return;
			}
			TourneyPlayersDialog dialog = TourneyPlayersDialog.createDialog(this,tourney);
			dialog.setNegativeButtonClickListener((d,w) -> {
				resumeGameShake();
				postRunnable( () -> game.getGameControlInterface().setActivityPaused(false));
			});
			dialog.show();
		});
	}

	@Override
	public void showPondMaxList() {
		runOnUiThread( () -> {
			pauseGameShake();
			PondMaxListDialog dialog = PondMaxListDialog.createDialog(this,configManager.getCurFishPond().getId());
			dialog.setOwnerActivity(this);
			dialog.setNegativeButtonClickListener((d,w) -> resumeGameShake());
			dialog.show();
		});
	}

	@Override
	public void showUserFollow() {
		runOnUiThread( () -> {
			if (game != null && game.getGameControlInterface() != null) {
				startActivity(new Intent(this, UserFollowActivity.class));
			}
		});
	}

	/**
	 * Dismissing the level-up dialog resumes shake.
	 */
	public void showUserLevelUpDialog() {
		runOnUiThread( () -> {
			Dialog dialog = UserLevelUpDialog.createDialog(this);
			dialog.setOnDismissListener(d -> resumeGameShake());
			dialog.show();
		});
	}

	@Override
	public void syncServerTimeBet() {
		runOnUiThread( () -> {
			ServerTimeManager.getInstance(this).syncServerTime(() -> {
				syncBetFailedCount = 0;
			}, () -> {
				syncBetFailedCount++;
				if(syncBetFailedCount < 2){
					return;
				}
				if(getConfigManager().getCurFishPond().getPondType() != 5){
					return;
				}

				if (syncFailDialog == null) {
					pauseGameShake();
					syncFailDialog = new CustomGameDialog
							.Builder(SeeBobberGdxActivity.this)
							.setMessage(R.string.error_sync_server_time_failed)
							.setPositiveButtonLabel(getString(R.string.btn_retry))
							.setPositiveButton((dialog1,which) -> {
								dialog1.dismiss();
								syncFailDialog = null;
								resumeGameShake();
								syncServerTimeBet();
							})
							.setNegativeButton((dialog2,which2) -> {
								dialog2.dismiss();
								resumeGameShake();
								sellBetFish();
							})
							.create();
					if(!isFinishing()){
						syncFailDialog.show();
					}
				}
			});
		});
	}

	@Override
	public void refreshPondMaxList() {
		runOnUiThread( () -> {
			FishPond pond = getConfigManager().getCurFishPond();
			if(pond.getPondType() != 3
					&& pond.getPondType() != 5
					&& pond.getPondType() != 4
					){
				return;
			}

			QueryPondMaxData data = new QueryPondMaxData();
			data.userId = configManager.getUserId();
			data.pondId = configManager.getCurFishPond().getId();
			data.theDay = 0;
			CmdQueryPondMax.post(this, data, (code,fishList) -> {
				if(code == 0){
					pondMaxFishList.clear();
					pondMaxFishList.addAll(fishList);
				}
			});
		});
	}

	@Override
	public void reportCheater(int cheatType, String desc) {
		runOnUiThread( () -> dataManager.markCheater(cheatType,desc));
	}

	@Override
	public void reportGetLuckyCoin(int luckyLevel, int coins) {
		runOnUiThread( () -> {
			GetCoinData data = new GetCoinData();
			data.userId = ConfigManager.getInstance(this).getUserId();
			switch (luckyLevel){
				case 1:
					data.type = 1031;
					break;
				case 2:
					data.type = 1024;
					break;
			}
			data.coins = coins;
			CmdReportGetCoin.post(this,data);
		});
	}

	@Override
	public void reportPondMax(int fishType, int fishWeight,int lureId,int baitId,FishWeightParam param) {
		//上报池塘排行榜
		runOnUiThread( () -> {
			try {
				FishPond pond = getConfigManager().getCurFishPond();
				if(pond.getPondType() != 3
						&& pond.getPondType() != 5
						&& pond.getPondType() != 4
						){
					return;
				}
				if(fishType == 99){
					return;
				}
				String userId = getConfigManager().getUserId();
				// Nothing is sent when the user already has an entry at least this heavy; with an
				// empty cache every catch is sent.
				if(pondMaxFishList != null && pondMaxFishList.size() > 0){
					//自己已有不小于本次的记录，则不上传
					boolean ex = false;
					for(PondMaxFishData data : pondMaxFishList){
						if(!userId.equals(data.userId)){
							continue;
						}
						if(fishWeight <= data.fishWeight){
							ex = true;
							break;
						}
					}
					if(ex){
						return;
					}
					//排行榜已满，不上传差记录
					if(pondMaxFishList.size() >= 20
							&& fishWeight <= pondMaxFishList.get(pondMaxFishList.size() - 1).fishWeight
							){
						return;
					}
				}

				PondMaxFishData fishData = new PondMaxFishData();
				fishData.userId = configManager.getUserId();
				fishData.pondId = configManager.getCurFishPond().getId();
				fishData.fishType = fishType;
				fishData.fishWeight = fishWeight;
				fishData.lureId = lureId;
				fishData.baitId = baitId;
				// The record is stamped with server time.
				fishData.updatTime = ServerTimeManager.getInstance(this).getServerNow();
				fishData.weightParam = param;
				PondMaxRequest request = new PondMaxRequest();
				request.fishData = fishData;
				request.retryCount = 0;
				pondMaxRequests.add(request);
			} finally {
				postPondMaxRequests();
			}
		});
	}

	@Override
	public void syncServerTimePond() {
		runOnUiThread( () -> {
			ServerTimeManager timeManager = ServerTimeManager.getInstance(this);
			timeManager.syncServerTime(() -> {
				syncTimeFailedCount = 0;
				if (Math.abs(timeManager.getTimeDiff()) > 300 * 1000 && !syncTimeDialogShown) {
					Dialog dialog = new CustomGameDialog
							.Builder(SeeBobberGdxActivity.this)
							.setMessage(getString(R.string.hint_local_time_diff_too_much))
							.setPositiveButton((dialog1,which) -> {
								syncTimeDialogShown = false;
								dialog1.dismiss();
								SeeBobberGdxActivity.this.finish();
							})
							.create();
					if(!isFinishing()){
						dialog.show();
						syncTimeDialogShown = true;
					}
				}
			},() -> {
				if(getConfigManager().getCurFishPond().getPondType() == 9){
				}
				else if(!syncTimeDialogShown){
					syncTimeFailedCount++;
					if(syncTimeFailedCount >= MAX_SYNC_TIME_FAILED_COUNT) {
						syncTimeFailedCount = 0;
						pauseGameShake();
						Dialog dialog = new CustomGameDialog
								.Builder(SeeBobberGdxActivity.this)
								.setMessage(getString(R.string.error_sync_server_time_failed))
								.setPositiveButtonLabel(getString(R.string.btn_retry))
								.setPositiveButton((dialog1, which) -> {
									dialog1.dismiss();
									syncTimeDialogShown = false;
									resumeGameShake();
									syncServerTimePond();
								})
								.setNegativeButton((dialog1, which) -> {
									syncTimeDialogShown = false;
									dialog1.dismiss();
									SeeBobberGdxActivity.this.finish();
								})
								.create();
						if (!isFinishing()) {
							dialog.show();
							syncTimeDialogShown = true;
						}
					}
				}
			});
		});

	}

	@Override
	public boolean isGroupChatEnabled() {
		return PlatformHelper.getInstance().isChatEnabled(this);
	}

	/**
	 * Returns today's total seconds from GameDurationDB, or 0 when there is no row; today is a
	 * yyyy-MM-dd key in GMT+8, so the day changes at 16:00 UTC.
	 */
	public int getGameDuration() {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String date = fmt.format(c.getTime());
		GameDuration data = GameDurationDB.queryByDate(this, date, configManager.getUserId());
		if(data == null){
			return 0;
		}
		return data.duration;
	}

	@Override
	public void updateGameDuration(int seconds) {
		runOnUiThread( () -> {
			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String date = fmt.format(c.getTime());
			GameDuration data = GameDurationDB.queryByDate(this, date, configManager.getUserId());
			if (data == null) {
				data = new GameDuration();
				data.duration = 0;
				data.date = date;
				data.userId = configManager.getUserId();
			}
			data.duration += seconds;
			GameDurationDB.update(this, data, true);
		});
	}

	@Override
	public void reportEnterPondData(int type){
		runOnUiThread( () -> {
			EnterPondData data = dataManager.getCurPondData(type);
			CmdReportEnterPond.post(getApplicationContext(),data);
		});
	}

	@Override
	public void uploadTourneyDataSlient() {
		runOnUiThread( () -> {
			Tourney tourney = getConfigManager().getCurTourney();
			if (tourney != null) {
				if (tourneyUploadTask != null && tourneyUploadTask.getStatus() == AsyncTask.Status.RUNNING) {
					tourneyUploadTask.cancel(true);
				}

				ConfigManager configManager = ConfigManager.getInstance(this);
				TourneyResultLocal localResult = TourneyResultLocalDB.queryById(getContext(), tourney.getId(), configManager.getUserId());
				if (localResult == null) {
					return;
				}
				if (localResult.getState() == 2) {
					return;
				}
				tourneyUploadTask = new SubmitTourneyTask();
				tourneyUploadTask.execute(localResult);
			}
		});
	}

	@Override
	public void uploadTourneyData() {
		runOnUiThread( () -> doUploadTourneyData());
	}

	/**
	 * Uploads the local tourney result in the background. The network is skipped when the stored
	 * row is already in state 2 with the same count and weight; a code 0 reply sets state 2 and
	 * saves the row. Any exception counts as failure.
	 */
	private class SubmitTourneyTask extends AsyncTask<TourneyResultLocal, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(TourneyResultLocal... params) {
			TourneyResultLocal data = params[0];
			if (data == null) {
				return false;
			}
			ConfigManager cfgManager = ConfigManager.getInstance(SeeBobberGdxActivity.this);
			TourneyResultLocal dbValue = TourneyResultLocalDB.queryById(SeeBobberGdxActivity.this, data.getTourneyId(), cfgManager.getUserId());
			if (dbValue != null) {
				if (dbValue.getNum() == data.getNum() && dbValue.getWeight() == data.getWeight()) {
					if (dbValue.getState() == 2) {
						return true;
					}
				}
			}

			try {
				TourneyResult record = new TourneyResult();
				record.setId(data.getTourneyId());
				record.setIMEI(cfgManager.getUserId());
				record.setUsername(cfgManager.getUserName());
				record.setNum(data.getNum());
				record.setWeight(data.getWeight());
				record.validNum = data.validNum;
				record.validWeight = data.validWeight;

				int code = CmdReportTourney.postDirect(SeeBobberGdxActivity.this, record);
				if (code == 0) {
					data.setState(2);
					TourneyResultLocalDB.update(SeeBobberGdxActivity.this, data, true);

					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			tourneyUploadTask = null;
			if (!tourneyResultSaved) {
				Tourney tourney = getConfigManager().getCurTourney();
				if (tourney != null) {
					TourneyResultLocal localResult = TourneyResultLocalDB.queryById(getContext(), tourney.getId(), getConfigManager().getUserId());
					if (!result) {
						pauseGameShake();
						CustomGameDialog.Builder dialogBuilder = new CustomGameDialog.Builder(SeeBobberGdxActivity.this);
						dialogBuilder.setMessage(R.string.error_submiting_tourney);
						dialogBuilder.setPositiveButtonLabel(getString(R.string.btn_retry));
						dialogBuilder.setPositiveButton( (dialog, which) -> {
							dialog.dismiss();
							uploadTourneyDataSlient();
						});
						dialogBuilder.setNegativeButton( (dialog, which) -> {
							localResult.setNum(0);
							localResult.setWeight(0);
							TourneyResultLocalDB.update(getContext(), localResult, true);
							finish();
						});
						dialogBuilder.create().show();
					} else {
						resumeGameShake();
						//上传成功，之后不再重新上传
						if (localResult.getNum() != 0 || localResult.getWeight() != 0) {
							tourneyResultSaved = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Expects an active tourney. Score type 4, or a result already in state 2, finishes at once;
	 * otherwise the upload-result dialog opens and its negative button finishes.
	 */
	public void doUploadTourneyData() {
		if (isScoreType4Tourney()) {
			finish();
			return;
		}
		Tourney tourney = getConfigManager().getCurTourney();
		ConfigManager configManager = ConfigManager.getInstance(this);
		TourneyResultLocal localResult = TourneyResultLocalDB.queryById(getContext(), tourney.getId(), configManager.getUserId());
		if (localResult != null) {
			if (localResult.getState() == 2) {
				finish();
				return;
			}
		}

		TourneyUploadResultDialog dialog = TourneyUploadResultDialog.createDialog(this, tourney);
		dialog.setOwnerActivity(this);
		dialog.setNegativeButtonClickListener((dialogIf, which) -> finish());
		dialog.show();
	}

	@Override
	public void showGroupChat() {
		runOnUiThread( () -> {
			if (!PlatformHelper.getInstance().isChatEnabled(this)) {
				return;
			}
			if (game == null || game.getGameControlInterface() == null) {
				return;
			}
			addAllGroupMessages();
			groupMessagesLoaded = true;
			groupChatMessageCount = 0;

			FishPond pond = getConfigManager().getCurFishPond();
			int groupType = 1;
			int groupId = pond.getId();
			String title = pond.getName();

			Intent intent = new Intent(this,GroupChatActivity.class);
			intent.putExtra(GroupChatActivity.FIELD_GROUP_TYPE,groupType);
			intent.putExtra(GroupChatActivity.FIELD_GROUP_ID,groupId);
			intent.putExtra(GroupChatActivity.FIELD_TITLE,title);
			startActivityForResult(intent,REQ_SHOW_GROUP_CHAT);
		});
	}

	/**
	 * On the render thread, drains every pending message, lays them out once, then clears
	 * groupMessagesLoaded so later ticks feed messages one by one.
	 */
	private void addAllGroupMessages(){
		postRunnable( () -> {
			while (pendingGroupMessages.size() > 0) {
				GroupMessage message = pendingGroupMessages.remove(0);
				game.getGameControlInterface().addGroupMessage(message);
			}
			game.getGameControlInterface().relayoutGroupMessage();
			groupMessagesLoaded = false;
		});
	}
	//刷新钓友消息数量
	@Override
	public void refreshNewMessage() {
		// Does nothing unless realtime message refresh is on; the count is posted to the game's
		// badge.
		runOnUiThread( () -> {
			if(!configManager.isRealtimeRefreshMessage()){
				return;
			}
			CmdGetFollowMessageNum.post(this,num -> {
				postRunnable( () -> game.getGameControlInterface().setNewMessageNum(num));
			});
		});
	}

	//刷新群聊消息数量
	@Override
	public void refreshNewGroupMessage() {
		// When refresh is off the badge is set to 0. In a tourney the query uses group type 2 and
		// time key -1; otherwise type 1 keyed by pond id. The first query stores the current time,
		// so only messages after it are counted. A team id is added when the user has a team.
		runOnUiThread( () -> {
			if(!configManager.isGroupChatRefresh()){
				postRunnable( () -> game.getGameControlInterface().setNewGroupMessageNum(0));
				return;
			}
			Tourney tourney = getConfigManager().getCurTourney();
			int groupType;
			int groupId;
			int chatTimeKey;
			if (tourney == null) {
				FishPond pond = configManager.getCurFishPond();
				groupType = 1;
				groupId = pond.getId();
				chatTimeKey = pond.getId();
			} else {
				groupType = 2;
				groupId = tourney.id;
				chatTimeKey = -1;
			}

			long updateTime = getDataManager().getLastGroupChatQueryTime(chatTimeKey);
			if (updateTime == 0) {
				updateTime = System.currentTimeMillis();
				getDataManager().setLastGroupChatQueryTime(chatTimeKey,updateTime);
			}

			QueryGroupMessage requestData = new QueryGroupMessage();
			requestData.groupType = groupType;
			requestData.groupId = groupId;
			requestData.updateTime = updateTime;
			requestData.dir = 1;
			TeamFullInfo teamFullInfo = TeamManager.loadMyTeamInfo(this);
			if (teamFullInfo != null) {
				requestData.teamId = teamFullInfo.teamId;
			}
			CmdGetGroupMessageNum.post(this, requestData,num -> {
				runOnUiThread( () -> {
					postRunnable( () -> game.getGameControlInterface().setNewGroupMessageNum(num));
				});
			});
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (game != null && game.getGameControlInterface() != null) {
			postRunnable( () -> game.getGameControlInterface().resetGoodsTimer());
		}

		switch (requestCode) {
		case REQ_GEAR_SHOP:
			updateGearStatus();
			initView();
			GameDataUtils.updateGameDataAsync(this);
			break;
		case REQ_MY_GEAR:
			updateGearStatus();

			// RESULT_OK carries the chosen item; category 6000 goes to the game's userGear, any
			// other category goes to doUseGear.
			if (resultCode == Activity.RESULT_OK) {
				refreshBaitAndWeight();
				int gearId = data.getIntExtra("subGoodsId", 0);
				int gearNum = data.getIntExtra("subGoodsNum", 0);
				int type = GearUtils.getCategoryId(gearId);
				if (type == 6000) {
					//装备饵料需要特殊处理
					if (game != null && game.getGameControlInterface() != null) {
						postRunnable(() -> game.getGameControlInterface().userGear(gearId));
					}
				} else {
					doUseGear(gearId, gearNum);
				}
			} else {
				initView();
				if (game != null && game.getGameControlInterface() != null) {
					postRunnable( () -> {
						// The nested postRunnable makes initStage run on a later render-thread
						// pass, after the work posted by initView.
						postRunnable( () -> {
							game.getGameControlInterface().initStage();
						});
					});
				}
			}
			GameDataUtils.updateGameDataAsync(this);
			break;
		case REQ_GET_COINS:
			refreshBaitAndWeight();
			break;
		case REQ_SELL_FISH:
			refreshBaitAndWeight();
			break;
		case REQ_SHOW_GROUP_CHAT:
			groupMessageUpdateTime = 0;
			refreshGroupChatMessage();
			break;
		}
		if (game != null && game.getGameControlInterface() != null) {
			postRunnable( () -> {
				game.getGameControlInterface().setShakePaused(false);
				game.getGameControlInterface().refreshGearIcon();
			});
		}
	}

	@Override
	public void showFarmResults(){
		runOnUiThread( () -> {
			int farmFishNum = dataManager.getCurFishNum();
			int farmWeight = dataManager.getCurWeightNum();
			int farmIncome = getConfigManager().getCurFishPond().getPriceDay() * farmWeight / 1000;
			FishReportData data = dataManager.createCurFishReport(startTime,System.currentTimeMillis());
			pauseGameShake();
			FarmResultDialog dialog = FarmResultDialog.createDialog(this);
			if (System.currentTimeMillis() - startTime < MIN_FISH_REPORT_DURATION) {
				dialog.disableCreateFishReport();
			}
			String hint = getString(R.string.hint_farm_results,farmFishNum,farmWeight,farmIncome);
			dialog.setMessage(hint);
			dialog.setPositiveButtonClickListener((dialogIf, which) -> {
				dataManager.soldFarmFish(farmFishNum, farmWeight, farmIncome);
				if(isFinishing()){
					return;
				}
				if (dialog.isCreateFishReport()) {
					dialog.dismiss();

					//创建捉鱼报告
					FishReportEditDialog dialog2 = FishReportEditDialog.createDialog(this, data);
					dialog2.setOwnerActivity(this);
					dialog2.hideDeleteButton();
					dialog2.setSaveButtonClickListener((d,w) -> {
						String md5 = data.generateMd5();
						if(!StringUtils.isEquals(data.md5,md5)){
							dialog2.dismiss();
							finish();
							return;
						}
						data.selfDesc = dialog2.getSelfDesc();
						data.isPublic = dialog2.isPublic() ? 1 : 0;
						CmdReportFishReport.post(this,data,(int code) -> {
							runOnUiThread( () -> {
								// The reply can arrive after the activity starts closing, so no
								// dialog is shown then.
								if(isFinishing() || isDestroyed()){
									return;
								}
								if (code == 0) {
									finish();
								} else if(code == 803){
									CustomGameDialog.Builder dialogBuilder = new CustomGameDialog.Builder(this);
									dialogBuilder.setMessage(R.string.fish_report_hint_limit_reached);
									dialogBuilder.setPositiveButton((dialogIf2,which2) -> {
										dialogIf2.dismiss();
										//转到捉鱼报告页面
										ConfigManager cfgManager = ConfigManager.getInstance(this);
										Intent intent = new Intent(this, FishReportListActivity.class);
										intent.putExtra("user_id", cfgManager.getUserId());
										startActivityForResult(intent, REQ_FISH_REPORT_MANAGE);
									});
									dialogBuilder.setNegativeButton((dialogIf2,which2) -> {
										dialogIf2.dismiss();
									});
									dialogBuilder.create().show();
								}
								else {
									CustomGameDialog.Builder dialogBuilder = new CustomGameDialog.Builder(this);
									dialogBuilder.setMessage(R.string.error_network_error);
									dialogBuilder.setPositiveButton((dialogIf2,which2) -> {
										dialogIf2.dismiss();
									});
									dialogBuilder.create().show();
								}
							});
						});
					});
					dialog2.setCancelButtonClickListener((d,w) -> {
						dialog2.dismiss();
						finish();
					});
					dialog2.show();
				}
				else {
					finish();
				}
			});
			if(!isFinishing()){
				dialog.show();
			}
		});
	}

	@Override
	public void uploadGameData() {
		runOnUiThread( () -> GameDataUtils.updateGameDataAsync(this));
	}

	/**
	 * One queued leaderboard upload with the number of times it has failed so far.
	 */
	public static class PondMaxRequest {
		PondMaxFishData fishData;
		int retryCount = 0;
	}

	@Override
	public String getInternalGearIconPath(BaseGear gear) {
		return GearManager.getGearImagePath(gear);
	}

	@Override
	public String getExternalGearIconPath(BaseGear gear) {
		String url = NetworkManager.urlImageFishGear(gear.img);
		return ImageLoaderUtils.getImageCachePath(url);
	}

	@Override
	public int getPondUserNum() {
		return pondUserNum;
	}

	@Override
	public Runnable getGoodsClickListener() {
		return goodsClickListener;
	}

	@Override
	public Runnable getFishDataClickListener() {
		return fishDataClickListener;
	}

	@Override
	public Runnable getBackClickListener() {
		return backClickListener;
	}

	@Override
	public Runnable getMarketClickListener() {
		return marketClickListener;
	}

	@Override
	public int getTourneyPlayerNum() {
		return tourneyPlayerNum;
	}

	@Override
	public void refreshWish() {
		if(!getConfigManager().isEnableWish()){
			return;
		}
		if(game.getGameControlInterface().isActivityPaused()){
			return;
		}
		//Wish展示队列中存在，则显示
		String userId = getConfigManager().getUserId();
		while (wishMessages.size() > 0) {
			WishMessage message = wishMessages.remove(0);
			//wishId 为 101 的消息仅显示发给自己的
			if(message.wishId == 101 && !TextUtils.equals(message.toId,userId)){
				continue;
			}
			postRunnable( () -> game.getGameControlInterface().showWishMessage(message));
			// At most one wish is shown per call.
			return;
		}

		runOnUiThread( () -> {
			QueryWishMessage data = new QueryWishMessage();
			data.updateTime = lastWishUpdateTime;
			data.userId = configManager.getUserId();
			CmdWishQueryMessage.post(this,data, (int code,List<WishMessage> messages) -> {
				if(code == 0){
					// On success the cursor moves to server now, even when no messages came back,
					// and is saved to config.
					lastWishUpdateTime = ServerTimeManager.getInstance(this).getServerNow();
					getConfigManager().setLastWishUpdateTime(lastWishUpdateTime);
					getConfigManager().saveCfg();
					if(messages.size() > 0) {
						wishMessages.addAll(messages);
						// The recursive call shows the first message of the new batch.
						refreshWish();
					}
				}
			});
		});
	}

	/**
	 * Opens the gear screen only in game states 2 and 4; other states ignore the tap.
	 */
	private Runnable goodsClickListener = () -> {
		if (game == null || game.getGameControlInterface() == null) {
			return;
		}
		int state = game.getGameControlInterface().getState();
		switch (state) {
			case 2:
			case 4:
				Intent intent = new Intent(SeeBobberGdxActivity.this, MyGearActivity.class);
				intent.putExtra("canOper", true);
				intent.putExtra("call_from_game", true);
				startActivityForResult(intent, REQ_MY_GEAR);
				break;
			default:
				break;
		}
	};

	/**
	 * Opens current fish data only in state 2; its result code refreshes the top bar.
	 */
	private Runnable fishDataClickListener = () -> {
		if (game == null || game.getGameControlInterface() == null) {
			return;
		}
		int state = game.getGameControlInterface().getState();
		switch (state) {
			case 2:
				Intent intent = new Intent(SeeBobberGdxActivity.this, CurFishDataActivity.class);
				startActivityForResult(intent,REQ_SELL_FISH);
				break;
			default:
				break;
		}
	};

	/**
	 * Opens the gear shop in states 2 and 4 only.
	 */
	private Runnable marketClickListener = () -> {
		if (game == null || game.getGameControlInterface() == null) {
			return;
		}
		int state = game.getGameControlInterface().getState();
		switch (state) {
			case 2:
			case 4:
				Intent intent = new Intent(SeeBobberGdxActivity.this, GearShopActivity.class);
				intent.putExtra("call_from_game", true);
				startActivityForResult(intent, REQ_GEAR_SHOP);
				break;
			default:
				break;
		}
	};
	/**
	 * The in-game back button runs onBackPressed on the UI thread, so it uses the same exit flows
	 * as the hardware key.
	 */
	private Runnable backClickListener = ()-> {
		//点击该按钮返回
		runOnUiThread( () -> onBackPressed());
	};

	@Override
	public void refreshGroupChatMessage() {
		runOnUiThread( () -> {
			if (game == null || game.getGameControlInterface() == null || !game.getGameControlInterface().isShowingGroupMessage()) {
				return;
			}
			if (!PlatformHelper.getInstance().isChatEnabled(this)) {
				return;
			}

			ConfigManagerIntf cfgManager = getConfigManager();
			int pondId = cfgManager.getCurFishPond().getId();
			if (!groupMessagesLoaded) {
				// Once cleared, the flag is set again only when the cursor is 0, which happens
				// after returning from the chat screen.
				groupMessagesLoaded = groupMessageUpdateTime == 0;
			}

			QueryGroupMessage requestData = new QueryGroupMessage();
			requestData.groupType = 1;
			requestData.groupId = pondId;
			requestData.updateTime = groupMessageUpdateTime;
			requestData.dir = groupMessagesLoaded ? 0 : 1;
			CmdGetGroupMessage.post(getContext(),requestData, (List<GroupMessage> list) -> {
				runOnUiThread( () -> {
					if (list == null) {
						return;
					}
					{
						// Sorted oldest first and cut to the newest 10; a reply of 14 messages
						// drops its 4 oldest.
						Collections.sort(list, Comparator.comparingLong(x -> x.updateTime));
						while (list.size() > 10) {
							list.remove(0);
						}
					}
					for (GroupMessage groupMessage : list) {
						{
							// Messages whose msgId is already pending are skipped so repeated
							// fetches do not queue duplicates.
							boolean ex = false;
							synchronized (pendingGroupMessages) {
								for (GroupMessage message : pendingGroupMessages) {
									if (message.msgId == groupMessage.msgId) {
										ex = true;
									}
								}
							}
							if (ex) {
								continue;
							}
						}
						pendingGroupMessages.add(groupMessage);
						if (groupMessage.updateTime > groupMessageUpdateTime) {
							groupMessageUpdateTime = groupMessage.updateTime;
						}
					}
					// After an initial load the flag is set, so the next tick flushes everything
					// at once instead of one message per tick.
					groupMessagesLoaded = requestData.dir == 0;
				});
			});
		});
	}
}
