/*
 * Shows a weekly team leaderboard and the player's own team. Ranking rows come from
 * CmdQueryTeamWeekData in pages. The first page fills both the three podium slots and the list,
 * and later pages are appended as the list scrolls. The player's team is first shown from
 * TeamManager.loadMyTeamInfo and then replaced by the result of TeamManager.refreshMyTeam.
 * weekStartTime is shared state: every ranking request and every team-details screen uses it, and
 * picking a week in the history screen resets it and reloads from the top. Network callbacks
 * switch to the UI thread before touching fields or views.
 */
package velnelia.fishgame.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdGetTeamFullInfo;
import velnelia.fishgame.network.command.CmdQueryTeamWeekData;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.network.data.team.TeamWeekSortData;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.NetworkUtils;

public class TeamActivity extends BaseActivity {

    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private RecyclerView recyclerView;
    private TeamRankAdapter adapter;

    /**
     * Start of the week whose ranking is shown, in milliseconds. onCreate subtracts 604800000 ms,
     * which is seven days, from the current week's start to get the previous week. A week picked
     * in the history screen replaces it.
     */
    private long weekStartTime;

    /**
     * The first three rows of the latest first page, kept so the podium views and their click
     * handlers can reach them. Each is null when the page had fewer rows.
     */
    private TeamWeekSortData firstTeam;
    private TeamWeekSortData secondTeam;
    private TeamWeekSortData thirdTeam;

