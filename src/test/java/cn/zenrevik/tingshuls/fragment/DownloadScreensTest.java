package cn.zenrevik.tingshuls.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cn.zenrevik.stub.catalog.CatalogStub;
import cn.zenrevik.tingshudxb.ui.common.FragmentUtils;
import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.adapter.AdapterManager;
import cn.zenrevik.tingshuls.cache2.LocalDataManager;
import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.download.DownloadJobsTest;
import cn.zenrevik.tingshuls.download.DownloadDataManager;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.ChapterList;
import cn.zenrevik.tingshuls.model.SortableFile;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.view.MainActivity;

/**
 * The download pages in the running main screen: queueing a range and a page of a book, the
 * manager's book list, one book's tasks, and deleting from them.
 */
@RunWith(AppTestRunner.class)
public class DownloadScreensTest {

    @BeforeClass
    public static void servers() throws Exception {
        CatalogStub.start();
    }

    private List<List> bus;

    @Before
    public void setUp() throws Exception {
        // Saved before the main screen registers its observers, so tearDown can drop them again.
        bus = DownloadJobsTest.saveBus();
    }

    /** The main screen's observers and the service's manager stay behind; later tests don't get them. */
    @After
    public void tearDown() throws Exception {
        DownloadJobsTest.restoreBus(bus);
        DownloadJobsTest.resetDownloads();
    }

    @Test
    public void pagesQueueAndListWhatTheManagerHolds() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is reported as 100000 blocks, with 50000 free and 50000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Cleared so the task counts asserted below are absolute.
        DownloadJobsTest.resetDownloads();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        BookInfo book = new BookInfo();
        book.tableId = 101;
        book.title = "青锋剑影录";
        book.artist = "林远舟";
        book.rank = 1;
        ChapterList chapters = new ChapterList();
        for (int i = 1; i <= 4; i++) {
            TrackInfo t = new TrackInfo();
            t.rid = 10100 + i;
            t.name = "第" + i + "集";
            t.chapterIndex = i;
            t.fileName = t.rid + ".mp3";
            t.loadStatus = 0; // not downloaded, as the book page marks it
            chapters.add(t);
        }
        // the book page hands its book and chapters on
        AdapterManager.getInstance().setCurrentBook(book);
        AdapterManager.getInstance().setCurrentChannel(chapters);

        // 批量下载: chapters 1-2 through the range dialog, then the page 1-4 through its confirm
        FragmentUtils.replaceFragment(R.id.main_area, new BookDownloadFragment());
        idle();
        GridView pages = (GridView) activity.findViewById(R.id.content_grid);
        // Four chapters fit on one page of the grid.
        assertEquals(1, pages.getAdapter().getCount());
        activity.findViewById(R.id.btn_batch_down).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        ((EditText) range.findViewById(R.id.end)).setText("2");
        assertEquals("已选2集", ((TextView) range.findViewById(R.id.selected_count)).getText().toString());
        range.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals(2, DownloadDataManager.getInstance().getTaskList(101, 1).size());
        // Queuing the whole page 1-4 adds only chapters 3 and 4, so the total becomes 4, not 6.
        pages.performItemClick(null, 0, 0);
        idle();
        findButton((ViewGroup) activity.findViewById(R.id.dialog_btn_panel), "确定").performClick();
        idle();
        assertEquals(4, DownloadDataManager.getInstance().getTaskList(101, 1).size());
        // Waits up to 20 s for all four chapters to finish, so the manager's row reads 4/4. A
        // timeout here doesn't fail by itself; the assertion further down does.
        long end = System.currentTimeMillis() + 20000;
        while (DownloadDataManager.getInstance().countDownloaded(101) < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }

        // 下载管理: one row for the book
        FragmentUtils.replaceFragment(R.id.main_area, new DownloadListFragment());
        idle();
        ListView books = (ListView) activity.findViewById(2131099726);
        assertEquals(1, books.getAdapter().getCount());
        // The row is built straight from the adapter, not taken from the list's laid-out children.
        View row = books.getAdapter().getView(0, null, books);
        assertEquals("青锋剑影录 - 林远舟", text(row, R.id.old_downloadmgr_item_title));
        assertTrue(text(row, R.id.old_downloadmgr_item_downloadcount).contains("(4/4)"));

        // a tap shows the book's tasks
        books.performItemClick(null, 0, 0);
        idle();
        ListView tasks = (ListView) activity.findViewById(2131099735);
        assertEquals(4, tasks.getAdapter().getCount());
        row = tasks.getAdapter().getView(0, null, tasks);
        assertEquals("第1集", text(row, R.id.downloadFragment_textTitle));

        // delete one through the row's button, then all through the confirm dialog
        row.findViewById(2131099737).performClick();
        idle();
        assertEquals(3, tasks.getAdapter().getCount());
        activity.findViewById(2131099734).performClick();
        idle();
        findButton((ViewGroup) activity.findViewById(R.id.dialog_btn_panel), "确定").performClick();
        idle();
        // Once every task is deleted, the manager gives null for the book, not an empty list.
        assertNull(DownloadDataManager.getInstance().getTaskList(101, 1));
    }

    @Test
    public void localChaptersListAndDelete() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Two 64-byte chapter files in one folder under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "本地书");
        dir.mkdirs();
        for (String name : new String[] {"第1集.mp3", "第2集.mp3"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(new byte[64]);
            out.close();
        }
        SortableFile folder = new SortableFile();
        folder.name = dir.getName();
        folder.file = dir;
        folder.isDirectory = true;
        folder.isChecked = true;
        final List<Object> results = new ArrayList<Object>();
        ResultListener collect = new ResultListener() {
            public void onResult(Object result) {
                results.add(result);
            }

            public void onError(String error) {
            }
        };
        LocalDataManager.getInstance().refreshBooks(Collections.singletonList(folder), collect);
        // Waits up to 10 s for the scan's first result. It doesn't fail on timeout.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        LocalDataManager.getInstance().queryBooks(collect);
        idle();
        // The last result is queryBooks' list. Its first book is taken as the scanned folder,
        // which holds while no other local book is stored. The cleanup at the end keeps that true.
        BookInfo book = (BookInfo) ((List) results.get(results.size() - 1)).get(0);

        FragmentUtils.replaceFragment(R.id.main_area, new DownloadInfoFragment(book));
        idle();
        ListView list = (ListView) activity.findViewById(R.id.chapter_listview);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("第1集", text(row, R.id.chapter_title));
        row.findViewById(R.id.chapter_action).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        // Deleting the chapter lowers the count on this same book object from 2 to 1.
        assertEquals(1, book.count);
        // the scanned folder and book don't stay for later tests
        LocalDataManager.getInstance().removeBook(book.tableId);
        // Only the second file is left, because the first was removed through its row. File.delete
        // won't remove a folder that still has files in it.
        new File(dir, "第2集.mp3").delete();
        dir.delete();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Every child of the panel is cast to Button. getText returns a CharSequence, hence
     * contentEquals. Throws when no label matches.
     */
    private static Button findButton(ViewGroup panel, String label) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            Button b = (Button) panel.getChildAt(i);
            if (label.contentEquals(b.getText())) return b;
        }
        throw new AssertionError("no button " + label);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
