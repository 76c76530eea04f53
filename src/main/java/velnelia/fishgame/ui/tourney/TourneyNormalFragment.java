/*
 * Shows a paged list of type-2 tourneys fetched from the server with CmdQueryTourney. reloadItems
 * makes sure server time is synced, then asks for the first page (start time 0). Scrolling to the
 * last row while idle asks for more, starting from the smallest start time held so far. Each batch
 * has its states raised to the locally computed real state before loadTourneys either replaces the
 * list or appends to it. The queryStartTime field, set before each query, tells loadTourneys which
 * of the two to do. Tapping a row or its join button opens TourneyInfoDialog, and entering a
 * tourney resyncs server time first.
 */
package velnelia.fishgame.ui.tourney;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.manager.TourneyManager;
import velnelia.fishgame.network.command.CmdQueryTourney;
import velnelia.fishgame.network.request.QueryTourneyData;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.ui.sort.ScoreSortActivity;
import velnelia.fishgame.utils.GameDataUtils;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

public class TourneyNormalFragment extends DialogFragment implements TourneyRefreshable {
    public static final String TIMESTAMP = "timestamp";

    ListView listView;

    TourneyOpenAdapter adapter;
    List<Tourney> tourneys = new ArrayList<>();

    boolean refreshed = false;

    @Override
    public boolean isRefreshed() {
        return refreshed;
    }

    /**
     * Index of the last row on screen, written by onScroll and read by onScrollStateChanged to
     * tell when the user has reached the end of the list.
     */
    int lastVisibleIndex;

    /**
     * 当前数据集中最小的开启时间,用于加载更多时的查询
     */
    long minStartTime = Long.MAX_VALUE;

    /**
     * 最后查询的开始时间,0表示从头查询
     */
    long queryStartTime = 0;

    /**
     * A first-page load (queryStartTime 0) clears the list and shows the empty view or the list; a
     * later page is appended. minStartTime is then recomputed over the whole list. For example,
     * held start times 1000 and 800 plus an appended 600 give minStartTime 600, so the next
     * load-more queries from 600.
     */
    public void loadTourneys(List<Tourney> tourneys) {
        // Visibility is only switched on first-page loads, so an empty load-more page does not
        // hide rows that are already shown.
        if (queryStartTime == 0) {
            if (tourneys == null || tourneys.size() == 0) {
                finder.setVisibility(R.id.tv_empty, View.VISIBLE);
                finder.setVisibility(R.id.list, View.GONE);
            } else {
                finder.setVisibility(R.id.tv_empty, View.GONE);
                finder.setVisibility(R.id.list, View.VISIBLE);
            }
        }
        if (queryStartTime == 0) {
            this.tourneys.clear();
        }
        // A null batch adds nothing; on a first page it leaves an empty list after the clear.
        if (tourneys != null) this.tourneys.addAll(tourneys);

        // 查出当前集合中开启时间最小的锦标赛
        minStartTime = Long.MAX_VALUE;
        for (int i = 0; i < this.tourneys.size(); i++) {
            Tourney tourney = this.tourneys.get(i);
            if (tourney.getStartTime() < minStartTime) {
                minStartTime = tourney.getStartTime();
            }
        }

        adapter.setItems(this.tourneys);

        // Only a first-page load jumps back to the top, so appending more rows keeps the user's
        // scroll position.
        if (this.tourneys.size() > 0 && queryStartTime == 0) {
            listView.setSelectionAfterHeaderView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tourney_normal, null);
    }

