/*
 * Lists team tourneys (query type 4) for the player's own team, pages further back by start time
 * as the list is scrolled, and gates entering or creating a tourney on the player's team state.
 * onAttach caches the team id; onViewCreated wires the list and buttons, then reloadItems makes
 * sure server time is synced before refreshTourneyList(0) fetches the first page. Each reply has
 * its states corrected locally and goes through loadTourneys, where queryStartTime decides between
 * replacing and appending and earliestStartTime becomes the cursor for the next page. Returns from
 * child screens trigger a reload.
 */
package velnelia.fishgame.ui.tourney;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.manager.TourneyManager;
import velnelia.fishgame.network.command.CmdQueryTourney;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.network.request.QueryTourneyData;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.utils.GameDataUtils;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

/**
 * 组队类大赛列表
 */
public class TourneyTeamFragment extends DialogFragment implements TourneyRefreshable {
    public static final String TIMESTAMP = "timestamp";

    ListView listView;
    TourneyOpenAdapter adapter;

    List<Tourney> tourneys = new ArrayList<>();
    /**
     * Last visible row index from the scroll listener, compared with the adapter's last index to
     * trigger loading the next page.
     */
    int lastVisibleItem;
    boolean refreshed = false;

    int myTeamId;

    /**
     * Smallest start time among all loaded tourneys, sent as startTime for the next page; it stays
     * Long.MAX_VALUE while the list is empty.
     */
    long earliestStartTime = Long.MAX_VALUE; // 最早开始的大赛
    // 获取大赛列表, 使用的最早开始时间筛选.
    // 刚进入界面时, 该值为 0, 此时需要收到新的大赛列表数据时, 需要清空原来的 tourneys 后再插入新数据
    // 而后通过 earliestStartTime 获取后续数据
    long queryStartTime = 0;

    @Override
    public boolean isRefreshed() {
        return refreshed;
    }

