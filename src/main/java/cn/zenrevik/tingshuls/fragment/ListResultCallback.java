package cn.zenrevik.tingshuls.fragment;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.api.OnJsonResult;

/**
 * Same forwarding as ListCacheCallback, but bound to the OnJsonResult interface.
 */
class ListResultCallback implements OnJsonResult {
	final BaseListFragment owner;

	ListResultCallback(BaseListFragment f) {
		owner = f;
	}
	
	@Override
	public void onJsonResult(Object result) {
		// Same cast as the cache path: null passes on, a non-JSONObject throws.
		handleResult((JSONObject) result);
	}
	
	public void handleResult(JSONObject result) {
		owner.handleResults(result);
	}
}
