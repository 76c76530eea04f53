/*
 * Keeps an ordered list of TabInfo records and serves them to a FragmentPagerAdapter as titled
 * pages. Each tab's fragment is created on the first getItem call from its class and arguments,
 * then cached in the record. If that fragment implements TabCaptionUpdateSupporter, it is handed
 * this adapter. Such a fragment can later call updateCaption, which finds its tab by instance,
 * stores the new title and reports the position to the optional change listener. Adding or
 * removing tabs calls notifyDataSetChanged, and getItemPosition maps each cached fragment back to
 * its current index.
 */
package velnelia.fishgame.ui.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 实现了 TabCaptionUpdater 接口，通过 TabCaptionUpdateSupporter#setCaptionUpdater(TabCaptionUpdater)
 * 把自己传给实现了 TabCaptionUpdateSupporter 的各个 Fragment 对象
 */
public class TabsAdapter extends FragmentPagerAdapter implements TabCaptionUpdater
{
	/**
	 * 支持更新 Tab 标题就实现此接口
	 */
	public interface TabCaptionUpdateSupporter {
		void setCaptionUpdater(TabCaptionUpdater updater);
	}
	/**
	 * 在 updateCaption(Fragment, String) 成功后将触发
	 */
	public interface TabCaptionChangeListener {
		void onTabCaptionChanged(int pos, String caption);
	}

    /**
	 * Tab信息
	 */
	public final static class TabInfo {
	    private String caption;
	    private final Class<?> fragmentClass;
	    private final Bundle arguments;
	    /**
	     * Null until getItem first builds the fragment; later calls return this same instance.
	     */
	    public Fragment instance = null;

	    TabInfo(String caption, Class<?> fragmentClass, Bundle args) {
	        this.caption = caption;
	        this.fragmentClass = fragmentClass;
	        this.arguments = args;
	    }
		static Bundle argumentsOf(TabInfo info) {
			return info.arguments;
		}
		static Class fragmentClassOf(TabInfo info) {
			return info.fragmentClass;
		}
		static String captionOf(TabInfo info) {
			return info.caption;
		}
		static void setCaptionOf(TabInfo info, String caption) {
			info.caption = caption;
		}
	}

	private TabCaptionChangeListener captionChangeListener = null;
	private final ArrayList<TabInfo> tabs = new ArrayList<>();
	private final Context context;

	/**
	 * 构造函数
	 */
	public TabsAdapter(FragmentActivity activity) {
		// Uses the activity's support fragment manager, and keeps the activity as the Context for
		// Fragment.instantiate.
		super(activity.getSupportFragmentManager());
		context = activity;
	}

	/**
	 * 新增一个页面
	 * @param caption 本页面的标签标题
	 * @param clazz 本页面的 Fragment 的类
	 * @param args 本页面的 Fragment 的构造参数
	 */
	public void addTab(String caption, Class<?> clazz, Bundle args) {
		TabInfo info = new TabInfo(caption, clazz, args);
		addTab(info);
	}

	public void addTab(TabInfo info) {
		tabs.add(info);
		this.notifyDataSetChanged();
	}

	public void addTab(TabInfo info, int pos)
	{
		// pos must lie between 0 and the tab count inclusive, or ArrayList throws
		// IndexOutOfBoundsException.
		tabs.add(pos, info);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	public TabInfo getTabInfo(int pos) {
		return tabs.get(pos);
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = tabs.get(position);
		if (null == info.instance) {
			info.instance = Fragment.instantiate(context, TabInfo.fragmentClassOf(info).getName(), TabInfo.argumentsOf(info));
			if (info.instance instanceof TabCaptionUpdateSupporter)
				((TabCaptionUpdateSupporter) info.instance).setCaptionUpdater(this);
		}
		return info.instance;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Example: after removeTab(0), the fragment of the former second tab reports position 0. A
		// fragment whose tab was removed matches nothing and gets POSITION_NONE.
		for (TabInfo info : tabs) {
			if (info.instance != null && info.instance.equals(object))
				return tabs.indexOf(info);
		}
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TabInfo.captionOf(tabs.get(position));
	}

    public TabInfo removeTab(int pos) {
        TabInfo info = tabs.remove(pos);
        notifyDataSetChanged();
        return info;
    }

    public void setCaptionChangeListener(TabCaptionChangeListener l) {
		captionChangeListener = l;
	}

    @Override
    public void updateCaption(Fragment f, String cap) {
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo info = tabs.get(i);
            // Matches by reference, so a fragment not held by any tab changes nothing and triggers
            // no callback.
            if (info.instance == f) {
                TabInfo.setCaptionOf(info, cap);
                if (null != captionChangeListener)
                    captionChangeListener.onTabCaptionChanged(i, cap);
                break;
            }
        } // for (tabs)
    }
}
