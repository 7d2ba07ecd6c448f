/*
 * Handles the footer's want-this-book button: with a network, it posts the searched keyword as a
 * wanted-book action and closes the results; without one, it only shows a toast.
 */
package cn.zenrevik.tingshuls.fragment;

import android.view.View;

import cn.zenrevik.tingshudxb.ui.common.FragmentUtils;
import cn.zenrevik.tingshuls.tracker.UserActionTracker;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;

class WantBookClickListener implements View.OnClickListener {
	final BookListFragment owner;

	WantBookClickListener(BookListFragment f) {
		owner = f;
	}
	
	@Override
	public void onClick(View v) {
		if (!NetworkStateUtil.isAvailable())
			CommonUtils.showToast("请检查是否有可用网络！");
		else {
			UserActionTracker.postActionWithToast("wantbook",
					"{\"我想要的书\":{\"BookName\":\""+owner.keyword.replace('&', ' ').replace('"', ' ')+"\"}}");
			FragmentUtils.popFragment();
		}
	}
}
