/*
 * Shows fishing rankings in five tabs in one of two modes, all-time or monthly, which the switch
 * button toggles. Each mode posts its own sort query, first uploading unsent fish-gain data, and
 * fillMoreInfo passes the shared SortResultBO to every tab that implements SortIntf. Month mode
 * removes the first tab and keeps it in removedTab so that all-time mode can put it back at index
 * 0. Separately, the query button runs eligibility checks and fetches the user's own rank.
 * fillSelfInfo shows that rank along with the change since the rank stored last time, and both
 * texts feed the share message.
 */
package velnelia.fishgame.ui.sort;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.Calendar;
import java.util.TimeZone;

import velnelia.fishgame.R;
import velnelia.fishgame.data.SortResultBO;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryMonthSort;
import velnelia.fishgame.network.command.CmdQuerySelfSort;
import velnelia.fishgame.network.command.CmdQuerySort;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.data.SelfSortData;
import velnelia.fishgame.ui.base.ProgressActivity;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.fishreport.GoodFishReportActivity;
import velnelia.fishgame.ui.share.IShareMethod;
import velnelia.fishgame.ui.share.ShareWindow;

public class SortActivity extends ProgressActivity implements IShareMethod {
    private DataManager dataManager;
    private ConfigManager configManager;

    /**
     * Result of the latest total or month query; fillMoreInfo hands it to the tabs.
     */
    private SortResultBO sortResult = null;

    private TabsAdapter tabsAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TextView selfSortText;
    private TextView selfIncText;

    private TextView selfIncTitleText;
    private Button queryButton;
    private Button shareButton;

    // 1: total sort, 2: month sort
    private int monthMode = 1;
    /**
     * Milliseconds, unlike the seconds used in ScoreSortActivity. onCreate replaces this with the
     * same moment one month earlier, not truncated to the start of the month.
     */
    private long monthTime = System.currentTimeMillis();

    /**
     * Holds the first tab while month mode is active; null in all-time mode.
     */
    TabsAdapter.TabInfo removedTab = null;

    /**
     * Posts the all-time ranking request. On success the result replaces sortResult and reaches
     * the tabs through fillMoreInfo; on failure only a toast is shown.
     */
    private void queryTotalSort() {
        showProgressDialog();

        if (!dataManager.isDataSend() &&
                dataManager.dataIsValid("SortActivity.QueryThread.run")) {
            CmdReportFishGain.post(this);
        }

        CmdQuerySort.post(this, new CmdQuerySort.OnQueryDoneListener() {
            @Override
            public void onQueryDone(SortResultBO result) {
                dismissProgressDialog();
                sortResult = result;
                fillMoreInfo();
            }

            @Override
            public void onQueryFailed(int code) {
                dismissProgressDialog();
                showToast(NetworkManager.getErrorMessageId(code));
            }
        });
    }

    /**
     * Same flow as queryTotalSort, but the request carries monthTime in milliseconds.
     */
    private void queryMonthSort() {
        showProgressDialog();

        if (!dataManager.isDataSend() &&
                dataManager.dataIsValid("SortActivity.QueryThread.run")) {
            CmdReportFishGain.post(this);
        }

        CmdQueryMonthSort.post(this, monthTime, new CmdQueryMonthSort.OnQueryDoneListener() {
            @Override
            public void onQueryDone(SortResultBO result) {
                dismissProgressDialog();

                sortResult = result;

                fillMoreInfo();
            }

            @Override
            public void onQueryFailed(int code) {
                dismissProgressDialog();
                showToast(NetworkManager.getErrorMessageId(code));
            }
        });
    }

    /**
     * Adds one calendar month in GMT+8 and compares it with the start of the current month.
     * Because monthTime keeps its day and time, a value one month before now plus one month equals
     * now, which is later than the month start, so the current month itself is refused. Only on
     * success is the label updated and a month query sent.
     */
    private void queryNextMonth() {
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        curCalendar.setTimeInMillis(monthTime);

        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        maxCalendar.set(Calendar.DAY_OF_MONTH, 1);
        maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
        maxCalendar.set(Calendar.MINUTE, 0);
        maxCalendar.set(Calendar.SECOND, 0);
        maxCalendar.set(Calendar.MILLISECOND, 0);

        // Calendar.add clamps the day of month when needed, so a value on the 31st moves to the
        // last day of a shorter month.
        curCalendar.add(Calendar.MONTH, 1);
        String.format("queryNextMonth: %s", curCalendar.toString());

        long timeNew = curCalendar.getTimeInMillis();
        long timeMax = maxCalendar.getTimeInMillis();

        if (timeNew > timeMax) {
            showToast(R.string.sort_hint_out_of_month_range);
            return;
        }

        monthTime = timeNew;

        updateMonthText();
        queryMonthSort();
    }

