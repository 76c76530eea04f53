/*
 * Shows another player's profile in a full-screen dialog and lets the local user follow, unfollow,
 * ban, unban, chat with, send a wish to, or set a remark on that player. createDialog inflates the
 * layout, sets the starting button states from locally stored follow and ban data, wires each
 * click to an instance method, and starts queryUserInfo, which fills the views once the server
 * returns the profile. Each follow action posts a FollowOper with its own operType and, on
 * success, flips the matching buttons and sends an in-app broadcast with the same operType. The
 * action methods rely on the owner activity, so the dialog must be built from an Activity context.
 */
package velnelia.fishgame.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FollowUserDB;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.manager.FollowManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.manager.WishManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdFollowOper;
import velnelia.fishgame.network.command.CmdQueryFollowBanned;
import velnelia.fishgame.network.command.CmdQueryUserFullInfo;
import velnelia.fishgame.network.command.CmdSetUserRemark;
import velnelia.fishgame.network.data.FollowInfo;
import velnelia.fishgame.network.data.FollowOper;
import velnelia.fishgame.network.data.UserInfo;
import velnelia.fishgame.network.data.wish.WishInfo;
import velnelia.fishgame.network.data.wish.WishNum;
import velnelia.fishgame.network.request.QueryUserFullInfo;
import velnelia.fishgame.network.request.UserRemarkData;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.fishreport.FishReportListActivity;
import velnelia.fishgame.ui.tourney.TourneyBetReportActivity;
import velnelia.fishgame.ui.wish.WishSendDialog;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.ToastUtils;

public class UserInfoDialog extends Dialog {
    /**
     * Remark text from the last successful profile query; setRemark reads the edit box instead of
     * this field.
     */
    String remark = "";
    ViewFinder finder;
    /**
     * Profile from the server; stays null until queryUserInfo succeeds, so handlers that read it
     * directly only work after loading.
     */
    UserInfo userInfo;
    /**
     * Id of the player being shown; createDialog sets it before any query or action uses it.
     */
    public String uniqueId;

    /**
     * The owner activity is set only when the context is an Activity; otherwise getOwnerActivity
     * returns null for every handler below.
     */
    public UserInfoDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * Needs userInfo to be loaded, because it dereferences it without a null check.
     */
    private void openFishReportList() {
        Intent intent = new Intent(getContext(), FishReportListActivity.class);
        intent.putExtra("user_id", userInfo.userId);
        getOwnerActivity().startActivity(intent);
    }

