/*
 * Carries two PlayerState values and passes them, in constructor order, to onTrackChanged of the
 * current MediaListener; handle() does not read the stored player reference.
 */
package cn.zenrevik.tingshuls.media;

import cn.zenrevik.tingshuls.listener.MediaListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;

/**
 * 通知两个播放状态
 */
class NotifyPairTask extends MessageDispatch {
    final MediaPlayerController player;
    private final PlayerState first;
    private final PlayerState second;

    NotifyPairTask(MediaPlayerController player, PlayerState first, PlayerState second) {
        this.player = player;
        this.first = first;
        this.second = second;
    }

    @Override
    public void handle() {
        ((MediaListener) current).onTrackChanged(first,second);
    }
}
