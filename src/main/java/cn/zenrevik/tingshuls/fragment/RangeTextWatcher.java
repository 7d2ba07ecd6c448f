package cn.zenrevik.tingshuls.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recounts the selected chapters of the range dialog as the start or end field is edited.
 */
class RangeTextWatcher implements TextWatcher {

	final BookDownloadFragment owner;

	RangeTextWatcher(BookDownloadFragment f) {
		this.owner = f;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit of either field, so the range is recounted on each keystroke with
		// argument 0.
		owner.confirmRange(0);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