    /**
     * Sends operType 4 for the unban button; unlike banUser there is no self check, since the ban
     * controls are hidden for the user's own profile.
     */
    private void unbanUser() {
        final Activity activity = getOwnerActivity();

        String selfId = ConfigManager.getInstance(activity).getUserId();
        FollowOper data = new FollowOper();
        data.operType = 4;
        data.selfId = selfId;
        data.otherId = uniqueId;
        data.updateTime = System.currentTimeMillis();
        // The result can arrive after the screen is closing, so a finishing activity is skipped;
        // view changes are posted to the main thread with runOnUiThread.
        CmdFollowOper.post(getContext(), data, ret -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ret == 0) {
                        ToastUtils.show(activity, R.string.user_follow_oper_ok);
                        findViewById(R.id.layout_ban).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_unban).setVisibility(View.GONE);
                        Intent broadcastIntent = new Intent("velnelia.fishgame.ui.user.BROADCAST_FOLLOW_OPER");
                        // setPackage limits delivery of the follow broadcast to receivers in this
                        // app's package.
                        broadcastIntent.setPackage(getContext().getPackageName());
                        broadcastIntent.putExtra("follow_oper", 4);
                        activity.sendBroadcast(broadcastIntent);

                        // Reloads the banned list so the local copy in FollowManager matches the
                        // server after the change.
                        refreshBannedUsers();
                    } else {
                        ToastUtils.show(activity, NetworkManager.getErrorMessageId(ret));
                    }
                }
            });
        });
    }

    /**
     * Factory for the dialog: it makes sure WishManager is initialised for the wish count, builds
     * the views, and starts the profile query before the caller calls show().
     */
    public static UserInfoDialog createDialog(final Context context, String uniqueId) {
        String.format("uniqueId: %s", uniqueId);
        WishManager.initIfNot(context.getApplicationContext());

        final UserInfoDialog dialog = new UserInfoDialog(context, R.style.Dialog);
        dialog.uniqueId = uniqueId;
        // Android requires requestFeature before any content is set, so it must stay ahead of
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Immersive sticky flags hide the status and navigation bars while the dialog is up, so it
        // matches a full-screen game screen.
        int flagUIVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(flagUIVisibility);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_user_info, null);

        ViewFinder finder = new ViewFinder(view);
        dialog.finder = finder;

        finder.onClick(R.id.btn_ok, v -> dialog.dismiss());

        // The starting states come from the local follow database, not the server; only a
        // successful action changes them later.
        if (FollowUserDB.isFollowedUser(context, uniqueId)) {
            finder.setVisibility(R.id.btn_follow, View.GONE);
            finder.setVisibility(R.id.btn_unfollow, View.VISIBLE);
        } else {
            finder.setVisibility(R.id.btn_follow, View.VISIBLE);
            finder.setVisibility(R.id.btn_unfollow, View.GONE);
        }

        if (FollowUserDB.isBannedUser(context, uniqueId)) {
            finder.setVisibility(R.id.layout_ban, View.GONE);
            finder.setVisibility(R.id.layout_unban, View.VISIBLE);
        } else {
            finder.setVisibility(R.id.layout_ban, View.VISIBLE);
            finder.setVisibility(R.id.layout_unban, View.GONE);
        }
        finder.onClick(R.id.btn_follow, () -> dialog.followUser());
        finder.onClick(R.id.btn_unfollow, () -> dialog.unfollowUser());
        finder.onClick(R.id.layout_ban, () -> dialog.banUser());
        finder.onClick(R.id.layout_unban, () -> dialog.unbanUser());
        finder.onClick(R.id.btn_save, () -> dialog.setRemark());
        finder.onClick(R.id.iv_chat, () -> dialog.openChat());
        finder.onClick(R.id.iv_wish, () -> dialog.openWishSendDialog());
        finder.onClick(R.id.iv_tourney_bet, () -> dialog.openTourneyBetReport());
        finder.onClick(R.id.iv_fish_report, () -> dialog.openFishReportList());

        String selfId = ConfigManager.getInstance(context).getUserId();
        // Runs after the ban setup on purpose: for the user's own id it hides chat and both ban
        // toggles, overriding what the banned check chose; for other players chat shows only when
        // FollowManager reports them as followed.
        if (TextUtils.equals(selfId, uniqueId)) {
            finder.setVisibility(R.id.iv_chat, View.GONE);
            finder.setVisibility(R.id.layout_ban, View.GONE);
            finder.setVisibility(R.id.layout_unban, View.GONE);
        } else {
            boolean isFollowedUser = FollowManager.isFollowedUser(context, uniqueId);
            finder.setVisibility(R.id.iv_chat, isFollowedUser ? View.VISIBLE : View.GONE);
        }

        dialog.setContentView(view);
        // The query starts before show(), so the layout's progress view stays until onQueryDone
        // hides it.
        dialog.queryUserInfo();
        return dialog;
    }

    /**
     * Blocks banning oneself with a toast before any request, then posts operType 3 and on success
     * swaps the ban and unban controls.
     */
    private void banUser() {
        final Activity activity = getOwnerActivity();

        String selfId = ConfigManager.getInstance(activity).getUserId();
        if (TextUtils.equals(selfId, uniqueId)) {
            ToastUtils.show(activity, R.string.user_hint_do_not_ban_self);
            return;
        }

        FollowOper data = new FollowOper();
        data.operType = 3;
        data.selfId = selfId;
        data.otherId = uniqueId;
        data.updateTime = System.currentTimeMillis();
        CmdFollowOper.post(getContext(), data, ret -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ret == 0) {
                        ToastUtils.show(activity, R.string.user_follow_oper_ok);

                        findViewById(R.id.layout_ban).setVisibility(View.GONE);
                        findViewById(R.id.layout_unban).setVisibility(View.VISIBLE);
                        refreshBannedUsers();

                        Intent broadcastIntent = new Intent("velnelia.fishgame.ui.user.BROADCAST_FOLLOW_OPER");
                        broadcastIntent.setPackage(getContext().getPackageName());
                        broadcastIntent.putExtra("follow_oper", 3);
                        activity.sendBroadcast(broadcastIntent);
                    } else {
                        ToastUtils.show(activity, NetworkManager.getErrorMessageId(ret));
                    }
                }
            });
        });
    }

    /**
     * Like openFishReportList, this needs userInfo to be loaded, since it reads the id and
     * nickname directly.
     */
    private void openTourneyBetReport() {
        Intent intent = new Intent(getOwnerActivity(), TourneyBetReportActivity.class);
        intent.putExtra("bet_user_id", userInfo.userId);
        intent.putExtra("user_name", userInfo.nickname);
        getOwnerActivity().startActivity(intent);
    }

    /**
     * Builds the wish summary as the total followed by one count per known wish type, ordered in
     * reverse of WishManager.wishInfos. Null input gives "0"; an uninitialised WishManager gives a
     * waiting hint. Example: wishInfos ids 1,2,3 and user counts {3:2, 1:5} give counts 2,0,5 and
     * "7 (2/0/5)".
     */
    private String formatWishNums(List<WishNum> userWishNums) {
        if (userWishNums == null) {
            return "0";
        }

        WishManager wishManager = WishManager.getInstance();
        if (!wishManager.isInited()) {
            return getContext().getString(R.string.wish_hint_wait_init);
        }

        List<WishNum> wishNums = new ArrayList<>();
        int totalNum = 0;
        // Walks wishInfos from last to first, so the slash-separated counts follow that reversed
        // order.
        for (int i = wishManager.wishInfos.size() - 1; i >= 0; i--) {
            WishInfo wish = wishManager.wishInfos.get(i);
            WishNum num = new WishNum();
            num.wishId = wish.wishId;
            num.num = 0;
            // Wish types the user doesn't hold stay at 0; if the user list has the same wish id
            // twice, the later entry wins.
            for (WishNum wishNum : userWishNums) {
                if (wishNum.wishId == num.wishId) {
                    num.num = wishNum.num;
                }
            }
            totalNum += num.num;
            wishNums.add(num);
        }
        // A user who holds none of the listed wish types shows plain "0" with no breakdown, the
        // same as for null input.
        if (totalNum == 0) {
            return "0";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(totalNum);
        builder.append(" (");
        for (int i = 0; i < wishNums.size(); i++) {
            if (i > 0) {
                builder.append("/");
            }
            builder.append(Integer.toString(wishNums.get(i).num));
        }
        builder.append(")");

        return builder.toString();
    }

    /**
     * Fetches the banned list from the server and stores it through FollowManager with list type
     * 3; a null result leaves the local data unchanged.
     */
    private void refreshBannedUsers() {
        final Activity activity = getOwnerActivity();
        CmdQueryFollowBanned.post(activity, users -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (users != null) {
                        FollowManager.updateFollowUsers(activity, users, 3);
                    }
                }
            });
        });
    }

    /**
     * If the wish list isn't loaded yet, it shows a hint and starts loading, and the user must tap
     * again; WishSendDialog.createDialog can return null, in which case nothing is shown.
     */
    private void openWishSendDialog() {
        if (!WishManager.getInstance().isInited()) {
            ToastUtils.show(getOwnerActivity(), R.string.wish_hint_getting_list);
            WishManager.initIfNot(getContext());
            return;
        }

        Dialog wishSendDialog = WishSendDialog.createDialog(getOwnerActivity(), 1, userInfo, null);
        if (wishSendDialog != null) {
            wishSendDialog.show();
        }
    }

    /**
     * Builds a FollowInfo from the loaded profile with an unread count of 0 and opens the chat
     * screen; it does nothing while the profile is still loading.
     */
    private void openChat() {
        if (userInfo == null) {
            return;
        }
        FollowInfo user = new FollowInfo();
        user.username = userInfo.nickname;
        user.userId = userInfo.userId;
        user.level = userInfo.level;
        user.picUrl = userInfo.picUrl;
        user.msgNum = 0;
        user.remark = userInfo.remark;
        user.updateTime = System.currentTimeMillis();

        Intent intent = new Intent(getOwnerActivity(), UserChatActivity.class);
        intent.putExtra(UserChatActivity.FIELD_USER, user);
        // Started from the owner activity, so the RequestCodes.CHAT result goes to that activity
        // and not to this dialog.
        getOwnerActivity().startActivityForResult(intent, RequestCodes.CHAT);
    }

    /**
     * Blocks following oneself, posts operType 1, and on success swaps the follow buttons and
     * broadcasts the change.
     */
    public void followUser() {
        final Activity activity = getOwnerActivity();

        String selfId = ConfigManager.getInstance(activity).getUserId();
        if (TextUtils.equals(selfId, uniqueId)) {
            ToastUtils.show(activity, R.string.user_hint_do_not_follow_self);
            return;
        }

        FollowOper data = new FollowOper();
        data.operType = 1;
        data.selfId = selfId;
        data.otherId = uniqueId;
        data.updateTime = System.currentTimeMillis();
        CmdFollowOper.post(activity, data, ret -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ret == 0) {
                        ToastUtils.show(activity, R.string.user_follow_oper_ok);

                        findViewById(R.id.btn_follow).setVisibility(View.GONE);
                        findViewById(R.id.btn_unfollow).setVisibility(View.VISIBLE);

                        Intent broadcastIntent = new Intent("velnelia.fishgame.ui.user.BROADCAST_FOLLOW_OPER");
                        broadcastIntent.setPackage(getContext().getPackageName());
                        broadcastIntent.putExtra("follow_oper", 1);
                        activity.sendBroadcast(broadcastIntent);

                        // Chat becomes available once the player is followed, matching the rule
                        // createDialog applies on open.
                        findViewById(R.id.iv_chat).setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.show(activity, NetworkManager.getErrorMessageId(ret));
                    }
                }
            });
        });
    }

    /**
     * Asks the server for the full profile of uniqueId as seen by the local user, fills every view
     * on success, and closes the dialog with a toast on a null result or an error.
     */
    public void queryUserInfo() {
        ConfigManager configManager = ConfigManager.getInstance(getContext());
        QueryUserFullInfo param = new QueryUserFullInfo();
        param.selfId = configManager.getUserId();
        param.friendId = uniqueId;

        CmdQueryUserFullInfo.post(getContext(), param, new CmdQueryUserFullInfo.OnQueryDoneListener() {
            @Override
            public void onQueryDone(UserInfo user) {
                if (user == null) {
                    Toast.makeText(getContext(), R.string.error_get_user_info_failed, Toast.LENGTH_SHORT).show();
                    UserInfoDialog.this.dismiss();
                    return;
                }
                // From here on userInfo is set, which the report and chat handlers depend on.
                userInfo = user;
                remark = user.remark;

                // Looks views up through the dialog window, which works because setContentView has
                // already run in createDialog.
                ViewFinder finder = new ViewFinder(getWindow());
                finder.setText(R.id.tv_nickname, user.nickname);
                // One yyyy-MM-dd formatter is used for both the register date and the max-fish
                // date; both times are read as epoch milliseconds.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date regDate = new Date(user.registerTime);
                // Shows only the last four characters after four asterisks: "12345678" gives
                // "****5678", while an id of four or fewer characters, such as "abc", gives
                // "****abc".
                finder.setText(R.id.tv_user_id, "****" + (user.userId.length() > 4 ? user.userId.substring(user.userId.length() - 4) : user.userId));
                finder.setText(R.id.tv_register_date, df.format(regDate));
                finder.setText(R.id.tv_score, Integer.toString(user.score));
                finder.setText(R.id.tv_fish_weight, Long.toString(user.fishWeight));
                finder.setText(R.id.tv_fish_num, Integer.toString(user.fishNum));
                finder.setText(R.id.tv_signature, user.selfWords);
                finder.setText(R.id.tv_level, UserManager.getUserLevelName(getContext(), user.level));
                finder.setText(R.id.tv_signature, user.selfWords);

                finder.setText(R.id.tv_tourney_count, Integer.toString(user.tourneyCount));
                finder.setText(R.id.tv_award_count, Integer.toString(user.awardCount));
                // A rank row is shown only for a positive value; zero or a negative rank hides the
                // whole row.
                if (user.weekSort > 0) {
                    finder.setVisibility(R.id.layout_week_tourney_sort, View.VISIBLE);
                    finder.setText(R.id.tv_week_tourney_sort, Integer.toString(user.weekSort));
                } else {
                    finder.setVisibility(R.id.layout_week_tourney_sort, View.GONE);
                }
                if (user.pubSort > 0) {
                    finder.setVisibility(R.id.layout_public_tourney_sort, View.VISIBLE);
                    finder.setText(R.id.tv_public_tourney_sort, Integer.toString(user.pubSort));
                } else {
                    finder.setVisibility(R.id.layout_public_tourney_sort, View.GONE);
                }

                finder.setText(R.id.tv_attention, Integer.toString(user.attention));

                // A positive team id is shown with the team name, for example id 12 and name
                // "Pike" give "[12]Pike"; otherwise the no-team string is used.
                if (user.teamId > 0) {
                    finder.setText(R.id.tv_team, String.format("[%d]%s", user.teamId, user.teamName));
                } else {
                    finder.setText(R.id.tv_team, getContext().getString(R.string.user_info_team_none));
                }

                finder.setEditText(R.id.edit_remark, user.remark);

                // Level badge is only shown for the top levels
                finder.setVisibility(R.id.iv_level, View.VISIBLE);
                // Levels 7 to 10 each get their own badge drawable; any other value falls to
                // default and hides the badge made visible just above.
                switch (user.level) {
                    case 7:
                        finder.imageView(R.id.iv_level).setImageResource(R.drawable.ic_head_mo);
                        break;
                    case 8:
                        finder.imageView(R.id.iv_level).setImageResource(R.drawable.ic_head_xian);
                        break;
                    case 9:
                        finder.imageView(R.id.iv_level).setImageResource(R.drawable.ic_head_sheng);
                        break;
                    case 10:
                        finder.imageView(R.id.iv_level).setImageResource(R.drawable.ic_head_zun);
                        break;
                    default:
                        finder.setVisibility(R.id.iv_level, View.GONE);
                        break;
                }

                // 最大渔获
                Date dateUpdate = new Date(user.maxFishTime);
                // Shows the fish name, the weight in grams, and the catch date in brackets, in
                // that order.
                finder.setText(R.id.tv_max_fish, String.format("%s%dg(%s)",
                        getContext().getString(FishManager.getFishName(user.maxFishType)),
                        user.maxfishWeight,
                        df.format(dateUpdate)));
                String.format("MaxFish: %d, %d, %d", user.maxFishType, user.maxfishWeight, user.maxFishTime);

                // Hiding the progress layout marks the end of loading.
                finder.find(R.id.layout_progress).setVisibility(View.GONE);

                // The avatar URL is translated by NetworkManager before loading, and the default
                // avatar drawable is passed as the fallback image.
                ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(user.picUrl), (CircleImageView) finder.find(R.id.iv_avatar),
                        0, R.drawable.ic_avatar_default);
                finder.setText(R.id.tv_wish_num, formatWishNums(user.awardWishs));

                finder.setText(R.id.tv_tourney_fight, Integer.toString(user.fightNum));
            }

            @Override
            public void onQueryFailed(int errorCode) {
                ToastUtils.show(getOwnerActivity(), NetworkManager.getErrorMessageId(errorCode));
                UserInfoDialog.this.dismiss();
            }
        });
    }

    /**
     * Sends the text currently in the remark box for uniqueId and only reports success or failure
     * with a toast; the views are not changed.
     */
    public void setRemark() {
        final Activity activity = getOwnerActivity();

        ConfigManager configManager = ConfigManager.getInstance(activity);
        UserRemarkData param = new UserRemarkData();
        param.userId = configManager.getUserId();
        param.friendId = uniqueId;
        param.remark = finder.getEditText(R.id.edit_remark);
        param.updatetime = System.currentTimeMillis();

        CmdSetUserRemark.post(activity, param, ret -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ret == 0) {
                        ToastUtils.show(activity, R.string.hint_submit_ok);
                    } else {
                        ToastUtils.show(activity, NetworkManager.getErrorMessageId(ret));
                    }
                }
            });
        });
    }

    /**
     * Posts operType 2; on success it restores the follow button, broadcasts the change and hides
     * chat, since chat is only offered to followed players.
     */
    public void unfollowUser() {
        final Activity activity = getOwnerActivity();

        String selfId = ConfigManager.getInstance(activity).getUserId();
        FollowOper data = new FollowOper();
        data.operType = 2;
        data.selfId = selfId;
        data.otherId = uniqueId;
        data.updateTime = System.currentTimeMillis();
        CmdFollowOper.post(activity, data, ret -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ret == 0) {
                        ToastUtils.show(activity, R.string.user_follow_oper_ok);
                        findViewById(R.id.btn_follow).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_unfollow).setVisibility(View.GONE);
                        Intent broadcastIntent = new Intent("velnelia.fishgame.ui.user.BROADCAST_FOLLOW_OPER");
                        broadcastIntent.setPackage(getContext().getPackageName());
                        broadcastIntent.putExtra("follow_oper", 2);
                        activity.sendBroadcast(broadcastIntent);

                        findViewById(R.id.iv_chat).setVisibility(View.GONE);
                    } else {
                        ToastUtils.show(activity, NetworkManager.getErrorMessageId(ret));
                    }
                }
            });
        });
    }
}
