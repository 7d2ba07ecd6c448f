/*
 * Holds one pager tab's fragment class, arguments, title and position. The fragment starts as null
 * and is filled on first request by TabPagerAdapter.getItem, which then keeps returning the same
 * instance.
 */
package cn.zenrevik.tingshuls.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

class TabInfo {
	
	final TabPagerAdapter owner;
	final Class fragmentClass;
	public Fragment fragment;
	final Bundle args;
	public int position;
	public String title;

	TabInfo(TabPagerAdapter tabPagerAdapter, String tag,String title,int position, Class fragmentClass, Bundle args) {
		super();
		this.owner = tabPagerAdapter;
		this.fragmentClass = fragmentClass;
		this.position = position;
		this.args = args;
		this.title = title;
		fragment = null;
	}
}