    /**
     * Needs finder to resolve the layout's views, so it runs from onViewCreated; it ends by
     * loading the first page.
     */
    void initViewAfterViewInjected() {
        adapter = new TourneyOpenAdapter(getActivity());
        listView = finder.find(R.id.list);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, first visible 10 with 5 rows visible gives 14.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only once scrolling has stopped with the adapter's last row visible,
                // querying from the smallest start time currently held.
                if (lastVisibleIndex == adapter.getCount() - 1 &&
                        scrollState == SCROLL_STATE_IDLE) {
                    refreshTourneyList(minStartTime);
                }
            }
        });

        // Shared by row clicks and the adapter's join button; the adapter passes null parent and
        // view, so only position may be used here.
        final AdapterView.OnItemClickListener joinClickListener = (parent, view, position, id) -> {
            Tourney tourney = adapter.getItem(position);
            TourneyInfoDialog dialog = new TourneyInfoDialog(tourney);
            dialog.setOnEnterTourney(enterTourneyListener);
            dialog.show(getFragmentManager(), "");
        };

        // 点击查看/参加
        listView.setOnItemClickListener(joinClickListener);
        adapter.setOnJoinClickListener(joinClickListener);

        // 刷新按钮
        finder.onClick(R.id.btn_refresh, v -> {
            // Drops rapid repeated taps so they don't fire several queries.
            if (UiUtils.isFastClick()) return;
            reloadItems();
        });

        // 创建锦标赛
        finder.onClick(R.id.btn_create_tourney, v -> {
            if (getActivity() == null) return;
            Intent intent = new Intent(getActivity(), TourneyCreateActivity.class);
            // Type 2 matches the tourneyType used for queries, and request code 1 makes
            // onActivityResult reload the list.
            intent.putExtra("type", 2);
            startActivityForResult(intent, 1);
        });

        // 分数排行
        finder.onClick(R.id.btn_score_sort, () -> {
            if (getActivity() == null) return;
            startActivity(new Intent(getActivity(), ScoreSortActivity.class));
        });

        reloadItems();
    }

    /**
     * Unlike reloadItems, this syncs server time on every entry, even when the previous sync is
     * still valid; on failure a toast is shown only while attached.
     */
    private TourneyInfoDialog.EnterTourneyListener enterTourneyListener = tourney -> {
        ServerTimeManager stm = ServerTimeManager.getInstance(getActivity());
        stm.syncServerTime(() -> {
            String log = String.format("Time sync successful. ServerTime: %d, LocalTime: %d",
                    stm.getServerTime(), stm.getLocalTime());
            // 同步成功
            TourneyManager.enterTourney(TourneyNormalFragment.this, tourney);
        }, () -> {
            // 同步服务器时间错误
            if (getActivity() != null) {
                ToastUtils.show(getActivity(), getString(R.string.error_sync_server_time_failed));
            }
        });
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the inflated views exist for finder.
        initViewAfterViewInjected();
    }

    /**
     * Stores startTime before posting so loadTourneys, run from the callback, knows whether to
     * replace or append. A detached fragment or a null result drops the reply, which leaves the
     * current list untouched.
     */
    public void refreshTourneyList(long startTime) {
        queryStartTime = startTime;

        QueryTourneyData qtd = new QueryTourneyData();
        qtd.tourneyType = 2;
        qtd.startTime = queryStartTime;
        CmdQueryTourney.post(getActivity(), qtd, tourneys -> {
            if (!isAdded() || tourneys == null) {
                return;
            }

            // 查询出来后,前端再刷新一遍状态
            for (int i = 0; i < tourneys.size(); i++) {
                Tourney tourney = tourneys.get(i);
                // Only states up to 2 are corrected, and only upward: server 1 with real state 2
                // becomes 2, while server 2 with real state 1 stays 2.
                if (tourney.getState() <= 2) {
                    int realState = TourneyManager.getRealState(getActivity(), tourney);
                    if (tourney.getState() < realState) {
                        String log = String.format("Tourney state not correct, change %d to %d",
                                tourney.getState(), realState);
                        tourney.setState(realState);
                    }
                }
            }

            loadTourneys(tourneys);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String log = String.format("onActivityResult(): requestCode: %d, resultCode: %d",
                requestCode, resultCode);

        switch (requestCode) {
            // Reloads, refreshes game data in the background, and opens the results page for the
            // stored current tourney when its real state is 3 or more.
            case 100:
                reloadItems();
                if (getActivity() != null) {
                    // 返回后刷新游戏数据
                    GameDataUtils.updateGameDataAsync(getActivity());

                    // 锦标赛结果页面
                    ConfigManager cm = ConfigManager.getInstance(getActivity());
                    Tourney lastTourney = cm.getCurTourney();
                    if (lastTourney != null) {
                        int realState = TourneyManager.getRealState(getActivity(), lastTourney);
                        // 3 and 4 are the states the adapter labels as ended and closed.
                        if (realState >= 3) {
                            // 已经结束或打烊的锦标赛,跳转到结果页面
                            Intent ti = new Intent();
                            ti.setClass(getActivity(), TourneyResultsActivity.class);
                            ti.putExtra("tourney", lastTourney);
                            startActivity(ti);
                        }
                    }
                }
                break;

            case 1:
                reloadItems();
                break;

            default:
                // Any other request code goes to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void reloadItems() {
        if (getActivity() == null) return;

        ServerTimeManager stm = ServerTimeManager.getInstance(getActivity());
        if (stm.isSyncValid()) {
            refreshTourneyList(0);
            return;
        }

        // 需要同步时间
        stm.syncServerTime(() -> {
            String log = String.format("Time sync successful. ServerTime: %d, LocalTime: %d",
                    stm.getServerTime(), stm.getLocalTime());
            // 同步成功
            refreshTourneyList(0);
        }, () -> {
            // 同步服务器时间错误
            if (getActivity() != null) {
                ToastUtils.show(getActivity(), getString(R.string.error_sync_server_time_failed));
            }
        });
    }
}
