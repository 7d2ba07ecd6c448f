/*
 * A dispatch task that delivers one index, fixed at construction, to the current StateListener's
 * onStateChanged.
 */
package cn.zenrevik.tingshuls.download;

import cn.zenrevik.tingshuls.listener.StateListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;

/**
 * 下载任务位置变更通知
 *
 */
class IndexTask extends MessageDispatch {

    final DownloadManager owner;

    private final int index;

    IndexTask(DownloadManager manager, int value) {
        owner = manager;
        index = value;
    }

    @Override
    public void handle() {
        ((StateListener) current).onStateChanged(index);
    }

}
