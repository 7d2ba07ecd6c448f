/*
 * Receives the chapter list loaded for a book and starts playback at a chosen track id, reporting
 * to an optional StateListener. A start id of -1 selects the list's first track. A null or empty
 * list reports progress 0, and a load error is logged and reports progress -1.
 */
package cn.zenrevik.tingshuls.q;

import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.callback.StateListener;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.ChapterList;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.util.LogUtil;

class PlayAllCallback implements ResultListener {
    private final BookInfo book;
    private final int bookPosition;
    private final StateListener callback;
    final PlayerController owner;
    private final int startIndex;

    PlayAllCallback(PlayerController controller, StateListener stateListener, int n, BookInfo book, int bookPosition) {
        super();
        this.owner = controller;
        this.callback = stateListener;
        this.startIndex = n;
        this.book = book;
        this.bookPosition = bookPosition;
    }

    public void onBookLoaded(ChapterList list) {
        if (list != null && list.size() != 0) {
            int n = this.startIndex;
            // -1 means no track was requested, so the first chapter's rid is used. For example, a
            // list whose first rid is 1201 plays from 1201.
            if (n == -1) {
                n = ((TrackInfo) list.get(0)).rid;
            }
            // bookPosition becomes the start position within the track. The boolean result is not
            // checked, so onStateChanged fires whether or not the id was found in the list.
            owner.playBookListById(this.book, list, n, this.bookPosition);
            if (callback != null) {
                callback.onStateChanged();
            }
        } else if (callback != null) {
            callback.onProgress(0);
        }
    }

    @Override
    public void onResult(Object o) {
        this.onBookLoaded((ChapterList) o);
    }

    @Override
    public void onError(String s) {
        LogUtil.logError(PlayerController.TAG, s);
        if (callback != null) {
            callback.onProgress(-1);
        }
    }
}
