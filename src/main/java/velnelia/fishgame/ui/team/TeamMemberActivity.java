/*
 * Shows the members of the team whose id arrives in the TEAM_ID intent extra, and lets the caller
 * manage them according to the caller's own team right. The right is taken from the cached
 * own-team info, only when that team is the one shown, and it decides which row buttons and header
 * controls appear. Tapping a row opens the user info dialog. Tapping a row's btn_kick opens
 * TeamMemberMgrPopupWindow, whose items lead to confirmation dialogs. Those dialogs post kick,
 * manager or captain commands, and on success the adapter is patched in place or the list is
 * fetched again.
 */
package velnelia.fishgame.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdChangeTeamCaptain;
import velnelia.fishgame.network.command.CmdForceLeaveTeam;
import velnelia.fishgame.network.command.CmdGetTeamMember;
import velnelia.fishgame.network.command.CmdSetTeamManager;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.network.data.team.TeamManagerData;
import velnelia.fishgame.network.data.team.TeamMemberData;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ImageLoaderUtils;

/**
 * 渔队成员列表
 */
public class TeamMemberActivity extends BaseActivity {

    /**
     * Created in onCreate and used by every network callback, so no refresh or dialog path may run
     * before onCreate has set it.
     */
    private MemberAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Read from the intent in onCreate. It is always non-zero once setup continues, because a zero
     * id finishes the activity.
     */
    private int teamId;

    /**
     * Built lazily on the first menu request and reused afterwards. Its member, position and right
     * are overwritten each time it opens.
     */
    TeamMemberMgrPopupWindow popupWindow;

    /**
     * 成员管理权限适配器
     */
    private static class MemberAdapter extends BaseQuickAdapter<TeamMemberData, BaseViewHolder> implements LoadMoreModule {

        /**
         * Static, so every adapter instance shares one formatter. It turns joinTime into
         * year-month-day text.
         */
        static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        /** 自己的权限等级 */
        int selfRight;

        /**
         * Because the adapter implements LoadMoreModule, BaseQuickAdapter calls this to build its
         * load-more helper. It returns the library's default module bound to this adapter.
         */
        @Override
        @NonNull
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }


        /**
         * Inflates item_team_member for each row. The starting right comes from onCreate and
         * decides kick button visibility in convert.
         */
        public MemberAdapter(int selfRight) {
            super(R.layout.item_team_member);
            this.selfRight = selfRight;
        }

