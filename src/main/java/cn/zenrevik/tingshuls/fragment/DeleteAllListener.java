package cn.zenrevik.tingshuls.fragment;

import android.view.View;

/**
 * Confirms the "delete all" dialog by passing the whole book to deleteBook and then reloading the
 * list.
 */
class DeleteAllListener implements View.OnClickListener {

    final DownloadDetailFragment fragment;

    DeleteAllListener(DownloadDetailFragment frag) {
        super();
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        // info must be set here; the dialog that uses this listener is only reachable when info is
        // present.
        cn.zenrevik.tingshuls.download.DownloadDataManager.getInstance().deleteBook(fragment.info.tableId);
        fragment.refresh();
    }
}
