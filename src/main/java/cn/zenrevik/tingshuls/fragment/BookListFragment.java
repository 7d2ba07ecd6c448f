/*
 * Lists the books found for one keyword: buildRequest supplies the search request for the keyword,
 * and parseItems turns the reply's "list" array into adapter rows and records whether anything was
 * found. setKeyword swaps the keyword and reloads in place, and the footer lets the user ask for a
 * missing book. Detaching flags the result view as closed in AppState, so SearchFragment creates a
 * new one next time.
 */
package cn.zenrevik.tingshuls.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.tingshudxb.ui.tool.ImageLoadScrollListener;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.adapter.BookListAdapter;
import cn.zenrevik.tingshuls.api.NetRequest;
import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.json.BookConverter;
import cn.zenrevik.tingshuls.json.JsonListHelper;
import cn.zenrevik.tingshuls.util.AppState;
import cn.zenrevik.tingshuls.util.MarketUtils;
import cn.zenrevik.tingshuls.util.Throttle;

import java.util.List;

import org.json.JSONObject;

/**
 * 单个搜索结果页面<br>
 */
public class BookListFragment extends BaseListFragment implements
		AdapterView.OnItemClickListener {

    private final String TAG = "BookListFragment";
    /**
     * Package-private so WantBookClickListener can read it; it is null when the no-arg constructor
     * was used and setKeyword has not been called.
     */
    String keyword;
    private ListView listView;
    /**
     * Set on each parse and stays false until a reply arrives.
     */
    private boolean hasResults = false;
    private BookListAdapter adapter = new BookListAdapter();

    public BookListFragment() {
    }

    public BookListFragment(String keyword) {
		this.keyword = keyword;
    }

	@Override
	public final void onDetach() {
		super.onDetach();
		// SearchFragment.search reads this flag: true makes it create a new result fragment
		// instead of calling setKeyword on this detached one.
		AppState.SEARCH_RESULT_CLOSED = true;
	}
	
	@Override
	protected View createView() {
		View view = getInflater().inflate(R.layout.book_list, null);
		listView = (ListView) view.findViewById(R.id.items);
		
		View footerView = getInflater().inflate(R.layout.bottom_info, null);
 		// Added with isSelectable false, so taps on the footer do not reach onItemClick.
 		listView.addFooterView(footerView,null,false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new ImageLoadScrollListener());
		return view;
	}

	@Override
	protected NetRequest buildRequest() {
		return UrlBuilder.getSearchUrl(keyword);
	}

	@Override
	protected int parseItems(JSONObject result) {

		List list = JsonListHelper.parseList(result, "list",
				BookConverter.Network);

		// Only the size of the last reply counts, so a later empty reply clears an earlier true.
		if(list.size() > 0)
		    hasResults = true;
		else
		    hasResults = false;

		return fillAdapter(adapter, list);
	    
	}

    public boolean hasResults() {
	return hasResults; 
    }
    
	@Override
	protected View createFooter() {
		View view = getInflater().inflate(R.layout.cant_find, null);
		view.findViewById(R.id.want_own).setOnClickListener(new WantBookClickListener(this));
		
		return view;
	}

    public void setKeyword(String keyword) {
	this.keyword = keyword;
	// Clears the inherited needReload flag and then reloads at once with the new keyword.
	needReload = false;
	reload();
    }

    @Override
    public final void onItemClick(AdapterView adapter, View view, int position,
	    long id) {
		// The throttle keyed by TAG drops rapid repeat taps; a tap shows a dialog rather than
		// opening a book, and the tapped position is not used.
		if (Throttle.tryAcquire(TAG))
		    MarketUtils.showDialogWithAction(MarketUtils
				    .getStringById(R.string.dialog_text_list),
			    "SearchList");
    }

}
