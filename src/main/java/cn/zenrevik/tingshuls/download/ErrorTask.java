/*
 * A dispatch task carrying one DownloadTask. When dispatched, it reports the task's progress field
 * to the current listener, reading the value at dispatch time rather than when the task was built.
 */
package cn.zenrevik.tingshuls.download;

import cn.zenrevik.tingshuls.listener.StateListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;
import cn.zenrevik.tingshuls.model.DownloadTask;

/**
 * 下载异常通知任务
 *
 */
class ErrorTask extends MessageDispatch {

    final DownloadManager owner;

    private final DownloadTask item;

    ErrorTask(DownloadManager owner, DownloadTask item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Assumes the dispatcher has set current to a StateListener from the listener package.
     */
    @Override
    public void handle() {
        ((StateListener) current).onItemProgress(item, item.progress);
    }
}
