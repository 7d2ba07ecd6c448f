/*
 * Drives playback of a queue's chapters, choosing between a fully downloaded file, a partly cached
 * file that is played piece by piece as the download grows, and a buffering wait while the
 * download manager fetches more. Public calls such as playTrack, playNext, seekTo and togglePlay
 * clear the counters, pick a start time and go through startChapter and loadChapter to innerPlay,
 * which hands the file to a player thread. Download events and the once-a-second progress task
 * feed back into onStateChanged, which updates the state and announces changes over the event bus.
 * The byte counters, seekPosition and state are shared between callers, the timer thread and those
 * callbacks.
 */
package cn.zenrevik.tingshuls.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.cache2.RecentPlayManager;
import cn.zenrevik.tingshuls.download.DownloadError;
import cn.zenrevik.tingshuls.download.DownloadDataManager;
import cn.zenrevik.tingshuls.download.DownloadMode;
import cn.zenrevik.tingshuls.download.TaskState;
import cn.zenrevik.tingshuls.listener.StateListener;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.BookInfoExtended;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.q.PlayQueue;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.FileUtil;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;
import cn.zenrevik.tingshuls.util.NotificationHelper;
import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.util.StringUtils;
import cn.zenrevik.tingshuls.util.UmengHelper;
import cn.zenrevik.tingshuls.view.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 本地播放器和网络播放器的实现
 */
public class MediaPlayerController implements PlayerApi {

    /**
     * Lazily created by getInstance; the constructor is private.
     */
    private static MediaPlayerController instance;
    static String TAG = "播放";
    /** 是否正在拨打电话而停止了正在播放的媒体 */
    private static boolean resumeAfterCall = false;
    /** 当前状态 */
    PlayerState state = PlayerState.STOPPED;

    /**
     * Bytes that must be downloaded past the current play offset before a cached file starts or
     * the next piece is loaded. It is static and mutable: setBufferStartLen resets it per task and
     * reportErrorDetail grows it during retries. The default 491,520 equals calcBufferSize(48,
     * 80000).
     */
    public static long BUFFER_START_LEN = 1024 * 48 * 10;
    /**
     * Created and scheduled by startProgressTimer and both nulled by stopProgressTimer, because a
     * cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * True once innerPlay has handed a file to a player thread; onDownloadStatus uses it to choose
     * between starting playback and appending the finished data as the next piece.
     */
    boolean isInnerPlaying;
    // 等待加载下一个文件片断
    boolean isSeekPending;
    // 累计下载的长度，若是单文件就是文件长度
    long downloadedLength;
    // 整个文件的大小
    long totalLength;
    // 当前播放位置对应的字节数
    long bufferedOffset;
    // 跳转或恢复播放的时间位置（毫秒）
    long seekPosition;
    // 当前更新的文件片段结尾
    long segmentEnd;
    // 当前播放列表及播放到中项
    PlayQueue currentTrack;
    // 文件是否下载完成
    private boolean isDownloadComplete;
    private PlayerEventListener playerListener;
    private StateListener downloadObserver;

    /**
     * While true, MediaPlayer_Error and RETRY_FAILED are absorbed by reportErrorDetail instead of
     * moving to ERROR; cleared when the download completes or fails and by resetState.
     */
    boolean isRetrying;
    // 连续重试次数，超过2次就不再重试
    int retryCount = 0;
    // 重试总次数不能超过10次，否则停止重试
    private int totalRetryCount = 0;

    /**
     * Receives the current play position as the message code from setTrack, seekTo and the
     * progress task.
     */
    Handler handler;
    MediaPlayerWrapper innerPlayer;
    /**
     * Both are created on the first requestAudioFocus that reaches the service and are then
     * reused, so repeated requests pass the same listener.
     */
    private AudioFocusListener audioFocusListener;
    private AudioManager audioManager;

