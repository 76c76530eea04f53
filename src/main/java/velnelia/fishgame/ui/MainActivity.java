/*
 * Home screen of the game. It holds most features back until privacy is agreed and the user is
 * logged in, opens each feature screen with startActivityForResult, and refreshes user stats,
 * avatar, message indicators and team icon whenever one of them returns. onCreate wires the
 * buttons, adapts the layout to payment availability and channel name, and fires startup syncs for
 * fish data, follow lists, line sets, tourney notices, pending payments and unsold bet tickets.
 * State is shared through the ConfigManager and DataManager singletons and a few keys in a private
 * preferences file. Receivers are registered in onResume and removed in onPause, and the refresh
 * timer is cancelled in onDestroy.
 */
package velnelia.fishgame.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.antiaddiction.sdk.view.AccountLimitTip;
import com.antiaddiction.sdk.view.RealNameAndPhoneDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import velnelia.fishgame.MainApp;
import velnelia.fishgame.PlatformHelper;
import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.db.MessageSystemDB;
import velnelia.fishgame.db.MessageUserDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.PondTicket;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.utils.StringUtils;
import velnelia.fishgame.manager.AntiAddictionManager;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.FollowManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.manager.StageManager;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.manager.TicketManager;
import velnelia.fishgame.manager.TourneyManager;
import velnelia.fishgame.manager.UpgradeManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.manager.WishManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdGetFollowMessageNum;
import velnelia.fishgame.network.command.CmdGetLineSet;
import velnelia.fishgame.network.command.CmdQueryDataTimestamps;
import velnelia.fishgame.network.command.CmdQueryFishTypeDetail;
import velnelia.fishgame.network.command.CmdQueryFollowBanned;
import velnelia.fishgame.network.command.CmdQueryFollowUser;
import velnelia.fishgame.network.command.CmdQuerySystemMessage;
import velnelia.fishgame.network.command.CmdQueryTourney;
import velnelia.fishgame.network.command.CmdQueryUserFullInfo;
import velnelia.fishgame.network.command.CmdQueryUserMessage;
import velnelia.fishgame.network.command.CmdQueryWxPay;
import velnelia.fishgame.network.command.CmdReportCheater;
import velnelia.fishgame.network.command.CmdReportCoinSale;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.command.CmdRestoreFishGain;
import velnelia.fishgame.network.command.CmdStartGame;
import velnelia.fishgame.network.data.MessageData;
import velnelia.fishgame.network.data.SystemTimestamps;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.network.request.CoinSaleData;
import velnelia.fishgame.network.request.MessageQueryData;
import velnelia.fishgame.network.request.QueryTourneyData;
import velnelia.fishgame.network.request.QueryUserFullInfo;
import velnelia.fishgame.network.request.QueryWeixinPayData;
import velnelia.fishgame.ui.base.ActionSound;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.CustomGameDialog;
import velnelia.fishgame.ui.gear.GearShopActivity;
import velnelia.fishgame.ui.gear.NewUserGiftBagActivity;
import velnelia.fishgame.ui.message.MessageDialog;
import velnelia.fishgame.ui.pay.Payment2Activity;
import velnelia.fishgame.ui.pond.BuyTicketDialog;
import velnelia.fishgame.ui.pond.FarmResultDialog;
import velnelia.fishgame.ui.pond.SelectPondActivity;
import velnelia.fishgame.ui.pond.SellBetFishDialog;
import velnelia.fishgame.ui.service.NotifyService;
import velnelia.fishgame.ui.share.IShareMethod;
import velnelia.fishgame.ui.share.ShareWindow;
import velnelia.fishgame.ui.sort.SortActivity;
import velnelia.fishgame.ui.team.TeamActivity;
import velnelia.fishgame.ui.tourney.TourneyActivity;
import velnelia.fishgame.ui.user.UserModifyActivity;
import velnelia.fishgame.ui.user.UserProfileActivity;
import velnelia.fishgame.utils.CommonUtils;
import velnelia.fishgame.utils.GameDataUtils;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.NetworkUtils;
import velnelia.fishgame.utils.PermissionUtils;
import velnelia.fishgame.utils.SystemTimestampUtils;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

/**
 * 主页活动
 */
public class MainActivity extends BaseActivity implements IShareMethod {
    public final static String TAG = MainActivity.class.getSimpleName();
    /**
     * Preferences key holding the id of the last tourney shown in the notification bar. It is read
     * with a default of -1, so on first run no tourney counts as already notified.
     */
    public final static String NOTIFIED_OPEN_TOURNEY_ID = "NotifiedOpenTourneyId";

    // 配置数据管理器
    private ConfigManager configManager = null;

    // 全局应用
    private MainApp mainApp = null;

    // 动作音效
    private ActionSound actionSound = null;

    // 本地数据管理器, 用于管理本地鱼获变动数据
    private DataManager dataManager;
    // 关卡数据管理器
    private StageManager stageManager;

    // 用于音频显示的变量
    private AudioManager audioManager;
    /**
     * Music-stream volume captured in initSounds, before the sound player is created.
     */
    private int originalVolume; // 需要调节的音量值

    // 定时器, 用于刷新用户信息
    private Timer timer = new Timer();

