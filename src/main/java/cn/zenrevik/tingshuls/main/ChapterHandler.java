/*
 * Handler owned by a DownloadChapterAdapter. It reacts to the LIST_NEW message that updateItems
 * posts by redrawing the list and posting a view action for the album. Any other message code,
 * LIST_NULL included, is ignored.
 */
package cn.zenrevik.tingshuls.main;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.tracker.UserActionTracker;
import cn.zenrevik.tingshuls.util.AppConstants;

class ChapterHandler extends Handler {

    final DownloadChapterAdapter owner;

    ChapterHandler(DownloadChapterAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 刷新列表
        case AppConstants.LIST_NEW:
            int playingId = PlayerController.getInstance().getCurrentBookId();
            int albumId = owner.album.tableId;
            // super() in the constructor binds this handler to the creating thread's looper, so
            // the redraw runs on that thread.
            owner.adapter.notifyDataSetChanged();

            UserActionTracker.postBookAction("view", owner.source.category,
                    owner.album.tableId, owner.source.source);
            break;
        }

    }

}
