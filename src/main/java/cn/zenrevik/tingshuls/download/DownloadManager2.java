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

public class DownloadManager2 {

    private static String TAG = "DownloadManager";

    private DownloadStore queue;

    public DownloadManager2(DownloadStore queue) {
        this.queue = queue;
    }

    private void enqueueInternal(List<DownloadTask> tasks, int rank) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        if (queue == null) {
            return;
        }
        // A rank of 2 reverses the caller's list in place before it is stored.
        if (rank == 2) {
            Collections.reverse(tasks);
        }
        queue.updateAll(tasks, rank);
        notifyPlaylistObserver();
    }

    private boolean tryEnqueue(DownloadTask o, int rank) {
        if (o == null) {
            return false;
        }
        if (queue == null) {
            return false;
        }
        if (!queue.save(o, true, rank)) {
            return false;
        }
        notifyPlaylistObserver();
        return true;
    }

    /**
     * Before the service is ready, this returns a new instance with no queue. Every operation on
     * it is then a no-op or returns an empty, null or -1 default.
     */
    public static DownloadManager2 getInstance() {
        DownloadManager2 manager;
        if (KwService.getDataManager() == null) {
            LogUtil.logError(TAG, "还没有初始化完，不应该调用这里");
            manager = new DownloadManager2(null);
        } else {
            manager = KwService.getDataManager();
        }
        return manager;
    }

    private void notifyPlaylistObserver() {
        EventBus.getInstance().post(EventType.OBSERVER_PLAYLIST, new PlaylistNotifyTask(this));
    }

    public int size() {
        List<DownloadTask> list = getAllTasks();
        // A missing queue counts as zero tasks.
        return list == null ? 0 : list.size();
    }

    public List getTaskList(int rank) {
        return getTaskList(rank, 1);
    }

    /**
     * A rank of 2 reverses the stored list. Any other rank keeps store order. The one-argument
     * overload passes rank 1.
     */
    public List getTaskList(int sort, int rank) {
        List list;
        if (queue == null) {
            list = null;
        } else {
            list = queue.listByType(sort);
            if (list != null && list.size() > 0) {
                if (rank == 2) {
                    Collections.reverse(list);
                }
            }
        }
        return list;
    }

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

    public void updateState(DownloadTask item, int state) {
        if (item == null) {
            return;
        }
        if (queue == null) {
            return;
        }
        queue.update(item, state);
    }

    public boolean addTask(BookInfo bookInfo, TrackInfo track) {
        if (bookInfo == null || track == null) {
            return false;
        }
        // tryEnqueue already notifies observers on success, so a successful add posts the playlist
        // event twice.
        if (!tryEnqueue(new DownloadTask(bookInfo, track), bookInfo.rank)) {
            return false;
        }
        notifyPlaylistObserver();
        return true;
    }

    /**
     * Returns the store's count, or -1 when there is no queue.
     */
    public int getCurrentIndex() {
        return queue == null ? -1 : queue.count();
    }

    public DownloadTask getTaskAt(int idx) {
        return queue == null ? null : queue.getById(idx);
    }

    /**
     * Looks the item up by index in the store, despite the rid parameter name.
     */
    public DownloadTask getTaskById(int rid) {
        return queue == null ? null : queue.getByIndex(rid);
    }

    public List<DownloadTask> getAllTasks() {
        return queue == null ? null : queue.listAll();
    }

    public String getDescription() {
        return queue == null ? "" : queue.getTableName();
    }

    public void removeTask(int idx) {    //playlist 删除操作
        if (queue != null) {
            queue.deleteById(idx);
            notifyPlaylistObserver();
        }
    }

    /**
     * Clears the store and drops it. Every later call becomes a no-op.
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

    public void stopTask(int idx) {
        if (queue != null) {
            queue.cancelById(idx);
        }
    }

    /**
     * Marks the entry failed in the store and notifies playlist observers.
     */
    public void moveTask(int idx) {
        if (queue != null) {
            queue.markFailed(idx);
            notifyPlaylistObserver();
        }
    }

    public void prioritizeTask(int idx) {
        if (queue != null) {
            queue.markDone(idx);
        }
    }

    public boolean isDownloaded(int idx) {
        return queue == null ? false : queue.isPresent(idx);
    }

    public int getTaskState(int idx) {
        return queue == null ? 0 : queue.countByType(idx);
    }
}
