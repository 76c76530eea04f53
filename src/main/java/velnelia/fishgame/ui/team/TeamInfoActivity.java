/*
 * Shows one team's details, chosen by the TEAM_ID extra, and offers the join, quit, dismiss, renew
 * and management actions the current user is allowed. onCreate binds every click target and hides
 * all role-dependent controls, then refreshNetwork fetches the full team info. Only after a
 * successful fetch is teamInfo set and updateTeamView run, so actions that need teamInfo do
 * nothing before that. updateTeamView picks which controls to show by comparing this team with the
 * user's cached own team from TeamManager and reading that record's selfState and selfRight. Every
 * return from a launched screen triggers another fetch, and quitting or dismissing clears the
 * cached team and finishes with RESULT_OK.
 */
package velnelia.fishgame.ui.team;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import velnelia.fishgame.PlatformHelper;
import velnelia.fishgame.R;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.manager.WishManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdDismissTeam;
import velnelia.fishgame.network.command.CmdGetTeamFullInfo;
import velnelia.fishgame.network.command.CmdJoinTeam;
import velnelia.fishgame.network.command.CmdLeaveTeam;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.network.data.wish.WishInfo;
import velnelia.fishgame.network.data.wish.WishNum;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.chat.GroupChatActivity;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.ui.wish.WishSendDialog;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.ToastUtils;

public class TeamInfoActivity extends BaseActivity {

    /**
     * Request code for the group chat screen; onActivityResult refetches whatever code comes back.
     */
    public static final int GROUP_CHAT = 4;

    /**
     * Team to display, read once from the TEAM_ID extra; 0 makes onCreate finish at once.
     */
    int teamId;
    /**
     * Passed unchanged to the contributor screen; it is 0 when the extra is missing.
     */
    long weekStartTime;
    /**
     * Latest server copy of the team; null until the first successful refreshNetwork, which is why
     * the action methods check it.
     */
    TeamFullInfo teamInfo;

    // 60 days in milliseconds
    public static final long EXPIRE_HINT_TIME = 5184000000L;

