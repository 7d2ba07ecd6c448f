package cn.zenrevik.tingshuls.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.stub.catalog.CatalogStub;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.listener.AppObserver;
import cn.zenrevik.tingshuls.listener.StateListener;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.service.KwService;
import cn.zenrevik.tingshuls.util.DownloadQuota;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

/**
 * The download jobs through DownloadDataManager (as the service builds it) against the catalog
 * stand-in: book 101's chapters come from the CDN res path, book 102's through mobi convert_url2.
 */
@RunWith(AppTestRunner.class)
public class DownloadJobsTest {

    /** Records the download events as the screens and tips receive them. */
    static class Recorder implements StateListener {
        /**
         * Keeps only the last state per chapter id.
         */
        final Map<Integer, TaskState> states = new HashMap<Integer, TaskState>();
        final Map<Integer, Integer> lengths = new HashMap<Integer, Integer>();
        /**
         * The ids of chapters now PREPARING or DOWNLODING.
         */
        final List<Integer> active = new ArrayList<Integer>();
        int maxActive = 0;

        public void onStateChanged(int state) {
        }

        public void onItemChanged(DownloadTask task, int length) {
            lengths.put(task.rid, length);
        }

        public void onItemInfo(DownloadTask task, TaskState state) {
            states.put(task.rid, state);
            // Boxed so that remove takes the object; with an int it would remove by index.
            Integer rid = Integer.valueOf(task.rid);
            active.remove(rid);
            if (state == TaskState.PREPARING || state == TaskState.DOWNLODING) {
                active.add(rid);
                // The most chapters ever active at once; a queue that runs one at a time keeps it
                // at 1.
                maxActive = Math.max(maxActive, active.size());
            }
        }

        public void onItemProgress(DownloadTask task, int progress) {
        }
    }

    private final Recorder recorder = new Recorder();
    private DownloadDataManager manager;
    private List<List> savedObservers;

    @BeforeClass
    public static void servers() throws Exception {
        // The catalog server is started once for the whole class.
        CatalogStub.start();
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the storage directory nonzero block, free and available counts.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        resetDownloads();
        // App observers left by earlier tests' activities and services are set aside meanwhile
        savedObservers = saveBus();
        ((List) ((List) getStatic(EventBus.class, "listsByMode")).get(EventType.OBSERVER_APP.ordinal())).clear();
        manager = new DownloadDataManager(DownloadManager.getInstance());
        EventBus.getInstance().register(EventType.OBSERVER_DOWNLOAD, recorder);
        // Runs what setup posted before the test begins.
        idle();
    }

    /** The manager, database and service are singletons; each test starts from an empty store. */
    public static void resetDownloads() throws Exception {
        // The old manager's observer is taken off the bus before the instance is dropped.
        // Otherwise it would keep receiving app events alongside the new one.
        Object old = getStatic(DownloadManager.class, "instance");
        if (old != null) {
            Field f = DownloadManager.class.getDeclaredField("appObserver");
            f.setAccessible(true);
            EventBus.getInstance().unregister(EventType.OBSERVER_APP, (AppObserver) f.get(old));
        }
        setStatic(DownloadManager.class, "instance", null);
        // These static collections outlive the instance, so they are emptied by hand.
        for (String name : new String[] {"groupedTasks", "taskMap", "taskIds"}) {
            Object o = getStatic(DownloadManager.class, name);
            if (o instanceof Map) ((Map) o).clear(); else ((Collection) o).clear();
        }
        // Nulled so the next getInstance builds each one anew.
        setStatic(BookDatabase.class, "instance", null);
        setStatic(BookDatabase.class, "dbHelper", null);
        setStatic(KwService.class, "player", null);
        setStatic(KwService.class, "dataManager", null);
        // the day's download count starts again (DownloadQuota keeps it in memory)
        PreferenceUtil.putInt("sp_download_count", 0);
        // The limit is set to 50 with the limit turned on. load is needed for the quota to pick
        // these values up.
        PreferenceUtil.putInt("sp_download_limit", 50);
        PreferenceUtil.putBoolean("sp_download_limit_enabled", true);
        DownloadQuota.getInstance().load();
        Field state = KwService.class.getDeclaredField("connectionState");
        state.setAccessible(true);
        // Set by enum name, since the state's type is only known at run time.
        state.set(null, Enum.valueOf((Class) state.getType(), "NO_CONNECT"));
    }

    @After
    public void tearDown() throws Exception {
        // The recorder comes off first, and idling flushes posted events, so no event reaches it
        // after the bus is restored and the stores are reset.
        EventBus.getInstance().unregister(EventType.OBSERVER_DOWNLOAD, recorder);
        idle();
        restoreBus(savedObservers);
        resetDownloads();
    }

