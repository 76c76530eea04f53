/*
 * Shows tournament score rankings in eight tabs, each a SortScoreFragment given its own SORT_TYPE,
 * with a month switcher above them. onCreate sets monthTime to the current month start, builds the
 * tabs and calls queryData once, which fetches a list of ranking entries, each with its own month
 * start, and hands the whole list to every tab. After that, the month buttons only move monthTime
 * between the oldest month found in that list and the current month. updateMonth then pushes the
 * new month to the tabs without sending a new request. monthTime and earliestMonthStart hold
 * seconds, while the server entries and the request use milliseconds.
 */
package velnelia.fishgame.ui.sort;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryTourneyScoreSort;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.data.TourneyScoreSortData;
import velnelia.fishgame.ui.base.ProgressActivity;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.team.WebViewActivity;

public class ScoreSortActivity extends ProgressActivity {
    /**
     * Lower bound for prior-month navigation, in seconds. It is set from the oldest monthStartTime
     * in the last successful query, or the current month start if no entry is older, and holds 0
     * before that, so no prior month is rejected until data arrives.
     */
    private long earliestMonthStart;
    private TabsAdapter tabsAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    // month start time in seconds
    private long monthTime;
    /**
     * List from the last successful query; the same list is handed to every tab.
     */
    private List<TourneyScoreSortData> scoreSortData = null;

    private void queryData() {
        showProgressDialog();

        DataManager dataManager = DataManager.getInstance(this);
        // Pending fish-gain data is posted before the ranking request, but only when it has not
        // been sent yet and passes the validity check.
        if (!dataManager.isDataSend() &&
                dataManager.dataIsValid("SortActivity.QueryThread.run")) {
            CmdReportFishGain.post(this);
        }

        // monthTime is in seconds, so it is multiplied by 1000 to send milliseconds. The callback
        // is wrapped in runOnUiThread because it touches the dialog, the views and the fragments,
        // which must be changed on the main thread.
        CmdQueryTourneyScoreSort.post(
                this, ConfigManager.getInstance(this).getUserId(),
                monthTime * 1000, (code, sortData) -> runOnUiThread(() -> {
                    dismissProgressDialog();
                    if (0 == code) {
                        scoreSortData = sortData;
                        String.format("queryData: mScoreSortData: %d", scoreSortData.size());
                        // The scan starts from the current month start so that earliestMonthStart
                        // is never later than today's month. Entry times are in milliseconds and
                        // are divided by 1000 before comparing; for example, an entry at 1000×S ms
                        // lowers the bound to S seconds if S is earlier.
                        earliestMonthStart = PubUnit.getMonthStart();
                        for (TourneyScoreSortData scoreSortDatum : scoreSortData) {
                            String.format("queryData:%d, scoreSortDatum: %d",
                                    scoreSortDatum.monthStartTime, scoreSortDatum.map.size());
                            if (scoreSortDatum.monthStartTime / 1000 < earliestMonthStart) {
                                earliestMonthStart = scoreSortDatum.monthStartTime / 1000;
                            }
                        }

                        // Only tabs that implement SortScoreIntf receive the list; any other
                        // fragment is skipped.
                        for (int i = 0; i < tabsAdapter.getCount(); i++) {
                            Fragment fragmentChild = tabsAdapter.getItem(i);
                            if (fragmentChild instanceof SortScoreIntf) {
                                ((SortScoreIntf) fragmentChild).setData(scoreSortData);
                            }
                        }

                        // Refreshes the month label and tells each tab which month to show, now
                        // that they hold the data.
                        updateMonth();
                    } else {
                        // On a non-zero code the old data and month stay as they were; only an
                        // error toast is shown.
                        showToast(NetworkManager.getErrorMessageId(code));
                    }
                }));
    }

    /**
     * Moves forward one month without a network call. The move is refused with a toast when the
     * next month would start after the current month start, so the current month is the latest
     * that can be reached.
     */
    private void queryNextMonth() {
        long nextMonthStart = PubUnit.getNextMonthStart(monthTime);
        if (nextMonthStart > PubUnit.getMonthStart()) {
            showToast(getString(R.string.tourney_score_sort_hint_no_month_data));
            return;
        }
        monthTime = nextMonthStart;
        String.format("queryNextMonth: mMonthTime: %d", monthTime);
        updateMonth();
    }

    private void queryPriorMonth() {
        long priorMonthStart = PubUnit.getPriorMonthStart(monthTime);
        // Refuses to go before the oldest month in the loaded data; the month stays unchanged and
        // a toast is shown instead.
        if (priorMonthStart < earliestMonthStart) {
            showToast(getString(R.string.tourney_score_sort_hint_no_month_data));
            return;
        }
        monthTime = priorMonthStart;
        String.format("queryPriorMonth: mMonthTime: %d", monthTime);
        updateMonth();
    }

