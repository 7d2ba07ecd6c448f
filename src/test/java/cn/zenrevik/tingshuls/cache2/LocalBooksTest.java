package cn.zenrevik.tingshuls.cache2;

import static cn.zenrevik.tingshuls.media.PlaybackRig.state;
import static cn.zenrevik.tingshuls.media.PlaybackRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.media.PlaybackRig;
import cn.zenrevik.tingshuls.media.PlayerState;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.SortableFile;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.q.PlayerController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A folder of audio files becomes a local book that plays and whose chapter can be removed. */
@RunWith(AppTestRunner.class)
public class LocalBooksTest {
    /**
     * One slot shared by every call. An error message lands in it just like a result, so a failed
     * call shows as a wrong value or a failed cast, not as a timeout.
     */
    private final Object[] result = new Object[1];
    private final ResultListener listener = new ResultListener() {
        public void onResult(Object obj) {
            result[0] = obj;
        }

        public void onError(String msg) {
            result[0] = msg;
        }
    };

    /**
     * Clears the slot first so an earlier answer is not taken for this one. If nothing arrives
     * within 10 s, it returns null, because the result of waitFor is ignored.
     */
    private Object await(Runnable call) {
        result[0] = null;
        call.run();
        waitFor(() -> result[0] != null, 10000);
        return result[0];
    }

    @Test
    public void folderBecomesLocalBookThatPlaysAndLosesARemovedChapter() throws Exception {
        PlaybackRig rig = PlaybackRig.start();
        File dir = new File(Environment.getExternalStorageDirectory(), "评书");
        dir.mkdirs();
        // The files are written with 第2集 first, and a .txt is mixed in. The count of 2 shows the
        // text file is not a chapter, and chapter 0 being 第1集 shows the chapters are sorted.
        for (String name : new String[] {"第2集.mp3", "第1集.aac", "说明.txt"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            // Every file gets the same four bytes, the text file included, so only the extension
            // tells them apart.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xFB, 0x18, (byte) 0xC0});
            out.close();
        }
        SortableFile folder = new SortableFile();
        folder.name = dir.getName();
        folder.file = dir;
        folder.isDirectory = true;
        List<SortableFile> folders = new ArrayList<SortableFile>();
        folders.add(folder);
        LocalDataManager local = LocalDataManager.getInstance();
        assertEquals(Boolean.TRUE, await(() -> local.refreshBooks(folders, listener)));

        List books = (List) await(() -> local.queryBooks(listener));
        assertEquals(1, books.size());
        BookInfo book = (BookInfo) books.get(0);
        assertEquals("评书", book.title);
        assertEquals(3, book.type);
        assertEquals(2, book.count);
        List chapters = (List) await(() -> local.loadBook(book, listener));
        assertEquals("第1集.aac", ((TrackInfo) chapters.get(0)).name);

        // Index 1 is 第2集 after sorting, which is why that name is expected as the current item.
        PlayerController.getInstance().playListAt(book, chapters, 1);
        assertTrue(waitFor(() -> state() == PlayerState.PLAYING, 10000));
        assertEquals("第2集.mp3", PlayerController.getInstance().getCurrentItemName());

        // This removes chapter 0, not the one playing. The count is checked on the same book
        // object, without loading it again.
        local.removeChapter(book.tableId, ((TrackInfo) chapters.get(0)).rid);
        assertEquals(1, book.count);
        List left = (List) await(() -> local.loadBook(book, listener));
        assertEquals(1, left.size());
        assertEquals("第2集.mp3", ((TrackInfo) left.get(0)).name);
        rig.stop();
    }
}
