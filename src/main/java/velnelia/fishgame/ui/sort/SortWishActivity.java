/*
 * Hosts three wish leaderboard tabs (last 7 days, official, personal), each a
 * SortWishListFragment, and fills all of them from a single network query. Creation builds the
 * tabs and then sends the query with the current user's id. The reply is handled on the UI thread,
 * where an error code shows a toast and success hands each tab its own list by tab position.
 */
package velnelia.fishgame.ui.sort;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryWishSort;
import velnelia.fishgame.network.request.UserIdData;
import velnelia.fishgame.ui.base.ProgressActivity;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.utils.ToastUtils;

public class SortWishActivity extends ProgressActivity {
    private ViewPager viewPager;
    private TabsAdapter tabsAdapter;
    private SlidingTabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_wish);

        tabsAdapter = new TabsAdapter(this);
        Bundle args7Day = new Bundle();
        tabsAdapter.addTab(getString(R.string.tab_title_sort_wish_7_days), SortWishListFragment.class, args7Day);
        Bundle argsOfficial = new Bundle();
        tabsAdapter.addTab(getString(R.string.tab_title_sort_wish_official), SortWishListFragment.class, argsOfficial);
        Bundle argsPersonal = new Bundle();
        tabsAdapter.addTab(getString(R.string.tab_title_sort_wish_personal), SortWishListFragment.class, argsPersonal);

        tabLayout = viewFinder.find(R.id.tabs);
        viewPager = viewFinder.find(R.id.pager);
        viewPager.setAdapter(tabsAdapter);
        // With the limit equal to the tab count, the ViewPager keeps all three pages attached
        // instead of destroying off-screen ones.
        viewPager.setOffscreenPageLimit(tabsAdapter.getCount());
        tabLayout.setViewPager(viewPager);

        refreshNetwork();
    }

    public void refreshNetwork() {
        final SortWishActivity self = this;
        ConfigManager mgrConfig = ConfigManager.getInstance(self);
        UserIdData postData = new UserIdData();
        postData.userId = mgrConfig.getUserId();
        // View updates are posted through runOnUiThread; a non-zero error shows its message and no
        // tab is filled.
        CmdQueryWishSort.post(self, postData, (error, result) -> {
            runOnUiThread(() -> {
                if (error != 0) {
                    ToastUtils.show(self, NetworkManager.getErrorMessageId(error));
                    return;
                }

                // Tab indices follow the addTab order in onCreate: 0 gets the 7-day list, 1 the
                // server list and 2 the personal list, so reordering the tabs means reordering
                // these three blocks too.
                Fragment fragmentP1 = tabsAdapter.getItem(0);
                if (fragmentP1 != null && fragmentP1 instanceof SortWishListFragment) {
                    SortWishListFragment fragmentSub = (SortWishListFragment) fragmentP1;
                    fragmentSub.setData(result.wishSort7Days);
                }

                Fragment fragmentP2 = tabsAdapter.getItem(1);
                if (fragmentP2 != null && fragmentP2 instanceof SortWishListFragment) {
                    SortWishListFragment fragmentSub = (SortWishListFragment) fragmentP2;
                    fragmentSub.setData(result.wishSortByServer);
                }

                Fragment fragmentP3 = tabsAdapter.getItem(2);
                if (fragmentP3 != null && fragmentP3 instanceof SortWishListFragment) {
                    SortWishListFragment fragmentSub = (SortWishListFragment) fragmentP3;
                    fragmentSub.setData(result.wishSortByPerson);
                }
            });
        });
    }
}
