/*
 * Downloads one task's audio file over HTTP into a cache file, resuming from the bytes already on
 * disk. It keeps the shared DownloadTask, the database and a Handler in step with every state,
 * length, progress and error change. start() prepares state on the caller's thread, then runs a
 * DownloadStarter on a new thread, which calls fetchAntiLeechUrl or download. download opens the
 * cache file and the connection, then copies the stream in buffer-sized chunks until the length is
 * reached, the task is cancelled or it fails. The cancelDownload flag is the shared stop signal,
 * and reportError may rerun the starter synchronously through retry.
 */
package cn.zenrevik.tingshuls.download;

import android.os.Handler;

import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.http.HttpResult;
import cn.zenrevik.tingshuls.http.HttpRequest;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.DownloadQuota;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.ByteUtil;
import cn.zenrevik.tingshuls.util.FileUtil;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;
import cn.zenrevik.tingshuls.util.StringUtils;
import cn.zenrevik.tingshuls.util.Throttle;
import cn.zenrevik.tingshuls.util.UmengHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class Downloader
{
    private static final String TAG = "下载";
    /**
     * The format and bitrate key are sent when requesting the anti-leech address; defaultBitrate
     * fills bean.bitrate when it is zero.
     */
    private static String defaultFormat = "aac";
    private static String defaultBitrateKey = "48k";
    static int defaultBitrate = 48;
    /**
     * Bounds for the adaptive buffer used while this task is the item being played: 256 KB upper,
     * 32 KB lower.
     */
    private static int MAX_BUFFER_SIZE = 256 * 1024;
    private static int MIN_BUFFER_SIZE = 32 * 1024;
    
    private static String logPrefix = "";
    /**
     * Every instance uses the same key, so they all share one 5-second throttle on progress writes
     * to the database.
     */
    private static String progressThrottleKey = "db_report_progress_func";
    
    private Handler handler;
    
    DownloadTask bean;
    /**
     * Filled by copyFrom before each database write and Handler message; the same object is sent
     * every time.
     */
    private DownloadTask bufBean = new DownloadTask();
    /**
     * Starts true, meaning not running. start() and retry() clear it, and the read loop stops once
     * it becomes true again.
     */
    private boolean cancelDownload = true;
    String url;
    
    /**
     * retryTimes counts consecutive retries and is reset whenever a full buffer is written.
     * totalRetryTimes is reset only by start(). retry() allows 3 and 10 respectively.
     */
    private int retryTimes = 0;
    private int totalRetryTimes = 0;
    
    private int bufferLength;
    /**
     * Set by forcePause, so the next setState(PAUSE) becomes WAITING instead of being dropped as a
     * repeat.
     */
    private boolean forceResume = false;
    
    /**
     * Reused both for the first run from start() and for each retry.
     */
    private Runnable startDownloadFile = new DownloadStarter(this);
    
    public Downloader(DownloadTask bean, Handler Handler) {
        this.handler = Handler;
        this.bean = bean;
        
        // Cache-mode tasks start with 32 KB buffers and all others with 64 KB.
        if (bean != null
            && bean.dType == DownloadMode.Cache) {
            bufferLength = 32 * 1024;
        } else {
            bufferLength = 64 * 1024;
        }
    }
    
    /**
     * Opens the cache file and positions it for writing. It returns null when the file is already
     * complete (state set to COMPELETED) or on an I/O failure (error reported). The seek offset is
     * the smaller of the recorded and on-disk lengths, e.g. recorded 500 KB, file 300 KB and total
     * 1 MB seeks to 300 KB.
     */
    private RandomAccessFile openCacheFile(String filePath) {
        RandomAccessFile tmpFile = null;
        try {
            long cacheFileLen = Math.min(bean.downloadLen, FileUtil.getFileSize(filePath));
            // Equal, non-zero lengths mean there is nothing left to fetch.
            if (cacheFileLen == bean.totalLen && cacheFileLen != 0) {
                bean.downloadLen = bean.totalLen;
                bean.progress = 100;
                setState(TaskState.COMPELETED);
            } else {
                tmpFile = new RandomAccessFile(new File(filePath), "rwd");
                // An unknown total, or a file larger than the known total, restarts from byte 0
                // with both lengths reset, so openConnection reads the length again.
                if (cacheFileLen > bean.totalLen && bean.totalLen > 0
                    || bean.totalLen <= 0) {
                    bean.totalLen = 0;
                    bean.downloadLen = 0;
                    tmpFile.seek(0);
                } else {
                    tmpFile.seek(cacheFileLen);
                }
            }
        } catch (FileNotFoundException e) {
            LogUtil.logThrowable(TAG, e);
            onIoError(DownloadError.FILE_NOT_FOUND, e);
            reportError(DownloadError.FILE_NOT_FOUND);
        } catch (IOException e) {
            // The file may already be open when seek fails, so it is closed before null is
            // returned.
            ByteUtil.closeQuietly(tmpFile);
            tmpFile = null;
            reportError(DownloadError.FILE_IO_ERROR);
        }
        return tmpFile;
    }
    
    /**
     * Returns a GET connection or null. With an unknown total it probes for a 404 and reads
     * Content-Length; with a known total it sends a Range header instead. Null means the caller
     * should stop: an error was reported, the file was found complete, or the length could not be
     * read.
     */
    private HttpURLConnection openConnection(String urlStr, long downloadLen) {
        HttpURLConnection connection;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection)url.openConnection();
        } catch (IOException e) {
            reportError(DownloadError.OPEN_CONNECTION_ERROR);
            
            UmengHelper.countEvent(
                "CurPosition_Duration", logPrefix + ":"
                    + DownloadError.OPEN_CONNECTION_ERROR);
            return null;
        }
        
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Asks for an unencoded body, so Content-Length and byte offsets match the bytes written
        // to the file.
        connection.setRequestProperty("Accept-Encoding", "identity");
        
        try {
            connection.setRequestMethod("GET");
        } catch (ProtocolException e1) {
            reportError(DownloadError.PROTOCOL_ERROR);
            connection.disconnect();
            return null;
        }
        if (bean.totalLen <= 0) {
            try {
                // Reading the response code sends the request. A failure here is only logged, and
                // the length read below decides what happens.
                int responseCode = connection.getResponseCode();
                LogUtil.logDebug(TAG, "Response code: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    reportError(DownloadError.NET_ERROR_404);
                    connection.disconnect();
                    return null;
                }
            } catch (IOException e) {
                LogUtil.logThrowable(TAG, e);
            }
            
            try {
                bean.totalLen = connection.getContentLength();
            } catch (IllegalStateException e) {
                return null;
            }
            LogUtil.logDebug(TAG, "文件总大小：" + bean.totalLen);
            // The length is stored and broadcast before the size check, so even a rejected small
            // length is written once.
            setFileLength((int)bean.totalLen);
            
            // Bodies of 5 KB or less, including a missing length of -1, are treated as an unknown
            // length and fail with UNKOWN_FILE_LENGTH.
            if (bean.totalLen <= 5 * 1024) {
                connection.disconnect();
                bean.totalLen = 0;
                
                reportError(DownloadError.UNKOWN_FILE_LENGTH);
                
                UmengHelper.countEvent(
                    "CurPosition_Duration", logPrefix + ":"
                        + DownloadError.UNKOWN_FILE_LENGTH);
                
                connection = null;
            } else {
                // A file at either the cache path or the final path with exactly the reported
                // length means there is nothing to download.
                boolean complete = (bean.totalLen==FileUtil.getFileSize(bean.cachePath));
                complete = complete||(bean.totalLen==FileUtil.getFileSize(bean.downloadPath));
                    
                if (complete) {
                    setState(TaskState.COMPELETED);
                    connection.disconnect();
                    connection = null;
                }
            }
        } else {
            // Resumes from downloadLen, e.g. 300000 of 1000000 sends "bytes=300000-1000000".
            connection.setRequestProperty("Range", "bytes=" + downloadLen + "-" + bean.totalLen);
        }
        return connection;
    }
    
    /**
     * Does nothing once paused, so progress does not overwrite a pause set from another thread.
     * Progress is a whole percent capped at 100, e.g. 250000 of 1000000 gives 25.
     */
    private void updateProgress(int current) {
        // 已暂停下载后，不再更新进度
        if (bean.status != TaskState.PAUSE) {
            bean.downloadLen = current;
            
            if (bean.totalLen != 0) {
                int progress = (int)(bean.downloadLen * 100.0 / bean.totalLen);
                if (progress > 100) {
                    progress = 100;
                }
                bean.progress = progress;
            }
            
            bufBean.copyFrom(bean);
            // Database writes are throttled, but the 100% update always goes through; the Handler
            // receives every update.
            if (Throttle.tryAcquire(progressThrottleKey, 5000) || bufBean.progress == 100) {
                BookDatabase.getInstance().updateLoadDetail(bufBean);
            }
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(
                    MessageType.PROGRESS_REPORT.ordinal(), 0, 0, bufBean));
            }
        }
    }
    
    /**
     * Does nothing once paused or completed. Errors a retry cannot fix (no network, bad
     * parameters, no space, 404, quota limit) fail at once; all others call retry(), which reruns
     * the whole start-up on this thread, so calls can nest. Only when no retry happens is the task
     * marked FAILED, saved and sent with the error ordinal in arg1.
     */
    void reportError(DownloadError error) {
        if (bean.status == TaskState.PAUSE
            || bean.status == TaskState.COMPELETED) {
            return;
        }
        
        LogUtil.logError(TAG, error.toString());
        boolean retry = false;
        if (error != DownloadError.NETWORK_DISCONNECTED && error != DownloadError.PARAM_ERROR
            && error != DownloadError.NOT_ENOUGH_SPACE && error != DownloadError.NET_ERROR_404
            && error != DownloadError.LIMITED) {
            retry = retry();
        }
        if (!retry) {
            // The flag is raised so that isRunning reports idle and start() can run again.
            cancelDownload = true;
            bean.status = TaskState.FAILED;
            bean.errorCode = error;
            
            bufBean.copyFrom(bean);
            BookDatabase.getInstance().updateLoadDetail(bufBean);
            UmengHelper.countEvent("Download", error.toString());
            
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(MessageType.ERROR.ordinal(), error.ordinal(), 0, bufBean));
            }
        }
    }
    
    private void onIoError(DownloadError error, Exception e) {
    }
    
    void setState(TaskState state) {
        LogUtil.logDebug(TAG, "notifyStateChanged: " + state.toString());
        // This runs before the repeat check, so even a dropped repeat of a stopping state still
        // stops the read loop.
        if (state != TaskState.PREPARING && state != TaskState.DOWNLODING) {
            cancelDownload = true;
        }
        // Repeated states are dropped, except a repeated PAUSE after forcePause, which becomes
        // WAITING.
        if (state == bean.status) {
            if (state == TaskState.PAUSE && forceResume) {
                forceResume = false;
                state = TaskState.WAITING;
            } else {
                return;
            }
        }
        
        // onComplete runs before the save and the message, so both carry the final downloadPath
        // and full progress.
        if (state == TaskState.COMPELETED) {
            onComplete();
        }
        
        bean.status = state;
        
        bufBean.copyFrom(bean);
        BookDatabase.getInstance().updateLoadDetail( bufBean);
        
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MessageType.STATE_CHANGED.ordinal(), state.ordinal(),
                0, bufBean));
        }
    }
    
    private final boolean checkParams(String urlStr, String fileCachePath) {
        if (StringUtils.isEmpty(urlStr)) {
            // The reason is kept in bean.exp alongside the error code that reportError records.
            bean.exp = new Exception("Url is null");
            reportError(DownloadError.PARAM_ERROR);
            
            return false;
        }
        
        if (StringUtils.isEmpty(fileCachePath)) {
            bean.exp = new Exception("cacheFilePath is null");
            reportError(DownloadError.PARAM_ERROR);
            return false;
        }
        
        return true;
    }
    
    private void setFileLength(int newTotalLen) {
        bean.totalLen = newTotalLen;
        bufBean.copyFrom(bean);
        // Unlike setState, this updates only the length column for this rid rather than the whole
        // row.
        BookDatabase.getInstance().updateFileLength(bean.rid, newTotalLen);
        if( handler != null )
        {
            handler.sendMessage(handler.obtainMessage(MessageType.FILELENGTH_REPORT.ordinal(), 
                newTotalLen, 0, bufBean));
        }
    }
    
    /**
     * 下载文件主函数
     * 
     * @param urlStr 文件下载地址
     * @param cacheFilePath 文件保存路径，包含文件名
     **/
    final void download(String urlStr, String cacheFilePath) {
        // Each early return has already reported an error or a completion, and closes whatever it
        // opened.
        if (!checkParams(urlStr, cacheFilePath)) {
            return;
        }
        
        RandomAccessFile tmpFile = openCacheFile(cacheFilePath);
        if (tmpFile == null) {
            return;
        }
        // A local counter seeded from the resume point; the bean sees it only through
        // updateProgress.
        long downloadLen = bean.downloadLen;
        
        LogUtil.logError("dl_trace",urlStr);
        HttpURLConnection connection = openConnection(urlStr, downloadLen);
        if (connection == null) {
            ByteUtil.closeQuietly(tmpFile);
            return;
        }
        
        InputStream is = null;
        try {
            is = connection.getInputStream();
        } catch (IOException e) {
            connection.disconnect();
            ByteUtil.closeQuietly(tmpFile);
            onIoError(DownloadError.GET_NETSTREAM_ERROR, e);
            reportError(DownloadError.GET_NETSTREAM_ERROR);
            return;
        }
        int buffer = 0;
        int count = 0;
        byte[] tmpByte = new byte[bufferLength];
        try {
            // tmpByte is filled across several reads and written only when full or at end of
            // stream, so short reads do not cause small writes. The network and cancel checks run
            // before every read.
            do {

                // add no network check, otherwise the process will be blocked.
                if (!NetworkStateUtil.isConnected()) {
                    bean.exp = new Exception("无网络连接");
                    reportError(DownloadError.NETWORK_DISCONNECTED);
                    break;
                }
                
                if (cancelDownload) {
                    setState(TaskState.PAUSE);
                    break;
                }
                
                count = is.read(tmpByte, buffer, (bufferLength - buffer));
                // A read of -1 adds nothing, so buffer counts only real bytes.
                buffer += (count == -1 ? 0 : count);
                
                if (buffer >= bufferLength || count == -1 && buffer > 0) {
                    retryTimes = 0;
                    tmpFile.write(tmpByte, 0, buffer);
                    downloadLen += buffer;
                    // Stops as soon as the known length is reached, without waiting for end of
                    // stream. updateProgress is skipped for this last chunk because completion
                    // sets full progress.
                    if (downloadLen >= bean.totalLen) {
                        break;
                    }
                    buffer = 0;
                    updateProgress((int)downloadLen);
                    // 正在播放的任务根据读取速度调整缓冲区大小
                    if (PlayerController.getInstance().isCurrentItem(bean.rid)) {
                        // Doubles the buffer when Throttle refuses the 300 ms tick because chunks
                        // arrive quickly, e.g. 64 KB becomes 128 KB. It halves the buffer when the
                        // 1000 ms tick is granted, within 32 KB to 256 KB. The array is replaced
                        // only after buffer was reset to 0, so no unwritten bytes are lost.
                        if (bufferLength < MAX_BUFFER_SIZE
                            && !Throttle.tryAcquire("Download_IO_TICK", 300)) {
                            bufferLength *= 2;
                            tmpByte = new byte[bufferLength];
                        } else if (bufferLength > MIN_BUFFER_SIZE
                            && Throttle.tryAcquire("Download_IO_TICK", 1000)) {
                            bufferLength /= 2;
                            tmpByte = new byte[bufferLength];
                        }
                    }
                }
            } while (count != -1);
            
            // Only non-cache tasks count against the download quota. A loop left by the network or
            // cancel check takes neither branch, because its state was already set.
            if (downloadLen >= bean.totalLen) {
                if (bean.dType != DownloadMode.Cache) {
                    DownloadQuota.getInstance().addDownloadCount(1);
                }
                setState(TaskState.COMPELETED);
            } else if (count == -1) {
                // A stream that ends short of the length is an error, retried like the others.
                reportError(DownloadError.DOWNLOAD_WEB_ERROR);
            }
            // Leaves the downloader idle after every outcome that throws no exception, so start()
            // can run again.
            cancelDownload = true;
        } catch (IOException e) {
            onIoError(DownloadError.DOWNLOAD_IO_ERROR, e);
            reportError(DownloadError.DOWNLOAD_IO_ERROR);
        } catch (Exception e) {
            reportError(DownloadError.DOWNLOAD_WEB_ERROR);
        } finally {
            ByteUtil.closeQuietly(is);
            if (connection != null) {
                connection.disconnect();
            }
            ByteUtil.closeQuietly(tmpFile);
        }
    }
    
    /**
     * Retries only while the network is up, at most 3 times in a row and 10 times since start().
     * From the second consecutive retry on, url is cleared so DownloadStarter rebuilds it or
     * fetches it again. The starter runs synchronously, so the retried download happens inside the
     * failing call's reportError.
     */
    private boolean retry() {
        boolean retry = false;
        LogUtil.assertNotOnMainThread();
        if (NetworkStateUtil.isNetworkAvailable()) {
            
            LogUtil.logError(TAG, "retry time:" + retryTimes);
            LogUtil.logError(TAG, "network is avaliable");
            
            retryTimes++;
            totalRetryTimes++;
            if (retryTimes <= 3 && totalRetryTimes <= 10) {
                retry = true;
                if (retryTimes > 1) {
                    url = null;
                }
                // Without this, the rerun read loop would stop at its first check whenever the
                // flag was left raised.
                cancelDownload = false;
                LogUtil.logDebug(TAG, bean.title + "  " + "重试：" + retryTimes);
                startDownloadFile.run();
            }
        }
        
        return retry;
    }
    
    /**
     * Requests the real file address with the default format and bitrate key. The reply is read as
     * CRLF-separated key=value lines: url, format, sig and bitrate are taken from it, an
     * unparsable bitrate is ignored, and a later line with the same key overwrites an earlier one.
     * A reply without a url fails with URL_PARSE_ERROR, and a failed request fails with
     * URL_GET_ERROR.
     */
    final void fetchAntiLeechUrl() {
        if (bean == null) {
            reportError(DownloadError.PARAM_ERROR);
            return;
        }
        
        String antiLeechUrl = UrlBuilder.getConvertUrl(bean.rid, defaultFormat,
            defaultBitrateKey);
        
        HttpRequest httpRequester = new HttpRequest();
        httpRequester.setTimeout(10000);
        
        LogUtil.logDebug(TAG, "防盗链url:" + antiLeechUrl);
        HttpResult result = httpRequester.execute(antiLeechUrl);
        if (result != null && result.isSuccess()) {
            String data = result.getContent();
            
            LogUtil.logDebug(TAG, "防盗链数据：" + data);
            if (!StringUtils.isEmpty(data)) {
                String[] strs = data.split("\r\n");
                for (String line : strs) {
                    if (line.startsWith("url=")) {
                        url = line.substring("url=".length());
                    }
                    if (line.startsWith("format=")) {
                        bean.format = line.substring("format=".length());
                    }
                    if (line.startsWith("sig=")) {
                        bean.sig = line.substring("sig=".length());
                    }
                    if (line.startsWith("bitrate=")) {
                        try {
                            bean.bitrate = Integer.parseInt(line.substring("bitrate=".length()));
                        } catch (Throwable e) {
                        }
                    }
                }
                if (url != null) {
                    // The cache path depends on the returned format, so both it and the resume
                    // length are recomputed before downloading.
                    bean.cachePath = DownloadManager.getInstance().getTempPath(bean.rid,
                        bean.format);
                    bean.downloadLen = Math.min(bean.downloadLen,
                        FileUtil.getFileSize(bean.cachePath));
                    
                    download(url, bean.cachePath);
                    UmengHelper.countEvent(
                        "Request_Anti", "SUCCESS");
                    return;
                }
            }
            
            bean.exp = new Exception("防盗链解析失败");
            UmengHelper.countEvent(
                "Request_Anti", "Data Parse Error");
            setState(TaskState.FAILED);
            reportError(DownloadError.URL_PARSE_ERROR);
        } else {
            if (result != null && !StringUtils.isEmpty(result.errorMessage)) {
                UmengHelper.countEvent(
                    "Request_Anti", result.errorMessage);
            } else {
                UmengHelper.countEvent(
                    "Request_Anti", "Network Error");
            }
            reportError(DownloadError.URL_GET_ERROR);
        }
    }
    
    /**
     * Fills in the final-path fields. For modes that support DOWNLOAD it copies the cache file to
     * the download path, and deletes the cache copy only when the task is not the item being
     * played and the copy passes FileUtil.isValidFile.
     */
    private void onComplete() {
        bean.downloadPath = DownloadManager.getInstance().getFilePath(bean);
        UmengHelper.countEvent("Download", AppConstants.SUCCESS);
        bean.downloadLen = bean.totalLen;
        bean.progress = 100;
        bean.status = TaskState.COMPELETED;
        
        if (bean.dType.supports(CacheKind.DOWNLOAD)) {
            if (FileUtil.fileExists(bean.cachePath)) {
                FileUtil.copyFileByPath(bean.cachePath, bean.downloadPath);
                if (!PlayerController.getInstance().isCurrentItem(bean.rid)) {
                    if (FileUtil.isValidFile(bean.downloadPath)) {
                        FileUtil.deleteRecursively(bean.cachePath);
                    }
                }
            }
        }
    }
    
    public DownloadTask getBean() {
        return bean;
    }
    
    /**
     * While running this is a real pause that stops the loop; when idle the task just returns to
     * waiting.
     */
    public void pause(boolean fromUser)
    {
        if (!cancelDownload) {
            pauseTask(fromUser);
        } else {
            waitTask(fromUser);
        }
    }
    
    public TaskState getState()
    {
        // A downloader without a bean reports FAILED.
        return bean == null ? TaskState.FAILED : bean.status;
    }
    
    /**
     * 暂停下载文件
     */
    public void pauseTask(boolean notify) {
        // While running, only the flag is raised, and with notify true the loop's own
        // setState(PAUSE) produces the notification. When idle, notify decides between a saved,
        // broadcast PAUSE and a silent status change.
        LogUtil.logDebug(TAG, "用户暂停");
        if (bean.status != TaskState.COMPELETED) {
            if (!cancelDownload) {
                if (!notify) {
                    bean.status = TaskState.PAUSE;
                }
                cancelDownload = true;
            } else {
                if (notify) {
                    setState(TaskState.PAUSE);
                } else {
                    bean.status = TaskState.PAUSE;
                }
                
            }
        }
    }
    
    public void waitTask(boolean fromUser) {
        // Changes only idle, unfinished tasks; fromUser decides whether the change is saved and
        // broadcast.
        if (bean.status != TaskState.COMPELETED) {
            if (cancelDownload) {
                if (fromUser) {
                    setState(TaskState.WAITING);
                } else {
                    bean.status = TaskState.WAITING;
                }
            }
        }
    }
    
    /**
     * Returns true while a download is active; start() uses it to refuse a second start.
     */
    public boolean isRunning() {
        return !cancelDownload;
    }
    
    public int getBeanId()
    {
        // 0 stands for a downloader without a bean; getBookId below works the same way.
        return bean == null ? 0 : bean.rid;
    }
    
    public int getBookId()
    {
        return bean == null ? 0 : bean.bookId;
    }
    
    /**
     * 开始下载文件
     */
    public synchronized void start() {
        if (isRunning()) {
            LogUtil.logDebug(TAG, "不要重复开始");
            return;
        }
        // An existing non-empty file at the download path is taken as finished: its size becomes
        // both lengths, and the task completes without starting a thread.
        if (StringUtils.isEmpty(bean.downloadPath)) {
            bean.downloadPath = DownloadManager.getInstance().getFilePath(bean);
        }
        
        if (FileUtil.fileExists(bean.downloadPath)) {
            long len = FileUtil.getFileSize(bean.downloadPath);
            if (len != 0) {
                bean.downloadLen = len;
                bean.totalLen = len;
                bean.progress = 100;
                setFileLength((int)len);
                setState(TaskState.COMPELETED);
                return;
            }
        }
        // The retry counters are reset here, so each start gets 3 consecutive and 10 total
        // retries. The flag is cleared before the thread starts, so the synchronized isRunning
        // check refuses a second start at once.
        cancelDownload = false;
        retryTimes = 0;
        totalRetryTimes = 0;
        setState(TaskState.PREPARING);
        Thread thread = new Thread(startDownloadFile);
        thread.setName("DownloadTask-" + bean.rid);
        thread.start();
    }
    
    public void setFailed() {
        // Changes the status only, with no save and no notification.
        bean.status = TaskState.FAILED;
    }
    
    public void stop() {
        LogUtil.logDebug(TAG, "用户stop");
        // The read loop stops at its next check of the flag.
        cancelDownload = true;
        setState(TaskState.DELET);
    }
    
    public void forcePause()
    {
        // Sets PAUSE without saving or notifying and arms forceResume, so the loop's following
        // setState(PAUSE) turns into WAITING.
        if (bean.status != TaskState.COMPELETED) {
            bean.status = TaskState.PAUSE;
            forceResume = true;
            cancelDownload = true;
        }
    }
    
    @Override
    public String toString() {
        return "Downloader [_handler=" + handler + ", _bean=" + bean
            + ", _bufBean=" + bufBean + ", _cancelDownload=" + cancelDownload
            + ", _url=" + url + ", _retryTimes=" + retryTimes
            + ", _totalRetryTimes=" + totalRetryTimes
            + ", BUFFER_DOWNLOADER_LEN=" + bufferLength + ", _forceResume="
            + forceResume + ", _startDownloadFile=" + startDownloadFile + "]";
    }
}
