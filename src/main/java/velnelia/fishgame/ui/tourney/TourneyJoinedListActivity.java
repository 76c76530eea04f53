/*
 * Fetches the tourneys the user has joined from the server when the activity opens and each time
 * refresh is pressed, and shows them in a list or an empty label. A state of 2 or lower is raised
 * to the state computed by TourneyManager.getRealState but never lowered. Tapping a row or its
 * join button opens the info dialog, and entering from that dialog always runs a server time sync
 * first.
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
import velnelia.fishgame.network.command.CmdQueryTourneyJoined;
import velnelia.fishgame.ui.base.BaseActivity;

public class TourneyJoinedListActivity extends BaseActivity {
    ListView listView;
    TourneyOpenAdapter adapter;
    /**
     * The activity's own list backs the adapter; showTourneys clears it and fills it again on
     * every refresh.
     */
    List<Tourney> tourneys = new ArrayList<>();

    private TourneyInfoDialog.EnterTourneyListener enterListener = t -> {
        final ServerTimeManager serverTimeManager = ServerTimeManager.getInstance(TourneyJoinedListActivity.this);
        serverTimeManager.syncServerTime(
                () -> {
                    String.format("Time sync successful. ServerTime: %d, LocalTime: %d",
                            serverTimeManager.getServerTime(), serverTimeManager.getLocalTime());
                    TourneyManager.enterTourney(TourneyJoinedListActivity.this, t);
                },
                () -> showToast(R.string.error_sync_server_time_failed));
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toureny_joined_list);

        adapter = new TourneyOpenAdapter(TourneyJoinedListActivity.this);
        listView = viewFinder.find(R.id.list);
        listView.setAdapter(adapter);

        viewFinder.onClick(R.id.btn_refresh, v -> refreshTourneyList());
        refreshTourneyList();

        AdapterView.OnItemClickListener l = (parent, view, position, id) -> {
            Tourney tourney = adapter.getItem(position);
            TourneyInfoDialog tourneyInfoDialog = new TourneyInfoDialog(tourney);
            tourneyInfoDialog.setOnEnterTourney(enterListener);
            tourneyInfoDialog.show(getSupportFragmentManager(), "");
        };
        listView.setOnItemClickListener(l);
        adapter.setOnJoinClickListener(l);
    }

    public void refreshTourneyList() {
        // The lambda parameter hides the field of the same name. For example, a tourney in state 1
        // whose computed state is 2 becomes 2, while one whose computed state is 0 keeps 1; a null
        // reply goes straight to showTourneys.
        CmdQueryTourneyJoined.post(TourneyJoinedListActivity.this, tourneys -> {
            if (tourneys != null) {
                for (int i = 0; i < tourneys.size(); i++) {
                    Tourney tourney = tourneys.get(i);
                    if (tourney.getState() <= 2) {
                        int state = TourneyManager.getRealState(TourneyJoinedListActivity.this, tourney);
                        if (tourney.getState() < state) {
                            String.format("Tourney state not correct, change %d to %d", tourney.getState(), state);
                            tourney.setState(state);
                        }
                    }
                }
            }
            showTourneys(tourneys);
        });
    }

    /**
     * A null or empty result shows the empty label, and the adapter still gets the cleared list,
     * so no rows from the previous fetch remain.
     */
    private void showTourneys(List<Tourney> tourneyList) {
        tourneys.clear();
        if (tourneyList == null || tourneyList.size() == 0) {
            viewFinder.setVisibility(R.id.tv_empty, View.VISIBLE);
            viewFinder.setVisibility(R.id.list, View.GONE);
        } else {
            viewFinder.setVisibility(R.id.tv_empty, View.GONE);
            viewFinder.setVisibility(R.id.list, View.VISIBLE);
            tourneys.addAll(tourneyList);
        }
        adapter.setItems(tourneys);
    }
}