    /**
     * Builds "total (n/n/...)" from the team's received wish counts, with one slot per known wish
     * definition. Example: with wishInfos ids [1, 2, 3] and wishNums {1: 2, 3: 5}, the prizes list
     * is 3, 2, 1 and the result is "7 (5/0/2)".
     */
    private String buildWishSummary(List<WishNum> wishNums) {
        if (wishNums == null) {
            return "0";
        }
        WishManager manager = WishManager.getInstance();
        // Checked after the null test, so a null list reads "0" even while wish definitions are
        // still loading.
        if (!manager.isInited()) {
            return getString(R.string.wish_hint_wait_init);
        }
        List<WishNum> prizes = new ArrayList<>();
        int size = manager.wishInfos.size();
        int totalNum = 0;
        // Walks the known wishes from last to first, so the bracketed counts appear in reverse of
        // wishInfos order; wish id 101 is left out of both the total and the list.
        for (int i = size - 1; i >= 0; i--) {
            WishInfo info = manager.wishInfos.get(i);
            {
                if (info.wishId == 101) {
                    continue;
                }
                WishNum num = new WishNum();
                num.wishId = info.wishId;
                num.num = 0;
                // No break: if wishNums holds the same id twice, the last entry's count is used
                // rather than a sum.
                for (WishNum itemNum : wishNums) {
                    if (itemNum.wishId == num.wishId) {
                        num.num = itemNum.num;
                    }
                }
                totalNum += num.num;
                prizes.add(num);
            }
        }
        // Every known wish at zero, or no known wishes at all, collapses to plain "0" instead of a
        // bracketed list.
        if (totalNum == 0) {
            return "0";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(totalNum).append(" (");
        for (int i = 0; i < prizes.size(); i++) {
            if (i > 0) {
                builder.append("/");
            }
            int num = prizes.get(i).num;
            builder.append(Integer.toString(num));
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * If wish definitions aren't loaded yet it only starts loading and shows a hint; the user has
     * to tap again once loading is done. A null dialog from the factory is ignored.
     */
    private void showWishSendDialog() {
        WishManager manager = WishManager.getInstance();
        if (!manager.isInited()) {
            ToastUtils.show(this, R.string.wish_hint_getting_list);
            WishManager.initIfNot(this);
            return;
        }
        if (teamInfo != null) {
            Dialog dialog = WishSendDialog.createDialog(this, 2, null, teamInfo);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Needs teamInfo because the captain id passed along comes from it.
     */
    private void openMemberList() {
        if (teamInfo == null) {
            return;
        }
        Intent intent = new Intent(this, TeamMemberActivity.class);
        intent.putExtra("TEAM_ID", teamId);
        intent.putExtra("CAPTAIN_ID", teamInfo.captainId);
        startActivityForResult(intent, 501);
    }

    private void openWishList() {
        if (teamInfo == null) {
            return;
        }
        Intent intent = new Intent(this, TeamWishListActivity.class);
        intent.putExtra("TEAM_ID", teamId);
        startActivityForResult(intent, RequestCodes.TEAM_SHOW_WISH);
    }

    /**
     * Asks for confirmation before posting the dismiss command. On success the cached own-team
     * record is cleared, so anything reading TeamManager afterwards sees no team, and the screen
     * closes with RESULT_OK.
     */
    void confirmDismissTeam() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.team_hint_confirm_dismiss));
        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();
            ConfigManager configManager = ConfigManager.getInstance(TeamInfoActivity.this);
            CmdDismissTeam.post(TeamInfoActivity.this, configManager.getUserId(), teamId, errorCode -> {
                if (errorCode != 0) {
                    showToast(NetworkManager.getErrorMessageId(errorCode));
                } else {
                    showToast(getString(R.string.team_hint_dismiss_team_ok));
                    TeamManager.saveMyTeamInfo(TeamInfoActivity.this, null);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        });
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    void confirmJoinTeam() {
        ConfigManager configManager = ConfigManager.getInstance(this);
        // Login is checked before the dialog, so a guest never reaches the confirmation.
        if (!configManager.isLogined()) {
            showToast(getString(R.string.team_hint_unlogin_user_can_not_create_or_join_team));
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.team_hint_confirm_join));
        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();
            // The result callback is moved to the UI thread before it touches views.
            CmdJoinTeam.post(this, configManager.getUserId(), teamId, errorCode -> runOnUiThread(() -> {
                if (errorCode != 0) {
                    showToast(NetworkManager.getErrorMessageId(errorCode));
                } else {
                    showToast(getString(R.string.team_hint_apply_submitted));
                    // Hides the join button at once so the same request can't be sent again from
                    // it; refreshMyTeam then reloads the cached own team so the next
                    // updateTeamView takes the own-team branch and shows the applying state.
                    viewFinder.setVisibility(R.id.btn_join_team, View.GONE);
                    refreshMyTeam();
                }
            }));
        });
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Opens the create screen with the current TEAM_ID; its only entry point is layout_modify,
     * which updateTeamView shows only when selfRight is 2.
     */
    void openCreateTeam() {
        Intent intent = new Intent(this, TeamCreateActivity.class);
        intent.putExtra("TEAM_ID", teamId);
        startActivityForResult(intent, 501);
    }

    /**
     * Same flow as dismissal but posts the leave command; on success the cached team is cleared
     * and the screen finishes with RESULT_OK.
     */
    void confirmQuitTeam() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.team_hint_confirm_quit));
        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();
            CmdLeaveTeam.post(TeamInfoActivity.this, ConfigManager.getInstance(TeamInfoActivity.this).getUserId(), teamId, errorCode -> {
                if (errorCode != 0) {
                    showToast(NetworkManager.getErrorMessageId(errorCode));
                } else {
                    showToast(getString(R.string.team_hint_quit_team_ok));
                    TeamManager.saveMyTeamInfo(TeamInfoActivity.this, null);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        });
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Reloads the user's own team into TeamManager's cache and then redraws on the UI thread
     * whatever the error code; teamInfo itself is not refetched.
     */
    void refreshMyTeam() {
        TeamManager.refreshMyTeam(this, (errorCode, obj) -> TeamInfoActivity.this.runOnUiThread(TeamInfoActivity.this::updateTeamView));
    }

    /**
     * Renewal is keyed by the current team type; after the renew flow's callback the full info is
     * refetched regardless of its boolean result.
     */
    void renewTeam() {
        if (teamInfo == null) {
            return;
        }
        TeamManager.renewTeam(TeamInfoActivity.this, teamInfo.teamType, bo -> refreshNetwork());
    }

    void openMemberReview() {
        Intent intent = new Intent(this, TeamMemberReviewActivity.class);
        intent.putExtra("TEAM_ID", teamId);
        startActivityForResult(intent, RequestCodes.TEAM_MEMBER_REVIEW);
    }

    /**
     * Opens the user dialog for the captain id held in teamInfo.
     */
    void showCaptainInfo() {
        if (teamInfo == null) {
            return;
        }
        String.format("showCaptainInfo:");
        Dialog dialog = UserInfoDialog.createDialog(this, teamInfo.captainId);
        dialog.show();
    }

    /**
     * Both the platform chat switch and a loaded teamInfo are required; the chat is addressed by
     * the team id and titled with the team name.
     */
    void openGroupChat() {
        if (!PlatformHelper.getInstance().isChatEnabled(this)) {
            return;
        }
        if (teamInfo == null) {
            return;
        }
        Intent intent = new Intent(this, GroupChatActivity.class);
        intent.putExtra(GroupChatActivity.FIELD_GROUP_TYPE, 3);
        intent.putExtra(GroupChatActivity.FIELD_GROUP_ID, teamInfo.teamId);
        intent.putExtra(GroupChatActivity.FIELD_TITLE, teamInfo.teamName);
        startActivityForResult(intent, GROUP_CHAT);
    }

    void openContributors() {
        Intent intent = new Intent(this, TeamContributorActivity.class);
        intent.putExtra("TEAM_ID", teamId);
        intent.putExtra("WEEK_START_TIME", weekStartTime);
        startActivityForResult(intent, RequestCodes.TEAM_SHOW_CONTRIBUTOR);
    }

    /**
     * The page address is NetworkManager.nameSpace followed by the team_url_team_rule string,
     * shown in the in-app web view.
     */
    void openTeamRule() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", NetworkManager.nameSpace + getString(R.string.team_url_team_rule));
        intent.putExtra("title", getString(R.string.title_activity_team_rule));
        startActivityForResult(intent, 505);
    }

