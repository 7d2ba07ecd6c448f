/*
 * Central play control wrapping a PlayerApi engine and the PlayQueue it holds through getTrack and
 * setTrack. Play requests either load a book's chapters asynchronously through BookDetailLoader,
 * finishing in PlayAllCallback, or take a list directly. Either way a new PlayQueue is built from
 * ListUtils.copyList and passed to playAt. Getters read through the engine and then its queue,
 * returning -1, empty text or null when either is missing. With an engine, construction restores
 * the most recent book and registers a PlayerEventListener on the event bus; release frees the
 * engine and unregisters the listener.
 */
package cn.zenrevik.tingshuls.q;

import android.app.Activity;
import android.media.MediaPlayer;

import cn.zenrevik.tingshuls.cache2.BookDetailLoader;
import cn.zenrevik.tingshuls.callback.StateListener;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.listener.MediaListener;
import cn.zenrevik.tingshuls.media.PlayerApi;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.BookInfoExtended;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.service.KwService;
import cn.zenrevik.tingshuls.util.ListUtils;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PlayerController {

    public static Activity mActivity;

    private MediaListener playerListener;

    /**
     * Instance built with no engine, returned by getInstance until KwService supplies a
     * controller.
     */
    private static PlayerController instance;
    /**
     * Ids of tracks PlayerEventListener has already sent for caching, so each next track is
     * requested only once. This class only ever adds to it.
     */
    HashSet pendingIds;
    PlayerApi player;
    /**
     * Shared by all instances. PlayerEventListener adds the current id on a player error and
     * removes it once that track reaches PLAYING.
     */
    public static HashSet errorIds = new HashSet();
    static String TAG;

    public PlayerController(PlayerApi playerEngine) {
        this.playerListener = new PlayerEventListener(this);
        pendingIds = new HashSet();
        // Without an engine nothing is restored or registered, which is how the static instance is
        // built.
        if (playerEngine != null) {
            this.player = playerEngine;
            this.restoreRecentBook(BookDatabase.getInstance().getLatestRecent());
            EventBus.getInstance().register(EventType.OBSERVER_PLAYER, this.playerListener);
        }
    }

    static {
        PlayerController.instance = new PlayerController(null);
        PlayerController.TAG = "KwPlayer";
    }

    /**
     * Before KwService has a controller, this logs an error and returns the engine-less instance.
     */
    public static PlayerController getInstance() {
        if (KwService.getPlayer() == null) {
            LogUtil.logError(PlayerController.TAG, "还没有初始化好");
            return PlayerController.instance;
        }
        return KwService.getPlayer();
    }

    private void restoreRecentBook(BookInfoExtended bookInfoExtended) {
        if (bookInfoExtended == null) {
            return;
        }
        if (player == null) {
            return;
        }
        // Chapters load asynchronously. PlaylistLoadCallback then installs the queue with setTrack
        // and does not start playback.
        BookDetailLoader.getInstance().loadBook(bookInfoExtended, new PlaylistLoadCallback(this, bookInfoExtended), true);
    }

    /**
     * Returns true without replaying when the engine is playing and the requested track is
     * already current. The start position is set before the range check.
     */
    private boolean playAt(PlayQueue queue, int n) {
        if (this.player != null && queue != null) {

            if (isPlaying()) {
                // Compares against the new queue's current id, so asking again for the track
                // already playing leaves the engine untouched and discards the new queue.
                if (isCurrentItem(queue.getCurrentId())) {
                    return true;
                }
            }

            queue.position = n;
            if (!queue.hasCurrent()) {
                return false;
            }
            // The engine receives the queue object itself, with index and position already set.
            this.player.playTrack(queue);
            return true;
        }
        return false;
    }

    private boolean playList(BookInfo book, List list, int n, int n2) {
        // Rejects an out-of-range n up front; PlayQueue would otherwise clamp it to 0. For
        // example, n = 3 on a 3-item list returns false.
        if (list != null && list.size() > n && n > -1) {
            List copyList = ListUtils.copyList(list);
            return this.playAt(new PlayQueue(book, copyList, n), n2);
        }
        return false;
    }

    private boolean hasQueue() {
        return this.player != null && this.player.getTrack() != null;
    }

    /**
     * n is compared with the current book id and n2 with track ids. If the removed track is the
     * one playing, playback first advances to the next track. The track is then dropped from the
     * queue, which shifts the cursor.
     */
    public void onItemRemoved(int n, int n2) {
        if (this.getCurrentBookId() == n) {
            if (this.getCurrentItemId() == n2) {
                this.playNextItem();
            }
            if (this.player != null) {
                this.player.getTrack().removeById(n2);
            }
        }
    }

    public void playBookFrom(BookInfo book, int n, StateListener stateListener) {
        BookInfoExtended item = BookDatabase.getInstance().getRecentByTid(book.tableId);
        if (item != null) {
            int n2 = 0;
            // Resumes from the saved position only when the requested track id equals the record's
            // stored sortIndex. With sortIndex 88 and dayCount 42000, n = 88 starts at 42000 and n
            // = 90 starts at 0.
            if (n == item.sortIndex) {
                n2 = item.dayCount;
            }
            this.playBookAt(book, n, n2, stateListener);
        } else {
            this.playBookAt(book, n, 0, stateListener);
        }
    }

    public void playBookAt(BookInfo book, int n, int n2, StateListener stateListener) {
        // n is a track id, or -1 for the first chapter, and n2 is the start position. Playback
        // happens later in PlayAllCallback, once the chapters have loaded.
        BookDetailLoader.getInstance().loadBook(book, new PlayAllCallback(this, stateListener, n, book, n2), true);
    }

    public boolean isErrorItem(int n) {
        return PlayerController.errorIds.contains(n);
    }

    public boolean playBookList(BookInfo book, List list) {
        BookInfoExtended item = BookDatabase.getInstance().getRecentByTid(book.tableId);
        // Resumes at the stored cursor (score) and position (dayCount). If that score no longer
        // fits the list, playList returns false and does not fall back to 0.
        return item != null ? this.playList(book, list, item.score, item.dayCount) : this.playList(book, list, 0, 0);
    }

    public boolean playBookListAt(BookInfo book, List list, int n) {
        return this.playBookListById(book, list, n, 0);
    }

    public boolean playBookListById(BookInfo book, List list, int n, int n2) {
        // Finds the track by rid rather than by index. An id not present in the list returns
        // false.
        int index = ListUtils.indexOf(list, new ItemIdFilter(this, n));
        if (index == -1) {
            return false;
        }
        return this.playAt(new PlayQueue(book, ListUtils.copyList(list), index), n2);
    }

    public MediaPlayer getMediaPlayer() {
        return this.player != null ? this.player.getMediaPlayer() : null;
    }

    public boolean playIndex(int n) {
        // Plays the current queue's own list again at index n, starting at position 0.
        return this.playList(this.getCurrentBook(), this.getQueue(), n, 0);
    }

    public boolean playListAt(BookInfo book, List list, int n) {
        return this.playList(book, list, n, 0);
    }

    public boolean hasItems() {
        if (this.player != null) {
            final PlayQueue queue = this.player.getTrack();
            // True only when the queue's cursor points inside its list.
            return queue != null && queue.hasCurrent();
        }
        return false;
    }

    public boolean seekTo(int pos) {
        if (this.hasQueue()) {
            return this.player.seekTo(pos);
        }
        return false;
    }

    public boolean isQueueEmpty() {
        if (this.player != null) {
            final PlayQueue queue = this.player.getTrack();
            return queue == null || queue.isEmpty();
        }
        // With no engine at all this returns false, not true.
        return false;
    }

    public boolean isCurrentItem(int id) {
        return this.getCurrentItemId() == id;
    }

    public boolean playPreviousItem() {
        if (this.hasQueue()) {
            return this.player.playPrevious();
        }
        return false;
    }

    public boolean isCurrentBook(int bookId) {
        return this.getCurrentBookId() == bookId;
    }

    public boolean playNextItem() {
        if (this.hasQueue()) {
            return this.player.playNext();
        }
        return false;
    }

    public void removeBook(int bookId) {
        // When the playing book is removed, the engine stops and the queue is emptied in place.
        // The queue object stays installed with index -1.
        if (this.player != null && this.getCurrentBookId() == bookId) {
            this.player.stop();
            final PlayQueue queue = this.player.getTrack();
            if (queue != null) {
                queue.setList(new ArrayList());
            }
        }
    }

    public void togglePlay() {
        if (this.hasQueue()) {
            this.player.togglePlay();
        }
    }

    public void stopPlayback() {
        if (this.player != null) {
            this.player.stop();
        }
    }

    public void stop() {
        this.stopPlayback();
    }

    public void playOrPause() {
        this.togglePlay();
    }

    public boolean playNext() {
        return this.playNextItem();
    }

    public boolean playPre() {
        return this.playPreviousItem();
    }

    public BookInfo getCurrentBook() {
        if (this.player == null) {
            return null;
        }
        final PlayQueue queue = this.player.getTrack();
        if (queue == null) {
            return null;
        }
        return queue.getBook();
    }

    public String getCurrentBookTitle() {
        if (this.player == null) {
            return StringUtils.Empty;
        }
        final PlayQueue queue = this.player.getTrack();
        if (queue == null) {
            return StringUtils.Empty;
        }
        return queue.getBookTitle();
    }

    public int getCurrentBookId() {
        if (this.player == null) {
            return -1;
        }
        final PlayQueue queue = this.player.getTrack();
        if (queue == null) {
            return -1;
        }
        return queue.getBookId();
    }

    public int getDuration() {
        if (this.player == null) {
            return 0;
        }
        return this.player.getDuration();
    }

    public int getCurrentBookType() {
        if (this.player == null) {
            return -1;
        }
        final PlayQueue queue = this.player.getTrack();
        if (queue == null) {
            return -1;
        }
        return queue.getBookType();
    }

    public List getQueue() {
        if (this.player == null) {
            return null;
        }
        final PlayQueue queue = this.player.getTrack();
        if (queue == null) {
            return null;
        }
        return queue.getList();
    }

    public TrackInfo getCurrentItem() {
        if (this.player == null) {
            return null;
        }
        final PlayQueue queue = this.player.getTrack();
        if (queue == null) {
            return null;
        }
        return queue.getCurrentItem();
    }

    public String getCurrentItemName() {
        if (this.player == null) {
            return StringUtils.Empty;
        }
        final PlayQueue queue = this.player.getTrack();
        if (queue == null) {
            return StringUtils.Empty;
        }
        return queue.getCurrentName();
    }

    public int getCurrentItemIndex() {
        if (this.player == null) {
            return -1;
        }
        final PlayQueue queue = this.player.getTrack();
        if (queue == null) {
            return -1;
        }
        return queue.getIndex();
    }

    public String getCurrentArtist() {
        if (this.player == null) {
            return StringUtils.Empty;
        }
        final PlayQueue queue = this.player.getTrack();
        if (queue == null) {
            return StringUtils.Empty;

        }
        return queue.getCurrentArtist();
    }

    public boolean isPlaying() {
        if (this.player == null) {
            return false;
        }
        return this.player.isPlaying();
    }

    public int getCurrentItemId() {
        if (this.player == null) {
            return -1;
        }
        final PlayQueue queue = this.player.getTrack();
        if (queue == null) {
            return -1;
        }
        return queue.getCurrentId();
    }

    public void release() {
        if (this.player != null) {
            this.player.release();
            // Nulling player sends later calls down the no-engine paths, so getters return their
            // defaults and play calls return false.
            this.player = null;
            EventBus.getInstance().unregister(EventType.OBSERVER_PLAYER, this.playerListener);
        }
    }
}
