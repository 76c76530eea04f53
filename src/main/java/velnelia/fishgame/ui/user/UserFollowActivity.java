/*
 * Hosts three swipeable tabs: two FollowListFragment pages that differ only in their "data_type"
 * argument (2, then 1) and a BanListFragment with an empty bundle.
 */
package velnelia.fishgame.ui.user;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import velnelia.fishgame.R;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.TabsAdapter;

public class UserFollowActivity extends BaseActivity implements TabsAdapter.TabCaptionChangeListener {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TabsAdapter tabsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow);
        tabsAdapter = new TabsAdapter(this);
        tabsAdapter.setCaptionChangeListener(this);
        Bundle bundle;
        bundle = new Bundle();
        bundle.putInt("data_type", 2);
        tabsAdapter.addTab(getString(R.string.user_tab_follow_user), FollowListFragment.class, bundle);

        bundle = new Bundle();
        bundle.putInt("data_type", 1);
        tabsAdapter.addTab(getString(R.string.user_tab_follow_me), FollowListFragment.class, bundle);

        bundle = new Bundle();
        tabsAdapter.addTab(getString(R.string.user_tab_ban_list), BanListFragment.class, bundle);

        tabLayout = viewFinder.find(R.id.tabs);
        viewPager = viewFinder.find(R.id.pager);
        viewPager.setAdapter(tabsAdapter);
        // The limit equals the tab count, so all three fragments stay alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(tabsAdapter.getCount());
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onTabCaptionChanged(int position, String caption) {
        // Any caption change redraws the whole tab strip from the adapter, so the position and
        // caption arguments are not used.
        tabLayout.notifyDataSetChanged();
    }
}
