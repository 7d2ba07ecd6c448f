/*
 * Passes a suggestion reply, cast to JSONObject, to parseSuggestions, which replaces the drop-down
 * rows and refreshes their visibility.
 */
package cn.zenrevik.tingshuls.fragment;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.api.OnJsonResult;

class SuggestionResultCallback implements OnJsonResult {
	final SearchFragment owner;

	SuggestionResultCallback(SearchFragment f) {
		owner = f;
	}

	@Override
	public void onJsonResult(Object result) {
		handleSuggestions((JSONObject) result);
	}

	public void handleSuggestions(JSONObject result) {
		owner.parseSuggestions(result);
	}
}
