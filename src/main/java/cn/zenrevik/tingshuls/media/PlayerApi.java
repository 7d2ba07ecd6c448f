package cn.zenrevik.tingshuls.media;

import android.media.MediaPlayer;

import cn.zenrevik.tingshuls.q.PlayQueue;

/**
 * The player engine: MediaPlayerController implements it, q.PlayerController drives it.
 */
public interface PlayerApi {

    void setTrack(PlayQueue track);

    boolean seekTo(int pos);

    PlayQueue getTrack();

    MediaPlayer getMediaPlayer();

    void playTrack(PlayQueue track);

    boolean playNext();

    boolean playPrevious();

    void togglePlay();

    void pause();

    void onIdle();

    void stop();

    boolean isStopped();

    boolean isPlaying();

    void release();

    int getDuration();
}
