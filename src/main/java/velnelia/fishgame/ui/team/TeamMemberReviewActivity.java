/*
 * Lists pending applications to join the team given by the TEAM_ID extra and lets the caller
 * approve or reject them one at a time or all at once. Every decision goes through reviewMembers.
 * That method sends all chosen user ids in one CmdSetTeamApply request, with state 1 for approval
 * or 3 for rejection, and removes the rows locally only when the request succeeds. Tapping an
 * applicant's avatar or name opens the user info dialog, and a failed request shows a toast and
 * keeps the list as it was.
 */
package velnelia.fishgame.ui.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdGetTeamMember;
import velnelia.fishgame.network.command.CmdSetTeamApply;
import velnelia.fishgame.network.data.team.TeamMemberData;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ImageLoaderUtils;

/**
 * 审核申请加入渔队
 */
public class TeamMemberReviewActivity extends BaseActivity {

    RecyclerView recyclerView;
    /**
     * Set from the intent in onCreate. It is non-zero whenever setup continues.
     */
    int teamId;

    ReviewAdapter adapter;

    /**
     * Binds the name, application date, level text, level badge and avatar. It has no role flag or
     * kick button.
     */
    private static class ReviewAdapter extends BaseQuickAdapter<TeamMemberData, BaseViewHolder> {

        /**
         * Shared by all instances. It formats joinTime, the epoch-millisecond time of the
         * application, as year-month-day.
         */
        static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        public ReviewAdapter() {
            super(R.layout.item_team_member_review);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, TeamMemberData item) {

            holder.setText(R.id.tv_name, item.userName)
                    .setText(R.id.tv_apply_date, dateFormat.format(new Date(item.joinTime)))
                    .setText(R.id.tv_level, UserManager.getUserLevelName(
                            getContext(), item.userLevel
                    ));

            ImageView ivLevel = holder.getView(R.id.iv_user_level);
            ivLevel.setVisibility(View.VISIBLE);
            // Only levels 7 to 10 have a badge drawable. The view is made visible first so that
            // recycled rows show it again.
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

            ImageView imageView = holder.getView(R.id.iv_avatar);

            // An empty or null icon falls back to the default avatar. Otherwise the translated URL
            // is loaded.
            if (!TextUtils.isEmpty(item.icon)){
                String picUrl = item.icon;
                String.format("TeamApplyAdapter: picUrl: %s", picUrl);
                picUrl = NetworkManager.urlTranslateAvatar(picUrl);
                ImageLoaderUtils.displayImage(picUrl, imageView);
            }else{
                imageView.setImageResource(R.drawable.ic_avatar_default);
            }
        }
    }

    /**
     * Collects the user ids in list order and sends them, with the current user as leader, in a
     * single request. A non-zero code removes nothing, so the whole batch stays on screen.
     */
    void reviewMembers(List<TeamMemberData> members, int approveState){
        String leaderId = ConfigManager.getInstance(this).getUserId();

        List<String> uids = new ArrayList<>();

        for (TeamMemberData member: members){
            uids.add(member.userId);
        }

        CmdSetTeamApply.post(this, leaderId, teamId, uids, approveState, code -> runOnUiThread(() -> {
            if (code != 0){
                showToast(NetworkManager.getErrorMessageId(code));
            }else{
                // Rows are removed by object. Any exception from one removal is ignored, so the
                // loop still tries the remaining members.
                for (TeamMemberData member: members){
                    try{
                        adapter.remove(member);
                    }catch (Exception ex){
                    }
                }
            }
        }));
    }

    void approveAll(){
        List<TeamMemberData> members = new CopyOnWriteArrayList<>(adapter.getData()); // rows are removed from getData() as they go
        // An empty list still posts a request, with no ids in it.
        reviewMembers(members, 1);
    }

    void rejectAll(){
        // Same snapshot reasoning as approveAll, but with state 3 so every listed applicant is
        // rejected.
        List<TeamMemberData> members = new CopyOnWriteArrayList<>(adapter.getData());
        reviewMembers(members, 3);
    }

    void refreshNetwork() {
        // Fetches the list in one request and replaces all rows with setList. An error leaves the
        // rows as they were.
        CmdGetTeamMember.post(this, teamId, 0L, 0, (code, members) -> runOnUiThread(() -> {
            if (code != 0) {
                showToast(NetworkManager.getErrorMessageId(code));
            } else {
                adapter.setList(members);
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member_review);

        teamId = getIntent().getIntExtra("TEAM_ID", 0);

        // Without a team id the screen closes at once, and the return skips the rest of setup.
        if (teamId == 0) {
            finish();
            return;
        }

        recyclerView = viewFinder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ReviewAdapter();

        recyclerView.setAdapter(adapter);

        // Child clicks on these four views are the only taps handled, because no row click
        // listener is set.
        adapter.addChildClickViewIds(
                R.id.btn_approve,
                R.id.btn_reject,
                R.id.iv_avatar,
                R.id.tv_name
        );

        adapter.setOnItemChildClickListener((adapter, view, position) -> {

            TeamMemberData item = this.adapter.getItem(position);
            // Wrapping the single item in a list lets the per-row buttons reuse the batch path in
            // reviewMembers.
            List<TeamMemberData> memberList = new CopyOnWriteArrayList<>();
            memberList.add(item);

            if (view.getId() == R.id.btn_approve) {
                String.format("TeamApplyAdapter: btn: %s, position: %d", "btn_approve", position);
                reviewMembers(memberList, 1);
            }

            if (view.getId() == R.id.btn_reject) {
                String.format("TeamApplyAdapter: btn: %s, position: %d", "btn_reject", position);
                reviewMembers(memberList, 3);
            }

            // Tapping the avatar or the name opens the applicant's profile without changing the
            // list.
            if (view.getId() == R.id.iv_avatar || view.getId() == R.id.tv_name) {
                UserInfoDialog.createDialog(this, item.userId).show();
            }
        });

        // The bulk buttons act on a snapshot of every row currently in the adapter.
        viewFinder.onClick(R.id.btn_reject_all, this::rejectAll);
        viewFinder.onClick(R.id.btn_approve_all, this::approveAll);

        // The initial load. The list is empty until the callback fills it.
        refreshNetwork();
    }


}
