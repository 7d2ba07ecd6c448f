/*
 * Confirm action for the book-delete dialog opened by a long press in DownloadListFragment: it
 * reads the book at the fragment's selectedPosition, deletes that book through DownloadDataManager
 * and reloads the list.
 */
package cn.zenrevik.tingshuls.fragment;

import android.view.View;

class DeleteTaskListener implements View.OnClickListener {

    final DownloadListFragment fragment;

    DeleteTaskListener(DownloadListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final cn.zenrevik.tingshuls.download.DownloadDataManager manager = cn.zenrevik.tingshuls.download.DownloadDataManager.getInstance();
        int bookId = ((cn.zenrevik.tingshuls.model.BookInfoRecord) fragment.adapter.getItem(fragment.selectedPosition)).tableId;
        manager.deleteBook(bookId);
        fragment.refresh();
    }
}
