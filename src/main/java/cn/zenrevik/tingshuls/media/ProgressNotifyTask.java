/*
 * Player-observer task that forwards its two values, in constructor order, to the current
 * listener's onProgress; MediaPlayerController passes total bytes first, then downloaded bytes.
 */
package cn.zenrevik.tingshuls.media;

import cn.zenrevik.tingshuls.listener.MediaListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;

class ProgressNotifyTask extends MessageDispatch {

    final MediaPlayerController player;
    private final long progress;
    private final long duration;

    ProgressNotifyTask(MediaPlayerController player, long progress,
            long duration) {
        this.player = player;
        this.progress = progress;
        this.duration = duration;
    }

    @Override
    public void handle() {
        ((MediaListener) current).onProgress(progress, duration);
    }

}
