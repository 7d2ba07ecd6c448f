/*
 * Queued by RecentPlayManager after each successful recent-play change; handle casts its current
 * listener to CategoryListener, so that listener must implement the interface or a
 * ClassCastException follows.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.listener.CategoryListener;
import cn.zenrevik.tingshuls.listener.TypedListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;

/**
 * Tells the current category listener that the history category changed.
 */
class RecentChangeTask extends MessageDispatch {
    final RecentPlayManager owner;

    RecentChangeTask(RecentPlayManager recentPlayManager) {
        this.owner = recentPlayManager;
    }

    @Override
    public void handle() {
        ((CategoryListener) this.current).onCategoryChanged(TypedListener.TYPE_HISTORY);
    }
}
