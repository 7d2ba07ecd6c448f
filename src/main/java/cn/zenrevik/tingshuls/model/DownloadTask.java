/*
 * Holds the state of one track download in public fields. The two-argument constructor seeds it
 * from a book and a track in WAITING state, with zero lengths and zero progress, and copyFrom
 * copies every field from another task into this one. isActive treats WAITING, PREPARING and
 * DOWNLODING as active.
 */
package cn.zenrevik.tingshuls.model;

import cn.zenrevik.tingshuls.download.DownloadError;
import cn.zenrevik.tingshuls.download.DownloadMode;
import cn.zenrevik.tingshuls.download.TaskState;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.StringUtils;

public class DownloadTask {

    public String artist;

    public String title;

    public int rid;

    public int bookId;

    public TaskState status;

    public String format;

    public String directory;

    public int progress;

    public long totalLen;

    public long downloadLen;

    public String sig;

    public String downloadPath = "";

    public String cachePath = "";

    public int duration;

    public DownloadMode dType;

    public int index;

    public Exception exp;

    public DownloadError errorCode;

    public String imgUrl = "";

    public String summary = "";

    public int bitrate;

    public String resPath = "";
    
    private static final String LOG_TAG = "DownloadBean";

    /**
     * The result is a boxed primitive test, so it is never null, and a null status counts as
     * inactive.
     */
    public Boolean isActive() {
        return (status == TaskState.WAITING) || (status == TaskState.PREPARING)
                || (status == TaskState.DOWNLODING);
    }

    /**
     * Copies all 22 fields, exp and errorCode included, so both tasks end up sharing those object
     * references. A null argument throws NullPointerException, and any field added to the class
     * must be added here too or it will not be copied.
     */
    public void copyFrom(DownloadTask bean) {
        bookId = bean.bookId;
        rid = bean.rid;
        directory = bean.directory;
        title = bean.title;
        status = bean.status;
        totalLen = bean.totalLen;
        downloadLen = bean.downloadLen;
        sig = bean.sig;
        progress = bean.progress;
        format = bean.format;
        artist = bean.artist;
        duration = bean.duration;
        cachePath = bean.cachePath;
        dType = bean.dType;
        index = bean.index;
        exp = bean.exp;
        errorCode = bean.errorCode;
        imgUrl = bean.imgUrl;
        summary = bean.summary;
        bitrate = bean.bitrate;
        resPath = bean.resPath;
        downloadPath = bean.downloadPath;
    }

    /**
     * If book or track is null, it logs and returns, leaving status null so isActive is false. The
     * track's artist wins, and an empty one falls back to the book's. directory comes from
     * getDisplayTitle, so title "A" with artist "B" gives "A - B". dType, bitrate, downloadPath
     * and cachePath keep their defaults here.
     */
    public DownloadTask(BookInfo book, TrackInfo track) {
        if(book == null || track == null) {
            LogUtil.logError(LOG_TAG, "书籍或章节信息为空");
            return;
        }
        String artist = track.artist;
        if (StringUtils.isEmpty(artist)) {
            artist = book.artist;
        }
        bookId = book.tableId;
        rid = track.rid;
        directory = book.getDisplayTitle();
        title = track.name;
        status = TaskState.WAITING;
        totalLen = 0;
        downloadLen = 0;
        sig = "";
        progress = 0;
        format = "";
        // this. is required because the local artist shadows the field.
        this.artist = artist;
        duration = track.duration;
        index = track.chapterIndex;
        imgUrl = book.imageUrl;
        summary = book.summary;
        resPath = track.fileName;
    }
    
    /**
     * Blank task with null status, to be filled through the public fields or copyFrom.
     */
    public DownloadTask() {}

    @Override
    public String toString() {
        return "DownloadBean [mBookId=" + bookId + ", mRid=" + rid
                + ", mTitle=" + title + ", mDirectory=" + directory
                + ", mTotalLen=" + totalLen + ", mDownloadLen=" + downloadLen
                + ", mSig=" + sig + ", mProgress=" + progress + ", mFormat="
                + format + ", mArtist=" + artist + ", mDownloadPath="
                + downloadPath + ", mCachePath=" + cachePath + ", mDuration="
                + duration + ", mDType=" + dType + ", mIndex=" + index
                + ", mStatus=" + status + ", mExp=" + exp + ", mErrorCode="
                + errorCode + ", mImgUrl=" + imgUrl + ", mSummary=" + summary
                + ", mBitrate=" + bitrate + ", mResPath=" + resPath + "]";
    }
}
