package cn.zenrevik.tingshuls.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zenrevik.tingshuls.AppTestRunner;

/** The menu's "clear cache" (cleanExpired, then clearDelayed) drops the expired entries and keeps the others. */
@RunWith(AppTestRunner.class)
public class CacheManagerTest {
    /**
     * Only the order matters here: cleanExpired runs before clearDelayed, as the menu's "clear
     * cache" does.
     */
    @Test
    public void clearingTheCacheDropsExpiredEntries() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CacheManager cache = CacheManager.getInstance();
        cache.putString("HTTP_CACHE", 1, 1, "short-lived", "old");
        cache.putString("HTTP_CACHE", 3600, 1, "long-lived", "kept");
        // The sleep must outlast the 1 given to the short-lived entry and stay far below the 3600
        // given to the other.
        Thread.sleep(2100);
        cache.cleanExpired();
        cache.clearDelayed();
        assertNull(cache.getString("HTTP_CACHE", "short-lived"));
        assertEquals("kept", cache.getString("HTTP_CACHE", "long-lived"));
    }
}
