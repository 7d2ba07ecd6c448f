package cn.zenrevik.tingshuls.fragment;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.api.OnResult;

/**
 * Forwards a cached list response to its owning list fragment, casting the untyped result to
 * JSONObject.
 */
class ListCacheCallback implements OnResult {
	final BaseListFragment owner;

	ListCacheCallback(BaseListFragment f) {
		this.owner = f;
	}
	
	@Override
	public void onResult(Object result) {
		// A non-JSONObject result throws ClassCastException here; null reaches handleResults.
		handleResult((JSONObject) result);
	}
	
	public void handleResult(JSONObject result) {
		owner.handleResults(result);
	}
}
