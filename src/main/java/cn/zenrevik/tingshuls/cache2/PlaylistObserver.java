package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.listener.CategoryListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;

/**
 * Tells the current category listener that category 1 changed.
 */
class PlaylistObserver extends MessageDispatch {
    final PlaylistManager owner;

    PlaylistObserver(PlaylistManager playlistManager) {
        this.owner = playlistManager;
    }

    @Override
    public void handle() {
        ((CategoryListener) this.current).onCategoryChanged(1);
    }
}
