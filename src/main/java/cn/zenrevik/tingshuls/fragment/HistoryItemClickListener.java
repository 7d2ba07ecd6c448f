/*
 * Handles taps on the drop-down under the search box: a tap on the clear-history row wipes stored
 * history, and any other row is searched for if the network is up.
 */
package cn.zenrevik.tingshuls.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.zenrevik.tingshuls.cache2.LocalDataStore;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final SearchFragment owner;

	HistoryItemClickListener(SearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int position,
			long id) {
		CommonUtils.hideKeyboard(owner.getActivity(), owner.searchInput);
		owner.historyList.setVisibility(View.GONE);
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		if (text != null) {
			// Prefixing "" turns a null text into the string "null" rather than failing.
			String keyword = "" + text.getText();
			if (AppConstants.TIP_CLEAR_HISTORY.equals(keyword)) {
				// History is reloaded only when the store reports that the clear succeeded; the
				// keyword and input are reset either way.
				if (LocalDataStore.getInstance().clear())
					owner.reloadHistory();
				owner.keyword = "";
				owner.searchInput.setText("");
			} else {
				if (!NetworkStateUtil.isAvailable()) {
					CommonUtils.showToast(AppConstants.TIP_SEARCH_NONETWORK);
				} else {
					// keyword is set before setText, so SearchTextWatcher finds the text equal to
					// keyword and does not request suggestions.
					owner.keyword = keyword;
					owner.searchInput.setText(keyword);
					owner.searchInput.clearFocus();
					// An empty row text is not searched.
					if (keyword != null && !keyword.equals("")){
						owner.search(keyword);
					}
				}
			}
		}
	}
}