    /**
     * Converts monthTime from seconds to milliseconds, reads it in GMT+8 and shows it as
     * year.month with an unpadded month number, e.g. "year.3" for March. It then passes the same
     * seconds value to each SortScoreIntf tab.
     */
    private void updateMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(monthTime * 1000);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
        int month = calendar.get(Calendar.MONTH) + 1;

        viewFinder.setText(R.id.tv_month, String.format("%d.%d", year, month));

        for (int i = 0; i < tabsAdapter.getCount(); i++) {
            Fragment fragmentChild = tabsAdapter.getItem(i);
            if (fragmentChild instanceof SortScoreIntf) {
                ((SortScoreIntf) fragmentChild).setMonth(monthTime);
            }
        }
    }

    /**
     * Opens the score-rule page in WebViewActivity, passing the URL (the network namespace
     * followed by a resource path) and the title as the "url" and "title" extras.
     */
    private void viewScoreRule() {
        String url = NetworkManager.nameSpace + getString(R.string.score_sort_url_score_rule);
        String.format("viewScoreRule: %s", url);
        Intent it = new Intent(this, WebViewActivity.class);
        it.putExtra("url", url);
        it.putExtra("title", getString(R.string.score_sort_title_score_rule));
        startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_sort);

        // Starts on the current month, in seconds, which is also the upper bound that
        // queryNextMonth enforces.
        monthTime = PubUnit.getMonthStart();

        viewFinder.onClick(R.id.btn_prior_month, this::queryPriorMonth);
        viewFinder.onClick(R.id.btn_next_month, this::queryNextMonth);
        viewFinder.onClick(R.id.tv_score_rule, this::viewScoreRule);
        viewFinder.setVisibility(R.id.layout_month, View.VISIBLE);
        viewFinder.setText(R.id.tv_title, R.string.title_score_sort);

        // All eight tabs use SortScoreFragment and differ only in the SORT_TYPE value in their
        // bundle.
        tabsAdapter = new TabsAdapter(this);
        Bundle budTotal = new Bundle();
        budTotal.putInt("SORT_TYPE", 100);
        tabsAdapter.addTab(getString(R.string.tourney_tab_score_sort_total), SortScoreFragment.class, budTotal);

        Bundle budWeight = new Bundle();
        budWeight.putInt("SORT_TYPE", 0);
        tabsAdapter.addTab(getString(R.string.tourney_tab_score_sort_weight), SortScoreFragment.class, budWeight);

        Bundle budNum = new Bundle();
        budNum.putInt("SORT_TYPE", 1);
        tabsAdapter.addTab(getString(R.string.tourney_tab_score_sort_number), SortScoreFragment.class, budNum);

        Bundle budMaxWeight = new Bundle();
        budMaxWeight.putInt("SORT_TYPE", 2);
        tabsAdapter.addTab(getString(R.string.tourney_tab_score_sort_max_weight), SortScoreFragment.class, budMaxWeight);

        Bundle budRedFish = new Bundle();
        budRedFish.putInt("SORT_TYPE", 3);
        tabsAdapter.addTab(getString(R.string.tourney_tab_score_sort_red_fish), SortScoreFragment.class, budRedFish);

        Bundle budGuessFish = new Bundle();
        budGuessFish.putInt("SORT_TYPE", 4);
        tabsAdapter.addTab(getString(R.string.tourney_tab_score_sort_guess_fish), SortScoreFragment.class, budGuessFish);

        Bundle budJiWeight = new Bundle();
        budJiWeight.putInt("SORT_TYPE", 5);
        tabsAdapter.addTab(getString(R.string.tourney_tab_score_sort_ji_weight), SortScoreFragment.class, budJiWeight);

        Bundle budJiNumber = new Bundle();
        budJiNumber.putInt("SORT_TYPE", 6);
        tabsAdapter.addTab(getString(R.string.tourney_tab_score_sort_ji_number), SortScoreFragment.class, budJiNumber);

        tabLayout = viewFinder.find(R.id.tabs);
        viewPager = viewFinder.find(R.id.pager);
        viewPager.setAdapter(tabsAdapter);
        // The offscreen limit equals the tab count, so the pager keeps every page rather than
        // destroying distant ones.
        viewPager.setOffscreenPageLimit(tabsAdapter.getCount());
        tabLayout.setViewPager(viewPager);

        // Runs after the adapter is built, because the callback loops over tabsAdapter.
        queryData();
    }
}
