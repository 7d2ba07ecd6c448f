/*
 * Submits the search when the keyboard's search key, done key or an action with no id is pressed,
 * and returns true so the action counts as consumed.
 */
package cn.zenrevik.tingshuls.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final SearchFragment owner;

	SearchEditorActionListener(SearchFragment f) {
		owner = f;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// actionId 0 also matches IME_NULL, which is what the Enter key of a hardware keyboard
		// sends.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED
				|| actionId == EditorInfo.IME_ACTION_DONE) {
			owner.onSearchSubmit(v);
			handled = true;
		}
		return handled;
	}
}
