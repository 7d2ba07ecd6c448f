/*
 * Holds one book's track list with a cursor (index) and a start offset (position) for the current
 * track, and turns tracks into DownloadTask items for the player and for caching. index is -1 only
 * when the list is null or empty; the constructor and setList clamp it otherwise. next and
 * previous move the cursor and reset position to 0. removeById keeps the cursor on the same track
 * where it can. buildSnapshot packs the book, cursor and position into a BookInfoExtended, using
 * the same score and dayCount fields that PlaylistLoadCallback reads back into a new queue.
 */
package cn.zenrevik.tingshuls.q;

import android.support.v4.app.FragmentActivity;

import cn.zenrevik.tingshuls.download.TaskState;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.BookInfoExtended;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.util.Iterator;
import java.util.List;

public class PlayQueue {

    private static String TAG = "CurrentPlay";
    private List list;

    private int index = -1;
    private BookInfo book;

    /**
     * Start offset for the current track. PlayerController.playAt sets it before handing the queue
     * to the engine, and next and previous reset it to 0.
     */
    public int position;

    public FragmentActivity activity;

    /**
     * An out-of-range start index falls back to 0, so i = 7 on a 5-item list starts at the first
     * track. The list is kept by reference.
     */
    public PlayQueue(BookInfo book, List list, int i) {
        this.list = list;
        if (list == null || list.size() == 0) {
            this.index = -1;
        } else if (i < 0 || i >= list.size()) {
            this.index = 0;
        } else {
            this.index = i;
        }
        this.book = book;
    }

    /**
     * Builds a fresh task with status WAITING, zeroed download counters and empty sig and format,
     * filled from the track and the book. It dereferences book, so a queue built with a null book
     * throws here for any non-null track.
     */
    private DownloadTask toPlayItem(TrackInfo track) {
        if (track != null) {
            DownloadTask playItem = new DownloadTask();
            playItem.bookId = this.book.tableId;
            playItem.rid = track.rid;
            playItem.directory = this.book.getDisplayTitle();
            playItem.title = track.name;
            playItem.status = TaskState.WAITING;
            playItem.totalLen = 0;
            playItem.downloadLen = 0;
            playItem.sig = "";
            playItem.progress = 0;
            playItem.format = "";
            playItem.artist = track.artist;
            playItem.duration = track.duration;
            playItem.index = track.chapterIndex;
            playItem.resPath = track.fileName;
            playItem.bitrate = track.bookId;
            playItem.imgUrl = this.book.imageUrl;
            return playItem;
        }
        return null;
    }

    public BookInfo getBook() {
        return book;
    }

    /**
     * Replacing the list always rewinds the cursor to 0, or to -1 when the new list is empty.
     * position is left unchanged.
     */
    public void setList(List list) {
        this.list = list;
        if (list == null || list.size() == 0) {
            this.index = -1;
        } else {
            this.index = 0;
        }
    }

    public int getBookId() {
        if (this.book == null) {
            return -1;
        }
        return this.book.tableId;
    }

    /**
     * Logs and returns type 3 when no book is set.
     */
    public int getBookType() {
        if (this.book != null) {
            return this.book.type;
        }
        LogUtil.logVerbose(PlayQueue.TAG, "当前图书为空");
        return 3;
    }

    /**
     * Reports the book's rank field, or 0 when there is no book.
     */
    public int getBookCount() {
        if (this.book != null) {
            return this.book.rank;
        }
        LogUtil.logVerbose(PlayQueue.TAG, "当前图书为空");
        return 0;
    }

    /**
     * A null book or an empty artist yields a fixed fallback name.
     */
    public String getBookArtist() {
        if (this.book == null || StringUtils.isEmpty(this.book.artist)) {
            return "佚名";
        }
        return this.book.artist;
    }

    public List getList() {
        return this.list;
    }

    public String getCurrentName() {
        TrackInfo track = this.getCurrentItem();
        if (track == null) {
            return "";
        }
        return track.name;
    }

    public int size() {
        if (this.list == null) {
            return 0;
        }
        return this.list.size();
    }

    public String getBookTitle() {
        if (this.book == null) {
            return "";
        }
        return this.book.title;
    }

    public String getBookSummary() {
        if (this.book == null) {
            return "";
        }
        return this.book.summary;
    }

    public DownloadTask getCurrentInfo() {
        TrackInfo track = this.getCurrentItem();
        if (track == null) {
            return null;
        }
        return this.toPlayItem(track);
    }

