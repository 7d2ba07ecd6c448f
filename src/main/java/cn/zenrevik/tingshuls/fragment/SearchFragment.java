/*
 * Runs the search screen: an input box, a drop-down that shows either stored search history or
 * server suggestions, and a container that hosts a BookListFragment for results. Typing goes
 * through SearchTextWatcher, which asks for suggestions; keyboard submit, history taps and other
 * TextView clicks end in search or selectKeyword. historyItems is the one list behind
 * historyAdapter and is shared by history and suggestions, and the package-private fields are
 * written by the helper listener classes. A search reuses the open BookListFragment unless
 * AppState.SEARCH_RESULT_CLOSED says it is gone.
 */
package cn.zenrevik.tingshuls.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.tingshudxb.ui.common.FragmentUtils;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.api.NetRequest;
import cn.zenrevik.tingshuls.api.RequestQueue;
import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.cache2.LocalDataStore;
import cn.zenrevik.tingshuls.util.AppState;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.JsonUtil;
import cn.zenrevik.tingshuls.util.MarketUtils;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索界面<br>
 */
public class SearchFragment extends TitleBarFragment implements View.OnClickListener {

	private ImageView clearButton;
	private View resultContainer;
	private BookListFragment resultFragment;
	/**
	 * Backs historyAdapter directly, so each change here needs notifyDataSetChanged, which
	 * refreshHistoryVisibility does.
	 */
	private List historyItems = new ArrayList();
	private ArrayAdapter historyAdapter;
	EditText searchInput;
	ListView historyList;
	/**
	 * Last text the fragment acted on; SearchTextWatcher compares the input against it to skip
	 * repeat suggestion requests.
	 */
	String keyword = "";
	boolean focused;
	private AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(
			this);
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	private View.OnFocusChangeListener focusListener = new SearchFocusListener(
			this);