        /**
         * 设置自己的渔队权限级别
         * @param selfRight    自己的权限级别
         */
        public void setSelfRight(int selfRight){
            // Does not rebind rows by itself, so the caller must call notifyDataSetChanged
            // afterwards, as the captain-change path does.
            this.selfRight = selfRight;
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, TeamMemberData item) {

            ImageView imageView = holder.getView(R.id.iv_avatar);

            // A null or empty icon shows the bundled default avatar. Otherwise the icon is
            // translated to a full avatar URL and loaded into the view.
            if (!TextUtils.isEmpty(item.icon)){
                String picUrl = item.icon;
                String.format("TeamApplyAdapter: picUrl: %s", picUrl);
                picUrl = NetworkManager.urlTranslateAvatar(picUrl);
                ImageLoaderUtils.displayImage(picUrl, imageView);
            }else{
                imageView.setImageResource(R.drawable.ic_avatar_default);
            }

            String.format("convert: item.userId: %s", item.userId);

            // 团队权限： 0=普通会员、1=管理员、2=队长
            switch (item.userRight){
                // Every branch sets visibility because view holders are recycled. Without the GONE
                // branch, a plain member's row could keep a flag left over from a manager row.
                case 1:
                    holder.getView(R.id.iv_captain_flag).setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.iv_captain_flag, R.drawable.team_flag_manager);
                    break;
                case 2:
                    holder.getView(R.id.iv_captain_flag).setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.iv_captain_flag, R.drawable.team_flag_captain);
                    break;
                case 0:
                default:
                    holder.getView(R.id.iv_captain_flag).setVisibility(View.GONE);
                    break;
            }


            // INVISIBLE keeps the button's space so that rows stay aligned, while GONE is used
            // when the caller is a plain member. For example, a manager (1) viewing another
            // manager (1) gets INVISIBLE, while a captain (2) viewing that manager gets VISIBLE.
            switch (selfRight){
                case 0:// 自己是普通会员
                    holder.getView(R.id.btn_kick).setVisibility(View.GONE);
                    break;
                case 1:// 自己是管理员
                    holder.getView(R.id.btn_kick).setVisibility(item.userRight == 0? View.VISIBLE: View.INVISIBLE);// 普通会员可以踢，管理员和队长不能踢
                    break;
                case 2:// 队长可以踢队长以外的所有人
                    holder.getView(R.id.btn_kick).setVisibility(item.userRight != 2? View.VISIBLE: View.INVISIBLE);
                    break;
            }

            // joinTime is read as epoch milliseconds by the Date constructor.
            String str = dateFormat.format(new Date(item.joinTime));
            holder.setText(R.id.tv_name, item.userName)
                    .setText(R.id.tv_join_date, str)
            .setText(R.id.tv_level, UserManager.getUserLevelName(getContext(), item.userLevel));

            // The badge is made visible first so that a recycled row that hid it shows it again.
            // Only levels 7 to 10 have a drawable, and every other level hides it.
            ImageView ivLevel = holder.getView(R.id.iv_user_level);
            ivLevel.setVisibility(View.VISIBLE);
            switch (item.userLevel) {
                case 7:
                    ivLevel.setImageResource(R.drawable.ic_head_mo);
                    break;
                case 8:
                    ivLevel.setImageResource(R.drawable.ic_head_xian);
                    break;
                case 9:
                    ivLevel.setImageResource(R.drawable.ic_head_sheng);
                    break;
                case 10:
                    ivLevel.setImageResource(R.drawable.ic_head_zun);
                    break;
                default:
                    ivLevel.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Fetches the whole member list in one request and replaces the adapter contents with setList
     * on the UI thread. A non-zero code only shows a toast and leaves the current rows untouched.
     */
    private void refreshNetwork(){
        CmdGetTeamMember.post(this, teamId, 0L, 1, (code, members) -> runOnUiThread(() -> {
            if (code != 0) {
                showToast(NetworkManager.getErrorMessageId(code));
            } else {
                adapter.setList(members);
            }
        }));
    }

    /**
     * 改变成员会员权限
     * @param teamId            渔队ID
     * @param member            成员数据
     * @param memberId          成员ID
     * @param userRight         要设置的权限级别
     * @param onFinish           完成后的回调
     */
    private void changeMemberRight(int teamId, TeamMemberData member, String memberId, int userRight, Runnable onFinish){
        // 当前用户ID
        String curUserId = ConfigManager.getInstance(this).getUserId();
        // The current user is sent as the actor and memberId as the target. The teamId parameter
        // shadows the field, and every caller passes the field.
        TeamManagerData mgrData = new TeamManagerData();
        mgrData.teamId = teamId;
        mgrData.userId = curUserId;
        mgrData.memberId = memberId;
        mgrData.userRight = userRight;

        CmdSetTeamManager.post(this, mgrData, code -> runOnUiThread(()->{
            if (code != 0){
                showToast(NetworkManager.getErrorMessageId(code));
            }else{
                // member is the very object the adapter holds, because callers get it from
                // adapter.getItem. Changing it and rebinding updates the row without a new fetch.
                // onFinish runs only on success.
                member.userRight = userRight;
                adapter.notifyDataSetChanged();
                if (onFinish != null){
                    onFinish.run();
                }
            }
        }));
    }

    /**
     * 显示设置成员为队长
     */
    private void showSetCaptainDialog(TeamMemberData member){
        // Asks for confirmation, then posts CmdChangeTeamCaptain with the chosen member as target
        // and right 2.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.team_hint_confirm_set_captain));

        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();

            // 当前用户ID
            String curUserId = ConfigManager.getInstance(this).getUserId();
            TeamManagerData mgrData = new TeamManagerData();
            mgrData.teamId = teamId;
            mgrData.userId = curUserId;
            mgrData.memberId = member.userId;
            mgrData.userRight = 2;

            CmdChangeTeamCaptain.post(this, mgrData, code -> runOnUiThread( ()->{

                if (code != 0){
                    showToast(NetworkManager.getErrorMessageId(code));
                }else{
                    // Handing over the captaincy changes more than one row and also the caller's
                    // own right. So the list is fetched again and the own-team info reloaded
                    // instead of patching one item.
                    refreshNetwork();
                    TeamManager.refreshMyTeam(this, (code1, myTeam) -> runOnUiThread(()-> {
                        // The reloaded right replaces the adapter's right, so kick buttons are
                        // recalculated for every row on the next bind.
                        int selfRight = myTeam.selfRight;

                        // 设置管理员权限，同时改右侧的菜单
                        adapter.setSelfRight(selfRight);
                        adapter.notifyDataSetChanged();

                        // Same rule as in onCreate: sp_kick stays visible only while the caller is
                        // a manager or the captain.
                        viewFinder.setVisibility(R.id.sp_kick, selfRight > 0? View.VISIBLE: View.GONE);
                    }));

                    showToast(R.string.team_hint_captain_changed);
                }
            }));
        });

        builder.setNegativeButton((dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    private void showSetManagerDialog(TeamMemberData member){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.team_hint_confirm_set_manager));

        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();

            // Right 1 makes the member a manager. No follow-up is needed because changeMemberRight
            // already rebinds the list.
            changeMemberRight(teamId, member, member.userId, 1, null);

        });

        builder.setNegativeButton((dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    private void showUnsetManagerDialog(TeamMemberData member){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.team_hint_confirm_unset_manager));

        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();

            // Right 0 demotes the member back to a plain member.
            changeMemberRight(teamId, member, member.userId, 0, null);

        });

        builder.setNegativeButton((dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    private void showKickDialog(TeamMemberData member){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.team_hint_confirm_kick_member);

        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();

            // 踢人
            CmdForceLeaveTeam.post(this,
                    ConfigManager.getInstance(this).getUserId(),
                    teamId, member.userId, code -> {

                if (code != 0){
                    showToast(NetworkManager.getErrorMessageId(code));
                }else{
                    adapter.remove(member);
                }
            });
        });
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * 显示成员的管理菜单
     * @param anchor    锚定的控件
     */
    private void showMemberMenu(View anchor, int position){
        // Creating the popup once keeps its inflated layout and listeners across openings.
        if (popupWindow == null){
            popupWindow = new TeamMemberMgrPopupWindow(this);
        }
        // The caller's right is read from the cached team info each time the menu opens, not from
        // the adapter's copy.
        TeamFullInfo info = TeamManager.loadMyTeamInfo(this);

        popupWindow.setPosition(position);
        popupWindow.setTeamMemberData(adapter.getItem(position));
        popupWindow.setSelfRight(info.selfRight);
        // The listener is replaced on every opening. It reads the item again by the captured
        // position at click time, then picks the dialog by the clicked view id.
        popupWindow.setOnItemClick(v -> {

            TeamMemberData item = adapter.getItem(position);
            switch (v.getId()){
                case R.id.layout_kick:
                    showKickDialog(item);
                    break;
                case R.id.layout_set_manager:// 设成渔队管理员
                    showSetManagerDialog(item);
                    break;
                case R.id.layout_unset_manager:// 取消渔队管理员
                    showUnsetManagerDialog(item);
                    break;
                case R.id.layout_set_captain:// 设成渔队长
                    showSetCaptainDialog(item);
                    break;
            }
        });
        // A second request while the popup is showing closes it instead of reopening it.
        if (popupWindow.isShowing()){
            popupWindow.dismiss();
        }else{
            popupWindow.showPopupWindow(anchor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member);

        Intent intent = getIntent();
        // A missing extra yields the default 0. The return stops setup so that nothing later runs
        // with an invalid team.
        teamId = intent.getIntExtra("TEAM_ID", 0);
        if (teamId == 0){
            finish();
            return;
        }

        // The right stays 0 unless the cached team is the one shown. For example, cached team 5
        // with right 2 while viewing team 7 gives 0, so every kick button is GONE.
        int selfRight = 0;
        TeamFullInfo myTeam = TeamManager.loadMyTeamInfo(this);
        if (myTeam != null && myTeam.teamId == teamId){// 说的是我的渔队
            selfRight = myTeam.selfRight;// 1、是管理员级别;2、是渔队长级别
        }

        recyclerView = viewFinder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MemberAdapter(selfRight);

        recyclerView.setAdapter(adapter);

        // Only registered child ids reach the child click listener. Without this, a tap on
        // btn_kick would fall through to the row click.
        adapter.addChildClickViewIds(R.id.btn_kick);

        // The lambda parameter named adapter shadows the field, so the field is reached through
        // this.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            UserInfoDialog.createDialog(this, this.adapter.getItem(position).userId).show();
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {

            if (view.getId() == R.id.btn_kick){
                // The button opens the management menu instead of kicking directly, and the popup
                // decides which actions apply.
                showMemberMenu(view, position);
            }

        });

        viewFinder.setVisibility(R.id.sp_kick, selfRight > 0? View.VISIBLE: View.GONE);

        // The initial load. Rows stay empty until this callback delivers the list.
        refreshNetwork();
    }
}
