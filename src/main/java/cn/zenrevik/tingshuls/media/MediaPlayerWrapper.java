/*
 * Wraps one MediaPlayer at a time and builds a new instance for each play or resume, reporting
 * state and errors to an optional PlayerEventListener. play() stores the path and start position
 * and prepares a player that FirstPreparedListener drives; addNextPiece rebuilds a player on the
 * same path for SeekPreparedListener, resuming at nextPosition. The shared listener objects hold
 * this wrapper and read mediaPlayer, prepared, startPosition and nextPosition directly. prepared
 * gates seekTo, stop, getDuration and getCurrentPosition.
 */
package cn.zenrevik.tingshuls.media;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;

import java.io.IOException;

import cn.zenrevik.tingshuls.util.LogUtil;

class MediaPlayerWrapper {
    /**
     * Set only by play; addNextPiece reloads whatever play stored last.
     */
    private String path;
    /**
     * Package-visible so the listeners can seek and start it; null after release until a new
     * player is created.
     */
    MediaPlayer mediaPlayer;
    private PlayerEventListener callback;
    /**
     * 播放起始位置
     */
    int startPosition;
    /**
     * Cleared in createPlayer and set by the prepared listeners.
     */
    boolean prepared = false;
    int nextPosition = 0;
    private static final String TAG = "播放";

    /**
     * Leaves callback null, so every notify call is skipped and shouldContinue returns false.
     */
    public MediaPlayerWrapper() {

    }

    public MediaPlayerWrapper(PlayerEventListener callback) {
        this();
        this.callback = callback;
    }

    /**
     * Clearing prepared here keeps the old state from covering a player that is not prepared yet.
     */
    private MediaPlayer createPlayer(OnPreparedListener listener) {
        MediaPlayer mediaPlayer = null;

        try {
            prepared = false;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnPreparedListener(listener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
        } catch (Exception e) {
            // A failure is reported and null returned; both callers check for null and report
            // again.
            notifyError(e);
            mediaPlayer = null;
        }

        return mediaPlayer;
    }

    void notifyState(PlayerState state) {
        if (null != callback) {
            callback.onStateChanged(state);
        }
    }

    /**
     * Accepts null; the log is skipped but the callback still receives it.
     */
    void notifyError(Exception e) {
        if (null != e) {
            LogUtil.logDebug(TAG, "" + e.getMessage());
        }
        if (null != callback) {
            callback.onError(e);
        }
    }

    /**
     * Its result becomes the return value of MediaPlayer's onError, and it is false when no
     * callback is set.
     */
    boolean shouldContinue(int what, int extra) {
        return null != callback && callback.canContinue(what, extra);
    }

    /**
     * reset before release returns the player to idle; the field is cleared so later calls see no
     * player.
     */
    private synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    private OnErrorListener errorListener =  new PlayerErrorListener(this);

    private OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);

    private OnCompletionListener completionListener = new PlaybackCompletionListener(this);

    private OnPreparedListener preparedListener = new FirstPreparedListener(this);

    private OnPreparedListener nextPreparedListener = new SeekPreparedListener(this);

    private OnInfoListener infoListener = new PlayerInfoListener(this);

    public synchronized void addNextPiece(int startPosition) {
        LogUtil.logError("playerdev", "ADD NEXT PIECE ::" + startPosition);
        try {
            Thread.sleep(10);
        } catch (Exception e) {
        }
        try {
            // seek 时在这里解决停止和起播的时间差，用当前的时间作为真正播放的起点
            if (startPosition == 0 && mediaPlayer != null) {
                nextPosition = mediaPlayer.getCurrentPosition();
            } else {
                nextPosition = startPosition;
            }
            // The old player is released first so that only one instance exists at a time.
            release();
            mediaPlayer = createPlayer(nextPreparedListener);

            if (mediaPlayer == null) {
                notifyError(new Exception("创建播放器失败"));
            } else {
                mediaPlayer.setDataSource(path);
                LogUtil.logDebug(TAG, "addNextPiece set path:" + path);
                mediaPlayer.prepareAsync();
            }
        } catch (IllegalArgumentException e) {
            notifyError(e);
        } catch (IllegalStateException e) {
            notifyError(e);
        } catch (IOException e) {
            notifyError(e);
        } catch (Exception e) {
            notifyError(e);
        }
    }

