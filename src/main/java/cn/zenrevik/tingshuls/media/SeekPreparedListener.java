/*
 * Handles the prepare of a rebuilt player: it marks the owner prepared, then seeks to nextPosition
 * when it lies within the track, or else starts at once and reports PLAYING. Unlike the
 * first-prepare path, it reports no PREPARED state.
 */
package cn.zenrevik.tingshuls.media;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;

import cn.zenrevik.tingshuls.util.LogUtil;

class SeekPreparedListener implements OnPreparedListener {
    final MediaPlayerWrapper owner;
        SeekPreparedListener(MediaPlayerWrapper owner) {
            this.owner = owner;
        }


        @Override
        public void onPrepared(MediaPlayer mp) {
            owner.prepared = true;
            try {
                int duration = owner.getDuration();
                // For example, nextPosition 42000 with duration 40000 starts from the beginning,
                // and 0 always does; a duration of 0 still allows the seek.
                if (owner.nextPosition > 0
                        && (duration == 0 || owner.nextPosition < duration)) {
                    LogUtil.logDebug("播放", "before seek");
                    owner.mediaPlayer.seekTo(owner.nextPosition);
                } else {
                    owner.mediaPlayer.start();
                    owner.notifyState(PlayerState.PLAYING);
                }
            } catch (Exception e) {
                owner.notifyError(e);
            }
        }
}