    /**
     * Redraws everything from teamInfo and the cached own-team record; does nothing until the
     * first fetch succeeds. Later blocks override earlier ones, so their order matters: role-based
     * controls first, then the type-based expiry row, then the state 3 lockout, then the platform
     * chat switch.
     */
    void updateTeamView() {
        if (teamInfo == null) {
            return;
        }
        ImageView iv = viewFinder.find(R.id.iv_team_avatar);
        if (!TextUtils.isEmpty(teamInfo.teamIcon)) {
            String url = NetworkManager.urlTranslateAvatar(teamInfo.teamIcon);
            ImageLoaderUtils.displayImage(url, iv);
        } else {
            iv.setImageResource(R.drawable.ic_team_logo_default);
        }
        viewFinder.setText(R.id.tv_team_id, Integer.toString(teamInfo.teamId));
        viewFinder.setText(R.id.tv_title, teamInfo.teamName);
        viewFinder.setText(R.id.tv_slogan, teamInfo.slogan);
        viewFinder.setText(R.id.tv_team_captain, teamInfo.captainName);
        viewFinder.setText(R.id.tv_team_members, getString(R.string.team_text_member_num, teamInfo.memberNum));
        viewFinder.setText(R.id.tv_team_type, TeamManager.getTypeName(this, teamInfo.teamType));
        viewFinder.setText(R.id.tv_active_num, getString(R.string.team_text_member_num, teamInfo.activeNum));
        // A selfOrder of 0 or below is shown with the team_text_order_unstat text instead of a
        // number.
        int selfOrder = teamInfo.selfOrder;
        if (selfOrder <= 0) {
            viewFinder.setText(R.id.tv_order, getString(R.string.team_text_order_unstat));
        } else {
            viewFinder.setText(R.id.tv_order, getString(R.string.team_text_order, selfOrder));
        }

        // Both createTime and endTime are read as epoch milliseconds and printed in the device's
        // default time zone.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        viewFinder.setText(R.id.tv_create_time, simpleDateFormat.format(new Date(teamInfo.createTime)));
        // State 1 hides the state label; any other state shows TeamManager's text for it. The same
        // state 1 test later decides whether a non-member may join.
        if (teamInfo.state == 1) {
            viewFinder.setVisibility(R.id.tv_team_state, View.GONE);
        } else {
            viewFinder.setText(R.id.tv_team_state, TeamManager.getTeamStateText(this, teamInfo.state));
            viewFinder.setVisibility(R.id.tv_team_state, View.VISIBLE);
        }
        TeamFullInfo myTeam = TeamManager.loadMyTeamInfo(this);
        // Membership comes from the locally cached own team, not from teamInfo, so it is only as
        // current as the last refreshMyTeam or save.
        if (myTeam != null && myTeam.teamId == teamId) { // 自己的队伍
            viewFinder.setVisibility(R.id.btn_join_team, View.GONE);
            // selfState 0 shows the pending-application label; selfState 1 shows the captain
            // detail rows filled from myTeam and, for team types above 1, the chat row.
            if (myTeam.selfState == 0) {
                viewFinder.setVisibility(R.id.tv_self_state, View.VISIBLE);
                viewFinder.setText(R.id.tv_self_state, R.string.team_member_state_apply);
            } else {
                viewFinder.setVisibility(R.id.tv_self_state, View.GONE);
            }
            if (myTeam.selfState == 1) {
                viewFinder.setVisibility(R.id.layout_captain_qq, View.VISIBLE);
                viewFinder.setVisibility(R.id.line_captain_qq, View.VISIBLE);
                viewFinder.setText(R.id.tv_captain_qq, myTeam.captainQq);
            } else {
                viewFinder.setVisibility(R.id.layout_captain_qq, View.GONE);
                viewFinder.setVisibility(R.id.line_captain_qq, View.GONE);
            }
            if (myTeam.selfState == 1 && this.teamInfo.teamType > 1) {
                viewFinder.setVisibility(R.id.layout_chat, View.VISIBLE);
                viewFinder.setVisibility(R.id.line_chat, View.VISIBLE);
            } else {
                viewFinder.setVisibility(R.id.layout_chat, View.GONE);
                viewFinder.setVisibility(R.id.line_chat, View.GONE);
            }
            // selfRight picks the controls: 0 can only quit; 1 can quit and review applications; 2
            // cannot quit but can dismiss, modify, review and renew. Any other value leaves these
            // controls as they were.
            switch (myTeam.selfRight) {
                case 0:
                    viewFinder.setVisibility(R.id.btn_quit_team, View.VISIBLE);
                    viewFinder.setVisibility(R.id.btn_dismiss_team, View.GONE);
                    viewFinder.setVisibility(R.id.layout_modify, View.GONE);
                    viewFinder.setVisibility(R.id.layout_review, View.GONE);
                    viewFinder.setVisibility(R.id.btn_renew, View.GONE);
                    break;
                case 1:
                    viewFinder.setVisibility(R.id.btn_quit_team, View.VISIBLE);
                    viewFinder.setVisibility(R.id.btn_dismiss_team, View.GONE);
                    viewFinder.setVisibility(R.id.layout_review, View.VISIBLE);
                    // The badge shows the pending application count only when there is at least
                    // one.
                    if (this.teamInfo.applyNum > 0) {
                        viewFinder.setVisibility(R.id.tv_apply_num, View.VISIBLE);
                        viewFinder.setText(R.id.tv_apply_num, Integer.toString(this.teamInfo.applyNum));
                    } else {
                        viewFinder.setVisibility(R.id.tv_apply_num, View.GONE);
                    }
                    viewFinder.setVisibility(R.id.layout_modify, View.GONE);
                    viewFinder.setVisibility(R.id.btn_renew, View.GONE);
                    break;
                case 2:
                    viewFinder.setVisibility(R.id.btn_quit_team, View.GONE);
                    viewFinder.setVisibility(R.id.btn_dismiss_team, View.VISIBLE);
                    viewFinder.setVisibility(R.id.layout_modify, View.VISIBLE);
                    viewFinder.setVisibility(R.id.layout_review, View.VISIBLE);
                    if (this.teamInfo.applyNum > 0) {
                        viewFinder.setVisibility(R.id.tv_apply_num, View.VISIBLE);
                        viewFinder.setText(R.id.tv_apply_num, Integer.toString(this.teamInfo.applyNum));
                    } else {
                        viewFinder.setVisibility(R.id.tv_apply_num, View.GONE);
                    }
                    // For types above 1 the renew button appears once the end time is within
                    // EXPIRE_HINT_TIME, already past, or 0, since 0 is taken as exactly the limit.
                    // Example: an endTime 30 days ahead gives about 2,592,000,000 ms, under
                    // 5,184,000,000, so the button shows; 90 days ahead hides it. Type 1 leaves
                    // the button's visibility unchanged.
                    if (this.teamInfo.teamType > 1) {
                        long expireTime = this.teamInfo.endTime == 0 ? EXPIRE_HINT_TIME : this.teamInfo.endTime - System.currentTimeMillis();
                        if (expireTime <= EXPIRE_HINT_TIME) {
                            viewFinder.setVisibility(R.id.btn_renew, View.VISIBLE);
                        } else {
                            viewFinder.setVisibility(R.id.btn_renew, View.GONE);
                        }
                    }
                    break;
            }
        } else {
            // 尚未加入队伍
            if (myTeam != null && myTeam.teamId > 0) { // 当前已有有效队伍只能退出，不能加入
                viewFinder.setVisibility(R.id.btn_join_team, View.GONE);
            } else if (this.teamInfo.state != 1) { // 不是有效队伍，也不能加入
                viewFinder.setVisibility(R.id.btn_join_team, View.GONE);
            } else {
                viewFinder.setVisibility(R.id.btn_join_team, View.VISIBLE);
            }

            // A viewer who isn't in this team gets none of the member controls, whatever the join
            // decision above.
            viewFinder.setVisibility(R.id.btn_quit_team, View.GONE);
            viewFinder.setVisibility(R.id.btn_dismiss_team, View.GONE);
            viewFinder.setVisibility(R.id.layout_modify, View.GONE);
            viewFinder.setVisibility(R.id.layout_review, View.GONE);
            viewFinder.setVisibility(R.id.btn_renew, View.GONE);
            viewFinder.setVisibility(R.id.layout_chat, View.GONE);
            viewFinder.setVisibility(R.id.tv_self_state, View.GONE);
            viewFinder.setVisibility(R.id.layout_captain_qq, View.GONE);
            viewFinder.setVisibility(R.id.line_captain_qq, View.GONE);
        }
        // Type 1 has no expiry row; other types show the end date in white or, when endTime is 0,
        // the unpaid text in red.
        if (this.teamInfo.teamType == 1) {
            viewFinder.setVisibility(R.id.layout_expire, View.GONE);
        } else {
            viewFinder.setVisibility(R.id.layout_expire, View.VISIBLE);
            TextView endView = viewFinder.find(R.id.tv_end_time);
            if (this.teamInfo.endTime == 0) {
                viewFinder.setText(R.id.tv_end_time, getString(R.string.team_text_unpaid));
                endView.setTextColor(0xffff0000);
            } else {
                viewFinder.setText(R.id.tv_end_time, simpleDateFormat.format(new Date(this.teamInfo.endTime)));
                endView.setTextColor(0xffffffff);
            }
        }
        // State 3 hides contributors and every membership button, overriding the choices above
        // whatever the user's role.
        if (this.teamInfo.state == 3) {
            viewFinder.setVisibility(R.id.layout_contributor, View.GONE);
            viewFinder.setVisibility(R.id.btn_join_team, View.GONE);
            viewFinder.setVisibility(R.id.btn_quit_team, View.GONE);
            viewFinder.setVisibility(R.id.btn_dismiss_team, View.GONE);
        }
        // Checked last so the platform switch wins over the membership rules that may have shown
        // the chat row.
        if (!PlatformHelper.getInstance().isChatEnabled(this)) {
            viewFinder.setVisibility(R.id.layout_chat, View.GONE);
            viewFinder.setVisibility(R.id.line_chat, View.GONE);
        }

        // Summary of the wish counts the team received; see buildWishSummary for the format.
        String wishSummary = buildWishSummary(teamInfo.awardWishs);
        viewFinder.setText(R.id.tv_wish_num, wishSummary);
    }

