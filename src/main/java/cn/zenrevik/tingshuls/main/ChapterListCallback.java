/*
 * Receives the loaded chapter list for a DownloadChapterAdapter, stores it on the adapter and
 * hands it to updateItems, so the adapter's handler refreshes the view.
 */
package cn.zenrevik.tingshuls.main;

import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.model.ChapterList;

class ChapterListCallback implements ResultListener {

	final DownloadChapterAdapter owner;

	ChapterListCallback(DownloadChapterAdapter owner) {
		this.owner = owner;
	}

	public void onLoaded(ChapterList chapterList) {
		owner.chapters = chapterList;
		owner.updateItems(owner.chapters, owner.handler);
	}

	@Override
	public void onResult(Object result) {
		// The cast is unchecked, so any result that is not a ChapterList throws
		// ClassCastException.
		onLoaded((ChapterList) result);
	}

	@Override
	public void onError(String error) {

	}

}
