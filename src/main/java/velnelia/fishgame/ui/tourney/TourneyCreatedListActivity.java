/*
 * Lists the tourneys the current user created, fetched through CmdQueryTourneyCreated when the
 * activity starts and again on each refresh. Entries in state 2 or lower are moved forward to the
 * state TourneyManager computes, never backward, before the adapter shows them. A row tap or its
 * join button opens TourneyInfoDialog. Entering from that dialog first syncs server time and
 * proceeds only if the sync succeeds.
 */
package velnelia.fishgame.ui.tourney;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.manager.TourneyManager;
import velnelia.fishgame.network.command.CmdQueryTourneyCreated;
import velnelia.fishgame.ui.base.BaseActivity;

public class TourneyCreatedListActivity extends BaseActivity {

    ListView listView;
    TourneyOpenAdapter adapter;
    List<Tourney> tourneys = new ArrayList<>();

    /**
     * One listener is shared by every info dialog this screen opens.
     */
    private TourneyInfoDialog.EnterTourneyListener enterListener = tourney -> syncTimeAndEnterTourney(tourney);

    private void onServerTimeSynced(ServerTimeManager timeManager, Tourney tourney) {
        TourneyManager.enterTourney(this, tourney);
    }

    private void onServerTimeSyncFailed() {
        showToast(R.string.error_sync_server_time_failed);
    }

    private void syncTimeAndEnterTourney(Tourney tourney) {
        ServerTimeManager timeManager = ServerTimeManager.getInstance(this);
        // The tourney is entered only from the success callback; a failed sync just shows a toast.
        timeManager.syncServerTime(() -> onServerTimeSynced(timeManager, tourney), () -> onServerTimeSyncFailed());
    }

    private void onTourneyItemClick(AdapterView parent, View view, int position, long id) {
        Tourney tourney = adapter.getItem(position);
        TourneyInfoDialog d = new TourneyInfoDialog(tourney);
        d.setOnEnterTourney(enterListener);
        d.show(getSupportFragmentManager(), "");
    }

    private void onCreatedListLoaded(List list) {
        if (list != null){
            for (int i = 0; i < list.size(); i++) {
                Tourney tourney = (Tourney) list.get(i);
                // A local state of 1 with a real state of 2 becomes 2, but a local 2 with a real 1
                // stays 2.
                if (tourney.getState() <= 2) {
                    // 本地状态落后于实际状态时修正
                    int realState = TourneyManager.getRealState(this, tourney);
                    if (tourney.getState() < realState) {
                        tourney.setState(realState);
                    }
                }
            }
        }
        showTourneys(list);
    }

    private void showTourneys(List<Tourney> list) {
        // The same tourneys list is handed to the adapter on every load, so it is cleared and
        // refilled; a null or empty result shows the empty text instead of the list.
        tourneys.clear();
        if (list != null && list.size() != 0) {
            viewFinder.setVisibility(R.id.tv_empty, View.GONE);
            viewFinder.setVisibility(R.id.list, View.VISIBLE);
            tourneys.addAll(list);
        } else {
            viewFinder.setVisibility(R.id.tv_empty, View.VISIBLE);
            viewFinder.setVisibility(R.id.list, View.GONE);
        }
        adapter.setItems(tourneys);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourney_created_list);

        adapter = new TourneyOpenAdapter(this);
        listView = viewFinder.find(R.id.list);
        listView.setAdapter(adapter);
        viewFinder.onClick(R.id.btn_refresh, this::refreshTourneyList);
        refreshTourneyList();
        // The same listener serves row clicks and the join button, so both open the info dialog
        // for that position.
        AdapterView.OnItemClickListener l = (parent, view, position, id)->onTourneyItemClick(parent, view, position, id);

        listView.setOnItemClickListener(l);
        adapter.setOnJoinClickListener(l);
    }

    public void refreshTourneyList() {
        CmdQueryTourneyCreated.post(this, list -> onCreatedListLoaded(list));
    }
}
