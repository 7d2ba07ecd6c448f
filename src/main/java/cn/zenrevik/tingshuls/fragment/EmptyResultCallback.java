/*
 * Takes the first result callback of the suggestion request, casts it to JSONObject, and then
 * drops it without touching owner.
 */
package cn.zenrevik.tingshuls.fragment;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.api.OnResult;

class EmptyResultCallback implements OnResult {
	final SearchFragment owner;

	EmptyResultCallback(SearchFragment f) {
	    owner = f;
	}
	
	@Override
	public void onResult(Object result) {
	    handleResult((JSONObject) result);
	}
	
	public void handleResult(JSONObject result) {
	}
}
