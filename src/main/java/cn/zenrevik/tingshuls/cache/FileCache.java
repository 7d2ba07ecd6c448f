/*
 * Keeps cache entries as files in per-category directories, and their expiry times in an in-memory
 * SparseArray keyed by key hash that all categories share. putBytes and putFile move any existing
 * file aside, write the new one and record an expiry; reads return null for absent files and
 * ignore expiry. saveExpireTimes stores the table as an ordinary entry that loadExpireTimes reads
 * back, and clearExpired treats any file without an expiry in memory as expired.
 */
package cn.zenrevik.tingshuls.cache;

import android.util.SparseArray;

import cn.zenrevik.tingshuls.util.DateFormatter;
import cn.zenrevik.tingshuls.util.FileUtil;
import cn.zenrevik.tingshuls.util.StorageDirs;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Each entry is stored at cacheDir/category/key.hashCode().dat, so two keys with equal hash codes
 * share a file. Replaced or removed files are renamed to random .delay names first and deleted
 * later.
 */
public class FileCache {
	/**
	 * Ends with a separator, so a category name is appended directly.
	 */
	private static String cacheDir = StorageDirs.getDirPath(StorageDirs.KWDIR_CACHE) + File.separator;
	private static String dataSuffix = ".dat";
	private static String delaySuffix = ".delay";
	private static String[] dataFilter = { dataSuffix };
	private static String[] delayFilter = { delaySuffix };
	/**
	 * The expiry table is itself cached under this category and key.
	 */
	private static String expireCategory = "expireTime";
	private static String expireKey = "expireTime";

	/**
	 * Values are DateFormatter; the category is not part of the key, so one key in two categories
	 * shares an expiry.
	 */
	private SparseArray expireMap = new SparseArray();
	private Random random = new Random(System.currentTimeMillis());

	/**
	 * Looks up by the key's hash, as putBytes stores it.
	 */
	private DateFormatter findExpire(String key) {
		int hash = key.hashCode();
		return (DateFormatter) expireMap.get(hash);
	}

	/**
	 * A directory has each of its listed .dat files moved; a file is renamed to a random .delay
	 * name in its own directory, freeing the .dat path for the next write.
	 */
	private void moveToDelay(String filePath) {
		FileUtil.ensureDirectory(FileUtil.getParentPath(filePath));
		File file = new File(filePath);
		if (file.exists()) {
			if (file.isDirectory()) {
				File files[] = FileUtil.listFilesBySuffix(filePath, dataFilter);
				for (File subFile : files) {
					moveToDelay(subFile.getPath());
				}
			} else {
				String basePath = FileUtil.getParentPath(filePath) + File.separator;
				String delayPath = random.nextInt() + delaySuffix;
				while (FileUtil.fileExists(basePath + delayPath)) {
					// 重名，再来
					delayPath = random.nextInt() + delayPath;
				}
				file.renameTo(new File(basePath + delayPath));
			}
		}

	}

	/**
	 * Example: category "HTTP_CACHE", key "a" gives cacheDir + "HTTP_CACHE/97.dat", since
	 * "a".hashCode() is 97.
	 */
	private String buildPath(String category, String key) {
		StringBuilder buffer = new StringBuilder(cacheDir);
		buffer.append(category).append(File.separator);
		return buffer.append(key.hashCode()).append(dataSuffix).toString();
	}

	private File getFile(String category, String key) {
		File f = new File(buildPath(category, key));
		if (f != null && f.exists()) {
			return f;
		}
		return null;
	}

	public String getString(String category, String key) {
		// Decodes with the default charset, as putString encodes; an OutOfMemoryError gives null.
		byte[] bytes = getBytes(category, key);
		String result = null;
		if (bytes != null) {
			try {
				result = new String(bytes);
			} catch (OutOfMemoryError e) {

			}
		}
		return result;
	}

	public void loadExpireTimes() {
		byte[] data = getBytes(expireCategory, expireKey);
		if (data == null || data.length == 0) {
			return;
		} else {
			String text = new String(data);
			// Lines are "hash*formatted date" joined by CRLF, as saveExpireTimes writes them; the
			// asterisk below is escaped because split takes a regex.
			String[] values = text.split("\r\n");
			if (values != null) {
				for (String value : values) {
					String[] keyAndTime = null;
					try {
						keyAndTime = value.split("\\*");

					} catch (Exception e) {
						// ignore
						continue;
					}
					// Lines without an asterisk are skipped and bad numbers or dates are ignored,
					// so one bad line doesn't stop the load.
					if (keyAndTime.length > 1) {
						try {
							int key = Integer.parseInt(keyAndTime[0]);
							expireMap.put(key, new DateFormatter(keyAndTime[1]));
						} catch (Exception e) {
							// ignore
						}
					}
				}
			}
		}
	}

	public void clearCategory(String category) {
		// An empty category passes the cache root itself to moveToDelay.
		String path = cacheDir;
		if (StringUtils.isEmpty(category) == false)
			path += category;
		moveToDelay(path);
	}