    /**
     * Every return from a launched screen, whatever its request or result code, refetches the
     * team, so edits, reviews and renewals show up here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshNetwork();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_info);

        // A missing or zero TEAM_ID closes the screen before any click is bound or any fetch is
        // made.
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        if (teamId == 0) {
            finish();
            return;
        }
        weekStartTime = getIntent().getLongExtra("WEEK_START_TIME", 0);
        viewFinder.onClick(R.id.layout_members, this::openMemberList);
        viewFinder.onClick(R.id.layout_contributor, this::openContributors);
        viewFinder.onClick(R.id.layout_review, this::openMemberReview);
        viewFinder.onClick(R.id.layout_modify, this::openCreateTeam);
        viewFinder.onClick(R.id.layout_captain, this::showCaptainInfo);
        viewFinder.onClick(R.id.layout_rule, this::openTeamRule);
        viewFinder.onClick(R.id.btn_join_team, this::confirmJoinTeam);
        viewFinder.onClick(R.id.btn_quit_team, this::confirmQuitTeam);
        viewFinder.onClick(R.id.btn_dismiss_team, this::confirmDismissTeam);
        viewFinder.onClick(R.id.btn_renew, this::renewTeam);
        viewFinder.onClick(R.id.layout_chat, this::openGroupChat);
        viewFinder.onClick(R.id.iv_wish, this::showWishSendDialog);
        viewFinder.onClick(R.id.layout_wish, this::openWishList);

        // All role-dependent controls start hidden; only updateTeamView, after a successful fetch,
        // makes any of them visible.
        viewFinder.setVisibility(R.id.btn_join_team, View.GONE);
        viewFinder.setVisibility(R.id.btn_quit_team, View.GONE);
        viewFinder.setVisibility(R.id.btn_dismiss_team, View.GONE);
        viewFinder.setVisibility(R.id.layout_modify, View.GONE);
        viewFinder.setVisibility(R.id.layout_review, View.GONE);
        viewFinder.setVisibility(R.id.btn_renew, View.GONE);
        viewFinder.setVisibility(R.id.layout_chat, View.GONE);
        viewFinder.setVisibility(R.id.tv_self_state, View.GONE);
        viewFinder.setVisibility(R.id.layout_captain_qq, View.GONE);
        viewFinder.setVisibility(R.id.line_captain_qq, View.GONE);
        if (!PlatformHelper.getInstance().isChatEnabled(this)) {
            viewFinder.setVisibility(R.id.layout_chat, View.GONE);
            viewFinder.setVisibility(R.id.line_chat, View.GONE);
        }
        refreshNetwork();
    }

    /**
     * Fetches the full team info; an error only shows a toast and keeps the previous teamInfo,
     * while success replaces it and redraws.
     */
    void refreshNetwork() {
        CmdGetTeamFullInfo.post(this, teamId, (errorCode, fullInfo) -> {
            if (errorCode != 0) {
                showToast(NetworkManager.getErrorMessageId(errorCode));
            } else {
                teamInfo = fullInfo;
                updateTeamView();
            }
        });
    }
}
