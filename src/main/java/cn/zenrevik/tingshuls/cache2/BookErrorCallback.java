package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.api.OnError;
import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.http.HttpResult;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.ChapterList;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;

class BookErrorCallback implements OnError {

	final BookDetailLoader owner;
	private final boolean fromCacheFlag;
	private final BookInfo book;
	private final ResultListener callback;

	BookErrorCallback(BookDetailLoader bookdetailloader, boolean fromCache, BookInfo book, ResultListener callback) {
		owner = bookdetailloader;
		fromCacheFlag = fromCache;
		this.book = book;
		this.callback = callback;
	}

	@Override
	public void onError(HttpResult err) {
		   // Falls back to downloaded chapters only when offline, and only if no cached result was
		   // shown or this load came from a cache error; an error while connected is reported
		   // unless a cached result was shown.
		   if((fromCacheFlag || !owner.fromCache) && !NetworkStateUtil.isConnected())
            {
			ChapterList ci = owner.loadLocalBook(book);
			if (ci == null)
				owner.notifyError(callback, "没有可用资源");
			else
				owner.notifySuccess(callback, ci);
        } else if (!owner.fromCache)
			owner.notifyError(callback, err.message);
	}
}
