/*
 * Shows the player's profile screen: coins, catch totals, level, fight number, avatar, id, name,
 * pay total and team entry, plus links to the other user screens. onCreate wires the taps and
 * hides rows that the payment, share or platform checks turn off. It then draws everything from
 * local stores, marks unread messages and asks the server for a fresh fight number. Views are
 * redrawn whenever a child screen returns. The avatar comes from a local file, which
 * AvatarDownloadListener fetches when it is absent. A broadcast receiver, live only between
 * onResume and onPause, closes the screen on an anti-addiction event.
 */
package velnelia.fishgame.ui.user;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import velnelia.fishgame.PlatformHelper;
import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.db.MessageSystemDB;
import velnelia.fishgame.db.MessageUserDB;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.manager.AntiAddictionManager;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.network.command.CmdQueryUserFullInfo;
import velnelia.fishgame.network.data.MessageData;
import velnelia.fishgame.network.data.SystemTimestamps;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.network.request.QueryUserFullInfo;
import velnelia.fishgame.ui.FishResultActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.ProgressActivity;
import velnelia.fishgame.ui.fishreport.FishReportListActivity;
import velnelia.fishgame.ui.message.MessageActivity;
import velnelia.fishgame.ui.pay.Payment2Activity;
import velnelia.fishgame.ui.setting.OptionsActivity;
import velnelia.fishgame.ui.share.IShareMethod;
import velnelia.fishgame.ui.share.ShareWindow;
import velnelia.fishgame.ui.team.TeamInfoActivity;
import velnelia.fishgame.ui.tourney.TourneyCreatedListActivity;
import velnelia.fishgame.ui.tourney.TourneyJoinedListActivity;
import velnelia.fishgame.ui.wish.MyWishActivity;
import velnelia.fishgame.utils.SystemTimestampUtils;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 我的
 */
