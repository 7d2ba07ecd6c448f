package cn.zenrevik.tingshuls.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.model.BookInfo;

/** The per-book shortcut and the local book cache read back what they wrote. */
@RunWith(AppTestRunner.class)
public class BookConvertersTest {
    @Test
    public void shortcutIntentAndLocalCacheGiveTheBookBack() throws Exception {
        // Only the fields set here go through the shortcut; tag and summary are added later for
        // the cache.
        BookInfo book = new BookInfo();
        book.tableId = 101;
        book.title = "青锋剑影录";
        book.artist = "林远舟";
        book.count = 4;
        book.listCount = 58210;
        book.imageUrl = "http://cdn.sample-media.example/files/img/1/qingfeng.jpg";
        book.type = 2;

        BookInfo fromShortcut = BookConverter.Local.fromIntent(book.createShortcutIntent());
        assertEquals(book.getUniqueKey(), fromShortcut.getUniqueKey());
        assertEquals(book.toString(), fromShortcut.toString());
        // An intent with no book extras gives null, not an empty book.
        assertNull("an intent without a book", BookConverter.Local.fromIntent(new Intent()));

        book.tag = "本地";
        book.summary = "简介";
        // The list goes out and back through the same converter; "list" is the name it is read
        // from.
        List<BookInfo> back = JsonListHelper.parseBookList(
                JsonListHelper.booksToJson(Collections.singletonList(book), BookConverter.Local), "list", BookConverter.Local);
        assertEquals(book.getUniqueKey(), back.get(0).getUniqueKey());
        assertEquals(book.getDisplayTitle(), back.get(0).getDisplayTitle());
        // The summary is not in the shortcut check but must survive the cache.
        assertEquals("简介", back.get(0).summary);
    }
}
