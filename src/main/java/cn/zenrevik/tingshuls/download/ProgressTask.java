/*
 * A dispatch task that passes a DownloadTask and a progress value to the current StateListener's
 * onItemChanged. The value is fixed at construction, unlike ErrorTask, which reads the task's own
 * field.
 */
package cn.zenrevik.tingshuls.download;

import cn.zenrevik.tingshuls.listener.StateListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;
import cn.zenrevik.tingshuls.model.DownloadTask;

/**
 * 下载进度更新任务
 *
 */
class ProgressTask extends MessageDispatch {

    final DownloadManager owner;

    private final DownloadTask item;

    private final int progress;

    ProgressTask(DownloadManager owner, DownloadTask item, int progress) {
        this.owner = owner;
        this.item = item;
        this.progress = progress;
    }

    @Override
    public void handle() {
        ((StateListener) current).onItemChanged(item, progress);
    }
}
