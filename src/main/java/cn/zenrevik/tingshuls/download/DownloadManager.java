/*
 * Tracks audio download and playback-cache tasks grouped by book, with shared static indexes
 * loaded from BookDatabase on the first getInstance call: taskMap maps a rid to its Downloader,
 * groupedTasks holds each book's ordered downloader list, and taskIds holds the ids started
 * through addRunning. Public store methods add, pause, resume and delete tasks or whole books,
 * write those changes to the database and start downloaders. Downloaders report back through the
 * shared Handler into notifyState and notifyProgress. A task that completes, pauses or fails
 * leaves the running set; for download-kind tasks, the next waiting task of the same book is
 * started, or else the first waiting task of the first book listBooks returns. startNext and
 * startNextFromGroup start something only while hasActiveTask finds no running download-kind task,
 * and one DownloadSlot holds the playback cache task.
 */
package cn.zenrevik.tingshuls.download;

import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;

import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.listener.AppObserver;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.BookInfoRecord;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.sort.ChapterOrderComparator;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.FileUtil;
import cn.zenrevik.tingshuls.util.ListUtils;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.util.StorageDirs;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadManager implements DownloadStore {
    private static final String LOG_TAG = "下载";
    /**
     * Per-book downloader lists keyed by bookId; findNextWaiting and sortGroup rely on the list
     * order, which addTask and addTasks maintain.
     */
    private static HashMap<Integer, List<Downloader>> groupedTasks = new HashMap<>();
    private static DownloadManager instance;
    /**
     * Every known downloader keyed by its task rid, covering both download and cache-only tasks;
     * most public lookups go through this map.
     */
    private static HashMap<Integer, Downloader> taskMap = new HashMap<>();
    /**
     * Ids of tasks started through addRunning that have not yet finished, paused or been removed;
     * hasActiveTask and getDownloadingBookId read only these.
     */
    private static HashSet<Integer> taskIds = new HashSet<>();
    /**
     * Registered for OBSERVER_APP events at the end of init.
     */
    private AppObserver appObserver = new DownloadCallbackAdapter(this);
    /**
     * Holds at most one cache (playback) task at a time. getTaskId() is compared with task rids,
     * so it returns the rid of the task held in the slot.
     */
    private DownloadSlot cacheTask = new DownloadSlot();
    /**
     * Holds the bookId passed to the most recent pauseAll call.
     */
    int pausedBookId = 0;
    /**
     * Shared by every Downloader created here, so their state and progress reports come back to
     * this manager.
     */
    private Handler handler = new DownloadHandler(this);
    /**
     * Per-book settings keyed by tableId; rank decides whether a book's queue is walked from the
     * front or the back.
     */
    private SparseArray<BookInfo> groupConfigs = new SparseArray<>();

    private DownloadManager() {
    }

    // Resets a task whose files have gone missing.
    private DownloadTask refreshTask(DownloadTask bean) {
        // A null bean passes straight through as null.
        if (bean == null) {
            bean = null;
        } else if (bean.status == TaskState.COMPELETED) {
            if (!(FileUtil.fileExists(bean.cachePath) || FileUtil.fileExists(bean.downloadPath))) {
                resetToPaused(bean);
            }
        } else if (!(bean.downloadLen == 0 || FileUtil.fileExists(bean.cachePath))) {
            resetToPaused(bean);
        }
        return bean;
    }

    /**
     * Stops no downloader: it rewrites the bean as paused with zero length and zero progress, then
     * persists it.
     */
    private void resetToPaused(DownloadTask bean) {
        bean.status = TaskState.PAUSE;
        bean.downloadLen = 0L;
        bean.progress = 0;
        BookDatabase.getInstance().updateLoadDetail(bean);
    }

    /**
     * Only ids in the running set count, and only if their bean supports DOWNLOAD, so a running
     * cache-only task never blocks the download queue. Ids with no downloader in taskMap are
     * skipped.
     */
    final boolean hasActiveTask() {
        DownloadTask bean;
        Iterator<Integer> it = taskIds.iterator();
        while (it.hasNext()) {
            Downloader task = taskMap.get(it.next().intValue());
            if (task == null) {
                continue;
            } else {
                bean = task.getBean();
                if (bean != null && bean.dType.supports(CacheKind.DOWNLOAD)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first call builds the instance and runs init, which loads every stored task and book
     * from the database and registers the app observer.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
            instance.init();
        }
        return instance;
    }

    /**
     * Called for completed, paused and failed tasks. The cache slot is emptied only when this
     * cache-kind task is the one it holds.
     */
    private void onTaskFinished(DownloadTask bean) {
        if (bean.dType.supports(CacheKind.CACHE) && bean.rid == this.cacheTask.getTaskId()) {
            LogUtil.logDebug(LOG_TAG, "CACHE RELEASE");
            this.cacheTask.reset();
        }
        // Removed before startNext runs, so hasActiveTask no longer sees this task and the next
        // one can start.
        taskIds.remove(bean.rid);
        if (bean.dType.supports(CacheKind.DOWNLOAD)) {
            startNext(bean);
        }
    }

    // Turns a cache-only task into a cache-and-download task; a finished cache file goes to the download path.
    private boolean activateCache(DownloadTask entity) {
        // Returns true only when the type changed, leaving the caller to persist it; tasks that
        // already download are untouched.
        if (entity.dType != DownloadMode.Cache) {
            return false;
        }
        entity.dType = DownloadMode.CAndD;
        entity.downloadPath = getFilePath(entity);
        if (entity.status == TaskState.COMPELETED) {
            // The player's current item is copied rather than moved, so the cache file being
            // played stays in place.
            if (PlayerController.getInstance().isCurrentItem(entity.rid)) {
                FileUtil.copyFileByPath(entity.cachePath, entity.downloadPath);
            } else {
                FileUtil.moveFile(entity.cachePath, entity.downloadPath, true);
            }
        } else if (entity.status != TaskState.DOWNLODING) {
            entity.status = TaskState.WAITING;
        }
        return true;
    }

    /**
     * Prefers the next waiting task of the same book and falls back to the other books only when
     * that book has none.
     */
    private void startNext(DownloadTask task) {
        if (!hasActiveTask()) {
            LogUtil.logDebug(LOG_TAG, "start next task");
            Downloader nextTask = findNextWaiting(task.bookId);
            if (nextTask != null) {
                addRunning(nextTask);
            } else {
                startNextFromGroup();
            }
        }
    }

    /**
     * Books are tried in the order listBooks returns them, and at most one task is started.
     */
    private void startNextFromGroup() {
        if (!hasActiveTask()) {
            List books = listBooks();
            if (books != null && books.size() != 0) {
                Iterator it = books.iterator();
                while (it.hasNext()) {
                    Downloader nextTask = findNextWaiting(((BookInfoRecord) it.next()).tableId);
                    if (nextTask != null) {
                        addRunning(nextTask);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The returned downloader must be WAITING by its own state, have a non-null bean and support
     * DOWNLOAD. Returns null for an unknown book or when no task qualifies.
     */
    private Downloader findNextWaiting(int bookId) {
        List<Downloader> downloaders = groupedTasks.get(bookId);
        BookInfo config = this.groupConfigs.get(bookId);
        // A missing config means forward order. With ORDER_TYPE_REVERSE, the list is scanned from
        // its last entry, so the highest-ordered waiting chapter comes first.
        boolean fromEnd = config != null && config.rank == BookInfo.ORDER_TYPE_REVERSE;
        if (downloaders == null) {
            return null;
        }
        int i;
        Downloader downloader;
        DownloadTask bean;
        if (fromEnd) {
            for (i = downloaders.size() - 1; i >= 0; i--) {
                downloader = downloaders.get(i);
                bean = downloader.getBean();
                if (!(bean == null || downloader.getState() != TaskState.WAITING || !bean.dType.supports(CacheKind.DOWNLOAD))) {
                    return downloader;
                }
            }
        } else {
            for (Downloader downloader2: downloaders) {
                bean = downloader2.getBean();
                if (!(bean == null || downloader2.getState() != TaskState.WAITING || !bean.dType.supports(CacheKind.DOWNLOAD))) {
                    return downloader2;
                }
            }
        }
        return null;
    }

    /**
     * state is an ordinal into TaskState.values(), so a value outside that range throws.
     */
    final void notifyState(DownloadTask entity, int state) {
        TaskState s = TaskState.values()[state];
        LogUtil.logDebug(LOG_TAG, entity.title + ":  " + s);
        switch (s) {
            case COMPELETED:
            case PAUSE:
            case FAILED:
                // Completion, pause and failure all release the task's running slot and may start
                // the next download before listeners hear of the change.
                onTaskFinished(entity);
                break;
            default:
                break;
        }
        // Posted after onTaskFinished, so observers handling this event already see the updated
        // running set.
        EventBus.getInstance().post(EventType.OBSERVER_DOWNLOAD, new StateChangeTask(this, entity, s));
    }

    final void notifyProgress(DownloadTask bean, int i) {
        // Progress is only forwarded to observers; nothing is stored here.
        EventBus.getInstance().post(EventType.OBSERVER_DOWNLOAD, new ProgressTask(this, bean, i));
    }

    private void notifyFullUpdate(int index) {
        LogUtil.logDebug(LOG_TAG, "更新全书：" + index);
        // An index of -1 is used by pauseAll and retryFailed to signal a change spanning all
        // books.
        EventBus.getInstance().post(EventType.OBSERVER_DOWNLOAD, new IndexTask(this, index));
    }

    /**
     * The task is keyed by getBeanId() in taskMap and by getBookId() in groupedTasks. It is
     * inserted after every entry with an index less than or equal to its own, so equal indices
     * keep their arrival order. For example, index 3 placed into [1,3,5] lands before 5.
     */
    private void addTask(Downloader t, int orderType) {
        if (t != null) {
            int taskId = t.getBeanId();
            taskMap.put(taskId, t);
            int tableId = t.getBookId();
            List<Downloader> rawList = groupedTasks.get(tableId);
            if (rawList != null) {
                int index = t.getBean().index;
                int i = 0;
                while (true) {
                    int i2 = i;
                    if (i2 >= rawList.size()) {
                        rawList.add(t);
                        break;
                    } else {
                        if (index < rawList.get(i2).getBean().index) {
                            rawList.add(i2, t);
                            break;
                        }
                        i = i2 + 1;
                    }
                }
            } else {
                List<Downloader> newList = new ArrayList();
                newList.add(t);
                groupedTasks.put(tableId, newList);
            }
            // A book's config is created only once, so the orderType of the first task added for
            // that book wins.
            if (this.groupConfigs.get(tableId) == null) {
                BookInfo config = createConfig(t.getBean(), orderType);
                this.groupConfigs.put(tableId, config);
            }
        }
    }

    /**
     * Builds a new book record from the task's book fields; rank stores the caller's orderType,
     * which findNextWaiting and sortGroup later compare with ORDER_TYPE_REVERSE.
     */
    private BookInfo createConfig(DownloadTask it, int orderType) {
        BookInfo config = new BookInfoRecord();
        config.title = it.directory;
        config.tableId = it.bookId;
        config.artist = it.artist;
        config.imageUrl = it.imgUrl;
        config.summary = it.summary;
        config.rank = orderType;
        return config;
    }

    /**
     * Tasks are grouped by bookId first. Each group is then merged with the existing list for that
     * book and re-sorted with ChapterOrderComparator, so a list built here ends up in comparator order,
     * not in addTask's index order.
     */
    private void addTasks(List<DownloadTask> tasks) {
        int i;
        if (tasks != null) {
            SparseArray<List<Downloader>> map = new SparseArray();
            for (DownloadTask lst : tasks) {
                Downloader task = new Downloader(lst, this.handler);
                // Keyed by the bean's rid directly, the same key the public lookups use.
                taskMap.put(lst.rid, task);
                List<Downloader> lst2 = map.get(lst.bookId);
                if (lst2 == null) {
                    lst2 = new ArrayList();
                    lst2.add(task);
                    map.put(lst.bookId, lst2);
                } else {
                    lst2.add(task);
                }
            }
            for (i = 0; i < map.size(); i++) {
                List<Downloader> list = map.valueAt(i);
                if (list != null && list.size() != 0) {
                    int tableId = map.keyAt(i);
                    List<Downloader> r_rawList = groupedTasks.get(tableId);
                    if (r_rawList != null) {
                        // Any existing downloaders for the book are appended after the new ones;
                        // the sort that follows sets the final order.
                        list.addAll(r_rawList);
                    }
                    Collections.sort(list, ChapterOrderComparator.getInstance());
                    groupedTasks.put(tableId, list);
                }
            }
        }
    }

    /**
     * Removes the task from taskMap and its book list, dropping the list once it is empty so later
     * lookups for that book return null. The running set is left for callers to update.
     */
    private void removeTask(Downloader task) {
        if (task != null) {
            taskMap.remove(task.getBeanId());
            int tableId = task.getBookId();
            if (groupedTasks.containsKey(tableId)) {
                List<Downloader> rawList = groupedTasks.get(tableId);
                rawList.remove(task);
                if (rawList.size() == 0) {
                    groupedTasks.remove(tableId);
                }
            }
        }
    }

    /**
     * Runs once from getInstance. Stored download-kind tasks that are not completed come back as
     * PAUSE, because no downloader is running yet after a restart; this change is not written back
     * here.
     */
    private void init() {
        List<DownloadTask> list = BookDatabase.getInstance().getAllLoadDetails();
        if (list != null) {
            for (DownloadTask entity : list) {
                int p;
                if (entity.dType.supports(CacheKind.DOWNLOAD) && entity.status != TaskState.COMPELETED) {
                    entity.status = TaskState.PAUSE;
                }
                if (entity.totalLen != 0) {
                    // Progress is a whole percentage clamped to 100. For example, a downloadLen of
                    // 512 and a totalLen of 2048 give 25. A totalLen of 0 leaves the stored
                    // progress as it is.
                    p = (int) (entity.downloadLen * 100.0 / entity.totalLen);
                    if (p > 100) {
                        p = 100;
                    }
                    entity.progress = p;
                }
            }
            addTasks(list);
        }
        List<BookInfoRecord> books = BookDatabase.getInstance().getAllLoadDirs();
        if (books != null) {
            for (BookInfoRecord book : books) {
                // Book configs loaded from the database replace nothing, because groupConfigs is
                // empty at this point.
                this.groupConfigs.append(book.tableId, book);
            }
        }
        EventBus.getInstance().register(EventType.OBSERVER_APP, this.appObserver);
    }

    /**
     * Uses the save_dir preference when it is set, otherwise the default download directory, and
     * creates the book folder if it is missing.
     */
    public String getSaveDir(String dirName) {
        String dir = PreferenceUtil.getString("save_dir");
        if (StringUtils.isEmpty(dir)) {
            dir = StorageDirs.getDirPath(StorageDirs.KWDIR_DOWNLOAD);
        }
        if (StringUtils.isEmpty(dirName)) {
            // An empty directory name falls back to one fixed shared folder name.
            dirName = "综合";
        }
        File base = new File(dir + "/");
        File file = new File(dir + "/" + dirName + "/");
        // A name that would resolve outside the base folder, such as "../x", is flattened into one
        // path segment, giving "base/.._x".
        if (!isInside(base, file)) {
            file = new File(base, toSingleName(dirName));
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Canonical paths resolve "..", so the check sees where the path really ends up. The added
     * separator keeps "/a/bc" from counting as inside "/a/b". An IOException counts as outside, so
     * callers fall back to the flattened name.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return path.equals(basePath) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each separator becomes an underscore, so "a/b" becomes "a_b". A bare "." becomes "_" and
     * ".." becomes "__", so neither can name the current or parent folder.
     */
    private static String toSingleName(String name) {
        String single = name.replace('/', '_').replace(File.separatorChar, '_');
        if (".".equals(single) || "..".equals(single)) {
            single = single.replace('.', '_');
        }
        return single;
    }

    /**
     * Example: rid 42 with format "mp3" gives playcache/42.mp3.ktmp, and an empty format gives
     * playcache/42.aac.ktmp.
     */
    public String getTempPath(int rid, String format) {
        StringBuilder sb = new StringBuilder(StorageDirs.getDirPath(StorageDirs.KWDIR_PLAYCACHE));
        sb.append(File.separator);
        sb.append(rid);
        sb.append(".");
        if (StringUtils.isEmpty(format)) {
            sb.append("aac.ktmp");
        } else {
            sb.append(format).append(".ktmp");
        }
        return sb.toString();
    }

    /**
     * A task that already has a downloadPath keeps it unchanged. Otherwise the path is
     * title.format inside the book's save folder.
     */
    public String getFilePath(DownloadTask task) {
        if (task == null) {
            return null;
        }
        String path = task.downloadPath;
        if (!StringUtils.isEmpty(path)) {
            return path;
        }
        if (StringUtils.isEmpty(task.format)) {
            // The default format is written into the task itself, so later calls and the stored
            // record see "aac".
            task.format = "aac";
        }
        String fileName = String.format("%s.%s", task.title, task.format);
        File parent = new File(getSaveDir(task.directory));
        File file = new File(parent, fileName);
        // The file name is flattened only when it would escape the book folder; a name that stays
        // inside is used as is.
        if (!isInside(parent, file)) {
            file = new File(parent, toSingleName(fileName));
        }
        return file.getAbsolutePath();
    }

    /**
     * The id joins the running set before start is called, so hasActiveTask already counts the
     * task if start reports back synchronously.
     */
    private void addRunning(Downloader downloadTask) {
        if (downloadTask != null && taskIds != null) {
            taskIds.add(Integer.valueOf(downloadTask.getBeanId()));
            downloadTask.start();
        }
    }

    /**
     * No downloader is stopped here. Running tasks whose bean status is DOWNLODING are only
     * written to the database in one batch.
     */
    private void pauseDownloading() {
        List<DownloadTask> beans = new ArrayList();
        Iterator<Integer> it = taskIds.iterator();
        while (it.hasNext()) {
            Downloader task = taskMap.get(it.next().intValue());
            if (task != null) {
                DownloadTask bean = task.getBean();
                if (!(bean == null || bean.status != TaskState.DOWNLODING)) {
                    beans.add(bean);
                }
            }
        }
        BookDatabase.getInstance().updateLoadDetails(beans);
    }

    @Override
    public void startCaching(DownloadTask entity, int flag) {
        LogUtil.logDebug(LOG_TAG, "缓存：" + entity.title);
        if (!taskIds.contains(entity.rid)) {
            Downloader task = taskMap.get(entity.rid);
            if (task == null) {
                // A rid seen for the first time becomes a cache-only task, saved as WAITING before
                // its downloader starts.
                entity.dType = DownloadMode.Cache;
                entity.status = TaskState.WAITING;
                BookDatabase.getInstance().saveLoadDetail(entity, flag);
                Downloader task2 = new Downloader(entity, this.handler);
                addTask(task2, flag);
                stopCaching();
                this.cacheTask = new DownloadSlot(task2, TaskState.PAUSE);
                addRunning(task2);
            } else {
                DownloadTask runeTask = task.getBean();
                if (runeTask == null) {
                    // A downloader without a bean is dropped and the call repeats; the rid is now
                    // absent from taskMap, so the repeat takes the new-task branch.
                    removeTask(task);
                    startCaching(entity, flag);
                } else if (!runeTask.dType.supports(CacheKind.CACHE) || !task.isRunning()) {
                    // A completed task whose download file still exists needs no caching; the
                    // caller is told through an ErrorTask event instead.
                    if (task.getState() != TaskState.COMPELETED || !FileUtil.fileExists(runeTask.downloadPath)) {
                        // A pure download task becomes cache-and-download, so the cache slot may
                        // hold it; stopCaching later turns it back into Download.
                        if (runeTask.dType == DownloadMode.Download) {
                            runeTask.dType = DownloadMode.CAndD;
                            BookDatabase.getInstance().updateLoadDetail(runeTask);
                        }
                        stopCaching();
                        this.cacheTask = new DownloadSlot(task, task.getState());
                        addRunning(task);
                    } else {
                        LogUtil.logDebug(LOG_TAG, "已经缓冲完成，不用重复缓冲");
                        postTaskEvent(runeTask);
                    }
                } else {
                    LogUtil.logDebug(LOG_TAG, "已经开始缓冲，不用重复开启");
                }
            }
        }
    }

    void postTaskEvent(DownloadTask task) {
        EventBus.getInstance().post(EventType.OBSERVER_DOWNLOAD, new ErrorTask(this, task));
    }

    @Override
    public void addDownloads(List tasks, int flag) {
        List<DownloadTask> runeTask = new ArrayList();
        List<DownloadTask> changed = new ArrayList();
        for (DownloadTask task : (List<DownloadTask>) tasks) {
            Downloader r_task = taskMap.get(task.rid);
            if (r_task == null) {
                task.dType = DownloadMode.Download;
                task.status = TaskState.WAITING;
                task.downloadPath = getFilePath(task);
                runeTask.add(task);
            } else {
                DownloadTask wrappers = r_task.getBean();
                if (activateCache(wrappers)) {
                    changed.add(wrappers);
                }
            }
        }
        if (tasks.size() > 0) {
            // Only the first task's book gets a config created here, using the given flag.
            int groupId = ((DownloadTask) tasks.get(0)).bookId;
            if (this.groupConfigs.get(groupId) == null) {
                this.groupConfigs.put(groupId, createConfig((DownloadTask) tasks.get(0), flag));
            }
        }
        addTasks(runeTask);
        BookDatabase.getInstance().saveLoadDetails(runeTask, flag);
        BookDatabase.getInstance().updateLoadDetails(changed);
        // Runs even when nothing was added, and starts a task only if no download is active.
        startNextFromGroup();
    }

    @Override
    public boolean isDownloaded(int id) {
        DownloadTask bean = getDownloadTask(id);
        return bean != null && bean.status == TaskState.COMPELETED;
    }

    @Override
    public boolean addDownload(DownloadTask task, boolean autoStart, int flag) {
        if (taskIds.contains(task.rid)) {
            Downloader downloader = taskMap.get(task.rid);
            DownloadTask bean = downloader.getBean();
            if (bean.dType == DownloadMode.Cache && bean.rid == task.rid) {
                bean.dType = DownloadMode.CAndD;
                BookDatabase.getInstance().updateLoadDetail(bean);
            }
        } else {
            Downloader entity = taskMap.get(task.rid);
            if (entity == null) {
                task.dType = DownloadMode.Download;
                task.status = TaskState.WAITING;
                BookDatabase.getInstance().saveLoadDetail(task, flag);
                // Unlike addDownloads, no downloadPath is set for the new task here.
                addTask(new Downloader(task, this.handler), flag);
            } else {
                DownloadTask bean = entity.getBean();
                if (activateCache(bean)) {
                    BookDatabase.getInstance().updateLoadDetail(bean);
                }
            }
            if (autoStart) {
                // autoStart only asks the queue to run; the new task starts only if no download is
                // active and it is the first waiting task found.
                startNextFromGroup();
            }
        }
        return true;
    }

    @Override
    public List listByBook(int bookId) {
        List rawList = groupedTasks.get(bookId);
        if (rawList == null) {
            return null;
        }
        List<DownloadTask> list = new ArrayList();
        Iterator it = rawList.iterator();
        while (it.hasNext()) {
            DownloadTask bean = ((Downloader) it.next()).getBean();
            if (!(bean == null || !bean.dType.supports(CacheKind.DOWNLOAD))) {
                list.add(refreshTask(bean));
            }
        }
        return list;
    }


    @Override
    public void clear() {
        pauseDownloading();
        if (this.cacheTask != null) {
            this.cacheTask.reset();
        }
    }

    @Override
    public int getDownloadingBookId() {
        if (taskIds != null && taskIds.size() != 0) {
            for (Integer intValue : taskIds) {
                Downloader downloader = taskMap.get(intValue.intValue());
                if (downloader != null) {
                    DownloadTask bean = downloader.getBean();
                    if (!(bean == null || bean.dType == DownloadMode.Cache)) {
                        return bean.bookId;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int countDownloaded(int bookId) {
        int count = 0;
        List<Downloader> rawList = groupedTasks.get(bookId);
        if (rawList != null) {
            for (Downloader downloader : rawList) {
                DownloadTask bean = downloader.getBean();
                if (bean != null && bean.dType.supports(CacheKind.DOWNLOAD) && bean.status == TaskState.COMPELETED) {
                    count++;
                }
            }
        }
        return count;
    }

    // Deletes cache-only files except the one currently playing and reports what was freed.
    @Override
    public String clearCacheFiles() {
        int count = 0;
        int borrowId = PlayerController.getInstance().getCurrentItemId();
        List<DownloadTask> beans = new ArrayList();
        for (Map.Entry<Integer, Downloader> entry : taskMap.entrySet()) {
            Downloader runeTask = entry.getValue();
            if (runeTask != null) {
                DownloadTask bean = runeTask.getBean();
                System.out.println("DownloadBean====" + bean);
                System.out.println(DownloadMode.Cache + "---bean.mDType====" + bean.dType);
                System.out.println(borrowId + "---bean.mRid====" + bean.rid);
                // Only pure cache tasks qualify; cache-and-download tasks and the item the player
                // is on are kept.
                if (bean != null && bean.dType == DownloadMode.Cache && bean.rid != borrowId) {
                    // A running cache task is paused before its record and file are removed.
                    if (runeTask.isRunning()) {
                        runeTask.pauseTask(false);
                    }
                    beans.add(bean);
                }
            }
        }
        long total = 0;
        // Database rows go first, then the in-memory entries and running ids, then the files
        // themselves.
        BookDatabase.getInstance().deleteLoadDetails(beans);
        for (DownloadTask bean : beans) {
            removeTask(taskMap.get(bean.rid));
            taskIds.remove(bean.rid);
        }
        Iterator it = beans.iterator();
        while (it.hasNext()) {
            File file = new File(((DownloadTask) it.next()).cachePath);
            // Only regular files that still exist add to the count and the freed byte total.
            if (file.exists() && !file.isDirectory()) {
                total += file.length();
                file.delete();
                count++;
            }
        }
        return "已清除" + count + "个文件,为您清理" + CommonUtils.formatSizeMb(total) + "空间";
    }

    @Override
    public DownloadTask getDownloadTask(int id) {
        Downloader task = taskMap.get(id);
        if (task == null) {
            return null;
        }
        DownloadTask bean = task.getBean();
        if (!bean.dType.supports(CacheKind.DOWNLOAD)) {
            return null;
        }
        return refreshTask(bean);
    }

    /**
     * Unlike getDownloadTask, this also returns cache-only tasks, still passed through refreshTask.
     */
    @Override
    public DownloadTask getTask(int rid) {
        Downloader task = taskMap.get(rid);
        if (task == null) {
            return null;
        }
        return refreshTask(task.getBean());
    }

    @Override
    public List listBooks() {
        List<BookInfoRecord> books = BookDatabase.getInstance().getAllLoadDirs();
        if (books != null) {
            SparseIntArray counters = new SparseIntArray();
            for (Map.Entry<Integer, Downloader> entity : taskMap.entrySet()) {
                Downloader task = entity.getValue();
                if (task != null) {
                    DownloadTask bean = task.getBean();
                    if (bean.dType.supports(CacheKind.DOWNLOAD)) {
                        counters.put(bean.bookId, counters.get(bean.bookId, 0) + 1);
                    }
                }
            }
            // Keeps only books that still have download tasks, storing their task count.
            int i = 0;
            while (i < books.size()) {
                int count = counters.get(books.get(i).tableId, 0);
                if (count > 0) {
                    books.get(i).count = count;
                    i++;
                } else {
                    // The index is not advanced after a removal, because the next book shifts into
                    // this position.
                    books.remove(i);
                }
            }
        }
        return books;
    }

    @Override
    public void deleteById(int id) {
        Downloader task = taskMap.get(id);
        if (task != null) {
            task.stop();
            if (PreferenceUtil.getBoolean("sp_del_download_with_file", true)) {
                DownloadTask bean = task.getBean();
                if (bean != null) {
                    FileUtil.deleteRecursively(bean.cachePath);
                    FileUtil.deleteRecursively(bean.downloadPath);
                }
                FileUtil.deleteEmptyDirectory(getSaveDir(bean.directory));
            }
            BookDatabase.getInstance().deleteLoadDetail(id);
            removeTask(task);
            taskIds.remove(id);
        }
    }

    @Override
    public void pauseById(int id) {
        Downloader task = taskMap.get(id);
        // Completed and already paused tasks are ignored.
        if (task != null && task.getState() != TaskState.COMPELETED && task.getState() != TaskState.PAUSE) {
            task.pauseTask(false);
            // Called directly so the running slot is freed and the next waiting download may
            // start.
            onTaskFinished(task.getBean());
        }
    }

    @Override
    public void resumeById(int id) {
        Downloader task = taskMap.get(id);
        // Downloading and completed tasks are ignored. While another download runs, the task is
        // only queued as waiting and is picked up later by startNext.
        if (task != null && task.getState() != TaskState.DOWNLODING && task.getState() != TaskState.COMPELETED) {
            if (hasActiveTask()) {
                task.waitTask(true);
            } else {
                addRunning(task);
            }
        }
    }

    @Override
    public void startBook(int id) {
        sortGroup(id);
        notifyFullUpdate(id);
    }

    @Override
    public void pauseBook(int id) {
        List<Downloader> rawList = groupedTasks.get(id);
        if (rawList != null) {
            for (Downloader task : rawList) {
                // Completed tasks and cache-only tasks in the book are left running.
                if (task.getState() != TaskState.COMPELETED && task.getBean().dType.supports(CacheKind.DOWNLOAD)) {
                    task.pauseTask(false);
                    taskIds.remove(task.getBeanId());
                }
            }
            notifyFullUpdate(id);
            // Hands the download queue to whichever book in listBooks order still has a waiting
            // task.
            startNextFromGroup();
        }
    }

    @Override
    public void deleteBook(int id) {
        List<Downloader> rawList = groupedTasks.get(id);
        if (rawList != null) {
            // Every stored record of the book is deleted before its downloaders are stopped.
            BookDatabase.getInstance().deleteLoadDetailsByTid(id);
            boolean hasDeleted = false;
            String path = null;
            for (Downloader task : rawList) {
                int taskId = task.getBeanId();
                task.stop();
                if (PreferenceUtil.getBoolean("sp_del_download_with_file", true)) {
                    DownloadTask bean = task.getBean();
                    // The save folder of the first task with a non-empty directory is remembered
                    // and removed as a whole after the loop.
                    if (!hasDeleted && !StringUtils.isEmpty(bean.directory)) {
                        path = getSaveDir(bean.directory);
                        hasDeleted = true;
                    }
                    if (bean != null) {
                        FileUtil.deleteRecursively(bean.cachePath);
                        FileUtil.deleteRecursively(bean.downloadPath);
                    }
                }
                // Entries are removed from taskMap and taskIds directly, and the book list is
                // dropped after the loop rather than through removeTask.
                taskIds.remove(Integer.valueOf(taskId));
                taskMap.remove(Integer.valueOf(taskId));
            }
            groupedTasks.remove(id);
            FileUtil.deleteRecursively(path);
            startNextFromGroup();
        }
    }

    // Pauses every queued or running task and empties the running set.
    final void pauseAll(int bookId) {
        this.pausedBookId = bookId;
        List<DownloadTask> pausedTasks = new ArrayList();
        for (Map.Entry<Integer, Downloader> entry : taskMap.entrySet()) {
            Downloader r_task = entry.getValue();
            // Only waiting, preparing and downloading tasks are force-paused; completed, paused
            // and failed tasks keep their state.
            if (r_task.getState() != TaskState.WAITING && r_task.getState() != TaskState.PREPARING
                    && r_task.getState() != TaskState.DOWNLODING) {
                continue;
            }
            r_task.forcePause();
            pausedTasks.add(r_task.getBean());
        }
        // The whole running set is emptied, cache tasks included. The -1 update tells observers
        // that all books changed.
        taskIds.clear();
        notifyFullUpdate(-1);
    }

    /**
     * Failed tasks in every book go back to waiting. Then one task of groupId is started through
     * sortGroup, and any task held by the cache slot is started again.
     */
    final void retryFailed(int groupId) {
        List<DownloadTask> retryTasks = new ArrayList();
        for (Map.Entry<Integer, Downloader> entry : taskMap.entrySet()) {
            Downloader r_task = entry.getValue();
            if (r_task.getState() == TaskState.FAILED) {
                r_task.waitTask(false);
                retryTasks.add(r_task.getBean());
            }
        }
        if (retryTasks.size() != 0) {
            sortGroup(groupId);
            if (this.cacheTask != null && this.cacheTask.hasTask()) {
                addRunning(this.cacheTask.getTask());
            }
            notifyFullUpdate(-1);
        }
    }

    private void sortGroup(int groupId) {
        List<Downloader> group = groupedTasks.get(groupId);
        if (group != null) {
            TaskSelector selector = new TaskSelector(this);
            BookInfo config = this.groupConfigs.get(groupId);
            // Passes true unless the book's rank is ORDER_TYPE_REVERSE. A book with no config is
            // treated like one in normal order.
            boolean descending = config == null || config.rank != BookInfo.ORDER_TYPE_REVERSE;
            ListUtils.forEachDirectional(group, selector, descending);
            if (selector.task != null) {
                // Started without checking hasActiveTask, so it can run beside a download that is
                // already active.
                addRunning(selector.task);
            }
        }
    }

    /**
     * The downloader itself is not paused here. A cache-and-download task goes back to plain
     * Download and is persisted. Its id leaves the running set and the slot is emptied.
     */
    private void stopCaching() {
        if (this.cacheTask != null && this.cacheTask.hasTask()) {
            LogUtil.logDebug(LOG_TAG, "暂停正在缓存：");
            int oldTaskId = this.cacheTask.getTaskId();
            Downloader task = taskMap.get(oldTaskId);
            if (task != null) {
                DownloadTask bean = task.getBean();
                if (!(bean == null || bean.dType != DownloadMode.CAndD)) {
                    bean.dType = DownloadMode.Download;
                    BookDatabase.getInstance().updateLoadDetail(bean);
                }
            }
            taskIds.remove(oldTaskId);
            this.cacheTask.reset();
        }
    }

    /**
     * Same as getTask: looks up a rid, returns null when it is unknown, and passes the bean
     * through refreshTask.
     */
    public DownloadTask getBean(int id) {
        Downloader downloader = taskMap.get(id);
        if (downloader == null) {
            return null;
        }
        return refreshTask(downloader.getBean());
    }
}