    /**
     * Peeks one past the cursor without moving it. At the end of the list it returns null instead
     * of wrapping, so index 4 of a 5-item list gives null.
     */
    public DownloadTask getNextInfo() {
        int i = this.index + 1;
        TrackInfo track = null;

        if (i >= 0 && this.list != null && this.list.size() != 0 && i < this.list.size()) {
            track = (TrackInfo) this.list.get(i);
        }

        if (track == null) {
            return null;
        }
        return this.toPlayItem(track);
    }

    /**
     * score carries the cursor, dayCount the position, sortIndex the current rid and sourceUrl the
     * current title.
     */
    public BookInfoExtended buildSnapshot() {
        BookInfoExtended bookInfo = new BookInfoExtended();
        bookInfo.count = this.size();
        bookInfo.score = this.index;
        bookInfo.dayCount = this.position;
        bookInfo.tableId = this.getBookId();
        bookInfo.type = this.getBookType();
        bookInfo.artist = this.getBookArtist();
        bookInfo.imageUrl = this.getCoverUrl();
        bookInfo.summary = this.getBookSummary();
        bookInfo.title = this.getBookTitle();
        bookInfo.sortIndex = this.getCurrentId();
        bookInfo.sourceUrl = this.getCurrentTitle();
        return bookInfo;
    }

    /**
     * Returns a single space, not null, when no cover URL is set.
     */
    public String getCoverUrl() {
        if (this.book == null || this.book.imageUrl == null) {
            return " ";
        }
        return this.book.imageUrl;
    }

    /**
     * Builds the label from the raw zero-based index, so the first track is labelled with 0.
     */
    public String getIndexLabel() {
        return "第" + index + "回";
    }

    public int getCurrentId() {
        TrackInfo track = this.getCurrentItem();
        if (track == null) {
            return -1;
        }
        return track.rid;
    }

    public String getCurrentTitle() {
        TrackInfo track = this.getCurrentItem();
        if (track == null) {
            return null;
        }
        return track.name;
    }

    public boolean hasCurrent() {
        return list != null && this.index >= 0 && this.index < list.size();
    }

    public boolean isEmpty() {
        return this.list == null || this.list.size() == 0;
    }

    public boolean isFirst() {
        return index == 0;
    }

    /**
     * Also true for a null or empty list, not only at the last index.
     */
    public boolean isLast() {
        return list == null || this.list.size() == 0 || this.index == this.list.size() - 1;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Unlike hasCurrent, an index at or past the end clamps to the last track, so index 5 on a
     * 3-item list yields item 2. Only an index of -1 or an empty list gives null.
     */
    public TrackInfo getCurrentItem() {
        return this.index != -1 && this.list != null && this.list.size() != 0 ? (this.index < this.list.size() ? (TrackInfo) this.list.get(this.index) : (TrackInfo) this.list.get(this.list.size() - 1)) : null;
    }

    public TrackInfo next() {
        if (this.list == null || this.list.size() == 0) {
            return null;
        }
        // Wraps from the last track to the first: index 4 of 5 becomes (4+1)%5 = 0.
        this.index = (this.index + 1) % this.list.size();
        this.position = 0;
        return (TrackInfo) this.list.get(this.index);
    }

    public TrackInfo previous() {
        // At index 0 nothing moves and null is returned. Otherwise the cursor steps back by one,
        // so 3 becomes (3+5-1)%5 = 2 on a 5-item list.
        if (index == 0 || list == null || list.size() == 0) {
            return null;
        }
        int s = list.size();
        index = (index + s - 1) % s;
        this.position = 0;
        return (TrackInfo) list.get(index);
    }

    /**
     * Uses the current track's own artist when it has one. It falls back to the book artist when
     * that field is empty or the cursor is out of range.
     */
    public String getCurrentArtist() {
        if (list != null && this.index < this.list.size() && this.index >= 0) {
            TrackInfo track = (TrackInfo) this.list.get(this.index);
            if (track != null && !StringUtils.isEmpty(track.artist)) {
                return track.artist;
            }
        }

        return this.getBookArtist();
    }

    /**
     * Removes the first track whose rid matches and keeps the cursor on the same track. A removal
     * at or before the cursor shifts it back by one, floored at 0. With index 3, removing position
     * 1 moves the cursor to 2, while removing position 5 leaves it at 3. Removing the current
     * track itself moves the cursor to the track before it. The loop breaks right after
     * list.remove, so the iterator is not advanced after the change.
     */
    public void removeById(int i) {
        if (list != null && list.size() != 0) {
            int j = 0;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TrackInfo track = (TrackInfo) it.next();
                if (track.rid == i) {
                    list.remove(track);
                    if (j <= this.index) {
                        this.index = Math.max(0, this.index - 1);
                        break;
                    }
                    break;
                }
                j++;
            }
        }
    }
}
