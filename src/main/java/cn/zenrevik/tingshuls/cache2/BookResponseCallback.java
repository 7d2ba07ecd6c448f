/*
 * Passes a JSON response to BookDetailLoader.handleChapters with fromData true. A non-empty
 * chapter list therefore sets the loader's shared fromCache flag, which lets
 * ChaptersResponseCallback and BookErrorCallback skip later reports.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.api.OnResult;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.callback.ResultListener;

import org.json.JSONObject;

class BookResponseCallback implements OnResult {

	final BookDetailLoader owner;
	private final ResultListener callback;
	private final BookInfo book;

	BookResponseCallback(BookDetailLoader bookdetailloader, ResultListener callback, BookInfo book) {
		owner = bookdetailloader;
		this.callback = callback;
		this.book = book;
	}

	@Override
	public void onResult(Object res) {
		handleResponse((JSONObject)res);
	}
	
    public void handleResponse(JSONObject result)
    {
        owner.handleChapters(callback, result, book.tableId, true);
    }
}
