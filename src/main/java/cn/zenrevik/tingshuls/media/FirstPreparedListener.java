/*
 * Handles the first prepare of a track. It marks the owner prepared, then either seeks to
 * startPosition or starts playback at once and reports PLAYING. After a seek, SeekCompleteListener
 * starts playback.
 */
package cn.zenrevik.tingshuls.media;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;

import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.UmengHelper;

class FirstPreparedListener implements OnPreparedListener {
    final MediaPlayerWrapper owner;
    FirstPreparedListener(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.logError("播放", "after prepare");
        owner.notifyState(PlayerState.PREPARED);
        // Set before getDuration, which returns 0 while prepared is false.
        owner.prepared = true;
        try {
            int duration = owner.getDuration();
            // A duration of 0 still allows the seek; a start beyond the track falls back to the
            // beginning, e.g. startPosition 5000 with duration 3000 starts at 0.
            if (owner.startPosition > 0 && (duration == 0 || owner.startPosition < duration)) {
                owner.mediaPlayer.seekTo(owner.startPosition);
            } else {
                owner.mediaPlayer.start();
                owner.notifyState(PlayerState.PLAYING);
            }
            UmengHelper.countEvent("Play", AppConstants.SUCCESS);
        } catch (Exception e) {
            LogUtil.logError("播放", "after prepare error");
            owner.notifyError(e);
        }
    }
}
