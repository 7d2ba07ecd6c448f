/*
 * Marks the owning list as failed on a request error, but only when it has not loaded yet, so
 * items already shown stay.
 */
package cn.zenrevik.tingshuls.fragment;

import cn.zenrevik.tingshuls.api.OnError;
import cn.zenrevik.tingshuls.http.HttpResult;

class ListErrorCallback implements OnError {
	final BaseListFragment owner;

	ListErrorCallback(BaseListFragment f) {
		owner = f;
	}

	@Override
	public void onError(HttpResult error) {
		if (!owner.loaded)
			owner.setState(BaseListFragment.STATE_FAILED);
	}
}
