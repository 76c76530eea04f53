/*
 * Handles the result of the weekly self-rank query on the activity's UI thread: a success shows
 * the rank through the activity, and a failure shows a long toast and re-enables the rank button.
 */
package velnelia.fishgame.ui.week;

import android.widget.Toast;

import velnelia.fishgame.R;
import velnelia.fishgame.network.command.CmdQuerySelfWeekSort;

class SelfSortListener implements CmdQuerySelfWeekSort.OnQueryDoneListener {
    final WeekActivity weekActivity;

    SelfSortListener(WeekActivity weekActivity) {
        this.weekActivity = weekActivity;
    }

    private void showSelfRankResult(final int selfSort) {
        weekActivity.runOnUiThread(() -> WeekActivity.showSelfSortFor(weekActivity, selfSort));
    }

    private void showQueryFailure() {
        // Toasts and view changes must run on the UI thread.
        weekActivity.runOnUiThread(() -> {
            Toast.makeText(weekActivity
                    , weekActivity.getResources().getString(R.string.HintQueryFailed)
                    , Toast.LENGTH_LONG).show();
            WeekActivity.getRankButton(weekActivity).setEnabled(true);
        });
    }

    @Override
    public void onQueryDone(int selfSort) {
        showSelfRankResult(selfSort);
    }

    @Override
    public void onQueryFailed(int result) {
        // The result code is not used, so every failure gets the same hint.
        showQueryFailure();
    }
}
