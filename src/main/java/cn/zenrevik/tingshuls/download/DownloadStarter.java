/*
 * Runs the start-up sequence for one Downloader on whichever thread executes it. It first checks
 * network, free space and download quota, and reports an error and stops at the first check that
 * fails. When the task has a resource path, it fills in bitrate, format, cache path and resumable
 * length, then builds the resource URL. It then marks the task as downloading and either fetches
 * an anti-leech URL when no URL is known, or downloads straight into the cache path.
 */
package cn.zenrevik.tingshuls.download;

import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.util.DownloadQuota;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.FileUtil;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;
import cn.zenrevik.tingshuls.util.StringUtils;

class DownloadStarter implements Runnable
{
    /**
     * The Downloader whose bean and url fields this runnable reads and writes directly.
     */
    final Downloader downloader;

    DownloadStarter(Downloader downloader)
    {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            downloader.reportError(DownloadError.NETWORK_DISCONNECTED);
        } else if (CommonUtils.getAvailableSdCardMb() < 15) {
            downloader.reportError(DownloadError.NOT_ENOUGH_SPACE);
        } else if (downloader.bean.dType == DownloadMode.Download
                && DownloadQuota.getInstance().isDownloadLimited()) {
            downloader.reportError(DownloadError.LIMITED);
        } else {
            if (!StringUtils.isEmpty(downloader.bean.resPath)) {
                if (downloader.bean.bitrate == 0) {
                    downloader.bean.bitrate = Downloader.defaultBitrate;
                }
                // The format is the text after the last dot, e.g. "a/b.mp3" gives "mp3". With no
                // dot, lastIndexOf returns -1 and "aac" is used; a trailing dot gives an empty
                // format.
                int index = downloader.bean.resPath.lastIndexOf(".");
                if (index < downloader.bean.resPath.length() && index >= 0) {
                    downloader.bean.format = downloader.bean.resPath
                            .substring(index + 1);
                } else {
                    downloader.bean.format = "aac";
                }

                downloader.bean.cachePath = DownloadManager.getInstance()
                        .getTempPath(downloader.bean.rid, downloader.bean.format);

                // Clamps the recorded progress to the bytes actually on disk, so a resume never
                // starts past the end of a shorter cache file.
                downloader.bean.downloadLen = Math.min(downloader.bean.downloadLen,
                        FileUtil.getFileSize(downloader.bean.cachePath));

                downloader.url = UrlBuilder.getResUrl(downloader.bean.bookId,
                        downloader.bean.resPath);
                LogUtil.logError("下载", "url:" + downloader.url);
            }
            downloader.setState(TaskState.DOWNLODING);
            // url is still empty when no resource path was given or a retry cleared it, so the
            // real address is fetched first.
            if (StringUtils.isEmpty(downloader.url)) {
                downloader.fetchAntiLeechUrl();
            } else {
                downloader.download(downloader.url, downloader.bean.cachePath);
            }
        }
    }
}
