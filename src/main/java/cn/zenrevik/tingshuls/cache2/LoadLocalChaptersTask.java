/*
 * Runs on the thread pool to read one local book's chapter list from the cache entry keyed by the
 * book's local id. It stores the list in LocalDataManager.chaptersByBook under the book's tableId
 * and delivers it as a ChapterList through postResult. A missing entry, bad JSON or an unparsed
 * list delivers null instead.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.cache.CacheManager;
import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.json.ChapterConverter;
import cn.zenrevik.tingshuls.json.JsonListHelper;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.ChapterList;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class LoadLocalChaptersTask implements Runnable{

	final LocalDataManager owner;
	private final BookInfo book;
	private final ResultListener callback;

	LoadLocalChaptersTask(LocalDataManager localdatamgr, BookInfo book, ResultListener callback) {
		owner = localdatamgr;
		this.book = book;
		this.callback = callback;
	}

	public void run() {
        String json = CacheManager.getInstance().getString(LocalDataManager.LOCAL_CACHE_NAME, book.getLocalId());
        if(!StringUtils.isEmpty(json))
            try
            {
                JSONObject jobj = new JSONObject(json);
                List<TrackInfo> list = JsonListHelper.parseChapterList(jobj, "list", ChapterConverter.Local);
                if(list != null){
                	// Locks the manager because its synchronized methods read and change
                	// chaptersByBook from other threads.
                	synchronized (owner) {
                	owner.chaptersByBook.put(book.tableId, list);
                	}
                	ChapterList result = new ChapterList();
                	result.addAll(list);
                    owner.postResult(callback, result);
                    // Returning here skips the null result posted below.
                    return;
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        owner.postResult(callback, null);
	}
}
