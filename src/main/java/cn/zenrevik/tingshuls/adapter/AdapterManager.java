/*
 * Process-wide holder of one page adapter, one chapter adapter and one book adapter, plus the
 * current book and chapter list. setCurrentChannel fans one ChapterList out to all three: the page
 * adapter groups it into ranges, the chapter adapter shows it directly, and the book adapter gets
 * its items.
 */
package cn.zenrevik.tingshuls.adapter;

import android.view.View;

import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.ChapterList;

public class AdapterManager {
	private static AdapterManager instance = new AdapterManager();
	private static PageAdapter pageAdapter = new PageAdapter();
	private static ChapterListAdapter chapterAdapter = new ChapterListAdapter();
	private static BookListAdapter bookAdapter = new BookListAdapter();
	private BookInfo currentBook = null;
	private ChapterList currentChannel = null;

	public static AdapterManager getInstance() {
		return instance;
	}

	public static PageAdapter getPageAdapter() {
		return pageAdapter;
	}

	public static ChapterListAdapter getChapterAdapter() {
		return chapterAdapter;
	}

	public static BookListAdapter getBookAdapter() {
		return bookAdapter;
	}

	public String getCurrentName() {
		// Falls back to the fixed text while no chapter list has been set.
		return currentChannel == null ? "暂无" : currentChannel.getDescription();
	}
	
	public void setClickListener(View.OnClickListener clickListener) {
		pageAdapter.setClickListener(clickListener);
		chapterAdapter.setClickListener(clickListener);
	}

	public void setCurrentBook(BookInfo book) {
		this.currentBook = book;
	}

	public void setCurrentChannel(ChapterList channel) {
		this.currentChannel = channel;
		// A null channel still resets the page and chapter adapters, while the book adapter keeps
		// its previous items.
		pageAdapter.groupChapters(channel);
		chapterAdapter.setItems(channel);
		if (this.currentChannel != null) {
			bookAdapter.setItems(channel.getItems());
		}
	}

	public BookInfo getCurrentBook() {
		return currentBook;
	}

	public void refreshChapters() {
		chapterAdapter.refresh();
	}

	public void refreshPages() {
		pageAdapter.refresh();
	}
}