    /**
     * Asks TeamManager to refresh the cached team info; skipped once the fragment is detached.
     */
    void refreshTeam() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        TeamManager.refreshMyTeam(activity, null);
    }

    public void loadTourneys(List<Tourney> result) {
        // The empty hint is toggled only on a fresh load; an appended page never shows or hides
        // it, so an empty later page leaves the current rows in view.
        if (queryStartTime == 0) { // 首次加载, 根据结果切换空提示
            if (result == null || result.size() == 0) {
                finder.setVisibility(R.id.tv_empty, View.VISIBLE);
                finder.setVisibility(R.id.list, View.GONE);
            } else {
                finder.setVisibility(R.id.tv_empty, View.GONE);
                finder.setVisibility(R.id.list, View.VISIBLE);
            }
        }

        if (queryStartTime == 0) { // 从头开始刷新
            tourneys.clear();
        }
        if (result != null) {
           tourneys.addAll(result);
        }

        // 取最早开始的时间
        earliestStartTime = Long.MAX_VALUE;
        for (int i = 0; i < tourneys.size(); i++) {
            Tourney t = tourneys.get(i);
            if (t.getStartTime() < earliestStartTime) {
                earliestStartTime = t.getStartTime();
            }
        }

        adapter.setItems(tourneys);
        // 第一次加载数据, 才滚到到顶端
        if (tourneys.size() > 0 && queryStartTime == 0) {
            listView.setSelectionAfterHeaderView();
        }
    }

    /**
     * Entering a tourney always waits for a server time sync first; on failure nothing is entered
     * and a toast is shown only if the fragment is still attached.
     */
    private TourneyInfoDialog.EnterTourneyListener enterListener = tourney -> {
        // 同步服务器时间
        ServerTimeManager stm = ServerTimeManager.getInstance(getActivity());
        stm.syncServerTime(() -> {
            String.format("Time sync successful. ServerTime: %d, LocalTime: %d",
                    stm.getServerTime(), stm.getLocalTime());
            TourneyManager.enterTourney(TourneyTeamFragment.this, tourney);

        }, () -> { // 同步失败, 网络出错
            if(getActivity() != null) {
                ToastUtils.show(getActivity(), getString(R.string.error_sync_server_time_failed));
            }
        });
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String.format("onActivityResult(): requestCode: %d, resultCode: %d",
                requestCode, resultCode);
        // resultCode is not checked, so any return under these request codes reloads the list. 100
        // also refreshes game data and opens TourneyResultsActivity for the current tourney from
        // ConfigManager when its real state is 3 or higher; 1 is the code used for the create
        // screen started below.
        switch (requestCode) {
        case 100:
            reloadItems();
            if (getActivity() != null) {
                // 刷新用户数据
                GameDataUtils.updateGameDataAsync(getActivity());

                // 若当前比赛还存在, 且已经结束, 则弹出比赛结果
                ConfigManager cm = ConfigManager.getInstance(getActivity());
                Tourney t = cm.getCurTourney();
                if (t != null) {
                    int state = TourneyManager.getRealState(getActivity(), t);
                    if (state >= 3) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), TourneyResultsActivity.class);
                        intent.putExtra("tourney", t);
                        startActivity(intent);
                    }
                }
            }
            break;
        case 1:
            reloadItems();
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A missing team and a team id of 0 both leave myTeamId at 0, which makes
        // refreshTourneyList return without querying, so such a player never loads the list.
        TeamFullInfo teamInfo = TeamManager.loadMyTeamInfo(context);
        if (teamInfo == null || teamInfo.teamId == 0) {
            myTeamId = 0;
        } else {
            myTeamId = teamInfo.teamId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tourney_team, null);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new TourneyOpenAdapter(getActivity());
        listView = finder.find(R.id.list);
        listView.setAdapter(adapter);

        // One handler serves both row taps and the adapter's join button: only a player whose
        // cached team info has selfState 1 gets the tourney info dialog, whose enter callback is
        // enterListener.
        AdapterView.OnItemClickListener itemClickListener = (parent, itemView, position, id) -> {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            TeamFullInfo tf = TeamManager.loadMyTeamInfo(activity);
            if (tf != null && tf.selfState == 1) {
                Tourney t = adapter.getItem(position);

                TourneyInfoDialog dlg = new TourneyInfoDialog(t);
                dlg.setOnEnterTourney(enterListener);
                dlg.show(getFragmentManager(), "");
            } else {
                ToastUtils.show(activity, getString(R.string.team_hint_state_not_normal));
            }
        };

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reaching the last row while idle asks for tourneys before the oldest loaded
                // start; with an empty list this passes Long.MAX_VALUE, a non-zero start, so the
                // reply is appended rather than replacing.
                if (lastVisibleItem == adapter.getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {
                    refreshTourneyList(earliestStartTime);
                }
            }
        });
        adapter.setOnJoinClickListener(itemClickListener);

        finder.onClick(R.id.btn_refresh, v -> {
            if (UiUtils.isFastClick()) {
                return;
            }
            reloadItems();
        });

        // 创建大赛
        finder.onClick(R.id.btn_create_tourney, v -> {
            // Creation needs cached team info with selfState 1; the team id sent is the one cached
            // in onAttach, and request code 1 makes onActivityResult reload the list.
            if (getActivity() == null) {
                return;
            }
            FragmentActivity act = getActivity();
            TeamFullInfo team = TeamManager.loadMyTeamInfo(act);
            if (team == null) {
                ToastUtils.show(act, getString(R.string.team_hint_only_team_member_can_create_tourney));
                return;
            }
            if (team.selfState != 1) {
                ToastUtils.show(act, getString(R.string.team_hint_state_not_normal));
                return;
            }

            Intent intent = new Intent(getActivity(), TourneyCreateActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("TEAM_ID", myTeamId);
            startActivityForResult(intent, 1);
        });

        reloadItems();
        refreshTeam();
    }

    /**
     * A time of 0 starts from scratch and replaces the list; any other value is a paging cursor
     * whose results are appended.
     */
    public void refreshTourneyList(long time) {
        if (myTeamId == 0) {
            return;
        }

        queryStartTime = time;

        QueryTourneyData query = new QueryTourneyData();
        query.tourneyType = 4;
        query.startTime = queryStartTime;
        query.teamId = myTeamId;

        // The reply is dropped when it is null or once the fragment is no longer added.
        CmdQueryTourney.post(getActivity(), query, t -> {
            if (!isAdded() || t == null) {
                return;
            }

            // 设置大赛真实状态
            for (int i = 0; i < t.size(); i++) {
                Tourney tourney = t.get(i);
                // Only states of 2 or lower are checked, and a state is only ever raised to the
                // locally computed real state, never lowered.
                if (tourney.getState() <= 2) {
                    int realState = TourneyManager.getRealState(getActivity(), tourney);
                    if (tourney.getState() < realState) {
                        String.format("Tourney state not correct, change %d to %d",
                                tourney.getState(), realState);
                        tourney.setState(realState);
                    }
                }
            }

            // Set again because another call may have changed queryStartTime while this request
            // was pending; loadTourneys must see the mode of the request that produced this reply.
            queryStartTime = time;
            loadTourneys(t);
        });
    }

    /**
     * 全部重新加载一遍大赛列表
     */
    @Override
    public void reloadItems() {
        if (getActivity() == null) {
            return;
        }

        // 同步服务器时间
        ServerTimeManager stm = ServerTimeManager.getInstance(getActivity());
        // With a still-valid sync the list loads at once; otherwise it waits for a sync, and a
        // failed sync loads nothing and shows a toast.
        if (stm.isSyncValid()) {
            refreshTourneyList(0);
            return;
        }

        stm.syncServerTime(() -> {
            String.format("Time sync successful. ServerTime: %d, LocalTime: %d",
                    stm.getServerTime(), stm.getLocalTime());
            refreshTourneyList(0);
        }, () -> { // 同步失败, 网络出错
            if(getActivity() != null) {
                ToastUtils.show(getActivity(), getString(R.string.error_sync_server_time_failed));
            }
        });
    }
}
