/*
 * Lazily created singleton that forwards its calls to one FileCache. Methods that read or write
 * entry contents, clean or remove are synchronized on the manager; path, existence and expiry
 * queries, delay deletion and expiry persistence are not. Expiry times live in memory between
 * loadExpireTimes and saveExpireTimes.
 */
package cn.zenrevik.tingshuls.cache;

import android.os.Handler;

import cn.zenrevik.tingshuls.util.DateFormatter;
import cn.zenrevik.tingshuls.util.LogUtil;

public class CacheManager {
	private static CacheManager instance;
	private FileCache fileCache;

	private CacheManager() {
		fileCache = new FileCache();
	}

	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/**
	 * Returns null when the file is missing or unreadable; expiry is not checked here, so callers
	 * test isExpired themselves.
	 */
	public synchronized String getString(String category, String key) {
		return fileCache.getString(category, key);
	}

	public synchronized void cleanCategory(String category) {
		LogUtil.logInfo("CacheMgr", "[cleanCategory] clean " + category);
		fileCache.clearCategory(category);
	}

	/**
	 * expire and unit go to DateFormatter.increase to set the expiry from now; any existing file
	 * for the key is moved aside first.
	 */
	public synchronized void putString(String category, int expire, int unit, String key, String value) {
		fileCache.putString(category, expire, unit, key, value);
	}

	public synchronized void putBytes(String category, int expire, int unit, String key, byte[] data) {
		fileCache.putBytes(category, expire, unit, key, data);
	}

	public synchronized String putFile(String category, int expire, int unit, String key, String sourceFilePath) {
		return fileCache.putFile(category, expire, unit, key, sourceFilePath);
	}

	/**
	 * Moves only the .dat files without a live expiry entry into .delay files; unexpired entries
	 * stay.
	 */
	public synchronized void cleanExpired() {
		LogUtil.logInfo("CacheMgr", "[cleanCategory] clean all category");
		fileCache.clearExpired();
	}

	public synchronized byte[] getBytes(String category, String key) {
		return fileCache.getBytes(category, key);
	}

	public String getFilePath(String category, String key) {
		return fileCache.getFilePath(category, key);
	}

	public void clearDelayed() {
		fileCache.deleteDelayFiles();
	}

	/**
	 * Call before cleanExpired, which moves every file lacking a loaded or newly put expiry.
	 */
	public void loadExpireTimes() {
		fileCache.loadExpireTimes();
	}

	public boolean isExpired(String category, String key) {
		return fileCache.isExpired(category, key);
	}

	public DateFormatter getExpire(String category, String key) {
		return fileCache.getExpire(category, key);
	}

	/**
	 * Expiries set after the last call are not there for the next loadExpireTimes unless this
	 * runs.
	 */
	public void saveExpireTimes() {
		fileCache.saveExpireTimes();
	}

	public boolean exists(String category, String key) {
		return fileCache.exists(category, key);
	}

	public synchronized void remove(String category, String key) {
		fileCache.remove(category, key);
	}

	public void prefetch(String[] key, CacheCallback cb, Handler handler) {

	}
}