public class UserProfileActivity extends ProgressActivity implements IShareMethod {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        final ConfigManager cm = ConfigManager.getInstance(this);
        // The payment check governs the buy-coins row and its divider together; the same check
        // later decides avatar taps, pay history and the logged-out login row.
        viewFinder.setVisibility(R.id.layout_buy_coins, PaymentManager.getInstance().isPaymentEnabled(this)? View.VISIBLE : View.GONE);
        viewFinder.setVisibility(R.id.iv_line_buy_coins, PaymentManager.getInstance().isPaymentEnabled(this)? View.VISIBLE : View.GONE);
        viewFinder.onClick(R.id.btn_buy_coins, view -> openPayment());
        viewFinder.onClick(R.id.btn_restore, view -> confirmRestoreData());
        viewFinder.onClick(R.id.tv_copy_user_id, view -> copyUserId(cm));
        viewFinder.onClick(R.id.iv_message, view ->
                startActivityForResult(new Intent(UserProfileActivity.this, MessageActivity.class), RequestCodes.LIST_MESSAGE));
        viewFinder.onClick(R.id.layout_my_gains, view -> openMyGains());
        viewFinder.onClick(R.id.layout_feedback, view -> openFeedback());
        viewFinder.onClick(R.id.layout_modify, view -> openModifyUser());
        viewFinder.onClick(R.id.layout_options, view -> openOptions());
        viewFinder.onClick(R.id.layout_my_created_tourneys, view -> openCreatedTourneys());
        viewFinder.onClick(R.id.layout_my_joined_tourneys, view -> openJoinedTourneys());
        viewFinder.onClick(R.id.layout_my_wish, view -> openMyWish());
        viewFinder.onClick(R.id.layout_my_fish_report, view -> openFishReports());
        viewFinder.onClick(R.id.layout_my_focus, view -> openFollowList());
        if (PaymentManager.getInstance().isShareEnabled(this)) {
            viewFinder.onClick(R.id.layout_share, view -> new ShareWindow(UserProfileActivity.this, UserProfileActivity.this).show(view));
        } else {
            viewFinder.setVisibility(R.id.layout_share, View.GONE);
            viewFinder.setVisibility(R.id.line_share, View.GONE);
        }
        // The real-name row is shown and wired only when the platform helper reports no
        // verification support of its own.
        if (PlatformHelper.getInstance().supportRealNameVerification()) {
            viewFinder.setVisibility(R.id.layout_real_name, View.GONE);
            viewFinder.setVisibility(R.id.line_real_name, View.GONE);
        } else {
            viewFinder.onClick(R.id.layout_real_name, this::openRealNameVerification);
        }
        viewFinder.onClick(R.id.layout_login, view -> startLogin());
        viewFinder.onClick(R.id.iv_edit_nickname, view -> onEditProfileClick());
        if (PaymentManager.getInstance().isPaymentEnabled(this)) {
            // Without payment, a tap on the avatar does nothing; the nickname pencil still leads
            // to editing or login.
            viewFinder.onClick(R.id.iv_avatar, view -> onEditProfileClick());
        }
        viewFinder.onClick(R.id.btn_logout, view -> doLogout());
        viewFinder.onClick(R.id.layout_pay_history, this::openPayHistory);
        viewFinder.setVisibility(R.id.layout_pay_history, PaymentManager.getInstance().isPaymentEnabled(this)? View.VISIBLE : View.GONE);
        viewFinder.setVisibility(R.id.line_pay_history, PaymentManager.getInstance().isPaymentEnabled(this)? View.VISIBLE : View.GONE);
        viewFinder.onClick(R.id.layout_my_team, this::openMyTeamInfo);
        // These two calls read only local stores; fetchFightNum then updates the fight number
        // later through FightNumListener.
        refreshAllViews();
        updateMessageRedPoint();
        DataManager dm = DataManager.getInstance(this);
        // The follow badge uses INVISIBLE rather than GONE, so it keeps its space; opening the
        // follow list clears it.
        viewFinder.setVisibility(R.id.iv_follow_message, (dm.getFollowMessageNum() <= 0)? View.INVISIBLE : View.VISIBLE);
        fetchFightNum();
    }

    /**
     * Static entry point for AvatarDownloadListener, which cannot call the private
     * refreshHeaderView; it must run on the main thread.
     */
    static void refreshUserInfo(UserProfileActivity activity) {
        activity.refreshHeaderView();
    }

    private void openPayment() {
        Intent i = new Intent(this, Payment2Activity.class);
        i.putExtra(Payment2Activity.FIELD_WHERE_FROM, 4);
        startActivityForResult(i, RequestCodes.BUYCOINS);
    }

    private void copyUserId(ConfigManager cm) {
        // Any exception ends the copy silently, without the toast.
        try {
        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(getString(R.string.label_user_id),
                cm.getUserId()));
        ToastUtils.show(this, getString(R.string.hint_user_id_copy_to_clipboard));
        } catch (Exception ignored){}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning child screen triggers a full redraw and unread check, whatever the
        // request or result code, before the base class handles the result.
        refreshAllViews();
        updateMessageRedPoint();
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadAvatarFromServer() {
        final ConfigManager cm = ConfigManager.getInstance(this);
        // Both ids are the current user's, so the query asks for the user's own full info;
        // fetchFightNum sends the same request with a different listener.
        QueryUserFullInfo in = new QueryUserFullInfo();
        in.selfId = cm.getUserId();
        in.friendId = cm.getUserId();
        CmdQueryUserFullInfo.post(this, in, new AvatarDownloadListener(this));
    }

    private String abbreviateUserId(String src) {
        // Ids longer than 13 characters keep the first five and last five around "...": the
        // 20-character "abcdefghij0123456789" becomes "abcde...56789". Ids of 13 or fewer are
        // shown whole. A null src throws.
        if (src.length() > 13) {
            return String.format("%s...%s", src.substring(0, 5), src.substring(src.length()-5));
        }
        return src;
    }

    /**
     * Redraws the avatar, the login and logout rows, the level and the fight number;
     * refreshAllViews calls it, and so does refreshUserInfo after an avatar download.
     */
    private void refreshHeaderView() {
        DataManager dm = DataManager.getInstance(this);
        ConfigManager cfg = ConfigManager.getInstance(this);
        // When logged out, the user-only rows are hidden and the login row shows only when payment
        // is enabled; the level and fight-number texts are left as they were.
        if (!cfg.isLogined()) {
            viewFinder.setVisibility(R.id.layout_user_level, View.GONE);
            viewFinder.setVisibility(R.id.btn_logout, View.GONE);
            viewFinder.setVisibility(R.id.layout_modify, View.GONE);
            if (PaymentManager.getInstance().isPaymentEnabled(this)) {
                viewFinder.setVisibility(R.id.layout_login, View.VISIBLE);
            } else {
                viewFinder.setVisibility(R.id.layout_login, View.GONE);
            }
            viewFinder.imageView(R.id.iv_avatar).setImageResource(R.drawable.ic_avatar_not_login);
            return;
        }
        viewFinder.setVisibility(R.id.layout_user_level, View.VISIBLE);
        viewFinder.setVisibility(R.id.btn_logout, View.VISIBLE);
        viewFinder.setVisibility(R.id.layout_modify, View.VISIBLE);
        viewFinder.setVisibility(R.id.layout_login, View.GONE);
        boolean hasPermission;
        // Reading the avatar file needs the media-images permission from API 33 and
        // external-storage read before that; without it the default image shows and no download
        // starts.
        if (Build.VERSION.SDK_INT >= 33) {
            hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED);
        } else {
            hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }
        if (hasPermission) {
            File avatarFile = InternalData.getAvatarFile(this);
            // A present file is decoded and shown. An absent file shows the default image and
            // starts a download, whose listener calls back here once the file is saved.
            if (avatarFile.exists()) {
                try {
                    // 加载头像图片并显示
                    Bitmap avatarBitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                    viewFinder.imageView(R.id.iv_avatar).setImageBitmap(avatarBitmap);
                } catch (Exception ignored) {}
            } else {
                viewFinder.imageView(R.id.iv_avatar).setImageResource(R.drawable.ic_avatar_default);
                loadAvatarFromServer();
            }
        } else {
            viewFinder.imageView(R.id.iv_avatar).setImageResource(R.drawable.ic_avatar_default);
        }
        viewFinder.setVisibility(R.id.tv_level_label, View.VISIBLE);
        // The level is derived from the total fish count in DataManager; the fight number is the
        // last value saved to config, which FightNumListener updates.
        viewFinder.setText(R.id.tv_user_level, UserManager.getUserLevelName(this,
                UserManager.getUserLevel(dm.getFishNum())));
        viewFinder.setText(R.id.tv_user_fight_num, Integer.toString(cfg.getUserFightNum()));
    }

    /**
     * Full redraw from local stores; the only network call it may cause is the avatar query inside
     * refreshHeaderView.
     */
    private void refreshAllViews() {
        DataManager dm = DataManager.getInstance(this);
        ConfigManager cm = ConfigManager.getInstance(this);
        refreshHeaderView();
        viewFinder.setText(R.id.tv_my_coins, Integer.toString(dm.getAllScore()));
        viewFinder.setText(R.id.iv_fish_weight, Long.toString(dm.getWeightNum()));
        viewFinder.setText(R.id.iv_fish_num, Integer.toString(dm.getFishNum()));
        // The label shows the abbreviated id, while copyUserId copies the full one.
        viewFinder.setText(R.id.tv_user_id, abbreviateUserId(cm.getUserId()));
        viewFinder.setText(R.id.tv_nickname, cm.getUserName());
        SystemTimestamps systemTimestamps = SystemTimestampUtils.loadSystemProperties(this);
        viewFinder.setText(R.id.tv_pay_total,
                getString(R.string.user_profile_label_pay_total, systemTimestamps.allMoney / 100f));
        TeamFullInfo teamFullInfo = TeamManager.loadMyTeamInfo(this);
        // A team id above zero counts as membership; openMyTeamInfo applies the same test. Null or
        // a non-positive id hides the row and its divider.
        if (teamFullInfo != null && teamFullInfo.teamId > 0) {
            viewFinder.setVisibility(R.id.layout_my_team, View.VISIBLE);
            viewFinder.setVisibility(R.id.line_my_team, View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.layout_my_team, View.GONE);
            viewFinder.setVisibility(R.id.line_my_team, View.GONE);
        }
    }

    /**
     * A logged-out user is sent to login instead of the edit screen.
     */
    private void onEditProfileClick() {
        ConfigManager cm = ConfigManager.getInstance(this);
        if (!cm.isLogined()) {
            startLogin();
            return;
        }
        openModifyUser();
    }

    private void openModifyUser() {
        startActivityForResult(new Intent(this, UserModifyActivity.class), RequestCodes.USER_PROFILE_MODIFY);
    }

    private void updateMessageRedPoint() {
        // User messages are checked first; system messages are queried only when that list is
        // empty, so the dot shows if either store has unread entries.
        List<MessageData> unreadList = MessageUserDB.queryUnread(this);
        if (unreadList.size() == 0) {
            unreadList = MessageSystemDB.queryUnread(this);
        }
        viewFinder.setVisibility(R.id.iv_message_red_point,
                (unreadList.size() <= 0)? View.GONE : View.VISIBLE);
    }

    private void openCreatedTourneys() {
        startActivity(new Intent(this, TourneyCreatedListActivity.class));
    }

    private void openFeedback() {
        SystemTimestamps systemTimestamps = SystemTimestampUtils.loadSystemProperties(this);
        String.format("onCreate: feedbackEnable: %d", systemTimestamps.feedbackEnable);
        // Feedback is blocked only when the stored timestamps hold feedbackEnable as 0; any other
        // value opens the page.
        if (systemTimestamps.feedbackEnable == 0) {
            showToast(R.string.hint_feedback_disabled);
            return;
        }
        // 自定仪反馈页面的扩展信息
        JSONObject extInfoJson = new JSONObject();
        // A JSON error is only logged; the page still opens with whichever fields were put.
        try {
            extInfoJson.put("userId",
                    ConfigManager.getInstance(UserProfileActivity.this).getUserId());
            extInfoJson.put("userName",
                    ConfigManager.getInstance(UserProfileActivity.this).getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(extInfoJson);
        FeedbackAPI.openFeedbackActivity();
    }

    private void openFollowList() {
        DataManager dm = DataManager.getInstance(this);
        // The counter is reset before leaving. Because startActivity does not trigger
        // onActivityResult, the badge is hidden here directly.
        dm.setFollowMessageNum(0);
        viewFinder.setVisibility(R.id.iv_follow_message, View.INVISIBLE);
        startActivity(new Intent(this, UserFollowActivity.class));
    }

    private void openJoinedTourneys() {
        startActivity(new Intent(this, TourneyJoinedListActivity.class));
    }

    private void startLogin() {
        PlatformHelper.getInstance().doUserLogin(this);
    }

    private void openFishReports() {
        final ConfigManager cm = ConfigManager.getInstance(this);
        Intent i = new Intent(this, FishReportListActivity.class);
        i.putExtra("user_id", cm.getUserId());
        startActivity(i);
    }

    private void openMyWish() {
        startActivity(new Intent(this, MyWishActivity.class));
    }

    private void openOptions() {
        startActivityForResult(new Intent(this, OptionsActivity.class), RequestCodes.SET_OPTIONS);
    }

    private void openPayHistory() {
        startActivity(new Intent(this, UserPayListActivity.class));
    }

    private void openRealNameVerification() {
        AntiAddictionManager.getInstance(this).openRealName(this);
    }

    private void confirmRestoreData() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.Hint));
        builder.setMessage(getResources().getString(R.string.HintRestore));
        builder.setPositiveButton((dialog, i) -> {
            // The task gets the application context. Its callback shows a toast and, on success,
            // redraws from the restored local data.
            new RestoreUserDataTask(this.getApplicationContext(), ret -> {
                if (ret) {
                    ToastUtils.show(UserProfileActivity.this, R.string.HintRestoreSuccess);
                    refreshAllViews();
                } else {
                    ToastUtils.show(UserProfileActivity.this, R.string.HintRestoreFailed);
                }
            }).execute();
            // The dialog closes right after the task starts, without waiting for its result.
            dialog.dismiss();
        });
        builder.setNegativeButton((dialog, i) -> dialog.dismiss());
        builder.create().show();
    }

    private void openMyGains() {
        startActivity(new Intent(this, FishResultActivity.class));
    }

    /**
     * Any failure to build or show the confirm dialog is ignored. Confirming logs out through
     * UserManager and closes this screen.
     */
    public void doLogout() {
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.hint_confirm_to_logout));
            builder.setPositiveButton((dialog, which) -> {
                dialog.dismiss();
                UserManager.doLogout(UserProfileActivity.this);
                finish();
            });
            builder.setNegativeButton((dialog, which) -> dialog.dismiss());
            builder.create().show();
        } catch (Exception ignored){}
    }

    /**
     * Does nothing when the user has no team.
     */
    void openMyTeamInfo() {
        TeamFullInfo teamFullInfo = TeamManager.loadMyTeamInfo(this);
        if (teamFullInfo != null && teamFullInfo.teamId > 0) {
            // getWeekStart's value is scaled by 1000 to milliseconds. 7 * 24 * 3600 * 1000 is
            // 604800000, which fits in int, so subtracting it gives the start of the previous
            // week.
            long nowStart = PubUnit.getWeekStart(System.currentTimeMillis()) * 1000L;
            long startTime = nowStart - 7 * 24 * 3600 * 1000;
            Intent i = new Intent(this, TeamInfoActivity.class);
            i.putExtra("TEAM_ID", teamFullInfo.teamId);
            i.putExtra("WEEK_START_TIME", startTime);
            startActivityForResult(i, RequestCodes.TEAM_SHOW_INFO);
        }
    }

    @Override
    public String getShareStr(int method) {
        return getString(R.string.ShareSeebobber);
    }

    /**
     * 从服务器获取用户的 fightNum 并保存、显示
     */
    void fetchFightNum() {
        final ConfigManager cm = ConfigManager.getInstance(this);
        QueryUserFullInfo in = new QueryUserFullInfo();
        in.selfId = cm.getUserId();
        in.friendId = cm.getUserId();
        // The reply goes to FightNumListener, which saves and displays the number on the main
        // thread.
        CmdQueryUserFullInfo.post(this, in, new FightNumListener(this, cm));
    }

    /**
     * Created with the activity but registered only while it is resumed.
     */
    BroadcastReceiver antiAddictionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only event code 1000 closes the screen; a missing extra reads as 0 and is ignored.
            int eventId = intent.getIntExtra("EVENT_CODE", 0);
            if (eventId == 1000) {
                finish();
            }
        }
    };

    @Override
    protected void onPause() {
        // This balances the registration made in onResume, so events are received only while the
        // screen is in the foreground.
        unregisterReceiver(antiAddictionReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within the app;
        // earlier versions register without flags.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(antiAddictionReceiver, new IntentFilter("velnelia.fishgame.BROADCAST_ANTI_ADDICTION"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(antiAddictionReceiver, new IntentFilter("velnelia.fishgame.BROADCAST_ANTI_ADDICTION"));
        }
    }
}
