/*
 * Delivers one BookInfo to onNotify of the current MediaListener when dispatched; handle() does
 * not read the stored player reference.
 */
package cn.zenrevik.tingshuls.media;

import cn.zenrevik.tingshuls.listener.MediaListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;
import cn.zenrevik.tingshuls.model.BookInfo;

/**
 * 通知特定的媒体外部事件
 *
 */
class NotifyItemTask extends MessageDispatch {
    final MediaPlayerController player;
    private final BookInfo item;

    NotifyItemTask(MediaPlayerController player, BookInfo item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public void handle() {
        ((MediaListener) current).onNotify(item);
    }
}
