/*
 * Runs on the thread of the Handler's Looper and turns download messages into DownloadManager
 * calls. Each message carries a DownloadTask in obj and a MessageType ordinal in what. The meaning
 * of arg1 depends on the type: a TaskState ordinal, a value for notifyProgress, or a DownloadError
 * ordinal. An error pauses the whole book when the network is down or the error is lack of space
 * or the daily limit, and marks the task FAILED otherwise.
 */
package cn.zenrevik.tingshuls.download;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.DownloadQuota;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;

import java.util.Locale;

/**
 * 下载任务的消息处理器
 *
 */
class DownloadHandler extends Handler {

    final DownloadManager manager;

    DownloadHandler(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message with a null obj is ignored.
        DownloadTask item = (DownloadTask) msg.obj;
        //下载任务非空
        if (item != null) {
            //根据下标拿到消息对应的类型
            MessageType type = MessageType.values()[msg.what];
            //根据消息类型做不同的处理
            switch (type) {
                case STATE_CHANGED:
                    // arg1 is a TaskState ordinal here.
                    manager.notifyState(item, msg.arg1);
                    break;
                case PROGRESS_REPORT:
                    manager.postTaskEvent(item);
                    break;
                case FILELENGTH_REPORT:
                    manager.notifyProgress(item, msg.arg1);
                    break;
                case ERROR:
                    //下载失败
                    if (!NetworkStateUtil.isAvailable()) {
                        // A failure while offline pauses every task of the item's book, and the
                        // task is not marked FAILED.
                        manager.pauseAll(item.bookId);
                    } else {
                        try {
                            // An arg1 outside the DownloadError range throws here; the catch logs
                            // it and the task falls through to FAILED.
                            DownloadError error = DownloadError.values()[msg.arg1];
                            if (error == DownloadError.NOT_ENOUGH_SPACE) {
                                // The no-space toast is skipped when the failing task is the
                                // player's current item.
                                if (!PlayerController.getInstance().isCurrentItem(item.rid)) {
                                    CommonUtils.showToast(AppConstants.TIP_NO_SPACE);
                                }
                                manager.pauseAll(item.bookId);
                                // This break, like the one below, leaves the switch, so the book
                                // is only paused and the task is not marked FAILED.
                                break;
                            } else if (error == DownloadError.LIMITED) {
                                CommonUtils.showLongToast(String.format(Locale.getDefault(), "今天下载已到%d上限，明天再来哦", DownloadQuota.getInstance().getDownloadLimit()));
                                manager.pauseAll(item.bookId);
                                break;
                            }
                        } catch (Exception e) {
                            LogUtil.logThrowable("下载", e);
                        }
                        // Reached by every error except no space and the daily limit, and also
                        // after an exception above.
                        manager.notifyState(item, TaskState.FAILED.ordinal());
                    }
                    break;
            }
        }
    }
}
