package cn.zenrevik.tingshuls.fragment;

import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.adapter.BaseListAdapter;
import cn.zenrevik.tingshuls.api.CachedHttpRequest;
import cn.zenrevik.tingshuls.api.NetRequest;
import cn.zenrevik.tingshuls.api.RequestQueue;

import java.util.List;

import org.json.JSONObject;

/**
 * Base of the list pages: the page's content under four states (1 loading, 2 content, 3 failed or
 * the page's createEmptyView, 4 empty with the page's createFooter), and the load through the
 * app's request path (cached copy first, then the network). A page without a request loads
 * through refresh(). A request with a page size is asked for one page at a time (pn, ps); while a
 * page comes back full, a footer loads the next one, whose items are appended. The first page
 * replaces the adapter's items.
 */
public abstract class BaseListFragment extends TitleBarFragment {

	private static final int STATE_LOADING = 1;
	private static final int STATE_CONTENT = 2;
	private static final int STATE_FAILED = 3;
	private static final int STATE_EMPTY = 4;

	/** True once a result has been shown; an error after that keeps the list. */
	protected boolean loaded = false;
	/** Loads again each time the page's view is made, even with a result already shown. */
	protected boolean needReload = false;
	private int state = 0;
	private boolean replacing = false;
	private View contentView, loadingView, failedView, emptyView, moreView;
	private CachedHttpRequest pending;
	private NetRequest request;
	private int page = 0;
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
		View footer = createFooter();
		if (footer != null)
			((ViewGroup) emptyView).addView(footer);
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
		moreView = frame.findViewById(R.id.load_more);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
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
		if (pending != null && !loaded) {
			pending.cancel();
			pending = null;
		}
		contentView = loadingView = failedView = emptyView = moreView = null;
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
		return getPresenter();
	}

	protected NetRequest getPresenter() {
		return null;
	}

	/** Fills the page's adapter from a result; returns the number of items. */
	protected int parseItems(JSONObject result) {
		return parseList(result);
	}

	protected int parseList(JSONObject result) {
		return 0;
	}

	protected int fillAdapter(BaseListAdapter adapter, List items) {
		if (adapter == null)
			return 0;
		if (replacing)
			adapter.clearItems();
		adapter.addItems(items);
		if (replacing && items == null)
			adapter.refresh();
		return items == null ? 0 : items.size();
	}

	protected int appendItems(BaseListAdapter adapter, List items) {
		return fillAdapter(adapter, items);
	}

	protected void loadData() {
		request = buildRequest();
		if (request == null) {
			refresh();
			return;
		}
		if (!loaded)
			showState(STATE_LOADING);
		page = 0;
		hasMore = false;
		if (pending != null)
			pending.cancel();
		pending = RequestQueue.newDefaultRequest();
		pending.load(pageRequest(0), new SearchResultCallback(this), new SuggestionCallback(this),
				new SearchErrorCallback(this));
	}

	/** The next page; it is neither read from nor written to the cache. */
	protected void loadMore() {
		if (request == null || !hasMore)
			return;
		hasMore = false;
		applyState();
		page++;
		pending = RequestQueue.newDefaultRequest();
		pending.loadSimple(pageRequest(page), new SuggestionCallback(this),
				new SearchErrorCallback(this));
	}

	private NetRequest pageRequest(int pageNo) {
		int size = request.getPageSize();
		if (size <= 0)
			return request;
		NetRequest result = new NetRequest();
		result.setCacheKey(request.getCacheKey());
		result.setExpireGranu(request.getExpireGranu());
		result.setExpireValue(request.getExpireValue());
		result.setPageSize(size);
		result.setUrl(request.getUrl() + "&pn=" + pageNo + "&ps=" + size);
		return result;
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
		if (result == null) {
			if (!loaded)
				showState(STATE_FAILED);
			return;
		}
		int count;
		replacing = page == 0;
		try {
			count = parseItems(result);
		} finally {
			replacing = false;
		}
		int size = request == null ? 0 : request.getPageSize();
		hasMore = size > 0 && count >= size;
		if (page > 0 && count == 0) {
			applyState();
			return;
		}
		loaded = true;
		showState(count > 0 ? STATE_CONTENT : STATE_EMPTY);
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
		setVisible(moreView, state == STATE_CONTENT && hasMore);
	}

	private static void setVisible(View v, boolean visible) {
		if (v != null)
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
