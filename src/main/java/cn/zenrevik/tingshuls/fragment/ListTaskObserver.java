/*
 * Keeps DownloadListFragment's highlight and rows in step with download events. A state change
 * with tableId -1 re-reads the downloading book from the manager and updates the selection. A
 * completed non-Cache task redraws its book's row, found through ItemMatcher. PREPARING for
 * another book moves the highlight and refreshes the whole adapter.
 */
package cn.zenrevik.tingshuls.fragment;

class ListTaskObserver extends cn.zenrevik.tingshuls.listener.DefaultListener {

    final DownloadListFragment fragment;

    ListTaskObserver(DownloadListFragment frag) {
        super();
        fragment = frag;
    }
    @Override
    public void onStateChanged(int tableId) {
        // Other tableIds are ignored, and nothing happens before the fragment's adapter exists.
        if (tableId == -1 && fragment.adapter != null) {
            cn.zenrevik.tingshuls.download.DownloadDataManager m = cn.zenrevik.tingshuls.download.DownloadDataManager.getInstance();
            fragment.downloadingBookId = m.getDownloadingBookId();
            fragment.adapter.setSelectedId(fragment.downloadingBookId);
        }
    }

    @Override
    public void onItemInfo(final cn.zenrevik.tingshuls.model.DownloadTask task, final cn.zenrevik.tingshuls.download.TaskState status) {
        if (task == null || fragment.adapter == null) {
            return;
        }
        if (status == cn.zenrevik.tingshuls.download.TaskState.COMPELETED && task.dType != cn.zenrevik.tingshuls.download.DownloadMode.Cache) {
            int index = cn.zenrevik.tingshuls.util.ListUtils.indexOf(fragment.adapter.getItems(), new ItemMatcher(this, task));
            if (index != -1) {
                cn.zenrevik.tingshudxb.ui.common.ViewUtils.refreshItem(fragment.listView, fragment.adapter, index);
            }
        } else if (status == cn.zenrevik.tingshuls.download.TaskState.PREPARING && task != null) {
            // Only a change of book triggers the full refresh, so repeated PREPARING events for
            // the same book cost nothing.
            if (fragment.downloadingBookId != task.bookId) {
                fragment.downloadingBookId = task.bookId;
                fragment.adapter.setSelectedId(fragment.downloadingBookId);
                fragment.adapter.refresh();
            }
        }
    }

}
