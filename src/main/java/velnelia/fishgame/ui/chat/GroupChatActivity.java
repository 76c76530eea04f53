/*
 * Opens a group chat screen for the group given in the intent extras, as a tab in a sliding tab
 * bar over a ViewPager. A second tab for the user's own team chat is added when the stored team
 * info allows it and the opened group is not already of type 3, the type that tab uses. Both tabs
 * are GroupChatFragment instances set up through argument bundles keyed by the same FIELD_
 * constants. Selecting a tab asks its fragment to reload once if that fragment supports
 * refreshing.
 */
package velnelia.fishgame.ui.chat;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.tourney.TourneyRefreshable;

public class GroupChatActivity extends BaseActivity implements TabsAdapter.TabCaptionChangeListener {
	
	public static final String FIELD_GROUP_TYPE = "FIELD_GROUP_TYPE";	// 群类型：俱乐部、战队
	public static final String FIELD_GROUP_ID = "FIELD_GROUP_ID";		// 群ID：俱乐部、战队
	public static final String FIELD_TITLE = "FIELD_TITLE";		// 群名称
	
	private TabsAdapter tabsAdapter;
	
	// 界面控件
	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	
	// 传入的参数
	private int groupType = 1;
	private int groupId = 0;
	private String title = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_group_chat);
		
		tabsAdapter = new TabsAdapter(this);
		tabsAdapter.setCaptionChangeListener(this);
		
		// Missing extras fall back to type 1 and id 0, the same values as the field defaults.
		groupType = getIntent().getIntExtra(FIELD_GROUP_TYPE, 1);
		groupId = getIntent().getIntExtra(FIELD_GROUP_ID, 0);
		title = getIntent().getStringExtra(FIELD_TITLE);
		
		// 创建 俱乐部/战队 的群聊对话
		{
			Bundle args = new Bundle();
			args.putInt(FIELD_GROUP_TYPE, groupType);
			args.putInt(FIELD_GROUP_ID, groupId);
			args.putString(FIELD_TITLE, title);
			tabsAdapter.addTab(title, GroupChatFragment.class, args);
		}		
		
		// 创建 战队 的群聊天
		TeamFullInfo teamInfo = TeamManager.loadMyTeamInfo(this);
		if (teamInfo != null) {
			// 有战队，且当前聊不是 战队群聊，且是一个战队的队员
			if (groupType != 3 
					&& teamInfo.selfState == 1 
					&& teamInfo.teamType > 1) {
				Bundle teamChatArgs = new Bundle();
				teamChatArgs.putInt(FIELD_GROUP_TYPE, 3);
				teamChatArgs.putInt(FIELD_GROUP_ID, teamInfo.teamId);
				teamChatArgs.putString(FIELD_TITLE, getString(R.string.tab_group_chat));
				tabsAdapter.addTab(getString(R.string.tab_group_chat), GroupChatFragment.class, teamChatArgs);
			}
		}

		// 页面配置
		tabLayout = viewFinder.find(R.id.tabs);

		viewPager = viewFinder.find(R.id.pager);
		viewPager.setAdapter(tabsAdapter);
		// The limit equals the tab count, one or two, so every tab's page stays alive instead of
		// being dropped when it is off screen.
		viewPager.setOffscreenPageLimit(tabsAdapter.getCount()); // 预加载所有页面
		
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			
			@Override
			public void onTabSelect(int position) {
				refreshPageContent(position);
			}
			
			@Override
			public void onTabReselect(int position) {
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 根据当前tab页，刷新页面内容
	 */
	public void refreshPageContent(int fragmentPosition) {
		// 根据位置取当前片段
		Fragment currentFragment = tabsAdapter.getItem(fragmentPosition);
		
		// Only refreshable fragments that report they are not yet refreshed get reloaded, so
		// returning to a tab that has already loaded does not fetch again.
		if (currentFragment instanceof TourneyRefreshable) {
			TourneyRefreshable refreshable = (TourneyRefreshable) currentFragment;
			if (refreshable.isRefreshed() == false)
				refreshable.reloadItems();
		}
	}

	@Override
	public void onTabCaptionChanged(int fragmentIndex, String caption) {
		
	}

}
