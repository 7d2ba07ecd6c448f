/*
 * Writes the manager's local books, and one book's track list, into the local cache through
 * CacheManager. The whole book list is rewritten first. The given book's entry is then deleted
 * when its track list is null or empty, or otherwise replaced by the serialized tracks under the
 * book's local id.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.cache.CacheManager;
import cn.zenrevik.tingshuls.json.BookConverter;
import cn.zenrevik.tingshuls.json.ChapterConverter;
import cn.zenrevik.tingshuls.json.JsonListHelper;
import cn.zenrevik.tingshuls.model.BookInfo;

import java.util.List;

import org.json.JSONObject;

class SaveCacheTask implements Runnable {
    private final List songs;
    private final BookInfo resource;
    final LocalDataManager owner;

    SaveCacheTask(LocalDataManager localDataManager, List list, BookInfo book) {
        this.owner = localDataManager;
        this.songs = list;
        this.resource = book;
    }

    @Override
    public void run() {
        // Holds the manager's lock for the whole write, so the list serialized here is not
        // changed mid-write by a scan or a removal.
        synchronized (this.owner) {
            try {
                JSONObject jsonObject = JsonListHelper.toJsonList(this.owner.localBooks, BookConverter.Local);
                // A null serialization leaves the previously stored book list untouched.
                if (jsonObject != null) {
                    CacheManager.getInstance().putString(LocalDataManager.LOCAL_CACHE_NAME, 31536000, 10, LocalDataManager.ALL_BOOKS_KEY, jsonObject.toString());
                }
                // An empty track list removes the book's cached chapters instead of storing an
                // empty list.
                if (this.songs == null || this.songs.size() == 0) {
                    CacheManager.getInstance().remove(LocalDataManager.LOCAL_CACHE_NAME, this.resource.getLocalId());
                    return;
                }
                JSONObject jsonObject1 = JsonListHelper.toJsonList(this.songs, ChapterConverter.Local);
                if (jsonObject1 != null) {
                    CacheManager.getInstance().putString(LocalDataManager.LOCAL_CACHE_NAME, 31536000, 10, this.resource.getLocalId(), jsonObject1.toString());
                }
            } catch (Throwable th) {
            }
        }
    }
}
