/*
 * Supplies TabHost tab content as an empty View with zero minimum width and height, so each tab
 * has content without drawing a page of its own.
 */
package cn.zenrevik.tingshuls.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

class DummyTabFactory implements TabHost.TabContentFactory {

	private final Context context;
	final TabPagerAdapter owner;

	public DummyTabFactory(TabPagerAdapter tabPagerAdapter, Context context) {
		super();
		this.owner = tabPagerAdapter;
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View tabView = new View(context);
		tabView.setMinimumWidth(0);
		tabView.setMinimumHeight(0);
		return tabView;
	}

}
