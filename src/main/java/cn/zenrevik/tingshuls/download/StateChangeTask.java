/*
 * A dispatch task that passes a DownloadTask and the TaskState chosen at construction to the
 * current StateListener's onItemInfo.
 */
package cn.zenrevik.tingshuls.download;

import cn.zenrevik.tingshuls.listener.StateListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;
import cn.zenrevik.tingshuls.model.DownloadTask;

/**
 * 下载状态变更任务
 */
class StateChangeTask extends MessageDispatch {

    final DownloadManager owner;

    private final DownloadTask item;

    private final TaskState state;

    StateChangeTask(DownloadManager owner, DownloadTask item, TaskState state) {
        this.owner = owner;
        this.item = item;
        this.state = state;
    }

    @Override
    public void handle() {
        ((StateListener) current).onItemInfo(item, state);
    }
}