    /**
     * Steps back one calendar month in GMT+8, with a lower bound of midnight on 1 January 2019 in
     * that zone. Because monthTime keeps its day, stepping back from any day in January 2019 lands
     * in December 2018 and is refused, while a step from February 2019 is allowed.
     */
    private void queryPriorMonth() {
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        curCalendar.setTimeInMillis(monthTime);

        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        minCalendar.set(Calendar.YEAR, 2019);
        minCalendar.set(Calendar.MONTH, 0);
        minCalendar.set(Calendar.DAY_OF_MONTH, 1);
        minCalendar.set(Calendar.HOUR_OF_DAY, 0);
        minCalendar.set(Calendar.MINUTE, 0);
        minCalendar.set(Calendar.SECOND, 0);
        minCalendar.set(Calendar.MILLISECOND, 0);

        curCalendar.add(Calendar.MONTH, -1);

        long timeNew = curCalendar.getTimeInMillis();
        long timeMin = minCalendar.getTimeInMillis();

        if (timeNew < timeMin) {
            showToast(R.string.sort_hint_out_of_month_range);
            return;
        }

        String.format("queryPriorMonth: %s", curCalendar.toString());

        monthTime = timeNew;

        updateMonthText();
        queryMonthSort();
    }

    /**
     * Package-level static access to the private sortResult field for other classes in this
     * package.
     */
    static void setSortResult(SortActivity activity, SortResultBO result) {
        activity.sortResult = result;
    }

    /**
     * Package-level static access to the query button; the failure callback below also uses it.
     */
    static Button getQueryButton(SortActivity activity) {
        return activity.queryButton;
    }

    /**
     * Fetches the user's own rank. On failure it shows a long toast, closes the dialog and
     * re-enables the query button that checkAndQuerySelf disabled.
     */
    public void refreshSelfSort() {
        CmdQuerySelfSort.post(this, new CmdQuerySelfSort.OnQueryDoneListener() {
            @Override
            public void onQueryDone(SelfSortData selfSort) {
                fillSelfInfo(selfSort);
            }

            @Override
            public void onQueryFailed(int code) {
                Toast.makeText(
                        SortActivity.this,
                        getResources().getString(R.string.HintQueryFailed),
                        Toast.LENGTH_LONG).show();

                dismissProgressDialog();
                getQueryButton(SortActivity.this).setEnabled(true);
            }
        });
    }

    /**
     * Returns early if the activity is finishing or destroyed, because the views and fragments may
     * no longer be usable. The query button, disabled in onCreate, becomes clickable only once a
     * sort query succeeds and reaches this point. A null result leaves the tabs' current data in
     * place.
     */
    public void fillMoreInfo() {
        if (isFinishing() || isDestroyed())
            return;

        dismissProgressDialog();
        this.queryButton.setEnabled(true);

        if (null == sortResult) {
            return;
        }

        for (int i = 0; i < tabsAdapter.getCount(); i++) {
            Fragment fragmentChild = tabsAdapter.getItem(i);
            if (fragmentChild instanceof SortIntf) {
                ((SortIntf) fragmentChild).setData(this.sortResult);
            }
        }
    }

