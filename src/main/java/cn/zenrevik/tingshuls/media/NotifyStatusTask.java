/*
 * Carries a PlayerError with a DownloadError reason and hands both to onPlayerChanged of the
 * current MediaListener when dispatched; handle() does not read the stored player reference.
 */
package cn.zenrevik.tingshuls.media;

import cn.zenrevik.tingshuls.download.DownloadError;
import cn.zenrevik.tingshuls.listener.MediaListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;

/**
 * 通知状态
 */
class NotifyStatusTask extends MessageDispatch {
    final MediaPlayerController player;
    private final PlayerError state;
    private final DownloadError reason;

    NotifyStatusTask(MediaPlayerController player, PlayerError state, DownloadError reason) {
        this.player = player;
        this.state = state;
        this.reason = reason;
    }

    @Override
    public void handle() {
        ((MediaListener) current).onPlayerChanged(state, reason);
    }
}
