/*
 * A dispatch task that, when dispatched, calls onCategoryChanged(2) on the current
 * CategoryListener; DownloadDataManager posts it after changing the download list.
 */
package cn.zenrevik.tingshuls.download;

import cn.zenrevik.tingshuls.listener.CategoryListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;

/**
 * 播放列表通知任务
 *
 */
class PlaylistNotifyTask extends MessageDispatch {

    final DownloadDataManager manager;

    PlaylistNotifyTask(DownloadDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void handle() {
        ((CategoryListener) current).onCategoryChanged(2);
    }
}
