/*
 * Forwards list long clicks to the view's longClickListener, with positions counted from the first
 * row after the headers.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.view.View;
import android.widget.AdapterView;

class HeaderLongClickListener implements AdapterView.OnItemLongClickListener {
	
	HeaderLongClickListener(KwListView listView) {
		this.listView=listView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (this.listView.longClickListener != null) {
			// For example, with 2 headers, row 5 arrives as item 3, while header rows give a
			// negative index and return false, leaving the click unhandled.
			int itemPos = position - this.listView.getHeaderViewsCount();
			if (itemPos >= 0) {
				return this.listView.longClickListener.onItemLongClick(
						adapterView, view, itemPos, id);
			}
		}
		return false;
	}
	
	final KwListView listView;
}
