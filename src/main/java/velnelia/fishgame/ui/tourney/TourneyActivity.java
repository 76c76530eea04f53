/*
 * Hosts four tourney list pages in swipeable tabs and reloads a page the first time its tab is
 * selected. Tabs are added to TabsAdapter in a fixed order (normal, open, week, team), which fixes
 * the indexes used by the type extra and by refreshPageContent. The activity listens for caption
 * changes from the adapter so the tab strip can redraw its titles. Server time syncing starts when
 * the screen is created.
 */
package velnelia.fishgame.ui.tourney;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.TabsAdapter;

public class TourneyActivity extends BaseActivity implements TabsAdapter.TabCaptionChangeListener {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TabsAdapter tabsAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String.format("onActivityResult(): requestCode: %d", requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup Content View
        this.setContentView(R.layout.activity_tourney);

        // Setup callback handler of back button
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(view -> {
            // Finish this activity
            finish();
        });

        // Setup pager adapter
        tabsAdapter = new TabsAdapter(this);
        tabsAdapter.setCaptionChangeListener(this);

        // Add tab1
        Bundle args = new Bundle();
        tabsAdapter.addTab(this.getString(R.string.tab_tourney_normal),
                TourneyNormalFragment.class, args);

        // Add tab2
        args = new Bundle();
        tabsAdapter.addTab(this.getString(R.string.tab_tourney_open),
                TourneyOpenFragment.class, args);

        // Add tab3
        args = new Bundle();
        tabsAdapter.addTab(this.getString(R.string.tab_tourney_week),
                TourneyWeekFragment.class, args);

        // Add tab4
        args = new Bundle();
        tabsAdapter.addTab(this.getString(R.string.tab_tourney_team),
                TourneyTeamFragment.class, args);

        tabLayout = viewFinder.find(R.id.tabs);
        viewPager = viewFinder.find(R.id.pager);
        viewPager.setAdapter(this.tabsAdapter);
        // Keeps every tab's page alive, so swiping away never destroys a page or its loaded list.
        viewPager.setOffscreenPageLimit(tabsAdapter.getCount());
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab asks its page to load if it has not loaded yet; reselecting the
                // current tab does nothing.
                refreshPageContent(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Start time synchronizing
        ServerTimeManager.getInstance(this).syncServerTime(() -> {
            String.format("Time sync successful. ServerTime: %d, LocalTime: %d",
                    ServerTimeManager.getInstance(TourneyActivity.this).getServerTime(),
                    ServerTimeManager.getInstance(TourneyActivity.this).getLocalTime());
        });

        // The type extra picks the starting tab, but only the value 1, the open tourney tab, has
        // an effect. The default -1, 0 and every other value keep the first tab.
        int defaultTabIndex = getIntent().getIntExtra("type", -1);
        if (defaultTabIndex > 0) {
            boolean defaultHasOpenTry = defaultTabIndex == 1;
            if (defaultHasOpenTry) {
                viewPager.setCurrentItem(defaultTabIndex);
            }
        }
    }

    @Override
    public void onTabCaptionChanged(int index, String caption) {
        // Any caption change redraws all tab titles; the index and caption are not used.
        tabLayout.notifyDataSetChanged();
    }

    /**
     * A page that implements TourneyRefreshable and reports isRefreshed() false gets
     * reloadItems(); any other page is left unchanged.
     */
    public void refreshPageContent(int index) {
        Fragment page = tabsAdapter.getItem(index);
        if (page instanceof TourneyRefreshable) {
            TourneyRefreshable refresh = (TourneyRefreshable) page;
            if (!refresh.isRefreshed()) {
                refresh.reloadItems();
            }
        }
    }

}
