/*
 * Category-change message for local books that holds its LocalDataManager; handle casts the
 * listener in current to CategoryListener, so a listener of any other type throws
 * ClassCastException.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.listener.CategoryListener;
import cn.zenrevik.tingshuls.listener.TypedListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;

/**
 * Tells the current category listener that the local category changed.
 */
class RefreshObserver extends MessageDispatch {
    final LocalDataManager owner;

    RefreshObserver(LocalDataManager localDataManager) {
        this.owner = localDataManager;
    }

    @Override
    public void handle() {
        ((CategoryListener) this.current).onCategoryChanged(TypedListener.TYPE_LOCAL);
    }
}