    /**
     * The player's own team, or null when there is none. A null value shows the create-team button
     * instead of the team card.
     */
    private TeamFullInfo myTeam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);

        // start of the previous week, in milliseconds
        weekStartTime = PubUnit.getWeekStart(System.currentTimeMillis()) * 1000L - 604800000L;

        String.format("mWeekStartTime: %d, %d, %d", System.currentTimeMillis(),
                PubUnit.getWeekStart(System.currentTimeMillis()) * 1000L, weekStartTime);

        recyclerView = viewFinder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts empty; loadWeekData fills it.
        adapter = new TeamRankAdapter(null);
        recyclerView.setAdapter(adapter);

        // Tapping a row opens the details of that team. The lambda's own parameter shadows the
        // field, so the item is read through TeamActivity.this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            openTeamInfo(TeamActivity.this.adapter.getItem(position).teamId);
        });
        // Reaching the end of the list asks for the next page through refreshNext.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::refreshNext);

        // The logo and the info block of each podium slot share a handler, which does nothing
        // while that slot is empty.
        viewFinder.onClick(R.id.layout_logo_first, this::onFirstTeamClick);
        viewFinder.onClick(R.id.layout_info_first, this::onFirstTeamClick);
        viewFinder.onClick(R.id.layout_logo_second, this::onSecondTeamClick);
        viewFinder.onClick(R.id.layout_info_second, this::onSecondTeamClick);
        viewFinder.onClick(R.id.layout_logo_third, this::onThirdTeamClick);
        viewFinder.onClick(R.id.layout_info_third, this::onThirdTeamClick);
        viewFinder.onClick(R.id.layout_my_team, this::onMyTeamClick);
        viewFinder.onClick(R.id.btn_create_team, this::onCreateTeamClick);
        viewFinder.onClick(R.id.btn_search, this::showSearchDialog);
        viewFinder.onClick(R.id.btn_history, this::openHistory);
        viewFinder.onClick(R.id.tv_score_rule, this::openScoreRule);

        // The ranking and fresh team info are requested first. The cached team is then shown at
        // once, and the network result overwrites it when it arrives on the UI thread.
        refreshFirst();
        refreshMyTeam();

        myTeam = TeamManager.loadMyTeamInfo(this);
        refreshMyTeamView();
    }

    /**
     * Asks TeamManager for the current team and replaces myTeam with the result on the UI thread.
     * The error argument is not checked, so a null result hides the team card and shows the create
     * button.
     */
    void refreshMyTeam() {
        TeamManager.refreshMyTeam(this, (error, teamFullInfo) -> {
            runOnUiThread(() -> {
                myTeam = teamFullInfo;
                refreshMyTeamView();
            });
        });
    }

    /**
     * Switches between the team card and the create button, then fills the card. The order and
     * score rows, with their divider lines, are hidden when the value is zero or less; for
     * example, selfOrder 0 hides the rank line.
     */
    private void refreshMyTeamView() {
        if (myTeam == null) {
            viewFinder.setVisibility(R.id.layout_my_team, View.GONE);
            viewFinder.setVisibility(R.id.btn_create_team, View.VISIBLE);
            return;
        }

        viewFinder.setVisibility(R.id.layout_my_team, View.VISIBLE);
        viewFinder.setVisibility(R.id.btn_create_team, View.GONE);

        ImageView ivAvatar = viewFinder.find(R.id.iv_team_avatar_self);
        // An empty icon name falls back to the bundled default logo instead of loading an image.
        if (!TextUtils.isEmpty(myTeam.teamIcon)) {
            ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(myTeam.teamIcon), ivAvatar);
        } else {
            ivAvatar.setImageResource(R.drawable.ic_team_logo_default);
        }

        viewFinder.setText(R.id.tv_team_name_self, myTeam.teamName);
        viewFinder.setText(R.id.tv_team_order_self, getString(R.string.team_text_order, myTeam.selfOrder));
        viewFinder.setText(R.id.tv_team_score_self, getString(R.string.team_text_score, myTeam.allScore));
        viewFinder.setText(R.id.tv_team_members_self, getString(R.string.team_text_member_num, myTeam.memberNum));

        if (myTeam.selfOrder > 0) {
            viewFinder.setVisibility(R.id.tv_team_order_self, View.VISIBLE);
            viewFinder.setVisibility(R.id.iv_line_order_self, View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.tv_team_order_self, View.GONE);
            viewFinder.setVisibility(R.id.iv_line_order_self, View.GONE);
        }

        if (myTeam.allScore > 0) {
            viewFinder.setVisibility(R.id.tv_team_score_self, View.VISIBLE);
            viewFinder.setVisibility(R.id.iv_line_score_self, View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.tv_team_score_self, View.GONE);
            viewFinder.setVisibility(R.id.iv_line_score_self, View.GONE);
        }
    }

    /**
     * Loads the ranking from the top. The page handler treats offset 0 as a full reset of the
     * podium and the list.
     */
    private void refreshFirst() {
        loadWeekData(0);
    }

    /**
     * The offset for the next page is the number of list rows plus three: with 20 rows held, the
     * request starts from 23.
     */
    private void refreshNext() {
        loadWeekData(adapter.getData().size() + 3);
    }

    /**
     * Creating a team needs a logged-in account. The create screen is started for a result so that
     * the team card is refreshed on return.
     */
    private void onCreateTeamClick() {
        ConfigManager conf = ConfigManager.getInstance(this);
        if (!conf.isLogined()) {
            showToast(getString(R.string.team_hint_unlogin_user_can_not_create_or_join_team));
            return;
        }
        startActivityForResult(new Intent(this, TeamCreateActivity.class), RequestCodes.TEAM_CREATE);
    }

    /**
     * Requests ranking rows from offset fromSort for weekStartTime. A page of fewer than 20 rows
     * ends paging (loadMoreEnd), and a full page of 20 leaves it open (loadMoreComplete). At
     * offset 0, the first three rows go to the podium fields, with missing ones set to null, and
     * the whole page replaces the list. Other offsets append. On error, the load-more state is
     * marked failed and the server message is shown.
     */
    private void loadWeekData(int fromSort) {
        CmdQueryTeamWeekData.post(TeamActivity.this, fromSort, weekStartTime,
                (error, dataList) -> runOnUiThread(() -> {
                    if (error == 0) {
                        if (dataList.size() < 20) {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        }
                        if (fromSort == 0) {
                            // 第一页
                            if (dataList.size() > 0) {
                                firstTeam = dataList.get(0);
                            } else {
                                firstTeam = null;
                            }
                            if (dataList.size() > 1) {
                                secondTeam = dataList.get(1);
                            } else {
                                secondTeam = null;
                            }
                            if (dataList.size() > 2) {
                                thirdTeam = dataList.get(2);
                            } else {
                                thirdTeam = null;
                            }

                            refreshTopThree();
                            adapter.setList(dataList);
                        } else {
                            adapter.addData(dataList);
                        }
                    } else {
                        adapter.getLoadMoreModule().loadMoreFail();
                        showToast(NetworkManager.getErrorMessageId(error));
                    }
                }));
    }

    /**
     * Does nothing until a team is known.
     */
    void onMyTeamClick() {
        if (myTeam != null) {
            openTeamInfo(myTeam.teamId);
        }
    }

    /**
     * Opens the details screen for teamId, passing the week currently shown, but only when a
     * network connection is present. The result comes back through onActivityResult, which
     * refreshes the player's team.
     */
    void openTeamInfo(int teamId) {
        if (NetworkUtils.isNetworkConnected(this)) {
            Intent intent = new Intent(this, TeamInfoActivity.class);
            intent.putExtra("TEAM_ID", teamId);
            intent.putExtra("WEEK_START_TIME", weekStartTime);
            startActivityForResult(intent, RequestCodes.TEAM_SHOW_INFO);
        } else {
            showToast(R.string.error_network_unavailiable);
        }
    }

    void onFirstTeamClick() {
        if (firstTeam != null) {
            openTeamInfo(firstTeam.teamId);
        }
    }

    void onSecondTeamClick() {
        if (secondTeam != null) {
            openTeamInfo(secondTeam.teamId);
        }
    }

    void onThirdTeamClick() {
        if (thirdTeam != null) {
            openTeamInfo(thirdTeam.teamId);
        }
    }

    /**
     * Fills each podium slot from its field. An empty slot shows "-", a zero score and the default
     * logo, so values from an earlier page or week do not stay on screen.
     */
    void refreshTopThree() {
        if (firstTeam != null) {
            viewFinder.setText(R.id.tv_team_name_first, firstTeam.teamName);
            viewFinder.setText(R.id.tv_team_score_first, getString(R.string.team_text_score, firstTeam.allScore));

            ImageView ivAvatar = viewFinder.find(R.id.iv_team_avatar_first);
            if (!TextUtils.isEmpty(firstTeam.icon)) {
                ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(firstTeam.icon),
                        ivAvatar);
            } else {
                ivAvatar.setImageResource(R.drawable.ic_team_logo_default);
            }
        } else {
            viewFinder.setText(R.id.tv_team_name_first, "-");
            viewFinder.setText(R.id.tv_team_score_first, getString(R.string.team_text_score, 0));
            ImageView ivAvatar = viewFinder.find(R.id.iv_team_avatar_first);
            ivAvatar.setImageResource(R.drawable.ic_team_logo_default);
        }

        if (secondTeam != null) {
            viewFinder.setText(R.id.tv_team_name_second, secondTeam.teamName);
            viewFinder.setText(R.id.tv_team_score_second,
                    getString(R.string.team_text_score, secondTeam.allScore));

            ImageView ivAvatar = viewFinder.find(R.id.iv_team_avatar_second);
            if (!TextUtils.isEmpty(secondTeam.icon)) {
                ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(secondTeam.icon),
                        ivAvatar);
            } else {
                ivAvatar.setImageResource(R.drawable.ic_team_logo_default);
            }
        } else {
            viewFinder.setText(R.id.tv_team_name_second, "-");
            viewFinder.setText(R.id.tv_team_score_second, getString(R.string.team_text_score, 0));
            ImageView ivAvatar = viewFinder.find(R.id.iv_team_avatar_second);
            ivAvatar.setImageResource(R.drawable.ic_team_logo_default);
        }

        if (thirdTeam != null) {
            viewFinder.setText(R.id.tv_team_name_third, thirdTeam.teamName);
            viewFinder.setText(R.id.tv_team_score_third,
                    getString(R.string.team_text_score, thirdTeam.allScore));

            ImageView ivAvatar = viewFinder.find(R.id.iv_team_avatar_third);
            if (!TextUtils.isEmpty(thirdTeam.icon)) {
                ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(thirdTeam.icon),
                        ivAvatar);
            } else {
                ivAvatar.setImageResource(R.drawable.ic_team_logo_default);
            }
        } else {
            viewFinder.setText(R.id.tv_team_name_third, "-");
            viewFinder.setText(R.id.tv_team_score_third, getString(R.string.team_text_score, 0));
            ImageView ivAvatar = viewFinder.find(R.id.iv_team_avatar_third);
            ivAvatar.setImageResource(R.drawable.ic_team_logo_default);
        }
    }

    /**
     * Opens the score rules page in the web view. The URL is the network name space followed by a
     * path taken from string resources.
     */
    void openScoreRule() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url",
                NetworkManager.nameSpace + getString(R.string.team_url_score_rule));
        intent.putExtra("title", getString(R.string.title_activity_team_score_rule));
        startActivityForResult(intent, 505);
    }

    /**
     * Team details and team creation both refresh the player's team, whatever the result code. A
     * week picked in history replaces weekStartTime, keeping the old value if the extra is absent,
     * and reloads the ranking from offset 0. A history result without data leaves everything as it
     * was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestCodes.TEAM_SHOW_INFO ||
                requestCode == RequestCodes.TEAM_CREATE) {
            refreshMyTeam();
        } else if (requestCode == RequestCodes.TEAM_SELECT_HISTORY && data != null) {
            weekStartTime = data.getLongExtra("WEEK_START_TIME", weekStartTime);
            refreshFirst();
        }
    }

    /**
     * Asks for a numeric team id of at most six characters, so a valid entry is at most 999999 and
     * fits an int. The positive button dismisses the dialog first, then rejects empty or
     * unparsable text with the same hint. It then fetches the team only to confirm it exists:
     * success opens its details, and failure shows the server error.
     */
    void showSearchDialog() {
        EditText inputField = new EditText(this);  // 输入框
        inputField.setHint(R.string.team_edit_hint_input_team_id);
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // 创建对话框
        new CustomDialog.Builder(this)
                .setTitle(getString(R.string.team_titile_search_team))
                .setContentView(inputField)
                .setNegativeButton((dialog, which) -> dialog.dismiss())
                .setPositiveButton((dialog, which) -> {
                    dialog.dismiss();
                    String source = inputField.getText().toString().trim();
                    if (TextUtils.isEmpty(source)) {
                        showToast(R.string.team_hint_input_valid_team_id);
                        return;
                    }
                    final int teamId;  // 输入的队id
                    try {
                        teamId = Integer.parseInt(source);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.team_hint_input_valid_team_id);
                        return;
                    }
                    CmdGetTeamFullInfo.post(TeamActivity.this, teamId, (i, teamFullInfo) -> {
                        runOnUiThread(() -> {
                            if (i == 0) {
                                openTeamInfo(teamId);
                            } else {
                                showToast(NetworkManager.getErrorMessageId(i));
                            }
                        });
                    });
                })
                .create()
                .show();
    }

    void openHistory() {
        if (NetworkUtils.isNetworkConnected(this)) {
            Intent intent = new Intent(this, TeamHistorySelectActivity.class);
            startActivityForResult(intent, RequestCodes.TEAM_SELECT_HISTORY);
        } else {
            showToast(R.string.error_network_unavailiable);
        }
    }

    /**
     * Renders ranking rows with load-more support. The rank text and the alternating background
     * both come from the row's layout position, so position 0 shows rank 1 on the first colour.
     */
    private static class TeamRankAdapter
            extends BaseQuickAdapter<TeamWeekSortData, BaseViewHolder>
            implements LoadMoreModule {

        public TeamRankAdapter(List<TeamWeekSortData> data) {
            super(R.layout.item_team_info, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, TeamWeekSortData teamWeekSortData) {
            holder.setBackgroundColor(R.id.layout_root, ContextCompat.getColor(getContext(),
                    holder.getLayoutPosition() % 2 == 0 ? R.color.team_bg_list_item_1 :
                            R.color.team_bg_list_item_2));
            holder.setText(R.id.tv_order, Integer.toString(holder.getLayoutPosition() + 1));
            holder.setText(R.id.tv_name, teamWeekSortData.teamName);
            holder.setText(R.id.tv_score, Integer.toString(teamWeekSortData.allScore));
            // The members column shows activeNum.
            holder.setText(R.id.tv_members, Integer.toString(teamWeekSortData.activeNum));

            final ImageView ivAvatar = holder.getView(R.id.iv_team_avatar);
            if (!TextUtils.isEmpty(teamWeekSortData.icon)) {
                ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(teamWeekSortData.icon), ivAvatar);
            } else {
                ivAvatar.setImageResource(R.drawable.ic_team_logo_default);
            }
        }

        /**
         * Supplies the load-more module that the activity reaches through getLoadMoreModule().
         */
        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }
    }
}
