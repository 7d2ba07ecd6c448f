package cn.zenrevik.tingshudxb.ui.common;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Small view helpers shared by the pages.
 */
public class ViewUtils {

	public static void setTextById(View root, int id, CharSequence text) {
		if (root == null)
			return;
		View v = root.findViewById(id);
		if (v instanceof TextView)
			((TextView) v).setText(text);
	}

	/**
	 * Rebinds one visible row in place. position is the adapter's data index; the list's header
	 * rows are added to find the child.
	 */
	public static void refreshItem(ListView listView, BaseAdapter adapter, int position) {
		if (listView == null || adapter == null || position < 0 || position >= adapter.getCount())
			return;
		int listPos = position + listView.getHeaderViewsCount();
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		if (listPos < first || listPos > last)
			return;
		View child = listView.getChildAt(listPos - first);
		if (child != null)
			adapter.getView(position, child, listView);
	}
}
