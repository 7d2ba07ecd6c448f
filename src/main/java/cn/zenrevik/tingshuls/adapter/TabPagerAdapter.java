/*
 * Pager adapter that backs a ViewPager and a TabPageIndicator with a list of TabInfo entries. The
 * constructor registers the adapter as the indicator's page-change listener and as the pager's
 * adapter. addTab appends an entry and notifies the pager. getItem creates each tab's fragment on
 * first request and caches it in its TabInfo. pauseFragments and resumeFragments pass pause and
 * resume calls to those cached fragments.
 */
package cn.zenrevik.tingshuls.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.zenrevik.tingshudxb.ui.tool.pagerindicator.TabIndicatorListener;
import cn.zenrevik.tingshudxb.ui.tool.pagerindicator.TabPageIndicator;
import cn.zenrevik.tingshuls.view.MainActivity;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener, TabIndicatorListener {

	private final Context context;
	private final TabPageIndicator indicator;
	private final ViewPager pager;
	private final ArrayList tabs;

	public TabPagerAdapter(FragmentManager fm, TabPageIndicator indicator,
			ViewPager pager) {
		super(fm);
		this.tabs = new ArrayList();
		// The context is taken from MainActivity.Instance at construction and is used later to
		// create fragments.
		this.context = MainActivity.Instance;
		this.indicator = indicator;
		this.pager = pager;
		indicator.setOnPageChangeListener(this);
		// The adapter is registered here, so the pager starts with zero tabs until addTab is
		// called.
		pager.setAdapter(this);
	}

	public void addTab(String id,String title, int position, Class fragmentClass, Bundle args) {
		TabInfo tabinfo = new TabInfo(this, id,title, position, fragmentClass, args);
		tabs.add(tabinfo);
		// Tells the pager that the count changed, so the new tab appears.
		notifyDataSetChanged();
	}

	@Override
	public final Fragment getItem(int position) {
		TabInfo tabinfo = (TabInfo) tabs.get(position);
		if (tabinfo.fragment == null) {
			// Fragment.instantiate builds the class by name with args as its arguments. The result
			// is kept so later calls reuse it.
			tabinfo.fragment = Fragment.instantiate(context,
					tabinfo.fragmentClass.getName(), tabinfo.args);
		}
		return tabinfo.fragment;
	}

	@Override
	public final int getCount() {
		return tabs.size();
	}
	
	@Override
	public CharSequence getPageTitle(int i) {
		if (tabs.size() == 0) {
			return null;
		} else {
			// The index wraps modulo the tab count: with 3 tabs, i = 4 gives tab 1.
			TabInfo tabinfo = (TabInfo) tabs.get(i % tabs.size());
			return tabinfo.title;
		}
	}
	@Override
	public int getTabPosition(int i) {
		if (tabs.size() == 0) {
			return 0;
		} else {
			TabInfo tabinfo = (TabInfo) tabs.get(i % tabs.size());
			// Returns the position stored by addTab, not the list index.
			return tabinfo.position;
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public final void onPageSelected(int i) {
	}

	/**
	 * 执行Fragment.onPause()方法
	 */
	public void pauseFragments() {
		// Only tabs whose fragment has been created and that are added are affected.
		for (Object object : tabs) {
			TabInfo tabInfo = (TabInfo) object;
			if (tabInfo != null && tabInfo.fragment != null
					&& tabInfo.fragment.isAdded()) {
				tabInfo.fragment.onPause();
			}
		}
	}

	/**
	 * 执行Fragment.onResume()方法
	 */
	public void resumeFragments() {
		// Same filter as pauseFragments, calling onResume() instead of onPause().
		for (Object object : tabs) {
			TabInfo tabInfo = (TabInfo) object;
			if (tabInfo != null && tabInfo.fragment != null
					&& tabInfo.fragment.isAdded()) {
				tabInfo.fragment.onResume();
			}
		}
	}

}
