/*
 * Lists a team's contributors for one week, in the order the server returns, and opens a user
 * profile dialog for a tapped row. The team id and week start come from the launching intent, and
 * without a nonzero team id the screen closes at once. A single request fills the whole list, and
 * the result is applied on the UI thread.
 */
package velnelia.fishgame.ui.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdGetTeamMemberContributor;
import velnelia.fishgame.network.data.team.TeamContributorData;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ImageLoaderUtils;

public class TeamContributorActivity extends BaseActivity {

    /**
     * The team whose contributors are listed; 0 means no id was passed.
     */
    private int teamId;
    long weekStartTime;

    RecyclerView recyclerView;
    TeamContributorActivity.ContributorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_contributor);

        teamId = getIntent().getIntExtra("TEAM_ID", 0);

        if (teamId == 0) {
            finish();
            return;
        }

        // default to the start of the previous week, in milliseconds
        long weekStartTime = PubUnit.getWeekStart(System.currentTimeMillis()) * 1000L - 604800000L;
        // Uses the intent's week when present. Otherwise it uses the previous week, since
        // 604800000 ms is seven days before the current week's start. The local variable shadows
        // the field of the same name.
        this.weekStartTime = getIntent().getLongExtra("WEEK_START_TIME", weekStartTime);

        recyclerView = viewFinder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new TeamContributorActivity.ContributorAdapter();
        recyclerView.setAdapter(adapter);
        // A tap opens the profile dialog for that row's userId.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            UserInfoDialog dialog = UserInfoDialog.createDialog(TeamContributorActivity.this,
                    this.adapter.getItem(position).userId);
            dialog.show();
        });

        refreshNetwork();
    }

    /**
     * Replaces the list with the server's rows on success. On error, the list keeps its contents
     * and the server message is shown.
     */
    void refreshNetwork() {
        CmdGetTeamMemberContributor.post(this, teamId, weekStartTime, (error, dataList) -> {
            runOnUiThread(() -> {
                if (error == 0) {
                    adapter.setList(dataList);
                } else {
                    showToast(NetworkManager.getErrorMessageId(error));
                }
            });
        });
    }

    /**
     * Binds contributor rows. The first three positions show gold, silver and copper medals
     * instead of a number, and later rows show position plus one, so position 3 shows "4".
     */
    private static class ContributorAdapter
            extends BaseQuickAdapter<TeamContributorData, BaseViewHolder>
            implements LoadMoreModule {

        public ContributorAdapter() {
            super(R.layout.item_team_contibutor);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder baseViewHolder, TeamContributorData data) {
            int position = baseViewHolder.getAdapterPosition();

            baseViewHolder.setBackgroundColor(R.id.layout_root,
                    ContextCompat.getColor(getContext(),
                            baseViewHolder.getLayoutPosition() % 2 == 0 ? R.color.team_bg_list_item_1 :
                                    R.color.team_bg_list_item_2));

            // Both views are toggled on every bind because holders are reused between medal rows
            // and numbered rows.
            if (position < 3) {
                baseViewHolder.getView(R.id.iv_order).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.tv_order).setVisibility(View.GONE);
                switch (position) {
                    case 0:
                        baseViewHolder.setImageResource(R.id.iv_order, R.drawable.ic_medal_gold_small);
                        break;
                    case 1:
                        baseViewHolder.setImageResource(R.id.iv_order, R.drawable.ic_medal_silver_small);
                        break;
                    case 2:
                        baseViewHolder.setImageResource(R.id.iv_order, R.drawable.ic_medal_copper_small);
                        break;
                }
            } else {
                baseViewHolder.getView(R.id.iv_order).setVisibility(View.GONE);
                baseViewHolder.getView(R.id.tv_order).setVisibility(View.VISIBLE);
                baseViewHolder.setText(R.id.tv_order, Integer.toString(position + 1));
            }

            final ImageView ivAvatar = baseViewHolder.getView(R.id.iv_avatar);
            // Without an icon, the default avatar is shown.
            if (!TextUtils.isEmpty(data.icon)) {
                String.format("TeamApplyAdapter: picUrl: %s", data.icon);
                ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(data.icon), ivAvatar);
            } else {
                ivAvatar.setImageResource(R.drawable.ic_avatar_default);
            }

            baseViewHolder.setText(R.id.tv_name, data.userName);

            // The score and the unit string are joined directly, for example 120 followed by the
            // unit text.
            baseViewHolder.setText(R.id.tv_score, data.score + getContext().getString(R.string.team_score_unit));
        }

        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }
    }
}
