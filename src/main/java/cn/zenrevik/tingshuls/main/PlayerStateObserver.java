/*
 * Player listener for a DownloadChapterAdapter. It redraws the chapter list when a track of the
 * adapter's own album enters PLAYING or PREPAREING. Other states, other albums and progress
 * updates are ignored.
 */
package cn.zenrevik.tingshuls.main;

import cn.zenrevik.tingshuls.listener.DefaultMediaListener;
import cn.zenrevik.tingshuls.media.PlayerState;
import cn.zenrevik.tingshuls.q.PlayerController;

class PlayerStateObserver extends DefaultMediaListener {

    final DownloadChapterAdapter owner;

    PlayerStateObserver(DownloadChapterAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onTrackChanged(PlayerState oldState, PlayerState newState) {
        if (owner.album == null) {
            return;
        }

        // The redraw lets getView move the playing icon and colour to the new current chapter.
        switch (newState) {
        case PLAYING:
        case PREPAREING:
            if (owner.album != null
                    && owner.album.tableId == PlayerController.getInstance().getCurrentBookId()) {
                owner.adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void onProgress(long position, long duration) {

    }

}