	public void putString(String category, int expire, int type, String key, String val) {
		try {
			putBytes(category, expire, type, key, val.getBytes());
		} catch (OutOfMemoryError e) {
		}
	}

	public void putBytes(String category, int expire, int type, String key, byte[] val) {
		FileUtil.ensureDirectory(cacheDir + category);
		File f = getFile(category, key);
		if (f != null) {
			if (FileUtil.fileExists(f.getPath())) {
				// 文件已经存在
				moveToDelay(f.getPath());
			}
		}
		String filePath = buildPath(category, key);
		f = new File(filePath);
		try {
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			try {
				fos.write(val);
			} finally {
				fos.close();
			}
			expireMap.put(key.hashCode(), new DateFormatter().increase(expire, type));
		} catch (IOException ex) {
			ex.printStackTrace();
			// The old file is already aside, so after a failure the key has no file; the map keeps
			// any earlier expiry for the hash.
			moveToDelay(filePath);
		}
	}

	public String putFile(String category, int expire, int type, String key, String sourceFilePath) {
		FileUtil.ensureDirectory(cacheDir + category);
		File f = getFile(category, key);
		String filePath;
		if (f != null) {
			if (FileUtil.fileExists(f.getPath())) {
				// 文件已经存在
				moveToDelay(f.getPath());
			}
		}

		filePath = buildPath(category, key);
		FileUtil.copyFileByPath(sourceFilePath, filePath);

		expireMap.put(key.hashCode(), new DateFormatter().increase(expire, type));
		return filePath;
	}

	public void saveExpireTimes() {
		if (expireMap.size() == 0) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < expireMap.size(); i++) {
			int key = expireMap.keyAt(i);
			DateFormatter expire = (DateFormatter) expireMap.get(key);
			if (expire != null) {
				buffer.append(key);
				buffer.append("*");
				buffer.append(expire.format());
				buffer.append("\r\n");
			}
		}
		// 365*24*60*60 is 31,536,000. Going through putBytes moves the old table file aside; the
		// buffer was built first, so it holds the table entry's earlier expiry, if any.
		putBytes(expireCategory, 365 * 24 * 60 * 60, 2, expireKey, buffer.toString().getBytes());
	}

	public byte[] getBytes(String category, String key) {
		File f = getFile(category, key);
		byte[] data = null;
		if (f != null && FileUtil.fileExists(f.getPath())) {
			try {
				FileInputStream fis = new FileInputStream(f.getPath());
				try {
					// Sizes the buffer from available() and reads once; any Throwable makes the
					// result null.
					data = new byte[fis.available()];
					fis.read(data);
				} finally {
					fis.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				data = null;
			}
		}
		return data;
	}

	public String getFilePath(String category, String key) {
		File f = getFile(category, key);
		if (f != null && FileUtil.fileExists(f.getPath())) {
			return f.getPath();
		}
		return null;
	}

	public void clearExpired() {
		ArrayList<File> categories = FileUtil.listSubDirectories(cacheDir);
		for (File category : categories) {
			File[] files = FileUtil.listFilesBySuffix(category.getPath(), dataFilter);
			for (File f : files) {
				// The file is named after its key's hash.
				DateFormatter expire = (DateFormatter) expireMap.get(Integer.parseInt(FileUtil.getBaseName(f.getPath())));
				// A file with no expiry in memory is moved too, so entries from earlier runs
				// survive only if loadExpireTimes ran first.
				if (expire == null || expire.before(new DateFormatter())) {
					moveToDelay(f.getPath());
				}
			}
		}
	}

	public void deleteDelayFiles() {
		// Deletes what moveToDelay renamed, looking only inside category subdirectories, as
		// clearExpired does.
		ArrayList<File> categories = FileUtil.listSubDirectories(cacheDir);
		for (File category : categories) {
			File[] files = FileUtil.listFilesBySuffix(category.getPath(), delayFilter);
			for (File f : files) {
				f.delete();
			}
		}
	}

	public boolean isExpired(String category, String key) {
		File f = getFile(category, key);
		if (f != null && f.exists()) {
			DateFormatter expire = findExpire(key);
			DateFormatter nowInfo = new DateFormatter();
			// A missing expiry counts as expired, as does a missing file.
			return ((expire != null && !expire.before(nowInfo)) ? (false) : (true));
		} else {
			return true;
		}
	}

	public DateFormatter getExpire(String category, String key) {
		File f = getFile(category, key);
		if (f != null && FileUtil.fileExists(f.getPath())) {
			return findExpire(key);
		}
		return null;
	}

	public boolean exists(String category, String key) {
		File f = getFile(category, key);
		if (f == null)
			return false;
		return FileUtil.fileExists(f.getPath());
	}

	public void remove(String category, String key) {
		File f = getFile(category, key);
		if (f != null && FileUtil.fileExists(f.getPath())) {
			// Only the file is moved aside; the hash's expiry stays in the map.
			moveToDelay(f.getPath());
		}
	}
}
