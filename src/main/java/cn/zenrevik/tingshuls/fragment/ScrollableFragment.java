/*
 * Inflates a scroll layout showing AdapterManager's current name and exposes its ScrollView to a
 * parent through TouchCallback. The parent can forward touch events with dispatchTouch and ask
 * whether the view is scrolled: isActive needs a positive scrollY, isEnabled any non-zero one, and
 * all three answer false before the view exists.
 */
package cn.zenrevik.tingshuls.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.zenrevik.tingshudxb.ui.common.TouchCallback;
import cn.zenrevik.tingshudxb.ui.common.ViewUtils;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.adapter.AdapterManager;

public class ScrollableFragment extends BaseFragment implements TouchCallback{

	private ScrollView scrollView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.scrollable_content, container,	false);
		scrollView = (ScrollView)result.findViewById(2131099674);
		ViewUtils.setTextById(result, R.id.name, AdapterManager.getInstance().getCurrentName());
		return result;
	}

	@Override
	public boolean isActive() {
		return scrollView!=null && scrollView.getScrollY()>0;
	}

	@Override
	public boolean dispatchTouch(MotionEvent e) {
		if(scrollView==null)
			return false;
		return scrollView.dispatchTouchEvent(e);
	}

	@Override
	public boolean isEnabled() {
		return scrollView!=null && scrollView.getScrollY()!=0;
	}
}
