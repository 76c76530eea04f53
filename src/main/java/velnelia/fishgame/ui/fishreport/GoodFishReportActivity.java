/*
 * Shows daily fish report rankings for one date in three tabs, each a FishReportFragment given a
 * SORT_TYPE of 0, 1 or 2. onCreate builds the tabs, sets the shared calendar to midnight of the
 * previous day in GMT+8, and then calls refreshNetwork. The prior-day and next-day buttons move
 * that calendar by one day and refresh again. Each refresh shows the date, posts a query with the
 * user id and the calendar's millisecond time, and on success hands result i to tab i.
 */
package velnelia.fishgame.ui.fishreport;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryGoodFishReport;
import velnelia.fishgame.network.data.FishReportData;
import velnelia.fishgame.network.request.QueryGoodFishReportData;
import velnelia.fishgame.ui.base.ProgressActivity;
import velnelia.fishgame.ui.base.TabsAdapter;

public class GoodFishReportActivity extends ProgressActivity {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TabsAdapter tabsAdapter;
    /**
     * Holds the day being shown. It stays at 00:00:00.000 GMT+8 because onCreate zeroes the time
     * and later changes only add whole days. onCreate, priorDay, nextDay and refreshNetwork all
     * share it.
     */
    Calendar calendar;

    private List<FishReportData> fishReports = null;

    /**
     * 网络请求，更新数据
     */
    private void refreshNetwork() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The date is formatted in the calendar's own zone so the label matches the queried day
        // whatever the device zone is. For example, midnight GMT+8 is still the previous date in
        // UTC.
        df.setTimeZone(calendar.getTimeZone());
        viewFinder.setText(R.id.tv_stat_date, df.format(calendar.getTime()));

        showProgressDialog();
        ConfigManager cm = ConfigManager.getInstance(this);
        QueryGoodFishReportData reqData = new QueryGoodFishReportData();
        reqData.userId = cm.getUserId();
        // The request carries the instant of that GMT+8 midnight as epoch milliseconds, not the
        // formatted date string.
        reqData.statDate = calendar.getTimeInMillis();
        // All work in the callback is posted through runOnUiThread before it touches the progress
        // dialog, the fragments or the toast.
        CmdQueryGoodFishReport.post(this, reqData, (errCode, goodFishReportDatas) -> runOnUiThread(() -> {
            dismissProgressDialog();
            if (errCode == 0) {
                // Results are matched to tabs by position, so a list is used only when it has
                // exactly one entry per tab. Any other size, such as an empty list, clears every
                // tab by passing null.
                if (goodFishReportDatas.size() != tabsAdapter.getCount()) {
                    // 如果数量不一致（比如为空）
                    for (int i = 0; i < tabsAdapter.getCount(); i++) {
                        Fragment fragment = tabsAdapter.getItem(i);
                        if (fragment instanceof FishReportIntf) {
                            FishReportIntf intf = (FishReportIntf)fragment;
                            intf.setData(null);
                        }
                    }
                }
                else {
                    for (int i = 0; i < goodFishReportDatas.size(); i++) {
                        Fragment fragment = tabsAdapter.getItem(i);
                        if (fragment instanceof FishReportIntf) {
                            FishReportIntf intf = (FishReportIntf)fragment;
                            intf.setData(goodFishReportDatas.get(i));
                        }
                    }
                }
            } else {
                // A non-zero errCode leaves the tabs' current data in place and only shows the
                // message mapped from the code.
                showToast(NetworkManager.getErrorMessageId(errCode));
            }
        }));
    }

    /**
     * 上一天
     */
    private void priorDay() {
        // Calendar.add carries into the month and year. Stepping back from the first of a month
        // therefore lands on the last day of the previous month.
        calendar.add(Calendar.DATE, -1);
        refreshNetwork();
    }

    /**
     * 下一天
     */
    private void nextDay() {
        calendar.add(Calendar.DATE, 1);
        refreshNetwork();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_good_fish_report);

        // tabs
        tabsAdapter = new TabsAdapter(this);

        Bundle bundle1 = new Bundle();
        // SORT_TYPE is the only difference between the three fragments apart from the title. The
        // order the tabs are added here is the position order that refreshNetwork uses to hand out
        // results.
        bundle1.putInt("SORT_TYPE", 0);
        tabsAdapter.addTab(getString(R.string.tab_fish_report_weight), FishReportFragment.class, bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("SORT_TYPE", 1);
        tabsAdapter.addTab(getString(R.string.tab_fish_report_number), FishReportFragment.class, bundle2);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("SORT_TYPE", 2);
        tabsAdapter.addTab(getString(R.string.tab_fish_report_max_weight), FishReportFragment.class, bundle3);

        tabLayout = viewFinder.find(R.id.tabs);
        viewPager = viewFinder.find(R.id.pager);
        viewPager.setAdapter(tabsAdapter);
        viewPager.setOffscreenPageLimit(tabsAdapter.getCount());// 预加载全部页面
        tabLayout.setViewPager(viewPager);

        viewFinder.onClick(R.id.btn_prior_day, this::priorDay);
        viewFinder.onClick(R.id.btn_next_day, this::nextDay);

        // The calendar is made in GMT+8, so its fields are read in GMT+8. At any time on day D
        // in GMT+8 the result is 00:00:00.000 of day D, then day D-1 after the line below.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        calendar.add(Calendar.DATE, -1);// 默认显示昨天的数据

        refreshNetwork();
    }
}
