/*
 * Keeps the clear button in step with the input on every text callback; on a real change it either
 * returns to history when the text is empty or asks for suggestions.
 */
package cn.zenrevik.tingshuls.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

	final SearchFragment owner;

	SearchTextWatcher(SearchFragment f) {
		this.owner = f;
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.updateClearButton(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		owner.updateClearButton(s);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.updateClearButton(s);
		// Text equal to owner.keyword was set by the fragment itself, so no suggestion request or
		// history reload follows.
		if (!owner.keyword.equals(owner.searchInput.getText().toString())) {
			if (TextUtils.isEmpty(owner.searchInput.getText().toString())) {
				owner.keyword = "";
				owner.reloadHistory();
				owner.refreshHistoryVisibility();
			} else {
				// keyword is updated before the request, so a second callback for the same text is
				// skipped.
				owner.keyword = owner.searchInput.getText().toString();
				owner.requestSuggestions(owner.searchInput.getText().toString());
			}
		}
	}
}
