/*
 * Reacts to adapter notifications for a HorizontalListView. A change marks dataChanged under the
 * list's lock and an invalidation resets the list; both then redraw and request a layout.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {
    final HorizontalListView listView;
    HorizontalListDataObserver(HorizontalListView horizontallistview) {
        super();
        listView = horizontallistview;
    }

    public void onChanged() {
        synchronized(listView) {
            listView.dataChanged = true;
        }
        listView.invalidate();
        listView.requestLayout();
    }

    public void onInvalidated() {
        listView.reset();
        listView.invalidate();
        listView.requestLayout();
    }
}
