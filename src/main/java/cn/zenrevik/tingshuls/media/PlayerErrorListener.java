/*
 * Chooses MediaPlayer's onError return value: true marks the error handled, while false makes
 * MediaPlayer call its completion listener. Only an unknown error with an IO extra returns false
 * directly; other codes not handled below are decided by the owner's callback.
 */
package cn.zenrevik.tingshuls.media;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;

import cn.zenrevik.tingshuls.util.LogUtil;

class PlayerErrorListener implements OnErrorListener {
    final MediaPlayerWrapper owner;
    PlayerErrorListener(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.logVerbose("播放", "onError, what:" + what + " extra:" + extra);

        // This exact what and extra pair is absorbed without notifying anyone.
        if (what == -38 && extra == 0) {
            return true;
        }

        if ((what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
                || (what == Integer.MIN_VALUE)
                || (what == 44)) {
            return true;
        }

        // Returning false here leads to the completion listener, which reports TRACKEND.
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_IO) {
            return false;
        }
        return owner.shouldContinue(what, extra);
    }

}
