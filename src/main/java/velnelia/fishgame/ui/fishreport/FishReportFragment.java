/*
 * Shows one fishing report inside a page: a header with the owner, pond, times, totals and
 * averages, above a two-column grid of fish results. The sort type is read once from the arguments
 * and reported through FishReportIntf. The host pushes each report through setData, which rebuilds
 * both the header and the list, so the views from onCreateView and onViewCreated must already
 * exist.
 */
package velnelia.fishgame.ui.fishreport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.network.data.FishReportData;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.TimeUtils;

public class FishReportFragment extends DialogFragment implements FishReportIntf {

    private View headerView;
    FishReportData data;
    RecyclerView recyclerView;
    FishResultRVAdapter adapter;

    /**
     * Taken from the SORT_TYPE argument; it stays 0 when there are no arguments.
     */
    private int sortType;

    @Override
    public int getSortType() {
        return sortType;
    }

    private void refreshViews() {
        // The header is removed first so that adding it again at the end does not show it twice.
        // With null data, the list is cleared and the header stays off.
        adapter.removeAllHeaderView();
        if (data == null) {
            adapter.setList(null);
            return;
        }
        adapter.setList(data.getFishResults(getContext()));

        ViewFinder finder = new ViewFinder(headerView);
        finder.setText(R.id.tv_user_name, data.username);
        // Tapping the owner's name opens their profile. The context check covers a fragment that
        // was detached before the tap.
        finder.onClick(R.id.tv_user_name, () -> {
            if (getContext() == null) return;
            UserInfoDialog infoDialog = UserInfoDialog.createDialog(getContext(), data.userId);
            infoDialog.show();
        });
        // If the pond is not found, the pond name is cleared.
        FishPond pond = FishPondDB.queryById(getContext(), data.pondId);
        finder.setText(R.id.tv_pond_name, pond != null ? pond.getName() : "");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dateTime = new Date(data.enterTime);
        finder.setText(R.id.tv_enter_time, dateFormat.format(dateTime));
        dateTime.setTime(data.leaveTime);
        finder.setText(R.id.tv_leave_time, dateFormat.format(dateTime));
        finder.setText(R.id.tv_fish_duration, TimeUtils.getTimeDurationText(data.duringTime));
        finder.setText(R.id.tv_fish_num, Integer.toString(data.allNum));
        finder.setText(R.id.tv_fish_weight, Integer.toString(data.allWeight));
        // Per-minute rates from the millisecond duration, as in the edit dialog: 30 fish over
        // 600000 ms shows 3.0.
        finder.setText(R.id.tv_fish_num_avg, String.format("%1.1f", data.allNum / (data.duringTime / 1000f / 60)));
        finder.setText(R.id.tv_fish_weight_avg, String.format("%1.1f", data.allWeight / (data.duringTime / 1000f / 60) / 1000));
        finder.setText(R.id.tv_max_fish, String.format("%s %dg", getString(FishManager.getFishName(data.maxFishType)), data.maxFishWeight));
        finder.setText(R.id.tv_coins, Integer.toString(data.coins));
        // The header is added back only after every field is filled.
        adapter.addHeaderView(headerView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sortType = args.getInt("SORT_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated once per view creation and reused on every refresh; it has no
        // parent, so it gets explicit full-width params.
        headerView = inflater.inflate(R.layout.header_fish_report_info, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = inflater.inflate(R.layout.fragment_fish_report, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // finder is inherited from the base DialogFragment and is used here after
        // super.onViewCreated.
        recyclerView = finder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new FishResultRVAdapter();
        recyclerView.setAdapter(adapter);
        // The empty layout is shown while the list has no items.
        adapter.setEmptyView(R.layout.empty_view);
    }

    @Override
    public void setData(FishReportData data) {
        // Stores the report and redraws at once, which needs the adapter and header that the view
        // callbacks create.
        this.data = data;
        refreshViews();
    }
}