    /**
     * The callback objects are built first because the wrapper takes the player callback; the
     * download observer is registered, then an init task is posted that requests audio focus and
     * starts listening for calls.
     */
    private MediaPlayerController() {
        playerListener = new PlayerCallback(this);
        downloadObserver = new DownloadListener(this);
        // 播放进度监听
        handler = new PlayerMessageHandler(this);
        innerPlayer = new MediaPlayerWrapper(playerListener);
        EventBus.getInstance().register(EventType.OBSERVER_DOWNLOAD, downloadObserver);
        EventBus.getInstance().post(new PlayerInitTask(this));
    }
    
    /** 监听电话状态 */
    final void listenPhoneState() {
        // Any exception from registering the call listener is printed and ignored, so playback
        // goes on without call handling.
        TelephonyManager telephony = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE); // 取得相关系统服务
        PhoneStateListener phoneListener = new PhoneCallListener(this);
        try {
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Kbps * 1024 / 8 * 1000
    long calcBufferSize(int Kbps, long timeMs) {
        // 默认的码率为48Kbps
        if (Kbps == 0) {
            Kbps = 48;
        }
        // Bytes needed for timeMs of audio at the given rate, with 0 treated as 48; e.g. 48 Kbps
        // for 10,000 ms gives 49,152 * 10,000 / 8,000 = 61,440. The product becomes long once
        // timeMs joins it.
        return Kbps * 1024 * timeMs / 8000;
    }

    /**
     * Synchronized so that concurrent first calls create only one controller.
     */
    public static synchronized MediaPlayerController getInstance() {
        if (instance == null) {
            instance = new MediaPlayerController();
        }
        return instance;
    }

    /**
     * Prefers the finished download copy, falls back to the cache file, and returns null when both
     * are missing or empty.
     */
    private String getPlayablePath(DownloadTask task) {
        String filePath = null;
        if (FileUtil.getFileSize(task.downloadPath) > 0) {
            filePath = task.downloadPath;
        } else if (FileUtil.getFileSize(task.cachePath) > 0) {
            filePath = task.cachePath;
        }
        return filePath;
    }

    void notifyProgress(long totalLen, long downloadLen) {
        EventBus.getInstance().dispatch(EventType.OBSERVER_PLAYER, new ProgressNotifyTask(this, totalLen, downloadLen));
    }

    private void notifyPlayInfo(BookInfo info) {
        EventBus.getInstance().dispatch(EventType.OBSERVER_PLAYER, new NotifyItemTask(this, info));
    }

    /**
     * Plays a complete local file: its whole length counts as downloaded and as the current
     * segment, and isDownloadComplete is set, so getDuration trusts the player and seekTo always
     * seeks directly. Any exception while starting is reported as an unsupported file type.
     */
    private void playChapterFile(TrackInfo trackInfo, int time) {
        try {
            // 设置播放源
            if (trackInfo == null
                    || FileUtil.getFileSize(trackInfo.resultPath) <= 0) {
                reportError(PlayerError.File_NotFound);
                return;
            }
            totalLength = FileUtil.getFileSize(trackInfo.resultPath);
            segmentEnd = totalLength;
            notifyProgress(totalLength, totalLength);
            isDownloadComplete = true;
            innerPlay(trackInfo.resultPath, time);
        } catch (Exception e) {
            e.printStackTrace();
            reportError(PlayerError.FileType_NotSupported);
        }
    }

    /**
     * Asks the download manager to cache the task, passing the queue's book count, and announces
     * BUFFERING even when newState is SEEKING; the stored state becomes newState. Without a
     * network it reports Network_Error instead.
     */
    private void switchToBuffering(DownloadTask task, PlayerState newState) {
        if (NetworkStateUtil.isAvailable()) {
            int bookCount = currentTrack == null ? 0 : currentTrack.getBookCount();
            DownloadDataManager.getInstance().startCaching(task, bookCount);
            notifyStateChange(state, PlayerState.BUFFERING);
            state = newState;
        } else {
            reportError(PlayerError.Network_Error);
        }
    }
    
    /**
     * Ignores events for tasks other than the queue's current id. On completion, unless paused, a
     * player not yet running starts the finished file at seekPosition, while a running player
     * appends the new data as its next piece at seekPosition, which is then cleared; the counters
     * then mark the whole file as downloaded. A failure is reported only while buffering or
     * preparing.
     */
    void onDownloadStatus(DownloadTask task, TaskState status) {
        if (currentTrack == null || task == null) {
            return;
        }
        if (task.rid != currentTrack.getCurrentId()) {
            return;
        }
        if (status == TaskState.COMPELETED) {
            isDownloadComplete = true;
            isRetrying = false;
            if (state != PlayerState.PAUSED) {
                if (!isInnerPlaying) {
                    String filePath = getPlayablePath(task);
                    if (filePath != null) {
                        LogUtil.logError(TAG, "compeleted:"+seekPosition);
                        // innerPlay clears seekPosition itself, so the value is read before the
                        // call.
                        innerPlay(filePath, (int)seekPosition);
                        segmentEnd = task.totalLen;
                    }
                } else {
                    innerPlayer.addNextPiece((int)seekPosition);
                    seekPosition = 0;
                }
            }
            totalLength = task.totalLen;
            downloadedLength = task.totalLen;
            notifyProgress(downloadedLength, downloadedLength);
        } else if (status == TaskState.FAILED) {
            isRetrying = false;
            if (state == PlayerState.BUFFERING || state == PlayerState.PREPAREING) {
                reportErrorDetail(PlayerError.Network_Error, task.errorCode);
            }
        }
    }
    
    /**
     * On TRACKEND a real end first passes through COMPLETED, then stops if the "sp_auto_next_play"
     * preference is off or moves on to the next chapter; an end that isRealComplete rejects gives
     * retryDownload a chance before RETRY_FAILED is reported. BUFFERING and SEEKING are handed to
     * switchToBuffering and return early, so the notification at the bottom does not fire twice.
     */
    void onStateChanged(PlayerState newState) {
        LogUtil.logDebug(TAG, "播放状态改变：" + newState.toString());
        if (newState == PlayerState.TRACKEND) {
            if (isRealComplete()) {
                LogUtil.logDebug(TAG, "播放完毕，下一首");
                onStateChanged(PlayerState.COMPLETED);
                if(!PreferenceUtil.getBoolean("sp_auto_next_play", true)){
                    onStateChanged(PlayerState.STOPPED);
                    return;
                }
                playNext();
            } else {
                if (!retryDownload()) {
                    reportError(PlayerError.RETRY_FAILED);
                }
            }
        } else if (newState == PlayerState.PLAYING) {
            startProgressTimer();
        } else if (newState == PlayerState.BUFFERING
                || newState == PlayerState.SEEKING) {
            DownloadTask task = currentTrack.getCurrentInfo();
            switchToBuffering(task, newState);
            return;
        } else if (newState == PlayerState.PREPAREING) {
            startProgressTimer();
        } else if (newState == PlayerState.STOPPED) {
            stopProgressTimer();
        }
        notifyStateChange(state, newState);
        this.state = newState;
    }
    
    private void notifyStateChange(PlayerState oldState, PlayerState newState) {
        LogUtil.logDebug(TAG, "状态改变："+newState.toString());
        EventBus.getInstance().dispatch(EventType.OBSERVER_PLAYER, new NotifyPairTask(this, oldState, newState));
    }
    
    /**
     * Sets isInnerPlaying and clears seekPosition before the thread starts, so progress ticks and
     * download events see the new playback; the file is opened on a separate thread and the
     * recent-play record is updated at once. A missing file or wrapper is reported instead.
     */
    void innerPlay(final String filePath, final int startTime) {
        LogUtil.logDebug(TAG, "InnerPlay");
        if (!FileUtil.fileExists(filePath)) {
            reportError(PlayerError.File_NotFound);
        } else if (innerPlayer == null) {
            reportError(PlayerError.MediaPlayer_Error);
        } else {
            isInnerPlaying = true;
            seekPosition = 0;
            Thread t = new PlayerThread(this, filePath, startTime);
            t.setName("Player Thread");
            t.start();
            saveRecent(true);
        }
    }

    /**
     * 记录播放的进度信息
     * 
     * @param isPlaying
     */
    private void saveRecent(boolean isPlaying) {
        if (currentTrack != null) {
            BookInfoExtended info = currentTrack.buildSnapshot();
            LogUtil.logError(TAG, "save recent:"+info.title+"__"+info.sortIndex);
            RecentPlayManager.getInstance().updateRecent(info, isPlaying);
        }
    }
    
    /**
     * 报告错误
     * 
     * @param error
     */
    boolean reportError(PlayerError error) {
        return reportErrorDetail(error, null);
    }
    
    /**
     * MediaPlayer_Error and RETRY_FAILED raised while isRetrying are not treated as errors;
     * instead the start buffer doubles while below totalLength or while the length is unknown,
     * else it is capped at totalLength. E.g. 491,520 with an 800,000-byte file becomes 983,040,
     * and the next such error sets it to 800,000. Real errors stop the timer, set ERROR, save the
     * recent record, count an analytics event with the most specific reason and notify observers.
     */
    boolean reportErrorDetail(PlayerError error, DownloadError detail) {
        boolean isError = true;
        if (error == PlayerError.MediaPlayer_Error || error == PlayerError.RETRY_FAILED) {
            if (isRetrying) {
                isError = false;
                if (MediaPlayerController.BUFFER_START_LEN < totalLength || totalLength == 0) {
                    MediaPlayerController.BUFFER_START_LEN *= 2;
                } else {
                    MediaPlayerController.BUFFER_START_LEN = totalLength;
                }
            }
        }
        if (isError) {
            stopProgressTimer();
            LogUtil.logDebug(TAG, "播放失败：" + error.toString());
            state = PlayerState.ERROR;
            saveRecent(isInnerPlaying);
            if (detail == null) {
                UmengHelper.countEvent("Play", error.toString());
            } else {
                UmengHelper.countEvent("Play", detail.toString());
            }
            EventBus.getInstance().dispatch(EventType.OBSERVER_PLAYER, new NotifyStatusTask(this, error, detail));
        }
        return isError;
    }
    
    /**
     * Scales percent against 24 KB, e.g. 50 gives 12,288; returns 0 without a queue.
     */
    long getBufferLength(int percent) {
        if (currentTrack == null) {
            return 0;
        }
        return percent * (24 * 1024)/100;
    }
    
    /**
     * Chooses how to start a streamed chapter from its download task. With no task the start time
     * is stored in seekPosition and the player buffers; a completed task plays from its file; a
     * partial cache plays at once only when more than BUFFER_START_LEN bytes lie past the start
     * offset, with caching carried on; anything else buffers.
     */
    private void loadChapter(TrackInfo trackInfo, int startTime) {
        DownloadTask task = DownloadDataManager.getInstance().getTask(trackInfo.rid);
        // 检查下载任务里是否已有当前章节
        if (task == null) {
            // 1.1) 当前章节还没有下载任务，记下起始位置并进入缓冲
            seekPosition = startTime;

            onStateChanged(PlayerState.BUFFERING);
        } else {
            // Resets the start buffer for this task's bitrate, dropping any growth from earlier
            // retries.
            setBufferStartLen(task.bitrate);

            if (task.status == TaskState.COMPELETED) {
                // 1.2.1) 下载完成的直接读文件
                trackInfo.resultPath = getPlayablePath(task);
                playChapterFile(trackInfo, startTime);
            } else if (!StringUtils.isEmpty(task.cachePath) && FileUtil.getFileSize(task.cachePath) > 0) {
                // 1.2.2) 已缓存了部分文件，缓存量足够就直接启动播放器
                downloadedLength = FileUtil.getFileSize(task.cachePath);
                totalLength = task.totalLen;
                // Maps the start time to a byte offset assuming a constant bitrate; e.g. 60000 ms
                // into a 600 s, 6,000,000-byte file gives 600,000; an unknown duration gives 0.
                bufferedOffset = task.duration > 0 ? startTime * totalLength / task.duration / 1000 : 0;
                // 保存当前播放的片段结尾
                segmentEnd = downloadedLength;

                // E.g. with the default 491,520, a 1,200,000-byte cache and offset 600,000 leaves
                // 600,000 ahead, so playback starts; with offset 800,000 it waits in BUFFERING.
                if (downloadedLength - bufferedOffset > MediaPlayerController.BUFFER_START_LEN) {
                    innerPlay(task.cachePath, startTime);
                    int bookCount = currentTrack == null ? 0 : currentTrack.getBookCount();
                    DownloadDataManager.getInstance().startCaching(task, bookCount);
                    notifyProgress(totalLength, downloadedLength);
                } else {
                    onStateChanged(PlayerState.BUFFERING);
                }
            } else {
                onStateChanged(PlayerState.BUFFERING);
            }
        }
    }

    /**
     * A bitrate of 0 is treated as 48, giving 491,520 bytes; 128 gives 1,310,720.
     */
    final void setBufferStartLen(int bitrate) {
        if (bitrate == 0) {
            bitrate = 48;
        }
        BUFFER_START_LEN = bitrate * 1024 * 10;
    }

    /**
     * Shows the notification, then takes the later of the requested time and the position saved in
     * preferences under the book id. Local books (type 3) play their file directly; streamed ones
     * start over when 5 seconds or less remain or the time lies past the duration, e.g. a
     * 600-second chapter asked for 597,000 ms starts at 0.
     */
    private void startChapter(TrackInfo trackInfo, int startTime) {
        if (trackInfo == null) {
            UmengHelper.countEvent("Play", "Chapter Null");
            return;
        }
        NotificationHelper.showMediaNotification(currentTrack.getCoverUrl(), currentTrack.getCurrentName(), currentTrack.getBookArtist());
        
        int stx = (int) PreferenceUtil.getLong("" + currentTrack.getBookId(), 0L);
        if (stx > startTime) {
            startTime = stx;
        }
        requestAudioFocus();
        // 若是本地歌曲，直接播放文件
        if (currentTrack.getBookType() == 3) {
            playChapterFile(trackInfo, startTime);
            UmengHelper.countEvent("PlayLocalCount");
            return;
        }

        // 起始点离结尾不足5秒或超出时长，就从头播放
        int time = trackInfo.duration * 1000 - startTime > 5000 ? startTime : 0;
        time = trackInfo.duration * 1000 < startTime ? 0 : time;
        loadChapter(trackInfo, time);
    }
    
    /**
     * Synchronized with stopProgressTimer because onStateChanged is also reached from the progress
     * task's timer thread. A timer and task that both exist are left alone, so PREPAREING followed
     * by PLAYING keeps one timer; ticks start at once and repeat every second.
     */
    private synchronized void startProgressTimer() {
        // 若是定时器和任务都不为空，就不再重新启动
        if (progressTimer == null || progressTask == null) {
            if (progressTimer == null) {
                progressTimer = new Timer();
            }
            if (progressTask == null) {
                progressTask = new ProgressTimerTask(this);
            }
            if (progressTimer != null && progressTask != null) {
                progressTimer.schedule(progressTask, 0, 1000);
            }
        }
    }

    /**
     * Cancel then purge drops queued runs; nulling both lets the next start build fresh objects.
     */
    private synchronized void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }
    