	@Override
	protected void setupLeftButton() {
		leftButton.setImageResource(R.drawable.back);
		leftButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLeftButtonClick() {
		FragmentUtils.popFragment();
	}

	@Override
	protected View createContentView() {
		View view = getInflater().inflate(R.layout.search, null);
		bindViews(view);
		// Runs after bindViews, when the adapter already wraps historyItems; the list stays hidden
		// until focus or a click shows it.
		reloadHistory();
		return view;
	}
	
	/**
	 * Does not notify the adapter, so callers that need the list redrawn call
	 * refreshHistoryVisibility afterwards.
	 */
	final void reloadHistory() {
		List localHistory = LocalDataStore.getInstance().getAll();
		if (localHistory != null && localHistory.size() > 0) {
			historyItems.clear();
			historyItems.addAll(localHistory);
			// The clear-history tip is appended as the last row, only when there is stored
			// history, and HistoryItemClickListener spots it by its text; for example, stored [a,
			// b] gives the rows a, b, tip.
			historyItems.add(AppConstants.TIP_CLEAR_HISTORY);
		} else{
			historyItems.clear();
		}
	}

	final void refreshHistoryVisibility() {
		System.out.println("edtFocus=="+focused);
		// Shown only while the input has focus and there is at least one row.
		if (historyItems.size() > 0 && focused) {
			historyAdapter.notifyDataSetChanged();
			historyList.setVisibility(View.VISIBLE);
		} else {
			historyList.setVisibility(View.GONE);
		}
	}

	void updateClearButton(CharSequence s) {
		if (s.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
			clearButton.setClickable(true);
		} else {
			clearButton.setVisibility(View.INVISIBLE);
			clearButton.setClickable(false);
		}
	}

	void parseSuggestions(JSONObject result) {
		// Suggestions replace history in the shared list, so the clear-history row is gone until
		// reloadHistory runs again.
		historyItems.clear();

		JSONArray arr = JsonUtil.getArray(result, "list");
		// A missing or empty "list" leaves historyItems empty, and the refresh below then hides
		// the drop-down.
		if (arr != null && arr.length() > 0)
			for (int i = 0; i < arr.length(); i++) {
				try {
					historyItems.add(arr.getString(i));
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}

		refreshHistoryVisibility();
	}

	/**
	 * 请求搜索
	 * @param keyword
	 */
	void search(String keyword) {
		if (!StringUtils.isEmpty(keyword)) {
			// A keyword that is saved reloads the history first.
			if (LocalDataStore.getInstance().save(keyword)) reloadHistory();
			// setKeyword reloads the open result fragment in place; otherwise a new one replaces
			// the container's content.
			if (!AppState.SEARCH_RESULT_CLOSED && resultFragment != null)
				resultFragment.setKeyword(keyword);
			else
				showResult(keyword);
		}
	}

	/**
	 * 获取搜索提示
	 * @param keyword
	 */
	void requestSuggestions(String keyword) {
			// Each text change with new content sends one request, and the replies arrive through
			// SuggestionResultCallback or SuggestionErrorCallback.
			NetRequest request = UrlBuilder.getSuggestionUrl(keyword);
			RequestQueue.getInstance().request(request,
					new EmptyResultCallback(this), false,
					new SuggestionResultCallback(this),
					new SuggestionErrorCallback(this));
	}

	/**
	 * Used for TextViews clicked through onClick's default case; unlike search, it always creates
	 * a new result fragment and does not check the network.
	 */
	private void selectKeyword(String text) {
		keyword = text;
		// keyword is set first, so SearchTextWatcher finds the text unchanged and sends no
		// suggestion request.
		searchInput.setText(text);
		searchInput.clearFocus();
		historyList.setVisibility(View.GONE);
		if (LocalDataStore.getInstance().save(text))
			reloadHistory();
		showResult(text);
	}

	private final void bindViews(View view) {
		resultContainer = view.findViewById(R.id.search_result);
		searchInput = (EditText) view.findViewById(R.id.search_input);
		searchInput.setOnFocusChangeListener(focusListener);
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setOnClickListener(this);
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		clearButton = (ImageView) view.findViewById(R.id.clear_button);
		clearButton.setOnClickListener(this);
		view.findViewById(R.id.history_button).setOnClickListener(this);
		historyList = (ListView) view.findViewById(R.id.drop_down);
		historyAdapter = new ArrayAdapter(getActivity(),
				R.layout.select_dialog_item, historyItems);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(itemClickListener);
	}

	private void showResult(String keyword) {
		resultContainer.setVisibility(View.VISIBLE);
		// A new BookListFragment is created each time; the flag is set after the replace, so
		// search can reuse this fragment until it detaches.
		resultFragment = new BookListFragment(keyword);
		FragmentUtils.replaceFragment(R.id.search_result, resultFragment);
		AppState.SEARCH_RESULT_CLOSED = false;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.clear_button:
			// Emptying the input also makes SearchTextWatcher reset keyword and show the history.
			searchInput.setText("");
			if (!AppState.SEARCH_RESULT_CLOSED && resultFragment != null)
				FragmentUtils.popFragment();
			break;
		case R.id.history_button:
			if (LocalDataStore.getInstance().clear()) {
				reloadHistory();
				refreshHistoryVisibility();
			}
			break;
		case R.id.search_input:
			refreshHistoryVisibility();
			break;
		default:
			// Reached by any other view that routes its clicks here; blank text is ignored.
			if (view instanceof TextView) {
				String keyword = "" + ((TextView) view).getText();
				if (!StringUtils.isEmpty(keyword))
					selectKeyword(keyword);
			}
			break;
		}
	}

	@Override
	protected String getTitle() {
		return MarketUtils.getStringById(R.string.search);
	}

	@Override
	protected void setupRightButton() {
		rightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onRightButtonClick() {

	}

	protected void onSearchSubmit(TextView v) {
		historyList.setVisibility(View.GONE);
		CommonUtils.hideKeyboard(getActivity(), v);
		String keyword = null;
		// Without network nothing is searched, even when text has been entered.
		if (!NetworkStateUtil.isAvailable()) {
			CommonUtils.showToast(AppConstants.TIP_SEARCH_NONETWORK);
		} else {
			Editable text = searchInput.getText();
			if (text != null && !StringUtils.isEmpty(text.toString())) {
				// Whitespace-only input trims to empty and gets the tip toast; for example, "  abc
				// " is searched as "abc".
				keyword = text.toString().trim();
			}
			if (StringUtils.isEmpty(keyword)) {
				CommonUtils.showToast(AppConstants.TIP_SEARCH_TIP);
			} else {
				search(keyword);
			}
		}
	}

}
