/*
 * Passes a JSON response to BookDetailLoader.handleChapters with fromData false. The call is
 * skipped when BookResponseCallback has already set the loader's fromCache flag and the notifyAll
 * value given at construction, stored as fromCacheFlag, is true.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.api.OnJsonResult;
import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.model.BookInfo;

import org.json.JSONObject;

class ChaptersResponseCallback implements OnJsonResult {

	final BookDetailLoader owner;
	private final boolean fromCacheFlag;
	private final ResultListener callback;
	private final BookInfo book;

	ChaptersResponseCallback(BookDetailLoader bookdetailloader, boolean fromCache, ResultListener callback, BookInfo book) {
		owner = bookdetailloader;
		fromCacheFlag = fromCache;
		this.callback = callback;
		this.book = book;
	}

	@Override
	public void onJsonResult(Object res) {
		handleResponse((JSONObject)res);
	}
	
    public void handleResponse(JSONObject result)
    {
        // With notifyAll false, both responses reach the listener, one after the other.
        if(!owner.fromCache || !fromCacheFlag)
            owner.handleChapters(callback, result, book.tableId, false);
    }
}