    /**
     * Counts the track as finished only once the download is complete and the position is within
     * 10 seconds of getDuration, or is 0 outside a seek; e.g. 595,000 of 600,000 ms qualifies.
     */
    private boolean isRealComplete() {
        int len1 = innerPlayer.getCurrentPosition();
        int len2 = getDuration();
        LogUtil.logVerbose(TAG, "isRealComplete, len1:" + len1 + " len2:" + len2);
        boolean flag = Math.abs(len1 - len2) < 10000;
        return isDownloadComplete && (flag || (len1 == 0 && state != PlayerState.SEEKING));
    }
    
    /**
     * Allows at most 2 attempts in a row and 10 in total until resetState clears the counters. If
     * enough data lies past the play offset, the wrapper loads the grown cache as the next piece
     * (at the queue position when the player reports 0) and segmentEnd moves to the downloaded
     * length; otherwise an unfinished download that is not already buffering or seeking goes back
     * to BUFFERING. Returns false when nothing was tried.
     */
    final boolean retryDownload() {
        retryCount++;
        totalRetryCount++;
        if (retryCount <= 2 && totalRetryCount <= 10) {
            if (downloadedLength - bufferedOffset > BUFFER_START_LEN) {
                if (innerPlayer.getCurrentPosition() == 0) {
                    innerPlayer.addNextPiece(currentTrack.position);
                } else {
                    innerPlayer.prepareNextPiece();
                }
                segmentEnd = downloadedLength;
                LogUtil.logDebug(TAG, "加载下一个文件片段!!!!!!!!!!!!!!!!");
                return true;
            } else {
                if (!isDownloadComplete && state != PlayerState.SEEKING
                        && state != PlayerState.BUFFERING) {
                    onStateChanged(PlayerState.BUFFERING);
                    LogUtil.logDebug(TAG, "下载失败过，再重试");
                    return true;
                }
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * For complete cache-and-download tasks, removes the cache copy once a non-empty download copy
     * exists.
     */
    private void deleteFinishedCache() {
        if (currentTrack != null) {
            DownloadTask task = DownloadDataManager.getInstance().getDownloadTask(currentTrack.getCurrentId());
            if (task != null && task.status == TaskState.COMPELETED) {
                if (task.dType == DownloadMode.CAndD) {
                    if (FileUtil.getFileSize(task.downloadPath) > 0) {
                        LogUtil.logDebug(TAG, "播完就删!!!!!!!!");
                        FileUtil.deleteRecursively(task.cachePath);
                    }
                }
            }
        }
    }
    
    /**
     * 重置数据
     */
    private void resetState() {
        isInnerPlaying = false;
        isSeekPending = false;
        downloadedLength = 0;
        totalLength = 0;
        bufferedOffset = 0;
        seekPosition = 0;
        segmentEnd = 0;
        isDownloadComplete = false;
        isRetrying = false;
        retryCount = 0;
        totalRetryCount = 0;
    }
    
    /**
     * Stops and releases the player before clearing counters; the cache cleanup acts on whichever
     * track is still current.
     */
    private void resetAndClean() {
        if (innerPlayer != null) {
            innerPlayer.stopAndRelease();
        }

        resetState();
        deleteFinishedCache();
    }
    
    final void resumeIfPaused() {
        // Resumes only when a call had paused playback.
        if (resumeAfterCall && !PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().togglePlay();
            resumeAfterCall = false;
        }
    }
    
    /**
     * Sets the static flag only when it pauses, so resumeIfPaused resumes nothing the user paused.
     */
    final void pauseForCall() {
        if (PlayerController.getInstance().isPlaying()) {
            resumeAfterCall = true;
            PlayerController.getInstance().togglePlay();
        }
    }
    
    /**
     * The audio service is taken from the activity, so before it exists the request is skipped;
     * the result is only logged and playback goes ahead either way.
     */
    final void requestAudioFocus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
            return;
        if (MainActivity.Instance == null)
            return;
        if(audioManager == null){
            audioManager = (AudioManager) MainActivity.Instance.getSystemService(Context.AUDIO_SERVICE);
        }
        if(audioFocusListener == null){
            audioFocusListener = new AudioFocusListener(this);
        }
        int ret = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.logDebug("playhah", "请求焦点失败. " + ret);
        } else {
            LogUtil.logError("playhah", "竞争资源请求焦点结果." + ret);
        }
    }

    /**
     * Adopts a queue without starting playback: for streamed books the resume time and progress
     * come from any existing download task, book info is broadcast only when the book id changes,
     * and the queue position is sent to the handler. A null queue goes to onNoTrack.
     */
    @Override
    public void setTrack(PlayQueue track) {
        if (track == null) {
            onNoTrack();
        } else {
            if (track.getBookType() != 3) {
                seekPosition = track.position;
                DownloadTask task = DownloadDataManager.getInstance().getTask(track.getCurrentId());
                if (task != null) {
                    downloadedLength = task.downloadLen;
                    totalLength = task.totalLen;
                    notifyProgress(task.totalLen, task.downloadLen);
                }
            }
            Boolean flag = currentTrack == null || currentTrack.getBookId() != track.getBookId();
            currentTrack = track;
            if (flag) {
                notifyPlayInfo(track.getBook());
            }
            handler.sendEmptyMessage(currentTrack.position);
        }
    }

    public void onNoTrack() {};

    /**
     * Maps the time to a byte offset in proportion to the duration, e.g. 300,000 of 600,000 ms in
     * a 6,000,000-byte file is 3,000,000. Inside the current segment less the start buffer, or
     * with the whole file loaded, it seeks directly; inside the downloaded data it pauses and
     * loads the grown cache as the next piece at pos; further into the file it pauses, enters
     * SEEKING and stores the target time and offset. Past the file it returns false.
     */
    @Override
    public boolean seekTo(int pos) {
        // 总长度为0说明当前没有音频
        if (totalLength == 0 || isStopped() || innerPlayer == null) {
            return false;
        }
        LogUtil.logDebug(TAG, "seek Time: " + pos);

        // 计算其中的比例
        long size = (long) (pos * 1.0 / getDuration() * totalLength);
        if (size < segmentEnd - BUFFER_START_LEN || segmentEnd == totalLength) {
            pos = Math.min(pos, getDuration());
            innerPlayer.seekTo(pos);
            LogUtil.logDebug("播放", "seek__成功");
            return true;
        } else if (size < downloadedLength - BUFFER_START_LEN) {
            stopProgressTimer();
            innerPlayer.pause();
            innerPlayer.addNextPiece(pos);
            segmentEnd = downloadedLength;
            handler.sendEmptyMessage(pos);
            LogUtil.logDebug("播放", "seek__播放下一个片段");
            return true;
        } else if (size < totalLength) {
            innerPlayer.pause();
            onStateChanged(PlayerState.SEEKING);
            seekPosition = pos;
            bufferedOffset = size;
            return true;
        } else {
            LogUtil.logDebug("播放", "seek 失败"+size);
            return false;
        }
    }

    @Override
    public PlayQueue getTrack() {
        return currentTrack;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return innerPlayer.getPlayer();
    }

    /**
     * Cleanup runs before currentTrack is replaced, so it acts on the previous track, whose recent
     * record is saved as not playing when the book changes. A snapshot is broadcast for a new
     * book, then PREPAREING is announced and the chapter starts at the queue position.
     */
    @Override
    public void playTrack(PlayQueue track) {
        if (track != null) {
            resetAndClean();
            if (currentTrack != null
                    && currentTrack.getBookId() != track.getBookId()) {
                saveRecent(false);
            }
            if (currentTrack != null && currentTrack.getBookId() != track.getBookId()
                    || currentTrack == null) {
                // 若换专辑，向主界面发消息
                notifyPlayInfo(track.buildSnapshot());
            }
            currentTrack = track;
            onStateChanged(PlayerState.PREPAREING);
            TrackInfo trackInfo = currentTrack.getCurrentItem();
            if (trackInfo != null) {
                startChapter(trackInfo, track.position);
            }
        }
    }

    /**
     * Advances only when not at the last item, then restarts from 0 with fresh counters; returns
     * false with no queue, at the end, or when next() gives null.
     */
    @Override
    public boolean playNext() {
        LogUtil.logDebug(TAG, "下一首");
        if (currentTrack == null) {
            return false;
        } else if (!currentTrack.isLast()) {
            TrackInfo fInfo = currentTrack.next();
            if (fInfo != null) {
                resetAndClean();
                onStateChanged(PlayerState.PREPAREING);
                startChapter(fInfo, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of playNext using isFirst and previous().
     */
    @Override
    public boolean playPrevious() {
        LogUtil.logDebug(TAG, "上一首");
        if (currentTrack == null) {
            return false;
        } else if (!currentTrack.isFirst()) {
			TrackInfo fInfo = currentTrack.previous();
            if (fInfo != null) {
                resetAndClean();
                onStateChanged(PlayerState.PREPAREING);
                startChapter(fInfo, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Active states pause. STOPPED restarts at the queue position, ERROR and TRACKEND from 0, both
     * with cleared counters. Other states, such as PAUSED, resume: a pending seekPosition restarts
     * the chapter there, otherwise the wrapper is resumed and a failed start restarts from 0.
     */
    @Override
    public void togglePlay() {
        if (currentTrack == null) {
            return;
        }
        switch (state) {
        case PLAYING:
        case BUFFERING:
        case PREPAREING:
        case PREPARED:
        case SEEKING:
            if (innerPlayer != null) {
                innerPlayer.pause();
            }
            onStateChanged(PlayerState.PAUSED);
            break;
        case STOPPED:
            resetState();
            startChapter(currentTrack.getCurrentItem(), currentTrack.position);
            break;
        case ERROR:
        case TRACKEND:
            resetState();
            startChapter(currentTrack.getCurrentItem(), 0);
            break;
        default:
            if (seekPosition != 0) {
                onStateChanged(PlayerState.PREPAREING);
                startChapter(currentTrack.getCurrentItem(), (int) seekPosition);
            } else if (!innerPlayer.start()) {
                resetState();
                startChapter(currentTrack.getCurrentItem(), 0);
            }
            break;
        }
    }

    @Override
    public void pause() {
        if (innerPlayer != null && isPlaying()) {
            innerPlayer.pause();
            onStateChanged(PlayerState.PAUSED);
        }
    }

    @Override
    public void onIdle() {
        
    }

    /**
     * Leaves the wrapper allocated; release() frees it.
     */
    @Override
    public void stop() {
        innerPlayer.stop();
        onStateChanged(PlayerState.STOPPED);
    }

    @Override
    public boolean isStopped() {
        return state == PlayerState.STOPPED || state == PlayerState.ERROR;
    }

    /**
     * Buffering, preparing and seeking count as playing, so pause() also acts in those states.
     */
    @Override
    public boolean isPlaying() {
        return state == PlayerState.PLAYING || state == PlayerState.BUFFERING
                || state == PlayerState.PREPAREING
                || state == PlayerState.PREPARED || state == PlayerState.SEEKING;
    }

    @Override
    public void release() {
        saveRecent(false);
        if (innerPlayer != null) {
            innerPlayer.stopAndRelease();
        }
    }

    /**
     * Until the download completes, the chapter's metadata duration in ms is used. After that the
     * player's duration wins, with readings over 3 hours or a thrown exception taken as 0; if
     * either value is 0 they are summed, so the nonzero one is used. E.g. metadata 600 s and
     * player 598,500 ms give 598,500.
     */
    @Override
    public int getDuration() {
        int result = 0;
        if (currentTrack != null) {
            TrackInfo trackInfo = currentTrack.getCurrentItem();
            if (trackInfo != null) {
                int target = 1000 * trackInfo.duration;
                if (!isDownloadComplete)
                    result = target;
                else {
                    int len2 = 0;
                    try {
                        len2 = innerPlayer.getDuration();
                    } catch (Exception e) {
                    }
                    len2 = len2 > 3 * 3600 * 1000 ? 0 : len2;
                    result = len2;
                    if (target == 0 || len2 == 0) {
                        result += target;
                    }
                }
            }
        }
        return result;
    }
}
