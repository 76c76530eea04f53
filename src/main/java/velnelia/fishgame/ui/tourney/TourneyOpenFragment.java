package velnelia.fishgame.ui.tourney;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.TourneyManager;
import velnelia.fishgame.network.command.CmdQueryTourney;
import velnelia.fishgame.network.request.QueryTourneyData;

/**
 * The open tourneys (type 1) tab: the list of TourneyNormalFragment, queried for type 1. Open
 * tourneys are not created by users, so its layout has no create button.
 */
public class TourneyOpenFragment extends TourneyNormalFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tourney_open, null);
    }

    @Override
    public void refreshTourneyList(long startTime) {
        queryStartTime = startTime;

        QueryTourneyData qtd = new QueryTourneyData();
        qtd.tourneyType = 1;
        qtd.startTime = queryStartTime;
        CmdQueryTourney.post(getActivity(), qtd, tourneys -> {
            if (!isAdded() || tourneys == null) {
                return;
            }

            // The states are brought up to the locally computed ones, as on the type 2 tab.
            for (int i = 0; i < tourneys.size(); i++) {
                Tourney tourney = tourneys.get(i);
                if (tourney.getState() <= 2) {
                    int realState = TourneyManager.getRealState(getActivity(), tourney);
                    if (tourney.getState() < realState) {
                        tourney.setState(realState);
                    }
                }
            }

            loadTourneys(tourneys);
        });
    }
}
