package cn.zenrevik.tingshuls.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.zenrevik.tingshudxb.ui.common.FragmentUtils;
import cn.zenrevik.tingshudxb.ui.tool.pagerindicator.TabPageIndicator;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.adapter.BooklistSnapAdapter;
import cn.zenrevik.tingshuls.adapter.TabPagerAdapter;
import cn.zenrevik.tingshuls.api.OnError;
import cn.zenrevik.tingshuls.api.OnJsonResult;
import cn.zenrevik.tingshuls.api.OnResult;
import cn.zenrevik.tingshuls.api.RequestQueue;
import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.cache.CacheManager;
import cn.zenrevik.tingshuls.http.HttpResult;
import cn.zenrevik.tingshuls.json.ItemJsonParser;
import cn.zenrevik.tingshuls.json.JsonListHelper;
import cn.zenrevik.tingshuls.model.CategoryBean;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.MarketUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 首页, loaded by FragmentLoader. Without arguments it is the home page: a title bar with search
 * and the menu, and one tab per top category (catlist of category 0). A tab is this class again
 * with the category's bundle as arguments: the category's sub-categories as a grid, whose taps
 * (BooklistSnapAdapter) open the category's page; a category without sub-categories (special)
 * gets its book list instead.
 */
public class ContentFragment extends BaseFragment implements OnResult, OnJsonResult, OnError,
		View.OnClickListener {
	public static final int HOME_CATEGORY = 0;
	private static final int[] MENU_ITEMS = { R.id.menu_download, R.id.menu_clear_cache,
			R.id.menu_sleep_time_set, R.id.menu_praise, R.id.menu_settings, R.id.menu_about };
	private TabPagerAdapter tabs;
	private TabPageIndicator indicator;
	private BooklistSnapAdapter adapter;
	private PopupWindow menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments decide the form: with them this is one category tab, without them the home
		// page.
		if (getArguments() != null) {
			CategoryBean category = CategoryBean.fromBundle(getArguments());
			GridView grid = (GridView) inflater.inflate(R.layout.category_tab_fragment, container, false);
			adapter = new BooklistSnapAdapter();
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(adapter);
			load(category.catId);
			return grid;
		}
		View view = inflater.inflate(R.layout.fragment_book_list_container, container, false);
		view.findViewById(R.id.search_rl).setOnClickListener(this);
		view.findViewById(R.id.iv_right_btn).setOnClickListener(this);
		indicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
		ViewPager pager = (ViewPager) view.findViewById(R.id.view_pager);
		tabs = new TabPagerAdapter(getFragmentManager(), indicator, pager);
		indicator.setViewPager(pager);
		load(HOME_CATEGORY);
		return view;
	}

	private void load(int catId) {
		// This fragment is the cache, result and error callback, so both the cached and the fresh
		// list reach onJsonResult.
		RequestQueue.newDefaultRequest().load(UrlBuilder.getCatList(catId), this, this, this);
	}

	/** The cached list (OnResult) and then the fresh one (OnJsonResult). */
	@Override
	public void onResult(Object result) {
		onJsonResult(result);
	}

	@Override
	public void onJsonResult(Object response) {
		// Results arriving after the fragment left its activity, and non-JSON results, are
		// dropped.
		if (!(response instanceof JSONObject) || getActivity() == null) return;
		List list = JsonListHelper.parseList((JSONObject) response, "list", ItemJsonParser.getInstance());
		if (list == null) return;
		if (adapter != null) {
			adapter.setItems(list);
		} else if (tabs.getCount() == 0) {
			for (int i = 0; i < list.size(); i++) {
				CategoryBean category = (CategoryBean) list.get(i);
				Bundle args = category.toBundle();
				Class page = ContentFragment.class;
				if (category.isSpecial()) {
					// a category without sub-categories shows its books, as BooklistSnapAdapter does
					page = BookListFragment2.class;
					args.putString("source", "首页分类");
				}
				// The tab's tag is the category id as a string; its position follows the list
				// order.
				tabs.addTab(String.valueOf(category.catId), category.name, i, page, args);
			}
			indicator.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(HttpResult errorInfo) {
		// Shown for both the home list and a tab's sub-category list.
		CommonUtils.showToast("获取分类失败，请检查网络");
	}

	private void showMenu(View anchor) {
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_stting, null);
		for (int id : MENU_ITEMS) {
			content.findViewById(id).setOnClickListener(this);
		}
		menu = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// with a background, a touch outside or Back closes the menu
		menu.setBackgroundDrawable(new ColorDrawable(0));
		// right edge under the menu button
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// An anchor 48 wide and a menu 200 wide give an x offset of -152.
		menu.showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.search_rl) {
			FragmentUtils.replaceFragment(R.id.main_container, new SearchFragment());
			return;
		}
		if (id == R.id.iv_right_btn) {
			showMenu(v);
			return;
		}
		// Search and the menu button return earlier; every menu item closes the menu first.
		if (menu != null) menu.dismiss();
		if (id == R.id.menu_download) {
			FragmentUtils.replaceFragment(R.id.main_container, new DownloadListFragment());
		} else if (id == R.id.menu_clear_cache) {
			CacheManager.getInstance().cleanExpired();
			CacheManager.getInstance().clearDelayed();
			// The toast shows as soon as both cache calls return.
			CommonUtils.showToast("缓存已清除");
		} else if (id == R.id.menu_sleep_time_set) {
			// Unlike the other menu pages, this goes into R.id.body.
			FragmentUtils.replaceFragment(R.id.body, new SleepModeFragment());
		} else if (id == R.id.menu_praise) {
			MarketUtils.openMarket(getActivity().getPackageName(), "Menu");
		} else if (id == R.id.menu_settings) {
			FragmentUtils.replaceFragment(R.id.main_container, new SettingsFragment());
		} else if (id == R.id.menu_about) {
			FragmentUtils.replaceFragment(R.id.main_container, new AboutFragment());
		}
	}
}
