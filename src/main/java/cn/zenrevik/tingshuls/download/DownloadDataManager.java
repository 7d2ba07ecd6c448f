/*
 * Wraps a DownloadStore and passes each download list operation on to it, checking for a missing
 * store first. When the store is missing, because the service has not set one up yet or release
 * has run, each method does nothing and returns null, 0, false, "" or -1. Adding tasks, removing a
 * task and deleting a book post an OBSERVER_PLAYLIST event through EventBus, carrying a
 * PlaylistNotifyTask, so that playlist observers refresh. When a book's rank is
 * BookInfo.ORDER_TYPE_REVERSE, task lists are reversed before they are added and after they are
 * read.
 */
package cn.zenrevik.tingshuls.download;

import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.service.KwService;
import cn.zenrevik.tingshuls.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadDataManager {

    private static String TAG = "DownloadManager";

    /**
     * Null until a store is passed in, and set back to null by release.
     */
    private DownloadStore queue;

    public DownloadDataManager(DownloadStore queue) {
        this.queue = queue;
    }

    /**
     * A null or empty list returns early, with no notification. With the reverse rank, tasks for
     * tracks 1, 2 and 3 go to the store as 3, 2, 1; Collections.reverse changes the order of the
     * given list itself.
     */
    private void enqueueInternal(List<DownloadTask> tasks, int rank) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        if (queue == null) {
            return;
        }
        if (rank == BookInfo.ORDER_TYPE_REVERSE) {
            Collections.reverse(tasks);
        }
        queue.addDownloads(tasks, rank);
        notifyPlaylistObserver();
    }

    /**
     * Returns false, without notifying, when the task is null, there is no store, or the store's
     * addDownload refuses the task.
     */
    private boolean tryEnqueue(DownloadTask o, int rank) {
        if (o == null) {
            return false;
        }
        if (queue == null) {
            return false;
        }
        if (!queue.addDownload(o, true, rank)) {
            return false;
        }
        notifyPlaylistObserver();
        return true;
    }

    /**
     * When the service has no data manager yet, this logs an error and returns a new manager with
     * no store. That manager is not kept, so each such call returns a different instance, and
     * every call on it does nothing.
     */
    public static DownloadDataManager getInstance() {
        DownloadDataManager manager;
        if (KwService.getDataManager() == null) {
            LogUtil.logError(TAG, "还没有初始化完，不应该调用这里");
            manager = new DownloadDataManager(null);
        } else {
            manager = KwService.getDataManager();
        }
        return manager;
    }

    private void notifyPlaylistObserver() {
        EventBus.getInstance().post(EventType.OBSERVER_PLAYLIST, new PlaylistNotifyTask(this));
    }

    public int size() {
        List<DownloadTask> list = listBooks();
        // A missing queue counts as zero books.
        return list == null ? 0 : list.size();
    }

    /**
     * Delegates to the two-argument form with rank 1.
     */
    public List getTaskList(int bookId) {
        return getTaskList(bookId, 1);
    }

    public List getTaskList(int bookId, int rank) {
        List list;
        if (queue == null) {
            list = null;
        } else {
            list = queue.listByBook(bookId);
            // Only a non-empty list is reversed; a null or empty result is returned unchanged.
            if (list != null && list.size() > 0) {
                if (rank == BookInfo.ORDER_TYPE_REVERSE) {
                    Collections.reverse(list);
                }
            }
        }
        return list;
    }

    /**
     * Each track is wrapped in a DownloadTask built with the same book, and the whole list is
     * queued under the book's rank.
     */
    public void addTasks(BookInfo bookInfo, List<TrackInfo> tracks) {
        if (bookInfo == null || tracks == null || tracks.size() == 0) {
            return;
        }
        List<DownloadTask> tasks = new ArrayList<>();
        for (TrackInfo res : tracks) {
            tasks.add(new DownloadTask(bookInfo, res));
        }
        enqueueInternal(tasks, bookInfo.rank);
    }

    public void startCaching(DownloadTask item, int rank) {
        if (item == null) {
            return;
        }
        if (queue == null) {
            return;
        }
        queue.startCaching(item, rank);
    }

    /**
     * Returns false when the book or track is null, or when tryEnqueue refuses the task.
     */
    public boolean addTask(BookInfo bookInfo, TrackInfo track) {
        if (bookInfo == null || track == null) {
            return false;
        }
        if (!tryEnqueue(new DownloadTask(bookInfo, track), bookInfo.rank)) {
            return false;
        }
        notifyPlaylistObserver();
        return true;
    }

    /**
     * Returns the book id of the running download, or -1 when none runs or there is no queue.
     */
    public int getDownloadingBookId() {
        return queue == null ? -1 : queue.getDownloadingBookId();
    }

    public DownloadTask getDownloadTask(int rid) {
        return queue == null ? null : queue.getDownloadTask(rid);
    }

    /**
     * Unlike getDownloadTask, this also returns cache-only tasks.
     */
    public DownloadTask getTask(int rid) {
        return queue == null ? null : queue.getTask(rid);
    }

    public List<DownloadTask> listBooks() {
        return queue == null ? null : queue.listBooks();
    }

    public String clearCacheFiles() {
        return queue == null ? "" : queue.clearCacheFiles();
    }

    public void removeTask(int idx) {    //playlist 删除操作
        if (queue != null) {
            queue.deleteById(idx);
            notifyPlaylistObserver();
        }
    }

    /**
     * Clears the store before dropping it; after this, every method on this manager does nothing.
     */
    public void release() {
        if (queue != null) {
            queue.clear();
            queue = null;
        }
    }

    public void pauseTask(int idx) {
        if (queue != null) {
            queue.pauseById(idx);
        }
    }

    public void resumeTask(int idx) {
        if (queue != null) {
            queue.resumeById(idx);
        }
    }

    public void startBook(int bookId) {
        if (queue != null) {
            queue.startBook(bookId);
        }
    }

    /**
     * Deletes the book's tasks and files in the store and notifies playlist observers.
     */
    public void deleteBook(int bookId) {
        if (queue != null) {
            queue.deleteBook(bookId);
            notifyPlaylistObserver();
        }
    }

    public void pauseBook(int bookId) {
        if (queue != null) {
            queue.pauseBook(bookId);
        }
    }

    public boolean isDownloaded(int idx) {
        return queue == null ? false : queue.isDownloaded(idx);
    }

    public int countDownloaded(int bookId) {
        return queue == null ? 0 : queue.countDownloaded(bookId);
    }
}
