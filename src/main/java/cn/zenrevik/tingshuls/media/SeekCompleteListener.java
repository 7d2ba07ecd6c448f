/*
 * Starts playback once a seek completes and reports PLAYING; both FirstPreparedListener and
 * SeekPreparedListener seek through this path, and any failure to start goes to notifyError.
 */
package cn.zenrevik.tingshuls.media;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnSeekCompleteListener;

import cn.zenrevik.tingshuls.util.LogUtil;

class SeekCompleteListener implements OnSeekCompleteListener {
    final MediaPlayerWrapper owner;

    SeekCompleteListener(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        try {
            LogUtil.logDebug("播放", "after seek");
            owner.mediaPlayer.start();
            owner.notifyState(PlayerState.PLAYING);
        } catch (IllegalStateException e) {
            owner.notifyError(e);
        } catch (Exception e) {
            owner.notifyError(e);
        }

    }

}
