/*
 * Screen where the player browses ponds in five swipeable tabs, one per pond type. Each tab is
 * added to TabsAdapter with a Bundle whose "pond_type" tells the fragment which type to list. The
 * free tab uses FreePondFragment and the others share PondListFragment. The tab order (types 1, 3,
 * 5, 2, 4) differs from the type numbers, so the type travels in the Bundle and is never derived
 * from the tab position.
 */
package velnelia.fishgame.ui.pond;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import velnelia.fishgame.R;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.base.ViewFinder;

public class SelectPondActivity extends BaseActivity implements TabsAdapter.TabCaptionChangeListener {

	ViewFinder finder;
	private ViewPager pager;
	private TabsAdapter tabsAdapter;
	private SlidingTabLayout tabLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pond);

		finder = new ViewFinder(this);

		tabsAdapter = new TabsAdapter(this);
		tabsAdapter.setCaptionChangeListener(this);

		Bundle args = new Bundle();
		args.putInt("pond_type", 1);
		tabsAdapter.addTab(getString(R.string.pond_free), FreePondFragment.class, args);

		Bundle args2 = new Bundle();
		args2.putInt("pond_type", 3);
		tabsAdapter.addTab(getString(R.string.pond_reservoir), PondListFragment.class, args2);

		Bundle args3 = new Bundle();
		args3.putInt("pond_type", 5);
		tabsAdapter.addTab(getString(R.string.pond_bet), PondListFragment.class, args3);

		Bundle args4 = new Bundle();
		args4.putInt("pond_type", 2);
		tabsAdapter.addTab(getString(R.string.pond_exercise), PondListFragment.class, args4);

		Bundle args5 = new Bundle();
		args5.putInt("pond_type", 4);
		tabsAdapter.addTab(getString(R.string.pond_fish_farm), PondListFragment.class, args5);

		tabLayout = finder.find(R.id.tabs);
		pager = finder.find(R.id.pager);
		pager.setAdapter(tabsAdapter);
		// Setting the limit to the tab count keeps all five fragments alive, so swiping never
		// destroys and rebuilds them.
		pager.setOffscreenPageLimit(tabsAdapter.getCount());

		tabLayout.setViewPager(pager);
	}

	/**
	 * Caption changes are accepted and ignored, so the tab titles stay as they were added.
	 */
	@Override
	public void onTabCaptionChanged(int index, String caption) {
	}
}
