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
            case -2:
                player.pauseForCall();
                break;
            case -1:
                player.pause();
                break;
            case 1:
                player.resumeIfPaused();
                break;
            case 2:
            case 3:
                player.resumeIfPaused();
                break;
        }
    }
}
