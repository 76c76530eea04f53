/*
 * Hosts the wish screen: a pager with three tabs for stock, sent and award lists, each a fragment
 * class registered on a TabsAdapter, with a sliding tab strip bound to the pager. The activity
 * listens for caption changes from the adapter and redraws the strip. After the views are wired it
 * asks WishManager to initialise if it has not already.
 */
package velnelia.fishgame.ui.wish;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.WishManager;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.TabsAdapter;

/**
 * 我的心愿
 */
public class MyWishActivity extends BaseActivity implements TabsAdapter.TabCaptionChangeListener {
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TabsAdapter tabsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wish);

        // 初始化心愿列表
        tabsAdapter = new TabsAdapter(this);
        // Registered here so caption changes reported by the adapter reach onTabCaptionChanged.
        tabsAdapter.setCaptionChangeListener(this);

        Bundle bundle;

        // 库存心愿
        bundle = new Bundle();
        tabsAdapter.addTab(getString(R.string.user_tab_wish_stock), WishProductListFragment.class, bundle);

        // 已发心愿
        bundle = new Bundle();
        tabsAdapter.addTab(getString(R.string.user_tab_wish_send), WishSendListFragment.class, bundle);

        // 心愿奖励
        bundle = new Bundle();
        tabsAdapter.addTab(getString(R.string.user_tab_wish_award), WishAwardListFragment.class, bundle);

        tabLayout = viewFinder.find(R.id.tabs);
        viewPager = viewFinder.find(R.id.pager);
        viewPager.setAdapter(tabsAdapter);
        // The limit equals the tab count, three here, so no page is destroyed and rebuilt when
        // swiping away from it.
        viewPager.setOffscreenPageLimit(tabsAdapter.getCount());

        // Bound after setAdapter because the strip reads its tab titles from the pager's adapter.
        tabLayout.setViewPager(viewPager);

        WishManager.initIfNot(this);
    }

    @Override
    public void onTabCaptionChanged(int position, String caption) {
        // Position and caption are not needed, since the strip rebuilds every tab title from the
        // pager.
        tabLayout.notifyDataSetChanged();
    }
}
