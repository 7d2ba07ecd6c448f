package cn.zenrevik.tingshuls.media;

import android.media.AudioManager;

/**
 * 焦点变化监听
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final MediaPlayerController player;
    AudioFocusListener(MediaPlayerController player) {
        this.player = player;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // -2, a transient loss, pauses playback until the focus returns; -1, a permanent loss,
        // pauses it until the user plays again; gain values 1 to 3 resume playback if a transient
        // loss paused it.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                player.pauseForCall();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                player.pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                player.resumeIfPaused();
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                player.resumeIfPaused();
                break;
        }
    }
}
