/*
 * Tracks the search box's focus in owner.focused, which refreshHistoryVisibility reads, so the
 * field is set first; gaining focus may show the drop-down, and losing it hides the list and the
 * keyboard.
 */
package cn.zenrevik.tingshuls.fragment;

import android.view.View;

import cn.zenrevik.tingshuls.util.CommonUtils;

class SearchFocusListener implements View.OnFocusChangeListener {
	final SearchFragment owner;

	SearchFocusListener(SearchFragment f) {
		owner = f;
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		owner.focused = focused;
		if (focused)
			owner.refreshHistoryVisibility();
		else {
			owner.historyList.setVisibility(View.GONE);
			CommonUtils.hideKeyboard(owner.getActivity(), view);
		}
	}
}
