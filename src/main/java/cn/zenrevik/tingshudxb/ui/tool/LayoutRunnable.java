/*
 * Wraps a layout request for a HorizontalListView in a Runnable so it can be posted and run later.
 */
package cn.zenrevik.tingshudxb.ui.tool;

class LayoutRunnable implements Runnable {
    final HorizontalListView listView;

    LayoutRunnable(HorizontalListView horizontallistview) {
        listView = horizontallistview;
    }

    public void run() {
        listView.requestLayout();
    }
}
