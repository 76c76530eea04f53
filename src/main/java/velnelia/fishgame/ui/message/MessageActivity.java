/*
 * Hosts a two-page pager of message lists with a sliding tab strip above it. TabsAdapter builds
 * each page as a MessageListFragment from an argument bundle that carries the message type: 0 on
 * the system tab and 1 on the user tab. The activity registers as the adapter's caption listener,
 * so when a page changes its caption the tab strip redraws.
 */
package velnelia.fishgame.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import velnelia.fishgame.R;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.TabsAdapter;

/**
 * 消息列表
 */
public class MessageActivity extends BaseActivity implements TabsAdapter.TabCaptionChangeListener {

    private ViewPager viewPager;
    private TabsAdapter adapter;
    private SlidingTabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new TabsAdapter(this);
        adapter.setCaptionChangeListener(this);

        // Each tab gets a new Bundle instead of a reused one, so putting 1 for the second tab does
        // not overwrite the bundle already passed for the first.
        Bundle dataBundle = new Bundle();
        dataBundle.putInt(MessageListFragment.FIELD_MSG_TYPE, 0);
        adapter.addTab(getString(R.string.message_type_system), MessageListFragment.class, dataBundle);

        dataBundle = new Bundle();
        dataBundle.putInt(MessageListFragment.FIELD_MSG_TYPE, 1);
        adapter.addTab(getString(R.string.message_type_user), MessageListFragment.class, dataBundle);

        tabLayout = viewFinder.find(R.id.tabs);
        viewPager = viewFinder.find(R.id.pager);

        viewPager.setAdapter(adapter);
        // The limit equals the page count, 2, so both fragments stay alive and keep their lists
        // while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Ignores position and caption and only asks the tab strip to redraw from the pager's adapter.
     */
    @Override
    public void onTabCaptionChanged(int position, String caption) {
        tabLayout.notifyDataSetChanged();
    }
}
