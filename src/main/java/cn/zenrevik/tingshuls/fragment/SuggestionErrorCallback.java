/*
 * On a failed suggestion request, shows a short toast and hides the drop-down, so no old
 * suggestions or history stay under the input.
 */
package cn.zenrevik.tingshuls.fragment;

import android.view.View;

import cn.zenrevik.tingshuls.api.OnError;
import cn.zenrevik.tingshuls.http.HttpResult;
import cn.zenrevik.tingshuls.util.CommonUtils;

class SuggestionErrorCallback implements OnError {
	final SearchFragment owner;

	SuggestionErrorCallback(SearchFragment f) {
		owner = f;
	}

	@Override
	public void onError(HttpResult error) {
		CommonUtils.showToast("数据错误");
		owner.historyList.setVisibility(View.GONE);
	}
}
