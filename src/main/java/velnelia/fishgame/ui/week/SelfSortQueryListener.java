/*
 * Receives the result of the player's own weekly rank query and moves the handling onto the
 * activity's UI thread, where it either shows the rank or reports failure.
 */
package velnelia.fishgame.ui.week;

import android.widget.Toast;

import velnelia.fishgame.R;
import velnelia.fishgame.network.command.CmdQuerySelfWeekSort;

class SelfSortQueryListener implements CmdQuerySelfWeekSort.OnQueryDoneListener {
    final WeekActivity activity;

    SelfSortQueryListener(WeekActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryDone(final int selfSort) {
        activity.runOnUiThread(() -> WeekActivity.showSelfSortFor(activity, selfSort));
    }

    @Override
    public void onQueryFailed(int ret) {
        activity.runOnUiThread(() -> {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.HintQueryFailed),
                    Toast.LENGTH_LONG).show();

            // Re-enabled so the player can try again, because the click handler disabled it before
            // posting the query.
            WeekActivity.getRankButton(activity).setEnabled(true);
        });
    }
}
