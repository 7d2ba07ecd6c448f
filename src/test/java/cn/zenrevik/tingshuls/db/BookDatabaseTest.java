package cn.zenrevik.tingshuls.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.download.DownloadJobsTest;
import cn.zenrevik.tingshuls.download.DownloadMode;
import cn.zenrevik.tingshuls.model.BookInfoExtended;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.model.TrackInfo;

/** The local database: schema, recent plays and search keywords. */
@RunWith(AppTestRunner.class)
public class BookDatabaseTest {
    /** The database is a singleton; each test opens its own. */
    @Before
    public void setUp() throws Exception {
        // Nulls the database singleton and its helper, so getInstance below opens a new one.
        DownloadJobsTest.resetDownloads();
    }

    @Test
    public void tablesRecentPlayAndSearchKeywords() {
        BookDatabase db = BookDatabase.getInstance();
        BookInfoExtended recent = new BookInfoExtended();
        recent.tableId = 112;
        recent.title = "夏夜的风铃";
        recent.type = 2;
        recent.sortIndex = 11202;
        recent.dayCount = 3000;
        // The same tableId is saved twice. The second save replaces the first, leaving one row
        // with the later sort index and day count.
        assertTrue(db.saveRecent(recent, true));
        recent.sortIndex = 11203;
        recent.dayCount = 1500;
        assertTrue(db.saveRecent(recent, true));
        assertEquals(1, db.getAllRecents().size());
        BookInfoExtended back = db.getLatestRecent();
        assertEquals("夏夜的风铃", back.title);
        assertEquals(11203, back.sortIndex);
        assertEquals(1500, back.dayCount);
        assertEquals(2, db.getRecentByTid(112).type);

        // The keyword with a quote checks that it is stored and read back intact.
        db.saveLocalSearch("武侠");
        db.saveLocalSearch("it's");
        db.saveLocalSearch("武侠");
        // The repeat adds no row and does not move 武侠 behind it's.
        assertEquals(Arrays.asList("武侠", "it's"), db.getLocalSearchKeywords());

        // Opens the file read-only, apart from the class, to check the tables that exist on disk.
        SQLiteDatabase file = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("kw_tingshu.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // In LIKE, _ matches any one character, so this matches more than the literal prefix.
        // containsAll below does not care about extras.
        Cursor c = file.rawQuery("SELECT name FROM sqlite_master WHERE type=? AND name LIKE ?", new String[] {"table", "android_%"});
        List<String> tables = new ArrayList<String>();
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        file.close();
        // Extra tables are allowed, and the message lists those found.
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("android_dir_load_table", "android_load_detail",
                "android_play_load_detail", "android_recent_table", "android_local_search_table", "android_favorite",
                "android_book_start_time")));
    }

    @Test
    public void deletingADownloadRowTwice() {
        BookDatabase db = BookDatabase.getInstance();
        BookInfo book = new BookInfo();
        book.tableId = 101;
        TrackInfo chapter = new TrackInfo();
        chapter.rid = 10101;
        DownloadTask task = new DownloadTask(book, chapter);
        task.dType = DownloadMode.Download;
        assertTrue(db.saveLoadDetail(task, 1));
        assertTrue(db.deleteLoadDetail(10101));
        assertNull(db.getLoadDetailByRid(10101));
        // A second delete finds no row and returns false.
        assertFalse(db.deleteLoadDetail(10101));
    }
}
