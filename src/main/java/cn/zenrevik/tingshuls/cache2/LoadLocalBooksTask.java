/*
 * Runs on the thread pool from LocalDataManager.refresh. It rebuilds the manager's in-memory book
 * list from the JSON stored under ALL_BOOKS_KEY in the local cache.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.cache.CacheManager;
import cn.zenrevik.tingshuls.json.BookConverter;
import cn.zenrevik.tingshuls.json.JsonListHelper;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class LoadLocalBooksTask implements Runnable {

	final LocalDataManager owner;

	LoadLocalBooksTask(LocalDataManager localdatamgr) {
		owner = localdatamgr;
	}

	public void run() {
		// Reset first, so a missing entry or bad JSON leaves an empty list rather than null, and
		// queryBooks can still answer.
		owner.localBooks = new ArrayList();
		String json = CacheManager.getInstance().getString(LocalDataManager.LOCAL_CACHE_NAME,
				LocalDataManager.ALL_BOOKS_KEY);
		if (!StringUtils.isEmpty(json)) {
			JSONObject jobj;
			try {
				jobj = new JSONObject(json);
				owner.localBooks = JsonListHelper.parseBookList(jobj, "list", BookConverter.Local);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