    /**
     * Replaces the query button with the rank views. The share button is shown only when payments
     * are enabled and is hidden again for an unranked user.
     */
    public void fillSelfInfo(SelfSortData selfSort) {
        dismissProgressDialog();

        if (null == selfSort) {
            return;
        }

        this.queryButton.setVisibility(View.GONE);
        this.selfSortText.setVisibility(View.VISIBLE);
        this.selfSortText.setVisibility(View.VISIBLE);
        if (PaymentManager.getInstance().isPaymentEnabled(this)) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        selfIncText.setVisibility(View.VISIBLE);
        selfIncTitleText.setVisibility(View.VISIBLE);

        // sortByWeight is the rank shown: 0 means unranked, 1 to 3 use winner titles, and anything
        // else is printed as a number.
        int sortValue = selfSort.sortByWeight;
        switch (sortValue) {
            case 0:
                selfSortText.setText(getResources().getString(R.string.noSortTitle));
                shareButton.setVisibility(View.GONE);
                selfIncText.setVisibility(View.GONE);
                selfIncTitleText.setVisibility(View.GONE);
                break;
            case 1:
                selfSortText.setText(getResources().getString(R.string.FirstWinnerTitle));
                break;
            case 2:
                selfSortText.setText(getResources().getString(R.string.SecondWinnerTitle));
                break;
            case 3:
                selfSortText.setText(getResources().getString(R.string.ThirdWinnerTitle));
                break;
            default:
                selfSortText.setText(((Integer) sortValue).toString());
        }

        // The change is the stored rank minus the new one, so a positive value means the user
        // moved up; for example, a stored 50 and a new 40 show "10". A stored 0 is treated as no
        // earlier rank and shows "0".
        int lastSort = dataManager.getLastSort();
        if (lastSort == 0) {
            selfIncText.setText("0");
        } else {
            int nnRet = lastSort - sortValue;
            selfIncText.setText(((Integer) nnRet).toString());
        }

        // Stores and saves the new rank only when it changed, so the next lookup compares against
        // it.
        if (lastSort != sortValue) {
            dataManager.setLastSort(sortValue);
            dataManager.saveCfg();
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: the user must be logged
     * in, have a level above 2 (derived from the fish count) and have a weight total of at least
     * 10000. The button is disabled before the request so that repeated taps do not send duplicate
     * requests.
     */
    private void checkAndQuerySelf() {
        if (!this.configManager.isLogined()) {
            showToast(getString(R.string.error_unregistered_user_can_not_view_sort));
            return;
        }

        if (UserManager.getUserLevel(this.dataManager.getFishNum()) <= 2) {
            showToast(getString(R.string.error_beginner_can_not_view_sort));
            return;
        }

        if (this.dataManager.getWeightNum() < 10000L) {
            Toast.makeText(this, getResources().getString(R.string.HintWeightTooLow), Toast.LENGTH_LONG).show();
            return;
        }

        this.queryButton.setEnabled(false);

        this.showProgressDialog();
        this.refreshSelfSort();
    }

    private void openGoodFishReport() {
        Intent it = new Intent(this, GoodFishReportActivity.class);
        this.startActivityForResult(it, RequestCodes.SHOW_GOOD_FISH_REPORT);
    }

    /**
     * A month picked in the dialog is applied directly, without the range checks used by the prior
     * and next buttons, and triggers a month query.
     */
    private void showMonthSelector() {
        MonthSelectDialog.Builder builder = new MonthSelectDialog.Builder(this)
                .setOnMonthSelectedListener(time -> {
                    this.monthTime = time;
                    updateMonthText();
                    queryMonthSort();
                });
        builder.create().show();
    }

    private void openWishSort() {
        Intent it = new Intent(this, SortWishActivity.class);
        this.startActivityForResult(it, RequestCodes.SHOW_WISH_SORT);
    }

    /**
     * Toggles between the two modes; any other value leaves the mode unchanged.
     */
    private void switchMonthMode() {
        switch (monthMode) {
            case 1:
                setMonthMode(2);
                break;
            case 2:
                setMonthMode(1);
                break;
        }
    }

    /**
     * Shows monthTime, read in GMT+8, as year.month with an unpadded, 1-based month number.
     */
    private void updateMonthText() {
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        curCalendar.setTimeInMillis(monthTime);

        int year = curCalendar.get(Calendar.YEAR);
        int month = curCalendar.get(Calendar.MONTH) + 1;

        viewFinder.setText(R.id.tv_month, String.format("%d.%d", year, month));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);

        // Sets the first month shown to one month before now in GMT+8, keeping the current day and
        // time.
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        curCalendar.add(Calendar.MONTH, -1);
        monthTime = curCalendar.getTimeInMillis();

        dataManager = DataManager.getInstance(this);
        configManager = ConfigManager.getInstance(this);

        selfSortText = findViewById(R.id.txtSelfSort);
        selfSortText.setVisibility(View.GONE);

        selfIncText = findViewById(R.id.txtSelfInc);
        selfIncText.setVisibility(View.GONE);
        selfIncTitleText = findViewById(R.id.txtSelfIncTitle);
        selfIncTitleText.setVisibility(View.GONE);

        this.shareButton = findViewById(R.id.btn_share);
        this.shareButton.setVisibility(View.GONE);
        this.shareButton.setOnClickListener((btn) -> {
            ShareWindow shareWindow = new ShareWindow(this, this);
            shareWindow.show(btn);
        });

        this.queryButton = findViewById(R.id.btn_query);
        // Stays disabled until fillMoreInfo runs after the first successful sort query.
        this.queryButton.setEnabled(false);
        this.queryButton.setOnClickListener((btn) -> checkAndQuerySelf());

        viewFinder.onClick(R.id.btn_switch, this::switchMonthMode);
        viewFinder.onClick(R.id.btn_prior_month, this::queryPriorMonth);
        viewFinder.onClick(R.id.btn_next_month, this::queryNextMonth);
        viewFinder.onClick(R.id.btn_month_history, this::showMonthSelector);
        viewFinder.onClick(R.id.btn_good_fish_report, this::openGoodFishReport);
        viewFinder.onClick(R.id.btn_wish_sort, this::openWishSort);

        // Tabs in order: recent max weight, fight, weight, number and max weight. Index 0 is the
        // tab that month mode removes.
        tabsAdapter = new TabsAdapter(this);
        Bundle budRMW = new Bundle();
        tabsAdapter.addTab(getString(R.string.tab_title_sort_recent_max_fish), SortRecentMaxWeightFragment.class, budRMW);
        Bundle budFight = new Bundle();
        tabsAdapter.addTab(getString(R.string.tab_title_sort_fight), SortFightFragment.class, budFight);
        Bundle bundle = new Bundle();
        bundle.putInt("SORT_TYPE", SortWeightFragment.SORT_WEIGHT);
        tabsAdapter.addTab(getString(R.string.SortByWeight),
                SortWeightFragment.class, bundle);
        Bundle num = new Bundle();
        num.putInt("SORT_TYPE", SortWeightFragment.SORT_NUMBER);
        tabsAdapter.addTab(getString(R.string.SortByNum),
                SortWeightFragment.class, num);
        Bundle budMW = new Bundle();
        tabsAdapter.addTab(getString(R.string.tab_title_sort_max_fish), SortMaxWeightFragment.class, budMW);

        tabLayout = viewFinder.find(R.id.tabs);
        viewPager = viewFinder.find(R.id.pager);
        viewPager.setAdapter(tabsAdapter);
        // The offscreen limit equals the tab count, so the pager keeps every page.
        viewPager.setOffscreenPageLimit(tabsAdapter.getCount());
        tabLayout.setViewPager(viewPager);

        // removedTab is still null here, so this only sets up all-time mode and sends the first
        // total query.
        setMonthMode(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Mode 1 shows the total layout, puts any removed first tab back at index 0 and queries
     * all-time ranks. Mode 2 shows the month controls, removes tab 0 into removedTab and queries
     * the current monthTime. Each call sends a new query, and the tab strip is refreshed after
     * every change to the adapter.
     */
    public void setMonthMode(int mode) {
        monthMode = mode;
        switch (monthMode) {
            case 1:
                viewFinder.setVisibility(R.id.layout_month, View.GONE);
                viewFinder.setVisibility(R.id.layout_total, View.VISIBLE);
                viewFinder.setText(R.id.tv_title, R.string.sort_title_all);

                if (null != removedTab) {
                    Fragment fragment = removedTab.instance;
                    // The current tab is set to 0 both before and after the insert, so the pager
                    // ends on the restored first tab.
                    tabLayout.setCurrentTab(0);
                    tabsAdapter.addTab(removedTab, 0);
                    tabLayout.setCurrentTab(0);
                    removedTab = null;
                    tabLayout.notifyDataSetChanged();
                }

                queryTotalSort();
                break;
            case 2:
                viewFinder.setVisibility(R.id.layout_month, View.VISIBLE);
                viewFinder.setVisibility(R.id.layout_total, View.GONE);
                viewFinder.setText(R.id.tv_title, R.string.sort_title_month);

                // Alternating with mode 1 keeps exactly one tab removed at a time, since mode 1
                // clears removedTab after putting the tab back.
                removedTab = tabsAdapter.removeTab(0);
                tabLayout.notifyDataSetChanged();

                updateMonthText();
                queryMonthSort();
                break;
        }
    }

    /**
     * Fills the ShareSort template with the displayed rank text, the displayed change text, the
     * fish count and the weight total. shareType is not used.
     */
    @Override
    public String getShareStr(int shareType) {
        return String.format(
                getResources().getString(R.string.ShareSort),
                selfSortText.getText().toString(),
                selfIncText.getText().toString(),
                dataManager.getFishNum(),
                dataManager.getWeightNum());
    }
}
