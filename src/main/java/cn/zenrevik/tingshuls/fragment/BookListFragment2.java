/*
 * Lists the books of one category. The constructor stores the CategoryBean and source in the
 * fragment arguments so that, when the framework recreates the fragment through the no-argument
 * constructor, onCreate can rebuild them. createRequest and parseList supply the category request
 * and the parser for its "list" array, and a tapped book opens BookPlaylistFragment.
 */
package cn.zenrevik.tingshuls.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.tingshudxb.ui.common.FragmentUtils;
import cn.zenrevik.tingshudxb.ui.tool.ImageLoadScrollListener;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.adapter.BookListAdapter;
import cn.zenrevik.tingshuls.api.NetRequest;
import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.json.BookConverter;
import cn.zenrevik.tingshuls.json.JsonListHelper;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.CategoryBean;
import cn.zenrevik.tingshuls.model.RankType;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.StringUtils;
import cn.zenrevik.tingshuls.util.Throttle;

import java.util.List;

import org.json.JSONObject;

public class BookListFragment2 extends BaseListFragment implements
		AdapterView.OnItemClickListener {
	private final String tag = "BookListFragment";
	private CategoryBean categoryBean;
	private RankType sortOrder;
	private ListView listView;
	private BookListAdapter adapter;

	/**
	 * Passes a null category, so no arguments are set here and onCreate can only restore what the
	 * framework kept from an earlier instance.
	 */
	public BookListFragment2() {
		this(null, "");
	}

	public BookListFragment2(CategoryBean categoryBean, String source) {
		this.categoryBean = categoryBean;
		if (categoryBean != null) {
			Bundle args = categoryBean.toBundle();
			args.putString("source", source);
			setArguments(args);
		}
		// The first RankType constant; sortOrder is only assigned here, so every request uses that
		// order.
		sortOrder = RankType.values()[0];
		this.source = source;
		adapter = new BookListAdapter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 被框架重建时只剩参数
		if (categoryBean == null && getArguments() != null) {
			categoryBean = CategoryBean.fromBundle(getArguments());
			source = getArguments().getString("source");
		}
	}

	@Override
	protected View createListView() {
		View result = getInflater().inflate(R.layout.booklist, null);

		listView = (ListView) result.findViewById(R.id.look_all_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new ImageLoadScrollListener());
		return result;
	}

	@Override
	protected NetRequest createRequest() {
		return categoryBean == null ? null : UrlBuilder.getCatListByType(
				categoryBean.catId, sortOrder);
	}

	@Override
	protected int parseList(JSONObject obj) {
		// Parses the response's "list" array with the network book converter and appends the books
		// to the adapter, returning what appendItems returns.
		List<BookInfo> list = JsonListHelper.parseList(obj,
				"list", BookConverter.Network);
		return appendItems(adapter, list);
	}

	@Override
	protected String getTitle() {
		return categoryBean != null ? categoryBean.name : StringUtils.Empty;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
								  long id) {
		// When Throttle.tryAcquire refuses this tag the tap is ignored, so quick repeated taps do
		// not open several playlists.
		if (Throttle.tryAcquire(tag)) {
			BookInfo info = (BookInfo) adapter.getItem(position);
			if (info != null)
				FragmentUtils.replaceFragment(R.id.main_area,
						new BookPlaylistFragment(info));
			else
				LogUtil.logError(tag, "不能转换成书籍");
		}
	}
}
