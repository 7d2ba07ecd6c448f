/*
 * Receives a book's chapter list from BookDetailLoader and starts it on the player when it matches
 * the book MainPlayController last asked for; an error shows a failure toast.
 */
package cn.zenrevik.tingshuls.main;

import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.model.ChapterList;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.CommonUtils;

class PlaylistCallback implements ResultListener {
    final MainPlayController owner;

    PlaylistCallback(MainPlayController controller) {
        owner = controller;
    }

    public void onPlaylistLoaded(ChapterList chapters) {
        if (null == chapters || chapters.size() == 0) {
            return;
        }
        TrackInfo item = (TrackInfo) chapters.get(0);
        // The list plays only when its first chapter's trackId equals the tableId of the current
        // book, so a list that arrives after the requested book has changed is ignored.
        if (item == null || item.trackId != owner.currentPlayInfo.tableId) {
            return;
        }
        PlayerController.getInstance().playBookList(owner.currentPlayInfo, chapters);
    }

    @Override
    public void onResult(Object result) {
        // The result is cast to ChapterList; null and empty lists are then ignored in
        // onPlaylistLoaded.
        onPlaylistLoaded((ChapterList)result);
    }

    @Override
    public void onError(String message) {
        CommonUtils.showToast("获取列表失败");
    }
}