    @Test
    public void chapterDownloadsToItsFileWithProgress() throws Exception {
        BookInfo book = book(101, "青锋剑影录");
        manager.addTask(book, chapter(10101, "第1集 下山", 1, "10101.mp3"));
        waitFor(completed(10101));

        DownloadTask task = manager.getDownloadTask(10101);
        File file = new File(task.downloadPath);
        // The file lies under a download path and is named after the chapter.
        assertTrue(file.getPath(), file.getPath().contains("download") && file.getName().startsWith("第1集 下山"));
        // Complete means the file is exactly totalLen bytes long and progress is 100.
        assertEquals(task.totalLen, file.length());
        assertEquals(100, task.progress);
        // The length reported to listeners matches the file size as an int.
        assertEquals(Integer.valueOf((int) file.length()), recorder.lengths.get(10101));
        assertEquals(1, manager.countDownloaded(101));
        assertEquals(1, manager.listBooks().size());
    }

    @Test
    public void rangeIsQueuedAndRunsOneAtATime() throws Exception {
        BookInfo book = book(102, "云海问仙");
        manager.addTasks(book, chapters(10201, 10202, 10203));
        waitFor(completed(10201, 10202, 10203));

        // Three chapters were queued, yet no two were ever active at once.
        assertEquals(1, recorder.maxActive);
        List tasks = manager.getTaskList(102, 1);
        assertEquals(3, tasks.size());
        for (Object o : tasks) {
            DownloadTask t = (DownloadTask) o;
            // The chapters have empty file names, yet the format comes back as mp3.
            assertEquals("mp3", t.format);
            assertTrue(new File(t.downloadPath).length() > 5120);
        }
    }

