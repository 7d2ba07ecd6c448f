/*
 * Keeps the on-device library in memory: localBooks holds the book list, and chaptersByBook maps
 * each tableId to its chapter list, both backed by entries in the local cache. refresh must run
 * first. It fills localBooks on the thread pool, and until then queryBooks returns without calling
 * back and getBookCount is 0. loadBook answers from memory or starts LoadLocalChaptersTask, whose
 * result comes back through postResult on the EventBus. Removals update both structures under the
 * instance lock and save through SaveCacheTask, and persistLocalData writes everything back.
 * refreshBooks scans on its own thread through LocalScanTask. cancelScan sets scanCancelled, and
 * refreshBooks clears it.
 */
package cn.zenrevik.tingshuls.cache2;

import android.util.SparseArray;

import cn.zenrevik.tingshuls.cache.CacheManager;
import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.json.BookConverter;
import cn.zenrevik.tingshuls.json.ChapterConverter;
import cn.zenrevik.tingshuls.json.JsonListHelper;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.ChapterList;
import cn.zenrevik.tingshuls.model.SortableFile;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.util.ListUtils;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.TaskPriority;
import cn.zenrevik.tingshuls.util.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class LocalDataManager {

	private static final String TAG = "LocalDataMgr";
	static String ALL_BOOKS_KEY = "AllBookInfo";
	// 本地Cache的名称
	static String LOCAL_CACHE_NAME = "Local";
	private static LocalDataManager INSTANCE = new LocalDataManager();
	boolean scanCancelled = false;
	
	Locale locale = Locale.getDefault();

	/**
	 * Null until LoadLocalBooksTask has run; after that it is a list of BookInfo, possibly empty.
	 */
	List localBooks = null;
	/**
	 * Holds chapter lists keyed by tableId and is filled lazily by LoadLocalChaptersTask. A book
	 * with no entry has not had its chapters loaded yet.
	 */
	SparseArray chaptersByBook = new SparseArray();

	private LocalDataManager() {
	}

	public static synchronized LocalDataManager getInstance() {
		return INSTANCE;
	}

	private TrackInfo findChapter(int chapterId, List chapters) {
		return (TrackInfo) ListUtils.findFirst(chapters,
				new TrackIdFilter(this, chapterId));
	}

	/**
	 * 发布结果
	 */
	void postResult(ResultListener callback, Object result) {
		// Posts through the EventBus so that worker threads such as LoadLocalChaptersTask do not
		// call the listener themselves. notifyResult below calls the listener on the current
		// thread instead.
		if (callback != null)
			EventBus.getInstance().post(new CallbackTask(this, callback, result));
	}

	private void notifyResult(ResultListener callback, Object result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}

	/**
	 * 保存本地的缓存信息
	 */
	private void persistBook(BookInfo bi, List list) {
		// Runs SaveCacheTask on the pool. removeBook passes a null list.
		ThreadPool.execute(TaskPriority.NORMAL, new SaveCacheTask(this, list, bi));
	}

	private BookInfo findLocalBook(int tableId) {
		return (BookInfo) ListUtils.findFirst(localBooks,
				new ResourceIdFilter(this, tableId));
	}

	/**
	 * 加载本地章节信息
	 */
	private void loadLocalChapters(BookInfo bi, ResultListener callback) {
		ThreadPool.execute(TaskPriority.NORMAL, new LoadLocalChaptersTask(this, bi,
				callback));
	}

	/**
	 * 持久化本地的缓存信息
	 */
	final synchronized void persistLocalData() {
		try {
			// Nothing is written when the book list is null or empty, not even the list itself.
			if (localBooks == null)
				return;
			if (localBooks.size() == 0) {
				return;
			}
			Iterator iterator = localBooks.iterator();
			do {
				if (!iterator.hasNext())
					break;
				BookInfo bi = (BookInfo) iterator.next();
				// Only chapter lists already held in memory are written, each under its book's
				// local id. Books whose chapters were never opened keep their stored entry.
				List list = (List) chaptersByBook.get(bi.tableId);
				if (list != null) {
					JSONObject jsonobject = JsonListHelper.chaptersToJson(list, ChapterConverter.Local);
					if (jsonobject != null)
						CacheManager.getInstance().putString(LOCAL_CACHE_NAME,
								31536000, 10, bi.getLocalId(), jsonobject.toString());
				}
			} while (true);
			// The book list is written last, under ALL_BOOKS_KEY. Every failure in this method is
			// swallowed.
			JSONObject jsonobject = JsonListHelper.booksToJson(localBooks, BookConverter.Local);
			if (jsonobject != null) {
				CacheManager.getInstance().putString(LOCAL_CACHE_NAME, 31536000, 10,
						ALL_BOOKS_KEY, jsonobject.toString());
			}
		} catch (Throwable th) {
		}
	}

	/**
	 * 通知列表观察者重新加载
	 */
	final void notifyObservers() {
		EventBus.getInstance().asyncNotify(EventType.OBSERVER_PLAYLIST, new RefreshObserver(this));
	}


	/**
	 * @return List<SortableFile>
	 */
	public final List scanDirectories(File root) {
		// Collects the writable immediate subdirectories of root. It skips names that start with a
		// dot, lost.dir, android and dcim in any case, and downloaded_rom in exact case. When
		// listFiles returns null, the result is an empty list.
		List resultList = new ArrayList();
		File[] children = root.listFiles();
		if (children != null) {
			File[] entries = children;
			int i = entries.length;
			for (int j = 0; j < i; j++) {
				File child = entries[j];
				if (child.isDirectory()) {
					String fullName = child.toString();
					// The name is the text after the last "/" of the path.
					String name = fullName.substring(
							fullName.lastIndexOf("/") + 1, fullName.length());
					if (!name.toLowerCase(locale).startsWith(".")
							&& !name.toLowerCase(locale)
									.equals("lost.dir")
							&& !name.toLowerCase(locale).equals("android")
							&& !name.toLowerCase(locale).equals("dcim")
							&& !name.equals("downloaded_rom")) {
						if (!child.canWrite()) {
							continue;
						}
						// Entries start out checked and are sorted by SortableFile's own ordering.
						SortableFile sortable = new SortableFile();
						sortable.name = name;
						sortable.isChecked = true;
						sortable.isDirectory = false;
						sortable.file = child;
						resultList.add(sortable);
					}
				}
			}

		}
		if (resultList != null) {
			Collections.sort(resultList);
		}
		return resultList;
	}

    public synchronized void removeBook(int tableId){
    	// Drops the book from both structures and saves it with a null chapter list. An unknown
    	// tableId changes nothing.
    	BookInfo bi = findLocalBook(tableId);
    	if(bi != null){
    		chaptersByBook.remove(tableId);
    		localBooks.remove(bi);
    		persistBook(bi, null);
    	}
    }
    public synchronized void removeChapter(int tableId, int chapterId){
    	// Removing the last chapter removes the whole book; otherwise count follows the remaining
    	// size, so four chapters minus one sets count to 3. Nothing is saved when the book is not
    	// in localBooks.
    	List chapters = (List) chaptersByBook.get(tableId);
    	if(chapters != null){
    		TrackInfo ci = findChapter(chapterId, chapters);
    		chapters.remove(ci);
    		BookInfo bi = findLocalBook(tableId);
    		if(bi != null){
    			if(chapters.size() == 0){
    				chaptersByBook.remove(tableId);
    				localBooks.remove(bi);
    			}else{
    				bi.count = chapters.size();
    			}
    			persistBook(bi, chapters);
    		}
    	}
    }

	public final synchronized void queryBooks(ResultListener callback) {
		// Before refresh has finished, this logs an error and never calls back.
		if (localBooks == null) {
			LogUtil.logError(TAG, "初始化失败");
			return;
		}
		notifyResult(callback, ListUtils.copyList(localBooks));
	}

	/**
	 * 读取书籍的本地目录信息
	 */
	public synchronized void loadBook(BookInfo bi, ResultListener callback) {
		// A null book, or one not in localBooks, gets a synchronous null result. A chapter list
		// already in memory is also answered synchronously; otherwise LoadLocalChaptersTask
		// answers later through the EventBus.
		BookInfo lbi = bi == null ? null : findLocalBook(bi.tableId);
		if (lbi == null) {
			notifyResult(callback, null);
		} else {
			List chapters = (List) chaptersByBook.get(bi.tableId);
			if (chapters == null) {
				loadLocalChapters(bi, callback);
			}else {
				ChapterList result = new ChapterList();
				result.addAll(chapters);
				notifyResult(callback, result);
			}
		}
	}

	public final void refreshBooks(List listList, ResultListener callback) {
		// Clears any earlier cancel before the scan thread starts.
		scanCancelled = false;
		
		// The scan runs on a new thread rather than on the pool.
		Thread thread = new Thread(new LocalScanTask(this,
					callback, listList));
		thread.start();
	}

	public int getBookCount() {
		if (localBooks == null) {
			return 0;
		} else {
			return localBooks.size();
		}
	}

	public void refresh() {
		// localBooks stays null until this task has run.
		ThreadPool.execute(TaskPriority.NORMAL, new LoadLocalBooksTask(this));
	}

	public final void cancelScan() {
		scanCancelled = true;
	}
}