    /**
     * Dispatches anti-addiction events by the integer EVENT_CODE extra. It only receives between
     * onResume and onPause, while it is registered.
     */
    BroadcastReceiver antiAddictionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, which matches none of the branches below, so such a
            // broadcast does nothing.
            int eventCode = intent.getIntExtra("EVENT_CODE", 0);
            // Code 100 first initialises the manager with this activity and then refreshes the
            // user status, in that order, on the same singleton.
            if (eventCode == 100) {
                // 初始化防沉迷并更新用户状态
                AntiAddictionManager.getInstance(getApplicationContext()).init(MainActivity.this);
                AntiAddictionManager.getInstance(getApplicationContext()).updateUserStatus();
            }
            if (eventCode == 1060) {
                // 打开实名认证
                PlatformHelper.getInstance().openRealName(MainActivity.this);

            }
            if (eventCode == 3001) {
                // EVENT_SERVER_CHECK_FAILED
                showToast(R.string.hint_real_name_net_verification_failed);
                String.format("onReceive: EVENT_SERVER_CHECK_FAILED");
                CommonUtils.convertStackTraceToString(Thread.currentThread().getStackTrace());
                // If a real-name or account-limit dialog is already on screen, the tip is skipped
                // so two prompts do not stack. The toast above is shown either way.
                if (RealNameAndPhoneDialog.isDialogShowing() || AccountLimitTip.isDialogShowing()) {
                    return;
                }

                AntiAddictionManager.getInstance(context).showTip();
            }
            if (eventCode == 4000) {
                // EVENT_RESET_LOGIN
                String.format("onReceive: %d EVENT_RESET_LOGIN", eventCode);
                AntiAddictionManager.getInstance(context).resetLogin();
            }
        }
    };

    /**
     * Registered and unregistered together with antiAddictionReceiver, on the time-click action.
     * It reads the time extra with 0 as the default.
     */
    BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int curTime = intent.getIntExtra("time", 0);
        }
    };

    /**
     * 注销用户
     */
    private void logout() {
        // Reached both from onInvalidUserId and when checkStartGame gets code 15; it clears the
        // login through UserManager first.
        UserManager.doLogout(this);
        // Reuses the USER_PROFILE branch of onActivityResult to refresh every view. Because the
        // user id is now empty, that branch also raises the login prompt. Passing null data works
        // because that method never reads the intent.
        onActivityResult(RequestCodes.USER_PROFILE, RESULT_OK, null);
    }

    /**
     * 刷新用户信息
     */
    @SuppressLint("SetTextI18n")
    private void refreshUserInfoViews() {
        // Logged-out users see a placeholder level and "-" for fights. Coins, fish count and
        // weight below come from the local DataManager in both states.
        if (!configManager.isLogined()) {
            // 未登录, 刷新未登录状态
            viewFinder.setText(R.id.tv_user_level, R.string.main_user_label_not_login);
            viewFinder.setText(R.id.tv_user_fight_num, "-");
        } else {
            // The level is derived from the total fish count and then mapped to a display name.
            int level = UserManager.getUserLevel(dataManager.getFishNum());
            viewFinder.setText(R.id.tv_user_level, UserManager.getUserLevelName(this, level));
            viewFinder.setText(R.id.tv_user_fight_num, Integer.toString(configManager.getUserFightNum()));
        }
        viewFinder.setText(R.id.tv_user_coin, Integer.toString(dataManager.getAllScore()));
        viewFinder.setText(R.id.tv_user_fish_num, Integer.toString(dataManager.getFishNum()));
        viewFinder.setText(R.id.tv_user_fish_weight, Long.toString(dataManager.getWeightNum()));

        // The team icon is refreshed on every call, so each return from a child screen also
        // updates it.
        refreshTeamAvatar();
    }

    /**
     * 供定时任务在UI线程刷新用户信息
     */
    void refreshUserInfoDelayed() {
        // Must run on the UI thread because it touches views. RefreshUserInfoTask reaches it
        // through runOnUiThread two seconds after each activity result.
        refreshUserInfoViews();
    }

    /**
     * Gives the manager to UserFullInfoListener. It is null until onCreate assigns it.
     */
    ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * 刷新用户头像
     */
    private void refreshAvatar() {
        // Logged-in users get the stored avatar file, or the default avatar when no file exists.
        // Logged-out users get the not-logged-in image.
        if (ConfigManager.getInstance(this).isLogined()) {
            File avatarFile = InternalData.getAvatarFile(this);
            if (avatarFile.exists()) {
                try {
                    // decodeFile returns null for an image it cannot decode, which clears the
                    // view. Any exception thrown here is swallowed and leaves the old image in
                    // place.
                    Bitmap bmp = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                    viewFinder.imageView(R.id.iv_avatar).setImageBitmap(bmp);
                } catch (Exception e) {
                    // ignored
                }
            } else {
                viewFinder.imageView(R.id.iv_avatar).setImageResource(R.drawable.ic_avatar_default);
            }
        } else {
            viewFinder.imageView(R.id.iv_avatar).setImageResource(R.drawable.ic_avatar_not_login);
        }
    }

    private void refreshNewbieBag() {
        // The gift bag icon appears only when payment is enabled and the config flag equals
        // exactly 1; any other value hides it. This runs from onCreate and from every onResume.
        if (PaymentManager.getInstance().isPaymentEnabled(this)) {
            boolean show = ConfigManager.getInstance(this).getNewUserPrize() == 1;
            viewFinder.setVisibility(R.id.iv_newbie_bag, show ? View.VISIBLE : View.GONE);
        } else {
            viewFinder.setVisibility(R.id.iv_newbie_bag, View.GONE);
        }
    }

    void checkStartGame() {
        String userId = ConfigManager.getInstance(this).getUserId();
        // Without a stored user id nothing is posted.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // The callback reacts only to code 15, which logs the user out; every other code is
        // ignored.
        CmdStartGame.post(this, code -> {
            // 用户ID无效时注销
            if (code == 15) {
                logout();
            }
        });
    }

    @Override
    protected void onInvalidUserId() {
        logout();
    }

    /**
     * 刷新团队头像
     */
    void refreshTeamAvatar() {
        TeamFullInfo myTeamInfo = TeamManager.loadMyTeamInfo(this);
        ImageView imgView = viewFinder.find(R.id.iv_team_avatar);
        // A missing team record or team id 0 shows the no-team icon. A team with an icon string
        // loads it from the translated avatar URL. Otherwise the default team logo is shown.
        if (myTeamInfo == null || myTeamInfo.teamId == 0) {
            imgView.setImageResource(R.drawable.ic_team_none);
        } else if (!TextUtils.isEmpty(myTeamInfo.teamIcon)) {
            ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(myTeamInfo.teamIcon), imgView);
        } else {
            imgView.setImageResource(R.drawable.ic_team_logo_default);
        }
    }

    /**
     * 查询用户完整信息
     */
    void fetchUserFullInfo() {
        // selfId and friendId are both the current user, so the query returns the player's own
        // profile. UserFullInfoListener then stores its fight count.
        QueryUserFullInfo data = new QueryUserFullInfo();
        data.selfId = configManager.getUserId();
        data.friendId = configManager.getUserId();
        CmdQueryUserFullInfo.post(this, data, new UserFullInfoListener(this));
    }

    /**
     * 请求鱼线列表
     */
    private void requestLineSets() {
        // Line sets are stored in GearManager only when code is 0. On any failure the previously
        // stored sets stay as they were.
        CmdGetLineSet.post(this, (code, lineSets) -> {
            GearManager gearManager = GearManager.getInstance(MainActivity.this);
            if (code == 0) {
                gearManager.setLineSets(lineSets);
            }
        });
    }

    /**
     * 查询跟随者信息
     */
    private void refreshFollowMessage() {
        // Logged-out users never query the server; the icon is simply hidden.
        if (!configManager.isLogined()) {
            // 如果未登录, 则隐藏图标
            viewFinder.setVisibility(R.id.iv_follow_message, View.INVISIBLE);
            return;
        }

        CmdGetFollowMessageNum.post(this, num -> {
            String.format("refreshFollowMessage: num: %d", num);
            dataManager.setFollowMessageNum(num);
            // The count is cached in DataManager. The icon shows only for counts of 1 or more;
            // zero or a negative count hides it.
            viewFinder.setVisibility(R.id.iv_follow_message, num <= 0 ? View.INVISIBLE : View.VISIBLE);
        });
    }

    private void refreshMessageIndicators() {
        // 查询未读消息
        List<MessageData> messageList = MessageUserDB.queryUnread(this);
        // Unread user messages take priority. The system table is read only when there are none,
        // and whichever list results drives the red point and icon below.
        if (messageList.size() == 0) {
            // 如果没有用户消息, 则查询系统消息
            messageList = MessageSystemDB.queryUnread(this);
            int unreadSysCount = messageList.size();
        }

        // 设置消息图标闪烁
        boolean sysOrUserNewMessage = messageList.size() > 0;
        viewFinder.setVisibility(R.id.iv_message_red_point, sysOrUserNewMessage ? View.VISIBLE : View.GONE);
        viewFinder.setVisibility(R.id.iv_message, sysOrUserNewMessage ? View.VISIBLE : View.GONE);

        // 弹出最近一条未读系统消息或用户消息
        MessageData lastSysMessage = MessageSystemDB.queryLatest(this);
        MessageData lastUserMessage = MessageUserDB.queryLatest(this);

        // When handed to MessageDialog, showType 0 marks a system message and 1 a user message.
        int showType = 0;
        MessageData lastMessage = lastSysMessage;
        // The newer of the latest system and latest user message is chosen by updateTime, and ties
        // go to the system message because the comparison is strict. Example: system at 500 and
        // user at 700 picks the user message with showType 1. With no messages at all, the method
        // returns before building any dialog.
        if (lastMessage == null) {
            if (lastUserMessage == null) {
                return;
            }

            showType = 1;
            lastMessage = lastUserMessage;
        } else if (lastUserMessage != null && lastSysMessage.updateTime < lastUserMessage.updateTime) {
            showType = 1;
            lastMessage = lastUserMessage;
        }

        // Only an unread latest message opens a dialog. Any exception from building or showing it
        // is swallowed.
        if (!lastMessage.read) {
            try {
                MessageDialog dialog = new MessageDialog(lastMessage, showType);
                // Clicking the dialog re-runs this method. The indicators are then recomputed, and
                // the dialog opens again for whatever latest message is still unread.
                dialog.setOnClickListener(v -> refreshMessageIndicators());
                dialog.show(getSupportFragmentManager(), "");
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * 显示分享窗口
     */
    public void doShare() {
        // The window is anchored to the share button and uses this activity as the IShareMethod
        // that supplies the share text.
        ShareWindow shareWindow = new ShareWindow(this, this);
        shareWindow.show(findViewById(R.id.layout_btn_share));
    }

    // 拉鱼结果
    public void doGain() {
        // Opens the same result screen as openFishResult, but without the login check.
        startActivityForResult(new Intent(this, FishResultActivity.class), RequestCodes.SHOW_GAIN);
    }

    /**
     * 打开市场
     */
    public void showSellFish() {
        // Returns without opening anything when privacy is not agreed or the user is not logged
        // in. In the second case checkLoggedIn shows the login prompt itself.
        if (!checkLoggedIn(getCurrentUserId())) {
            return;
        }

        startActivityForResult(new Intent(this, SellFishActivity.class), RequestCodes.SELL_FISH);
    }

    /**
     * 打开排名界面
     */
    private void openSort() {
        if (!checkLoggedIn(getCurrentUserId())) {
            return;
        }

        // Invalid local data blocks the ranking with an alert. The tag string identifies the
        // caller to dataManager.
        if (!dataManager.dataIsValid(TAG + ".showSort")) {
            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.HintLocalDataInvalid))
                    .setTitle(getResources().getString(R.string.Hint))
                    .setPositiveButton(getResources().getString(R.string.OK), (dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            // An empty nickname offers to open the profile editor instead of the ranking.
            // Declining only closes the dialog, unlike the start-game path, which goes on to the
            // game.
            if (TextUtils.isEmpty(configManager.getUserName())) {
                CustomGameDialog dialog = new CustomGameDialog.Builder(this)
                        .setMessage(R.string.hint_confirm_empty_nickname)
                        .setPositiveButton((d, w) -> {
                            d.dismiss();
                            startActivityForResult(new Intent(this, UserModifyActivity.class), RequestCodes.USER_PROFILE_MODIFY);
                        })
                        .setNegativeButton((d, w) -> {
                            d.dismiss();
                        })
                        .create();
                dialog.show();
            } else {
                startActivityForResult(new Intent(this, SortActivity.class), RequestCodes.SHOW_SORT);
            }
        }
    }

    /**
     * 退出前保存数据
     */
    private void saveAndExit() {
        // The sound is released and nulled first, so later playback checks such as the one in
        // sellUnsoldBetTicket see no player.
        if (actionSound != null) {
            actionSound.release();
            actionSound = null;
        }

        GearManager.getInstance(this).saveMyGearData();

        // 保存音量信息
        configManager.setVolumn(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The current music volume is stored before saveCfg so it persists to the next launch.
        configManager.saveCfg();

        // Fish gain is reported synchronously only when the device is online, the data is not yet
        // sent, it passes the validity check and a user id exists. In every other case the unsent
        // data stays local.
        if (NetworkUtils.isNetworkConnected(this)) {
            // 联网且数据未发送时上报渔获
            if (dataManager != null && !dataManager.isDataSend()) {
                if (dataManager.dataIsValid(TAG + ".closeSelf") && !StringUtils.isEmpty(configManager.getUserId())) {
                    CmdReportFishGain.postSync(this);
                }
            }
        }
    }

    /**
     * 获取当前用户ID
     */
    private String getCurrentUserId() {
        // Returns the stored user id, which is empty when logged out.
        String userId = configManager.getUserId();
        String.format("checkUserId: userid: %s", userId);
        return userId;
    }

    // 是否已经显示了登录提示对话框
    private boolean loginDialogShowing = false;

    /**
     * 检查是否已登录, 并弹出提示对话框
     *
     * @return 已登录返回true, 否则返回false
     */
    private boolean checkLoggedIn(String useId) {
        String.format("checkUserLogin: %s", useId);
        // Until privacy is agreed, every gated feature refuses silently, with no login dialog.
        if (!isPrivacyAgreed()) {
            return false;
        }

        if (!configManager.isLogined()) {

            // The flag stops a second login prompt from stacking while one is open. It is set
            // after show and cleared only by the two buttons below.
            if (loginDialogShowing) {
                return false;
            }

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.hint_login_required));
            // Login starts before the dialog is dismissed. Either button clears the flag, so a
            // later check can prompt again.
            builder.setPositiveButton((dialog, which) -> {
                // 先开始登录流程
                startUserLogin();
                // 再取消显示
                dialog.dismiss();
                loginDialogShowing = false;
            });
            builder.setNegativeButton((dialog, which) -> {
                dialog.dismiss();
                loginDialogShowing = false;
            });
            builder.create().show();
            loginDialogShowing = true;

            return false;
        } else {
            return true;
        }
    }

    private void openSelectPond() {
        if (!checkLoggedIn(getCurrentUserId())) {
            return;
        }

        startActivityForResult(new Intent(this, SelectPondActivity.class), RequestCodes.SELECT_POND);
    }

    /**
     * 打开道具商店
     */
    private void openGearShop() {
        if (!checkLoggedIn(getCurrentUserId())) {
            return;
        }

        startActivityForResult(new Intent(this, GearShopActivity.class), RequestCodes.PURCHASE_GEAR);
    }

    private void openFishResult() {
        if (!checkLoggedIn(getCurrentUserId())) {
            return;
        }

        startActivityForResult(new Intent(this, FishResultActivity.class), RequestCodes.SHOW_GAIN);
    }

    /**
     * 开始用户登录
     */
    private void startUserLogin() {
        PlatformHelper.getInstance().doUserLogin(this);
    }

    /**
     * 打开用户资料界面
     */
    private void openUserProfile() {
        if (!checkLoggedIn(getCurrentUserId())) {
            return;
        }

        // 隐藏消息指示器
        viewFinder.setVisibility(R.id.iv_follow_message, View.INVISIBLE);
        // The follow-message icon is hidden before the profile opens, and only a later
        // refreshFollowMessage call shows it again.
        startActivityForResult(new Intent(this, UserProfileActivity.class), RequestCodes.USER_PROFILE);
    }

    /**
     * 打开充值界面
     */
    private void openPayment() {
        if (!checkLoggedIn(getCurrentUserId())) {
            return;
        }

        Intent intent = new Intent(this, Payment2Activity.class);
        // Source value 6 is the same whereFrom used when checkWeixinPay reports a completed
        // pending payment.
        intent.putExtra(Payment2Activity.FIELD_WHERE_FROM, 6);
        startActivityForResult(intent, RequestCodes.BUYCOINS);
    }

    /**
     * 打开新手礼包界面
     */
    private void openNewbieGiftBag() {
        if (!checkLoggedIn(getCurrentUserId())) {
            return;
        }

        startActivityForResult(new Intent(this, NewUserGiftBagActivity.class), RequestCodes.NEWBIE_GIFT_BAG);
    }

    /**
     * 打开团队界面
     */
    private void openTeam() {
        if (!checkLoggedIn(getCurrentUserId())) {
            return;
        }

        // The team screen needs the network, so offline users get a toast and stay here.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showToast(R.string.error_network_unavailiable);
        } else {
            Intent intent = new Intent(this, TeamActivity.class);
            startActivityForResult(intent, RequestCodes.TEAM_HOME);
        }
    }

    /**
     * 打开赛事界面
     */
    private void openTourney() {
        if (!checkLoggedIn(getCurrentUserId())) {
            return;
        }

        Intent intent = new Intent(this, TourneyActivity.class);
        // Request code 100 is handled by case 100 in onActivityResult, which refreshes game data.
        startActivityForResult(intent, 100);
    }

    /**
     * 开始钓鱼游戏
     */
    private void startFishingGame() {
        // Any selected tourney is cleared, so this start uses the current pond alone.
        configManager.setCurTourney(null);

        FishPond curFishPond = configManager.getCurFishPond();

        // Pond 19999 reads its location as an image file path. An empty path or a missing file
        // shows a toast and stops the start.
        if (curFishPond.getId() == 19999) {
            if (TextUtils.isEmpty(curFishPond.getLocation())) {
                ToastUtils.show(this, R.string.hint_select_photo);
                return;
            }

            File targetImg = new File(curFishPond.getLocation());
            if (!targetImg.exists()) {
                ToastUtils.show(this, R.string.hint_photo_not_found);
                return;
            }
        }

        // When a ticket is needed, the start is handed to the buy-ticket dialog, whose purchase
        // listener starts the game.
        if (TicketManager.needTicket(this, curFishPond)) {
            // 弹出购票对话框
            showBuyTicketDialog(curFishPond);
            return;
        }

        // Pond type 5 starts only after a successful server time sync. On failure a toast appears
        // and no game starts.
        if (curFishPond.getPondType() == 5) {
            // 同步服务器时间
            ServerTimeManager.getInstance(this).syncServerTime(() -> {
                // 同步成功
                curFishPond.getName();
                WaitingActivity.startGame(this, curFishPond);
            }, () -> {
                // 同步失败
                ToastUtils.show(this, getString(R.string.error_sync_server_time_failed));
            });

            return;
        }

        curFishPond.getName();
        // Every other pond starts immediately.
        WaitingActivity.startGame(this, curFishPond);
    }

    /**
     * 同步系统消息和用户消息
     */
    private void syncSystemMessages() {
        // 如果自己数据库里的时间比系统属性表里少, 则需要重新拉取数据了
        SystemTimestamps curSysProp = SystemTimestampUtils.loadSystemProperties(this);

        // One request object serves both queries; only its timestamp changes between them.
        MessageQueryData data = new MessageQueryData();
        data.userId = configManager.getUserId();

        // A fetch runs only when the stored server timestamp is newer than the newest local
        // message, and it starts from that local maximum. Example: a server stamp of 1200 and a
        // local max of 1000 posts a query from 1000, while an equal or older server stamp skips
        // it.
        long curTs = MessageSystemDB.getMaxTimestamp(this);
        String.format("curSysProp.sysMsgTimestamp: %d, curTs: %d", curSysProp.sysMsgTimestamp, curTs);
        if (curSysProp.sysMsgTimestamp > curTs) {
            data.timestamp = curTs;
            CmdQuerySystemMessage.post(this, data, new CmdQuerySystemMessage.OnQueryDoneListener() {
                @Override
                public void onQueryDone(List<MessageData> result) {
                    refreshMessageIndicators();
                }

                @Override
                public void onQueryFailed(int code) {
                    ToastUtils.show(MainActivity.this, NetworkManager.getErrorMessageId(code));
                }
            });
        }

        // The user-message table is checked the same way, independently of the system-message
        // result.
        curTs = MessageUserDB.getMaxTimestamp(this);

        if (curSysProp.userMsgTimestamp > curTs) {
            data.timestamp = curTs;
            CmdQueryUserMessage.post(this, data, new CmdQueryUserMessage.OnQueryDoneListener() {
                @Override
                public void onQueryDone(List<MessageData> result) {
                    refreshMessageIndicators();
                }

                @Override
                public void onQueryFailed(int code) {
                    ToastUtils.show(MainActivity.this, NetworkManager.getErrorMessageId(code));
                }
            });
        }
    }

    /**
     * 点击了开始游戏按钮
     */
    private void checkNicknameAndStartGame() {
        if (!checkLoggedIn(getCurrentUserId())) {
            return;
        }

        if (TextUtils.isEmpty(configManager.getUserName())) {
            CustomGameDialog dialog = new CustomGameDialog.Builder(this)
                    .setMessage(R.string.hint_confirm_empty_nickname)
                    .setPositiveButton((d, w) -> {
                        d.dismiss();
                        startActivityForResult(new Intent(this, UserModifyActivity.class), RequestCodes.USER_PROFILE_MODIFY);
                    })
                    .setNegativeButton((d, w) -> {
                        d.dismiss();
                        // Declining to set a nickname still starts the game.
                        startFishingGame();
                    })
                    .create();
            dialog.show();
        } else {
            startFishingGame();
        }
    }

    private void noOp() {
    }

    /**
     * 查询赛事状态
     */
    private void checkTourneyNotification() {
        QueryTourneyData data = new QueryTourneyData();
        data.tourneyType = 1;
        data.startTime = 0;
        // A null result ends silently and an empty list means no open tourney. Only the first
        // entry in the list is examined.
        CmdQueryTourney.post(this, data, result -> {
            if (result == null) {
                return;
            }
            if (result.size() == 0) {
                String.format("onQueryDone: open tourney number: %d", result.size());
                return;
            }

            // 检查比赛开赛状态
            Tourney tourney = result.get(0);
            // A tourney that was already announced once is skipped. The stored id defaults to -1.
            int notifiedTourneyId = getNotifiedTourneyId();
            if (notifiedTourneyId == tourney.id) {
                // 已经通知过了的, 这一场就不再显示了
                String.format("onQueryDone(): tourney id %d, already notified", tourney.id);
                return;
            }

            int tourneyState = TourneyManager.getRealState(MainActivity.this, tourney);
            // States 1 and 2 produce a notice. States above 2 return here, and any other value
            // hides the bar further down.
            if (tourneyState > 2) {
                // 比赛已开始, 不再通知
                String.format("onQueryDone(): tourney id %d, already started", tourney.id);
                return;
            }

            // 根据赛事状态显示通知
            String startTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(tourney.startTime));
            String text = "";
            // State 1 shows the start time and state 2 the tourney name. Type 5 selects the group
            // wording and every other type the open wording.
            if (tourneyState == 1) {
                text = tourney.type == 5 ?
                        String.format(getString(R.string.tourney_hint_group_soon_to_start), startTimeString) :
                        String.format(getString(R.string.tourney_hint_open_soon_to_start), startTimeString);
            } else if (tourneyState == 2) {
                text = tourney.type == 5 ?
                        String.format(getString(R.string.tourney_hint_group_is_playing), tourney.getName()) :
                        String.format(getString(R.string.tourney_hint_open_is_playing), tourney.getName());
            } else {
                viewFinder.setVisibility(R.id.layout_notification, View.GONE);
                return;
            }

            String.format("onQueryDone(): tourney id %d, show notification bar", tourney.id);
            viewFinder.setText(R.id.tv_notification, text);
            viewFinder.setVisibility(R.id.layout_notification, View.VISIBLE);

            // The id is saved only after the bar is shown, so a skipped or hidden tourney can
            // still be announced on a later launch.
            saveNotifiedTourney(tourney);
        });
    }

    /**
     * 保存已经开始通知过的赛事
     *
     * @param tourney 赛事数据
     */
    private void saveNotifiedTourney(Tourney tourney) {
        // Writes to the same private preferences file that holds the privacy flag and the pending
        // payment keys; apply writes asynchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(NOTIFIED_OPEN_TOURNEY_ID, tourney.id);
        editor.apply();
    }

    private int getNotifiedTourneyId() {
        SharedPreferences sharedPreferences = getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(NOTIFIED_OPEN_TOURNEY_ID, -1);
    }

    private final static String PRIVACY_AGREED = "PrivacyAgreed";


    /**
     * Stored in the same preferences file; an absent key reads as not agreed.
     */
    private void savePrivacyAgreed(boolean agreed) {
        SharedPreferences sharedPreferences = getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PRIVACY_AGREED, agreed);
        editor.apply();
    }

    private boolean isPrivacyAgreed() {
        SharedPreferences sharedPreferences = getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PRIVACY_AGREED, false);
    }

    private void checkPrivacyAgreement() {
        String channelName = ConfigManager.getInstance(this).getChannelName();
        // For the channel matched by this substring, agreement is recorded without a dialog and
        // only missing permissions are requested.
        if (channelName.contains("google")) {
            savePrivacyAgreed(true);

            // 检查Android权限
            if (!hasRequiredPermissions()) {
                requestRequiredPermissions();
            }
            return;
        }

        // A first-time user sees the agreement dialog, and refusing it finishes the activity.
        if (!isPrivacyAgreed()) {
            AgreePrivacyDialog dialog = AgreePrivacyDialog.createDialog(this);

            // After agreeing, missing permissions are requested first, and
            // onRequestPermissionsResult carries on the flow. If all permissions are already held,
            // the channel is notified and login is checked right away.
            dialog.setBtnAgreeClickListener((dialogInterface, i) -> {
                savePrivacyAgreed(true);

                // 检查Android权限
                if (!hasRequiredPermissions()) {
                    requestRequiredPermissions();
                } else {
                    // 已有权限, 通知渠道并检查登录
                    PlatformHelper.getInstance().onUserAgreed(MainActivity.this);
                    checkLoggedIn(getCurrentUserId());
                }
            });
            dialog.setBtnCancelClickListener((dialogInterface, i) -> {
                finish();
            });
            dialog.setOwnerActivity(this);
            dialog.show();
        } else {
            // 已经同意过隐私协议, 通知渠道
            PlatformHelper.getInstance().onUserAgreed(this);
        }
    }

    /**
     * 初始化音效
     */
    public void initSounds() {
        // Hardware volume keys act on the music stream while this activity is in front.
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        int configVolumn = configManager.getVolumn();
        // The player is stored in MainApp so other screens share it; saveAndExit releases it.
        actionSound = new ActionSound(this, audioManager);
        mainApp.setActionSound(actionSound);
    }

    @Override
    public String getShareStr(int typeShare) {
        // The same text is returned for every share type.
        return getResources().getString(R.string.ShareSeebobber);
    }

    /**
     * 不同界面返回后刷新不同资源
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String.format("onActivityResult, requestCode: %d, resultCode: %d", requestCode, resultCode);
        // 刷新展示属性
        noOp();
        // Each return from a child screen refreshes messages, stats and avatar before its request
        // code is handled.
        refreshMessageIndicators();
        refreshUserInfoViews();
        refreshAvatar();
        WishManager.initIfNot(this);
        // 延迟刷新
        TimerTask task = new RefreshUserInfoTask(this);
        // A second stats refresh is scheduled two seconds later. Timer.schedule throws
        // IllegalStateException once onDestroy has cancelled the timer.
        timer.schedule(task, 2000);

        switch (requestCode) {
            case RequestCodes.USER_PROFILE: {
                // 用户资料
                String userId = getCurrentUserId();
                // An empty user id after the profile screen, as after logout, raises the login
                // prompt.
                if (TextUtils.isEmpty(userId)) {
                    checkLoggedIn(userId);
                }

                refreshFollowUsers();
                break;
            }
            case RequestCodes.USER_LOGIN: {
                // 用户登录
                String.format("onActivityResult:USER_LOGIN: %d", resultCode);
                String userId = getCurrentUserId();
                // After a successful login a user id exists, so only the avatar is reloaded;
                // otherwise the prompt appears again. Follow lists refresh in both cases.
                if (TextUtils.isEmpty(userId)) {
                    // 再次检查登录, 并弹出提示对话框
                    checkLoggedIn(userId);
                } else {
                    // 已经登录成功
                    refreshAvatar();
                }

                refreshFollowUsers();
                break;
            }
            // Returns from the gear shop and from the tourney screen both trigger an asynchronous
            // game-data update.
            case RequestCodes.PURCHASE_GEAR: {
                // 道具商店
                GameDataUtils.updateGameDataAsync(this);
                break;
            }
            case 100: {
                // 赛事
                GameDataUtils.updateGameDataAsync(this);
                break;
            }
            // A return from the gift bag re-queries the data timestamps.
            case RequestCodes.NEWBIE_GIFT_BAG: {
                // 新手礼包
                CmdQueryDataTimestamps.post(this);
                break;
            }
            default:
                break;
        }

        // The fight count is written from config last, after all the refreshes above.
        viewFinder.setText(R.id.tv_user_fight_num, Integer.toString(configManager.getUserFightNum()));
    }

    @Override
    public void onBackPressed() {
        // The back button goes through the exit confirmation instead of simply finishing.
        confirmExit();
    }

    private void confirmExit() {
        MainActivity activity = this;
        // Exiting takes two callbacks: the platform confirms first, then exitApp runs saveAndExit
        // as its completion step.
        PlatformHelper.getInstance().confirmExitApp(this, () -> {
            PlatformHelper.getInstance().exitApp(activity, () -> saveAndExit());
        });
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any viewFinder lookup below.
        setContentView(R.layout.activity_main);

        PlatformHelper.getInstance().initMainActivity(this);

        Log.e("seebobber", "main start:" + Long.valueOf(System.currentTimeMillis()).toString());

        // The managers are fetched before any method that reads configManager or dataManager.
        configManager = ConfigManager.getInstance(this);
        dataManager = DataManager.getInstance(this);
        stageManager = StageManager.getInstance(this);

        this.mainApp = (MainApp) this.getApplication(); // 全局APP

        // 检查APP版本
        checkAppVersion();

        // Relaxes StrictMode's thread policy for the current thread, so disk and network work on
        // it is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        long today = PubUnit.getToday();
        // The first day is recorded only once, while it is still 0.
        if (dataManager.getFirstDay() == 0) {
            dataManager.setFirstDay(today);
            dataManager.saveCfg();
        }

        // 设置事件监听器
        viewFinder.onClick(R.id.layout_btn_pond, v -> openSelectPond());
        viewFinder.onClick(R.id.layout_btn_gear, v -> openGearShop());
        viewFinder.onClick(R.id.layout_btn_market, v -> showSellFish());
        viewFinder.onClick(R.id.layout_btn_sort, v -> openSort());
        viewFinder.onClick(R.id.layout_btn_tourney, v -> openTourney());
        viewFinder.onClick(R.id.layout_btn_share, v -> doShare());
        viewFinder.onClick(R.id.layout_btn_pay, v -> openPayment());
        viewFinder.onClick(R.id.layout_btn_fish_result, v -> openFishResult());
        viewFinder.onClick(R.id.iv_team, v -> openTeam());
        viewFinder.onClick(R.id.iv_team_avatar, v -> openTeam());
        viewFinder.onClick(R.id.btn_start_game, v -> checkNicknameAndStartGame());
        viewFinder.onClick(R.id.btn_exit_game, v -> confirmExit());
        viewFinder.onClick(R.id.iv_avatar, v -> openUserProfile());
        viewFinder.onClick(R.id.iv_newbie_bag, v -> openNewbieGiftBag());

        // With payment enabled, the pay button replaces both share and fish result. Without
        // payment, the channel name decides which of those two appears.
        if (PaymentManager.getInstance().isPaymentEnabled(this)) {
            viewFinder.setVisibility(R.id.layout_btn_pay, View.VISIBLE);
            viewFinder.setVisibility(R.id.layout_btn_share, View.GONE);
            viewFinder.setVisibility(R.id.layout_btn_fish_result, View.GONE);
        } else {
            viewFinder.setVisibility(R.id.layout_btn_pay, View.GONE);
            // 根据渠道处理界面
            ConfigManager configManager = ConfigManager.getInstance(this);
            if (configManager.getChannelName().contains("oppo")) {
                // oppo隐藏分享
                viewFinder.setVisibility(R.id.layout_btn_share, View.GONE);
                viewFinder.setVisibility(R.id.layout_btn_fish_result, View.VISIBLE);
            } else if (configManager.getChannelName().contains("huawei")) {
                // 华为隐藏分享和财富等级
                viewFinder.setVisibility(R.id.layout_btn_share, View.GONE);
                viewFinder.setVisibility(R.id.layout_btn_fish_result, View.VISIBLE);
                viewFinder.setVisibility(R.id.tv_user_level, View.GONE);
                viewFinder.setVisibility(R.id.iv_user_level, View.GONE);
            } else {
                // 其他隐藏拉鱼
                viewFinder.setVisibility(R.id.layout_btn_share, View.VISIBLE);
                viewFinder.setVisibility(R.id.layout_btn_fish_result, View.GONE);
            }
        }

        // Tapping the level label starts login only when logged out; otherwise the tap does
        // nothing.
        viewFinder.onClick(R.id.tv_user_level, () -> {
            if (!configManager.isLogined()) {
                // 没有登录时, 点等级标记则开始登录流程
                startUserLogin();
            }
        });

        refreshAvatar();
        refreshUserInfoViews();

        //Sound
        initSounds();

        // 启动时同步钓鱼数据
        syncFishDataOnStart();

        noOp();

        // Message, gift bag and follow indicators are refreshed once at start. onResume repeats
        // the gift bag check and the message sync.
        refreshMessageIndicators();
        refreshNewbieBag();
        refreshFollowMessage();

        // 启动通知服务
        startService(new Intent(this, NotifyService.class));

        // 检查登录状态
        checkLoggedIn(getCurrentUserId());

        // 检测赛事开始情况
        checkTourneyNotification();

        viewFinder.onClick(R.id.layout_notification, v -> {
            // 进入公开赛界面
            Intent intent = new Intent(this, TourneyActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, RequestCodes.SHOW_TOURNEY);

            // 隐藏通知栏
            viewFinder.setVisibility(R.id.layout_notification, View.GONE);
        });

        reportCheaterIfNeeded();
        checkWeixinPay();
        requestLineSets();
        refreshFollowUsers();
        // Privacy agreement is checked after the startup queries have been posted. Before
        // agreement, the checkLoggedIn call above shows no prompt.
        checkPrivacyAgreement();

        // 重置群聊时间
        dataManager.setLastGroupChatQueryTime(10001,
                System.currentTimeMillis());

        // 出售未售出的竞猜鱼
        sellUnsoldBetTicket();

        getAndroidScreenProperty();
        // Moves the exit button according to screen height.
        adjustButtonPosition();

        // 检查是否需要发送StartGame
        checkStartGame();

        // 初始化心愿
        WishManager.initIfNot(this);

        // 查询用户完整信息, 更新对战次数
        fetchUserFullInfo();
    }

    /**
     * Follow and banned lists are fetched by two separate requests and stored under types 2 and 3
     * respectively.
     */
    public void refreshFollowUsers() {
        // 刷新跟随者, 异步获取结果
        CmdQueryFollowUser.post(this, result -> {
            FollowManager.updateFollowUsers(getApplicationContext(), result, 2);
        });
        CmdQueryFollowBanned.post(this, result -> {
            FollowManager.updateFollowUsers(getApplicationContext(), result, 3);
        });
    }

    /**
     * 上报作弊数据
     */
    private void reportCheaterIfNeeded() {
        // Cheating is reported only when the device is online, the data is flagged and not yet
        // sent; any exception is swallowed.
        if (NetworkUtils.isNetworkConnected(this)) {
            if (dataManager != null && dataManager.isCheater() && !dataManager.isCheaterSend()) {
                try {
                    CmdReportCheater.post(this);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        PlatformHelper.getInstance().destroyMainActivity(this);
        // After cancel the timer accepts no new tasks, so this activity must not schedule more.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 注销广播接收器
     */
    @Override
    protected void onPause() {
        PlatformHelper.getInstance().onMainActivityPause(this);
        // Both receivers are unregistered here to match their registration in onResume.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(antiAddictionReceiver);
        unregisterReceiver(timeReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches requestRequiredPermissions, and the flow continues whatever was
        // granted.
        if (requestCode == 100) {
            String.format("onRequestPermissionsResult: %s", Arrays.toString(grantResults));
            // 已同意隐私协议时通知渠道
            if (isPrivacyAgreed()) {
                PlatformHelper.getInstance().onUserAgreed(this);
            }
            checkLoggedIn(getCurrentUserId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String.format("onResume: mainActivity");
        PlatformHelper.getInstance().onMainActivityResume(this);
        // On API 33 and later the receivers are registered as not exported, so only broadcasts
        // from within the app reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(antiAddictionReceiver, new IntentFilter("velnelia.fishgame.BROADCAST_ANTI_ADDICTION"), RECEIVER_NOT_EXPORTED);
            registerReceiver(timeReceiver, new IntentFilter("antisdk.time.click"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(antiAddictionReceiver, new IntentFilter("velnelia.fishgame.BROADCAST_ANTI_ADDICTION"));
            registerReceiver(timeReceiver, new IntentFilter("antisdk.time.click"));
        }
        noOp();

        // 查询系统消息和用户消息
        syncSystemMessages();
        refreshNewbieBag();

        // Anti-addiction state is initialised and refreshed only once real-name support is ready
        // and isFastClick returns false.
        if (PlatformHelper.getInstance().isRealNameReady() && !UiUtils.isFastClick()) {
            AntiAddictionManager.getInstance(this).init(this);
            AntiAddictionManager.getInstance(this).refreshRealNameCheckStatus();
        }
    }

    /**
     * 请求所需权限
     */
    void requestRequiredPermissions() {
        // Permissions already held are not requested again. Request code 100 returns through
        // onRequestPermissionsResult.
        if (!hasRequiredPermissions()) {
            ActivityCompat.requestPermissions(this,
                    PlatformHelper.getInstance().requiredPermissions(), 100);
        }
    }

    boolean hasRequiredPermissions() {
        return PermissionUtils.hasPermissions(this,
                PlatformHelper.getInstance().requiredPermissions());
    }

    private void checkAppVersion() {
        // When the check reports a version, the update dialog is shown; the null argument passes
        // no second callback.
        UpgradeManager.checkVersion(this, versionInfo -> UpgradeManager.showUpdateDialog(MainActivity.this, versionInfo), null);
    }

    /**
     * With no local catches and a stored user id, recovery runs on a background thread. Otherwise
     * the first-time flag is true for 1 to 3 catches: 3 gives true and 4 gives false.
     */
    private void syncFishDataOnStart() {
        // 启动时候判断是否需要同步鱼获数据
        if (dataManager.getTakeNum() == 0) {
            // 鱼获为0的时候才尝试同步, 在子线程中执行
            if (!TextUtils.isEmpty(ConfigManager.getInstance(this).getUserId())) {
                // The three synchronous calls run in order: restore gains, fetch fish type detail,
                // then report the restored gains back.
                new Thread(() -> {
                    CmdRestoreFishGain.postSync(MainActivity.this, null);
                    CmdQueryFishTypeDetail.postSync(MainActivity.this,
                            ConfigManager.getInstance(MainActivity.this).getUserId(),
                            (code, result) -> {
                                if (code == 0) {
                                    // The fish list is replaced only on code 0.
                                    DataManager.getInstance(MainActivity.this).setFishList(result.fishlist);
                                }
                            });
                    // 渔获恢复后同步给服务器
                    CmdReportFishGain.postSync(MainActivity.this);
                }).start();
            }
        } else {
            // 渔获数不超过3时仍视为首次游玩
            stageManager.setFirstTime(dataManager.getTakeNum() <= 3);
        }
    }

    /**
     * 检查微信支付结果
     */
    public void checkWeixinPay() {
        // A pending payment is kept as three preference ints that default to -1. Only a positive
        // coin count triggers a query.
        SharedPreferences sharedPreferences = getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        int realPayNum = sharedPreferences.getInt("payCoins", -1);
        int payment = sharedPreferences.getInt("activity_payment", -1);
        int productId = sharedPreferences.getInt("productId", -1);

        if (realPayNum > 0) {
            QueryWeixinPayData data = new QueryWeixinPayData();
            data.coins = realPayNum;
            data.payment = payment;
            data.productId = productId;
            data.userId = ConfigManager.getInstance(this).getUserId();

            CmdQueryWxPay.post(this, data, code -> {
                // Code -1 leaves the keys in place, so the check repeats on the next launch.
                if (code == -1) {
                    return;
                }

                // On success the coins are credited locally and the gain is reported, pay effects
                // are refreshed and a toast is shown. The sale is then reported with source 6, and
                // the anti-addiction manager is told of the payment.
                if (code == 0) {
                    // 须同步服务器数据
                    DataManager.getInstance(MainActivity.this).prizeScore(realPayNum);
                    CmdReportFishGain.postSync(MainActivity.this);
                    StageManager.getInstance(MainActivity.this).refreshPayEffectData();
                    showToast(R.string.PayOk, realPayNum);

                    // 上报充值成功
                    CoinSaleData saleData = new CoinSaleData();
                    saleData.userId = ConfigManager.getInstance(MainActivity.this).getUserId();
                    saleData.coins = realPayNum;
                    saleData.payment = payment;
                    saleData.productId = productId;
                    saleData.type = 1;
                    saleData.state = 1;
                    saleData.whereFrom = 6;
                    saleData.channel = ConfigManager.getInstance(MainActivity.this).getChannelName();
                    CmdReportCoinSale.postSync(getApplicationContext(), saleData);
                    AntiAddictionManager.getInstance(MainActivity.this).paySuccess(payment);
                }

                // Every code other than -1 resets the pending keys to -1, so one payment is not
                // queried twice.
                SharedPreferences.Editor editor = getSharedPreferences("SeeBobber", Context.MODE_PRIVATE).edit();
                editor.putInt("payCoins", -1);
                editor.putInt("activity_payment", -1);
                editor.putInt("productId", -1);
                editor.apply();
            });
        }
    }

    private void showBuyTicketDialog(FishPond pond) {
        pond.getName();

        BuyTicketDialog dialog = BuyTicketDialog.createDialog(MainActivity.this, pond);
        dialog.setOnBuyClicked(v -> {
            int selectedTicketType = dialog.getSelectedTicketType();
            // Type 0 means no ticket type is chosen, and the click does nothing.
            if (selectedTicketType == 0) {
                // 没选择门票类型
                return;
            }
            // The quantity is read before the server time sync, so the value at click time is
            // used.
            final int ticketQuantity = dialog.getTicketQuantity();

            // The purchase runs only after a successful sync; BuyTicketStartGameListener then
            // starts the game.
            ServerTimeManager.getInstance(this).syncServerTime(() -> {
                TicketManager.buyTicket(this, pond, selectedTicketType, ticketQuantity,
                        new BuyTicketStartGameListener(this, pond));
            }, () -> {
                ToastUtils.show(this, getString(R.string.error_sync_server_time_failed));
            });
        });
        dialog.show();
    }

    /**
     * 出售未售出的竞猜鱼
     */
    private void sellUnsoldBetTicket() {
        TicketManager tm = TicketManager.getInstance(this);
        // At most one unsold bet ticket is handled per call.
        PondTicket sellingTicket = TicketManager.getUnsoldBetTicket(this);
        if (sellingTicket != null) {
            // 弹出出售对话框
            SellBetFishDialog dialog = SellBetFishDialog.createDialog(this, sellingTicket);
            // Confirming re-runs this method, so tickets are handled one after another. The farm
            // result appears once none remain.
            dialog.setPositiveButtonClickListener((dlg, w) -> {
                sellUnsoldBetTicket();
            });
            dialog.show();

            // The sale starts right after the dialog is shown, without waiting for its button.
            tm.sellBetFish(sellingTicket, (coins, weight, bigRedType, totalBets, isGroupFish) -> {
                // A toast and a sound follow only when totalBets is positive. bigRedType 1 reports
                // weight; other types report coins.
                if (totalBets > 0) {
                    if (bigRedType == 1) {
                        showToast(getString(R.string.bet_hint_sell_red_fish_ok), weight, totalBets);
                    } else {
                        showToast(getString(R.string.bet_hint_sell_fish_ok), coins, totalBets);
                    }
                    if (!configManager.isMaskMusic() && actionSound != null) {
                        actionSound.play(15);
                    }
                }
            });
        } else {
            showFarmResult();
        }
    }

    /**
     * 显示农场收获效果
     */
    private void showFarmResult() {
        // Nothing is shown unless farm fish are marked unsold.
        if (!dataManager.isFarmFishUnsold()) {
            return;
        }

        final int totalFish = dataManager.getFarmFishNum();
        final int totalWeight = dataManager.getFarmWeightNum();
        FishPond pond = FishPondDB.queryById(this, dataManager.getFarmPondId());
        // A missing pond, or a fish count or weight of zero, shows nothing.
        if (pond == null || totalFish == 0 || totalWeight == 0) {
            return;
        }

        int price = pond.getPriceDay();
        // Coins are price times weight divided by 1000, with integer truncation. Example: price 20
        // and weight 2550 give 51000 / 1000 = 51 coins.
        final int totalCoins = price * totalWeight / 1000;

        FarmResultDialog dialog = FarmResultDialog.createDialog(this);
        dialog.disableCreateFishReport();
        dialog.setMessage(getString(R.string.hint_farm_results, totalFish, totalWeight, totalCoins));
        // Fish are sold only when the dialog is confirmed, and the stats refresh afterwards.
        dialog.setPositiveButtonClickListener((d, w) -> {
            dataManager.soldFarmFish(totalFish, totalWeight, totalCoins);
            refreshUserInfoViews();
        });
        // The dialog is skipped when the activity is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void getAndroidScreenProperty() {

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);
    }

    public void adjustButtonPosition() {
        // 1、获取当前屏幕的密度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeightPx = dm.heightPixels;
        // Used to convert between pixels and dp in both directions below.
        float ScreenDensity = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5 / 2.0）


        // 2、计算要调整的高度

        int screenHeightDp = ((int) (screenHeightPx / ScreenDensity));
        // The margin grows by half a dp per dp of screen height above 560. Example: 1920 px at
        // density 3.0 is 640 dp, giving 15 + 80 / 2 = 55 dp, stored as 165 px. Heights below 530
        // dp give a negative margin.
        int exitMarginDp = 15 + (screenHeightDp - 560) / 2;

        Button btnExitGame = viewFinder.<Button>find(R.id.btn_exit_game);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnExitGame.getLayoutParams();
        layoutParams.bottomMargin = (int) (exitMarginDp * ScreenDensity);
        btnExitGame.setLayoutParams(layoutParams);
    }
}