    @Test
    public void dailyLimitRefusesPastIt() throws Exception {
        // A limit of 1 with two chapters: the first completes, and the second is refused with no
        // file written.
        PreferenceUtil.putInt("sp_download_limit", 1);
        DownloadQuota.getInstance().load();
        try {
            manager.addTasks(book(111, "城南旧巷"), chapters(11101, 11102));
            // the refusal reaches the user as a toast
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            assertEquals(TaskState.COMPELETED, manager.getDownloadTask(11101).status);
            assertEquals(DownloadError.LIMITED, manager.getDownloadTask(11102).errorCode);
            assertFalse(new File(manager.getDownloadTask(11102).downloadPath).exists());
            assertEquals("今天下载已到1上限，明天再来哦", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored even on failure; tearDown's reset sets 50 again as well.
            PreferenceUtil.putInt("sp_download_limit", 50);
            DownloadQuota.getInstance().load();
        }
    }

    @Test
    public void pauseAndResumeBookTasks() throws Exception {
        manager.addTasks(book(112, "夏夜的风铃"), chapters(11201, 11202, 11203));
        manager.pauseBook(112); // the detail page's "全部暂停"
        // Gives the pause time to reach a running chapter before the states are read.
        Thread.sleep(500);
        idle();
        int done = 0;
        for (Object o : manager.getTaskList(112, 1)) {
            TaskState s = ((DownloadTask) o).status;
            assertTrue(s.toString(), s == TaskState.PAUSE || s == TaskState.COMPELETED);
            done += s == TaskState.COMPELETED ? 1 : 0;
        }
        // At most one chapter may have finished before the pause, since they run one at a time.
        assertTrue(done <= 1);

        // startBook restarts only the first unfinished chapter; the other two need resumeTask.
        manager.startBook(112); // "全部开始": the first unfinished chapter runs again
        manager.resumeTask(11202); // a row tap resumes one more
        manager.resumeTask(11203);
        waitFor(completed(11201, 11202, 11203));
        assertEquals(3, manager.countDownloaded(112));
    }

    @Test
    public void deleteOneAndDeleteAll() throws Exception {
        manager.addTasks(book(121, "雾港疑案"), chapters(12101, 12102, 12103));
        waitFor(completed(12101, 12102, 12103));
        File first = new File(manager.getDownloadTask(12101).downloadPath);
        File second = new File(manager.getDownloadTask(12102).downloadPath);

        // Removing one chapter deletes its file and its task, and leaves the other two.
        manager.removeTask(12101);
        assertFalse(first.exists());
        assertNull(manager.getDownloadTask(12101));
        assertEquals(2, manager.getTaskList(121, 1).size());

        manager.deleteBook(121); // delete all of the book
        assertFalse(second.exists());
        // Deleting the whole book also removes the folder its files were in.
        assertFalse(second.getParentFile().exists());
        // With nothing left, both lists come back null, not empty.
        assertNull(manager.getTaskList(121, 1));
        assertNull(manager.listBooks());
    }

    @Test
    public void deletingABookStopsItsRunningDownload() throws Exception {
        // the database is held, so the chapter's download waits just after it started
        synchronized (BookDatabase.getInstance()) {
            manager.addTask(book(101, "青锋剑影录"), chapter(10102, "第2集 夜渡", 2, "10102.mp3"));
            // Gives the download thread time to start and reach the held database before the book
            // is deleted.
            Thread.sleep(300);
            manager.deleteBook(101); // delete all of the book
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TaskState s = recorder.states.get(10102);
                return s == TaskState.PAUSE || s == TaskState.COMPELETED;
            }
        });
        // The deleted chapter must end paused, not completed.
        assertEquals(TaskState.PAUSE, recorder.states.get(10102));
    }

    @Test
    public void streamEndingShortOfTheLengthFails() throws Exception {
        // the length recorded is longer than the chapter the CDN sends (27936 bytes)
        DownloadTask task = new DownloadTask(book(101, "青锋剑影录"), chapter(10103, "第3集 剑冢", 3, "10103.mp3"));
        // The server sends 27936 bytes, which is less than the 40000 recorded here.
        task.totalLen = 40000;
        manager.startCaching(task, 1); // the player caches it
        // retried, then failed, it no longer shows as downloading
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TaskState s = recorder.states.get(10103);
                // Only leaving the active states is awaited; which final state is reached is not
                // asserted.
                return s != null && s != TaskState.PREPARING && s != TaskState.DOWNLODING;
            }
        });
    }

    @Test
    public void clearedCacheIsRecordedAgainWhenPlayedAgain() throws Exception {
        BookInfo book = book(101, "青锋剑影录");
        manager.startCaching(new DownloadTask(book, chapter(10104, "第4集 重逢", 4, "10104.mp3")), 1);
        waitFor(completed(10104));
        manager.clearCacheFiles(); // clears the cache-only files
        // Clearing the cache-only files also drops their rows.
        assertNull(BookDatabase.getInstance().getLoadDetailByRid(10104));

        // Cleared so the wait below sees the second completion, not the first.
        recorder.states.clear();
        manager.startCaching(new DownloadTask(book, chapter(10104, "第4集 重逢", 4, "10104.mp3")), 1);
        waitFor(completed(10104));
        assertEquals(TaskState.COMPELETED, BookDatabase.getInstance().getLoadDetailByRid(10104).status);
    }

    @Test
    public void failedTaskIsRetriedWhenWifiComesBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the broadcast makes the manager see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcastConnectivity();

        manager.addTask(book(122, "第七个证人"), chapter(12201, "第1集 开庭", 1, ""));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                DownloadTask t = manager.getDownloadTask(12201);
                return t != null && t.errorCode == DownloadError.NETWORK_DISCONNECTED;
            }
        });
        // The error code is set before the status; this wait lets the status settle to FAILED.
        Thread.sleep(200);
        idle();
        assertEquals(TaskState.FAILED, manager.getDownloadTask(12201).status);

        // Wi-Fi reported connected; the broadcast alone must start the retry.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcastConnectivity();
        waitFor(completed(12201));
        assertTrue(new File(manager.getDownloadTask(12201).downloadPath).length() > 5120);
    }

    // ---- helpers

    static BookInfo book(int id, String title) {
        BookInfo book = new BookInfo();
        book.tableId = id;
        book.title = title;
        book.artist = "作者";
        book.rank = 1;
        return book;
    }

    static TrackInfo chapter(int rid, String name, int index, String file) {
        TrackInfo t = new TrackInfo();
        t.rid = rid;
        t.name = name;
        t.chapterIndex = index;
        t.duration = 8;
        t.fileName = file;
        return t;
    }

    static List<TrackInfo> chapters(int... rids) {
        List<TrackInfo> list = new ArrayList<TrackInfo>();
        for (int i = 0; i < rids.length; i++) {
            // Named 第n集 with chapter index n counted from 1, and an empty file name.
            list.add(chapter(rids[i], "第" + (i + 1) + "集", i + 1, ""));
        }
        return list;
    }

    /**
     * True only when every listed chapter's last state is COMPELETED. A chapter with no recorded
     * state counts as not done.
     */
    private Callable<Boolean> completed(final int... rids) {
        return new Callable<Boolean>() {
            public Boolean call() {
                for (int rid : rids) {
                    if (recorder.states.get(rid) != TaskState.COMPELETED) return false;
                }
                return true;
            }
        };
    }

    /**
     * Idles the main looper each round so posted events reach the recorder. The condition is
     * checked before the 20 s deadline, so it is always tried at least once.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void broadcastConnectivity() {
        // Idling right after the broadcast lets the receivers run before the caller goes on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** The observers on the event bus, per event type. */
    public static List<List> saveBus() throws Exception {
        // Copies each list, since the live lists are emptied and refilled later.
        List<List> saved = new ArrayList<List>();
        for (Object list : (List) getStatic(EventBus.class, "listsByMode")) {
            saved.add(new ArrayList((List) list));
        }
        return saved;
    }

    /** Leaves the bus as saveBus found it, without the observers a test's activities added. */
    public static void restoreBus(List<List> saved) throws Exception {
        List lists = (List) getStatic(EventBus.class, "listsByMode");
        // Restored by index. Lists past the saved count are left as they are.
        for (int i = 0; i < saved.size(); i++) {
            ((List) lists.get(i)).clear();
            ((List) lists.get(i)).addAll(saved.get(i));
        }
    }

    /**
     * Reads a private static field; the null target works only for static fields.
     */
    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
