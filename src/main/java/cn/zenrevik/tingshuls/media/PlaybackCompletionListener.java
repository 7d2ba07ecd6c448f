/*
 * Turns MediaPlayer's completion callback into a TRACKEND state, which the owner forwards to its
 * event listener if one is set.
 */
package cn.zenrevik.tingshuls.media;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

class PlaybackCompletionListener implements OnCompletionListener {
    final MediaPlayerWrapper owner;
        PlaybackCompletionListener(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.notifyState(PlayerState.TRACKEND);
    }
}