    /**
     * A null filepath is ignored with no callback.
     */
    public synchronized void play(String filepath, int startPosition) {
        LogUtil.logError(TAG, "play!!!");
        if (filepath != null) {
            release();
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            LogUtil.logError(TAG, "filepath:" + filepath);
            path = filepath;
            // Read by FirstPreparedListener once prepareAsync finishes.
            this.startPosition = startPosition;
            try {
                mediaPlayer = createPlayer(preparedListener);
                if (mediaPlayer == null) {
                    notifyError(new Exception("创建播放器失败"));
                } else {
                    mediaPlayer.setDataSource(filepath);
                    LogUtil.logDebug(TAG, "set path:" + filepath);
                    mediaPlayer.prepareAsync();
                }
            } catch (IllegalArgumentException e) {
                notifyError(e);
            } catch (Exception e) {
                notifyError(e);
            }
        }
    }

    /**
     * True when a fresh player accepts the file and prepares it; the probe player is released
     * again either way.
     */
    public synchronized boolean canPlay(String filepath) {
        // A separate instance, so probing never touches mediaPlayer.
        MediaPlayer probe = new MediaPlayer();
        try {
            probe.setDataSource(filepath);
            // prepare is synchronous and blocks the caller until the file is accepted or rejected.
            probe.prepare();
            return true;
        } catch (Exception e) {
            LogUtil.logDebug(TAG, "canPlay " + filepath + ": " + e.getMessage());
            return false;
        } finally {
            probe.release();
        }
    }

    /**
     * Resumes the current path from the live playback position.
     */
    public synchronized void prepareNextPiece() {
        LogUtil.logDebug(TAG, "ADD NEXT PIECE 0");
        addNextPiece(0);
    }

    public void seekTo(int msec) {
        // Calls before prepare are dropped silently.
        if (null == mediaPlayer || !prepared) {
            return;
        }

        try {
            mediaPlayer.seekTo(msec);
        } catch (IllegalStateException e) {
            LogUtil.logError(TAG, "播放器还没有初始化：" + e.getMessage());
        }
    }

    /**
     * Returns true whenever a player exists and no exception occurs, even if it was not playing;
     * PAUSED is reported only when it actually paused.
     */
    public boolean pause() {
        if (null != mediaPlayer) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    notifyState(PlayerState.PAUSED);
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Returns true whenever a player exists and no exception occurs; PLAYING is reported only when
     * it was not already playing.
     */
    public boolean start() {
        if (null != mediaPlayer) {
            try {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    notifyState(PlayerState.PLAYING);
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public void stop() {
        if (null == mediaPlayer || !prepared) {
            return;
        }
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            LogUtil.logError(TAG, "播放器还没有初始化：" + e.getMessage());
        }
        // STOPPED is reported even when stop threw.
        notifyState(PlayerState.STOPPED);
    }

    /**
     * Returns 0 when there is no player, it is unprepared or the call throws; callers treat 0 as
     * unknown length.
     */
    public int getDuration() {
        try {
            if (null != mediaPlayer && prepared) {
                return mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        return 0;
    }

    public int getCurrentPosition() {
        try {
            if (null != mediaPlayer && prepared) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
        return 0;
    }

    public int getProgressPercent() {
        int duration = getDuration();
        // For example, 30000 of 120000 ms gives 25; a duration of 0 gives 0 without dividing.
        return (duration == 0) ? 0 : getCurrentPosition() * 100 / duration;
    }

    /**
     * Reports STOPPED even when no player existed.
     */
    public void stopAndRelease() {
        release();
        notifyState(PlayerState.STOPPED);
    }
}
