package cn.zenrevik.tingshuls.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.tingshudxb.ui.tool.FooterView;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.adapter.BaseListAdapter;
import cn.zenrevik.tingshuls.api.CachedHttpRequest;
import cn.zenrevik.tingshuls.api.NetRequest;
import cn.zenrevik.tingshuls.api.OnError;
import cn.zenrevik.tingshuls.api.RequestQueue;
import cn.zenrevik.tingshuls.http.HttpResult;

import java.util.List;

import org.json.JSONObject;

/**
 * Base of the list pages: the page's content under four states (1 loading, 2 content, 3 failed or
 * the page's createEmptyView, 4 empty with the page's createFooter), and the load through the
 * app's request path (cached copy first, then the network). A page without a request loads
 * through refresh(). A list page whose request has a page size loads one page at a time (pn, ps):
 * the footer under the list loads the next page; each result replaces the items of its own page.
 */
public abstract class BaseListFragment extends TitleBarFragment {

	static final int STATE_LOADING = 1;
	static final int STATE_CONTENT = 2;
	static final int STATE_FAILED = 3;
	static final int STATE_EMPTY = 4;

	/** True once a result has been shown; an error after that keeps the list. */
	protected boolean loaded = false;
	/** Loads again each time the page's view is made, even with a result already shown. */
	protected boolean needReload = false;
	/**
	 * 0 until the first showState; applyState treats 0 like STATE_CONTENT.
	 */
	private int state = 0;
	/**
	 * True only while parseItems runs inside handleResults; fillAdapter then trims the current
	 * page's old items.
	 */
	private boolean replacing = false;
	private View contentView, loadingView, failedView, emptyView;
	private CachedHttpRequest pending;
	private FooterView footer;
	private int page = 0;
	private int pageSize = 0;
	/**
	 * Items kept from earlier pages. After pages 0 and 1 of 20 items each, loading page 2 sets it
	 * to 40.
	 */
	private int pageStart = 0;
	private int itemCount = 0;
	private boolean hasMore = false;

