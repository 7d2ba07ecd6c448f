/*
 * Installs a loaded chapter list as the controller's queue when the most recent book is restored,
 * without starting playback. The saved cursor (score) and position (dayCount) are reused when they
 * fit the list. A null or empty list, or a load error, is only logged.
 */
package cn.zenrevik.tingshuls.q;

import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.model.BookInfoExtended;
import cn.zenrevik.tingshuls.model.ChapterList;
import cn.zenrevik.tingshuls.util.LogUtil;

class PlaylistLoadCallback implements ResultListener {
    private final BookInfoExtended book;
    final PlayerController owner;

    PlaylistLoadCallback(PlayerController controller, BookInfoExtended book) {
        this.owner = controller;
        this.book = book;
    }

    public void onListLoaded(ChapterList list) {
        if (list != null && list.size() > 0) {
            // A saved cursor past the end resets both cursor and position on the record itself, so
            // an old offset is never applied to a different chapter. For example, score 12 on a
            // 10-chapter list restarts at chapter 0, offset 0.
            if (list.size() <= this.book.score) {
                this.book.score = 0;
                this.book.dayCount = 0;
            }
            // The loaded list is used as it is, and the restored record serves as the queue's
            // book.
            PlayQueue queue = new PlayQueue(this.book, list, this.book.score);
            queue.position = this.book.dayCount;
            owner.player.setTrack(queue);
            return;
        }
        LogUtil.logError(PlayerController.TAG, "Empty list");
    }

    @Override
    public void onResult(Object object) {
        this.onListLoaded((ChapterList) object);
    }

    @Override
    public void onError(String s) {
        LogUtil.logError(PlayerController.TAG, s);
    }
}