	@Override
	protected View createContentView() {
		ViewGroup frame = (ViewGroup) getInflater().inflate(R.layout.loadable_fragment, null);
		contentView = createView();
		if (contentView != null)
			frame.addView(contentView, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loadingView = frame.findViewById(R.id.loading_layout);
		emptyView = frame.findViewById(R.id.empty_data_layout);
		View footerView = createFooter();
		// emptyView is cast, so the layout's empty_data_layout must be a ViewGroup.
		if (footerView != null)
			((ViewGroup) emptyView).addView(footerView);
		footer = null;
		// Only ListView content gets a footer; without one, pageSize stays 0 and no pn or ps is
		// added.
		if (contentView instanceof ListView) {
			footer = new FooterView(getInflater().getContext());
			footer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hasMore)
						loadPage(page + 1);
				}
			});
		}
		failedView = createEmptyView();
		if (failedView != null) {
			frame.addView(failedView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			failedView = frame.findViewById(R.id.load_failed_layout);
			frame.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reload();
				}
			});
		}
		// Applies the kept state before any load, so a recreated view shows the state it had.
		applyState();
		if (!loaded || needReload)
			loadData();
		else
			showState(STATE_CONTENT);
		return frame;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only a first load is cancelled; once a result is shown, the pending request keeps
		// running.
		if (pending != null && !loaded) {
			pending.cancel();
			pending = null;
		}
		// handleResults and applyState both check these for null after the view is gone.
		contentView = loadingView = failedView = emptyView = footer = null;
	}

	/** The page's content; pages override one of createView, createListView or onCreateView. */
	protected View createView() {
		return createListView();
	}

	protected View createListView() {
		return onCreateView();
	}

	protected View onCreateView() {
		return null;
	}

	/** The state-3 view; null gives the failed text with a reload button. */
	protected View createEmptyView() {
		return null;
	}

	/** Shown with the state-4 (no result) view. */
	protected View createFooter() {
		return null;
	}

	/** The list's request; null means the page loads through refresh(). */
	protected NetRequest buildRequest() {
		return createRequest();
	}

	protected NetRequest createRequest() {
		return null;
	}

	/** Fills the page's adapter from a result; returns the number of items. */
	protected int parseItems(JSONObject result) {
		return parseList(result);
	}

	protected int parseList(JSONObject result) {
		return 0;
	}

	/**
	 * Outside handleResults this only appends. Inside it, with pageStart 40 and 55 items held,
	 * items 40-54 go before the new page is added.
	 */
	protected int fillAdapter(BaseListAdapter adapter, List items) {
		if (adapter == null)
			return 0;
		if (replacing) {
			// 本页之前各页的条目留着，本页的旧条目（缓存的那份）换掉
			List old = adapter.getItems();
			if (pageStart == 0 || old == null)
				adapter.clearItems();
			else
				while (old.size() > pageStart)
					old.remove(old.size() - 1);
		}
		adapter.addItems(items);
		if (replacing && items == null)
			adapter.refresh();
		return items == null ? 0 : items.size();
	}

	protected int appendItems(BaseListAdapter adapter, List items) {
		return fillAdapter(adapter, items);
	}

	protected void loadData() {
		NetRequest request = buildRequest();
		if (request == null) {
			refresh();
			return;
		}
		if (!loaded)
			showState(STATE_LOADING);
		// A full load always restarts at page 0 with nothing kept.
		pageStart = 0;
		load(request, 0);
	}

	private void load(NetRequest request, int pageNo) {
		page = pageNo;
		pageSize = footer == null ? 0 : request.getPageSize();
		OnError onError = new ListErrorCallback(this);
		if (pageSize > 0) {
			// Page 2 of size 20 appends &pn=2&ps=20, so the URL must already carry a query string.
			request.setUrl(request.getUrl() + "&pn=" + page + "&ps=" + pageSize);
			request.setTag(request.getCacheKey() + "&pn=" + page);
			// Errors on later pages keep the list; page 0 errors go through ListErrorCallback.
			if (page > 0) {
				footer.showLoading();
				onError = new OnError() {
					@Override
					public void onError(HttpResult errorInfo) {
						// 这一页失败：列表留着，点底部重试
						hasMore = true;
						// The footer's click loads page + 1, so stepping back retries the failed
						// page.
						page--;
						if (footer != null)
							footer.showMessage("加载失败，点击重试");
					}
				};
			}
		}
		// One request at a time: an earlier one is cancelled so its page cannot land late.
		if (pending != null)
			pending.cancel();
		pending = RequestQueue.newDefaultRequest();
		pending.load(request, new ListCacheCallback(this), new ListResultCallback(this),
				onError);
	}

	private void loadPage(int pageNo) {
		NetRequest request = buildRequest();
		if (request == null)
			return;
		// Cleared so footer taps during this load start nothing.
		hasMore = false;
		pageStart = itemCount;
		load(request, pageNo);
	}

	/** Reloads a page that has no request; pages with local data override it. */
	protected void refresh() {
	}

	public void reload() {
		loaded = false;
		loadData();
	}

	/** A result from the cache or the network. */
	public void handleResults(JSONObject result) {
		// A null result shows the failed state only when nothing is on screen.
		if (result == null) {
			if (!loaded)
				showState(STATE_FAILED);
			return;
		}
		int count;
		// Reset in finally, so a throwing parseItems cannot leave fillAdapter trimming.
		replacing = true;
		try {
			count = parseItems(result);
		} finally {
			replacing = false;
		}
		loaded = true;
		// pageStart 40 and 20 new items give 60.
		itemCount = pageStart + count;
		if (footer != null && contentView != null) {
			ListView list = (ListView) contentView;
			// A full page may have more: 20 of 20 keeps the footer, 19 ends paging.
			hasMore = pageSize > 0 && count >= pageSize;
			if (hasMore && list.getFooterViewsCount() == 0)
				list.addFooterView(footer, null, false);
			else if (!hasMore && page == 0)
				list.removeFooterView(footer);
			if (hasMore)
				footer.showMessage("点击加载更多");
			else if (page > 0)
				footer.showMessage("已全部加载");
		}
		showState(itemCount > 0 ? STATE_CONTENT : STATE_EMPTY);
	}

	public void showState(int state) {
		this.state = state;
		applyState();
	}

	public void setState(int state) {
		showState(state);
	}

	public void setLoadState(int state) {
		showState(state);
	}

	private void applyState() {
		setVisible(contentView, state == STATE_CONTENT || state == 0);
		setVisible(loadingView, state == STATE_LOADING);
		setVisible(failedView, state == STATE_FAILED);
		setVisible(emptyView, state == STATE_EMPTY);
	}

	private static void setVisible(View v, boolean visible) {
		if (v != null)
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
